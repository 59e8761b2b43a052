/*
 * Only getters: nothing in the class sets the fields, so a new instance returns null from each.
 */
package com.brinoto.member.bean;

public class AccountWalletSwitch {

	private String iconName;
	private String iconUrl;
	private String url;
	private String walletKey;

	public String getIconName() {
		return iconName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getUrl() {
		return url;
	}

	public String getWalletKey() {
		return walletKey;
	}

}
