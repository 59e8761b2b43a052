/*
 * Read-only pair of an adCode string and an addrName string.
 */
package com.brinoto.member.bean;

public class LiteAddrBean {

	private String adCode;
	private String addrName;

	public String getAdCode() {
		return adCode;
	}

	public String getAddrName() {
		return addrName;
	}

}
