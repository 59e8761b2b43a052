/*
 * Holds one URL in reportUrl, read and written only through getDietUrl and setDietUrl.
 */
package com.brinoto.member.bean;

public class ReportDetailBean {

	private String reportUrl;

	public String getDietUrl() {
		return reportUrl;
	}

	public void setDietUrl(String dietUrl) {
		this.reportUrl = dietUrl;
	}
}
