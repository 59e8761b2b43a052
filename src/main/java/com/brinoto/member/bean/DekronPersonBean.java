/*
 * Serializable, read-only person entry with nickName, userPhoto and avgStepCount, the step average
 * held as a string rather than a number.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class DekronPersonBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String avgStepCount;
	private String nickName;
	private String userPhoto;

	public String getAvgStepCount() {
		return avgStepCount;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserPhoto() {
		return userPhoto;
	}

}
