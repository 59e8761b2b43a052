/*
 * Holds two URL strings, ypsc_url and zc_url, plus two RecordBMIBean2 entries, ytb and bmi, all
 * starting null; it is the payload nested inside RecordBMIBean.
 */
package com.brinoto.member.bean;

public class RecordBMIBean1 {
	
	private String ypsc_url;

	private String zc_url;

	private RecordBMIBean2 ytb;

	private RecordBMIBean2 bmi;
	
	
	public String getYpsc_url() {
		return ypsc_url;
	}

	public void setYpsc_url(String ypsc_url) {
		this.ypsc_url = ypsc_url;
	}

	public String getZc_url() {
		return zc_url;
	}

	public void setZc_url(String zc_url) {
		this.zc_url = zc_url;
	}

	public RecordBMIBean2 getYtb() {
		return ytb;
	}

	public void setYtb(RecordBMIBean2 ytb) {
		this.ytb = ytb;
	}

	public RecordBMIBean2 getBmi() {
		return bmi;
	}

	public void setBmi(RecordBMIBean2 bmi) {
		this.bmi = bmi;
	}
	
	



}
