package com.brinoto.member.bean;

/**
 * Holds one int rewardStatus, which reads as 0 when the JSON lacks it.
 */
public class PayWxBean {

	private int rewardStatus;

	public int getRewardStatus() {
		return rewardStatus;
	}

}
