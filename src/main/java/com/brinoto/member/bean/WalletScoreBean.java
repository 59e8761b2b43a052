/*
 * Carries a single available value as a String, exposed by one getter.
 */
package com.brinoto.member.bean;

public class WalletScoreBean {

	private String available;

	public String getAvailable() {
		return available;
	}

}
