/*
 * Wraps a list of FindDoctorValueBean that starts as an empty ArrayList, so getAccountInfos
 * returns null only after setAccountInfos(null).
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FindDoctorBean implements Serializable {
	private List<FindDoctorValueBean> accountInfos = new ArrayList<FindDoctorValueBean>();

	public List<FindDoctorValueBean> getAccountInfos() {
		return accountInfos;
	}

	public void setAccountInfos(List<FindDoctorValueBean> accountInfos) {
		this.accountInfos = accountInfos;
	}

}
