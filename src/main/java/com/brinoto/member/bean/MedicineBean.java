/*
 * Read-only record of a nickname, picture URL, name and numberValue string, plus a boxed Long
 * medicationTime that reads null, not 0, when absent.
 */
package com.brinoto.member.bean;

public class MedicineBean {

	private String nickName;
	private String pictureUrl;
	private String name;
	private String numberValue;
	private Long medicationTime;

	public String getNickName() {
		return nickName;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public String getName() {
		return name;
	}

	public String getNumberValue() {
		return numberValue;
	}

	public Long getMedicationTime() {
		return medicationTime;
	}

}
