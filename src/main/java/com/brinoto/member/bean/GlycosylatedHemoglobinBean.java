/*
 * Read-only holder of a nickname, picture URL, measured value, contrast text, measuring time and a
 * list of AdviceBean entries.
 */
package com.brinoto.member.bean;

import java.util.List;

public class GlycosylatedHemoglobinBean {

	private String nickName;
	private String pictureUrl;
	private String value;
	private String contrast;
	/**
	 * A boxed Long, so an absent time reads back as null rather than 0, and unboxing it without a
	 * check throws NullPointerException.
	 */
	private Long measuringTime;
	private List<AdviceBean> advicelist;

	public String getNickName() {
		return nickName;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public String getValue() {
		return value;
	}

	public String getContrast() {
		return contrast;
	}

	public Long getMeasuringTime() {
		return measuringTime;
	}

	public List<AdviceBean> getAdvicelist() {
		return advicelist;
	}

}
