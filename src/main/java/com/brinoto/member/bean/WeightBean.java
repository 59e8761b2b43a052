package com.brinoto.member.bean;

public class WeightBean {

	private String nickName;
	private String pictureUrl;
	private String height;
	private String value;
	private long measuringTime;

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

	public long getMeasuringTime() {
		return measuringTime;
	}

}
