/*
 * Read-only member entry of name, picture path, step count and distance; the two numbers are text
 * and need parsing.
 */
package com.brinoto.member.bean;

public class SportGroupMemberBean {

	private String userName;
	private String filePath;
	private String realStepCnt;
	private String totalDistance;

	public String getUserName() {
		return userName;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getRealStepCnt() {
		return realStepCnt;
	}

	public String getTotalDistance() {
		return totalDistance;
	}

}
