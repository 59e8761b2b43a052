/*
 * Wraps one GoGroupDetailInfoBean under the field data, which stays null until setData is called.
 */
package com.brinoto.member.bean;

public class GoGroupDetailInfoParseBean {

	private GoGroupDetailInfoBean data = null;

	public GoGroupDetailInfoBean getData() {
		return data;
	}

	public void setData(GoGroupDetailInfoBean data) {
		this.data = data;
	}
}
