/*
 * Wraps a JSON list of SystemBean messages; list is null when the key is absent.
 */
package com.brinoto.member.bean;

import java.util.List;

public class NewSystemBean {

	private List<SystemBean> list;

	public List<SystemBean> getList() {
		return list;
	}

}
