/*
 * Holds one reward entry's account picture value, parsed from JSON by GroupReward.tran.
 */
package com.brinoto.member.bean;

public class GroupRewrdDto {
	private String accountPic;

	public String getAccountPic() {
		return accountPic;
	}

	public void setAccountPic(String accountPic) {
		this.accountPic = accountPic;
	}
}
