/*
 * Read-only title and remind text pair, each null when absent from the JSON.
 */
package com.brinoto.member.bean;

public class RecordSugarRemindBean {

	private String title;
	private String remind;

	public String getTitle() {
		return title;
	}

	public String getRemind() {
		return remind;
	}

}
