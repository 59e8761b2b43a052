/*
 * Read-only url plus a list of IntegralRewardInfoBean, null when the key is absent.
 */
package com.brinoto.member.bean;

import java.util.List;

public class ScoreBeanMain {

	private String url;
	private List<IntegralRewardInfoBean> list;

	public String getUrl() {
		return url;
	}

	public List<IntegralRewardInfoBean> getList() {
		return list;
	}

}
