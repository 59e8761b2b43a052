/*
 * Wraps one list of CommunityNamesValueBean entries, which stays null until setList stores the
 * given reference.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 自定義類：所有的社区信息实体
 */
public class CommunityNamesBean implements Serializable {
	private List<CommunityNamesValueBean> list;

	public List<CommunityNamesValueBean> getList() {
		return list;
	}

	public void setList(List<CommunityNamesValueBean> list) {
		this.list = list;
	}
	
}
