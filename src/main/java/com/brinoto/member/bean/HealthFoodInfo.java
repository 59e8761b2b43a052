/*
 * Read-only holder of sex, birthday, hight, weight and type, all kept as strings; nothing here
 * parses or checks them.
 */
package com.brinoto.member.bean;

public class HealthFoodInfo {

	private String sex;
	private String birthday;
	private String hight;
	private String weight;
	private String type;

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getHight() {
		return hight;
	}

	public String getWeight() {
		return weight;
	}

	public String getType() {
		return type;
	}

}
