/*
 * One wallet history entry: type, value, description and time, all kept as Strings and exposed
 * only through getters.
 */
package com.brinoto.member.bean;

public class WalletHistoryBean1 {

	private String type;
	private String value;
	private String desc;
	private String time;

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}

	public String getTime() {
		return time;
	}

}
