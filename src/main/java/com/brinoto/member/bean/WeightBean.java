/*
 * Holds one weight reading with nickname, picture URL and height; measuringTime is a boxed Long,
 * so it is null when absent rather than 0.
 */
package com.brinoto.member.bean;

public class WeightBean {

	private String nickName;
	private String pictureUrl;
	private String height;
	private String value;
	private Long measuringTime;

	public String getNickName() {
		return nickName;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public String getHeight() {
		return height;
	}

	public String getValue() {
		return value;
	}

	public Long getMeasuringTime() {
		return measuringTime;
	}

}
