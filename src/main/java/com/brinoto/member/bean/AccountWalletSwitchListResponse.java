/*
 * Wraps a list of AccountWalletSwitch items that stays null until setList is called.
 */
package com.brinoto.member.bean;

import java.util.List;

public class AccountWalletSwitchListResponse {
	private List<AccountWalletSwitch> list;

	public List<AccountWalletSwitch> getList() {
		return list;
	}

	public void setList(List<AccountWalletSwitch> list) {
		this.list = list;
	}

}
