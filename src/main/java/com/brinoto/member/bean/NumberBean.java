/*
 * Holds four string values, planid, plantime, pcount and issub, with plain getters and setters and
 * no defaults, validation or conversion; all start null.
 */
package com.brinoto.member.bean;

public class NumberBean {


	private String planid;
	private String plantime;
	private String pcount;
	private String issub;

	public String getPlanid() {
		return planid;
	}

	public void setPlanid(String planid) {
		this.planid = planid;
	}

	public String getPlantime() {
		return plantime;
	}

	public void setPlantime(String plantime) {
		this.plantime = plantime;
	}

	public String getPcount() {
		return pcount;
	}

	public void setPcount(String pcount) {
		this.pcount = pcount;
	}

	public String getIssub() {
		return issub;
	}

	public void setIssub(String issub) {
		this.issub = issub;
	}

}
