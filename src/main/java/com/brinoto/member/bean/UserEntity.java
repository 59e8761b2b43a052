/*
 * Holds a user's profile as flat fields, nearly all Strings even where the value reads as a number
 * (height, weight, age, step, totalDistance), so callers parse them themselves. Only nick_name,
 * birthday, head_img, height, weight and mobile_phone have setters; every other field can only be
 * read from outside.
 */
package com.brinoto.member.bean;

import java.util.List;

/**
 * The signed-in user (LoginInfoBean.user_info / info, Constant.getUserBean()). Field names are the
 * keys of the server's JSON.
 */
public class UserEntity {

	private String id;
	private String user_no;
	private String nick_name;
	private String sex;
	private String birthday;
	private String head_img;
	private String height;
	private String weight;
	private String mobile_phone;
	private String vip_level;
	/**
	 * is_bind, is_bind_equipment and is_third are String flags, not booleans, so compare them as
	 * text.
	 */
	private String is_bind;
	private String is_bind_equipment;
	private String is_third;
	private String history;
	private String complication;
	private String diabetesType;
	private String channel;
	private String step;
	private String maxSpeed;
	private String maxSpeedOfPatient;
	private String age;
	private String remarkname;
	private String isFriend;
	private String activityName;
	private String totalDistance;
	private String rank_name;
	private String hospital;
	private String professional;
	private String expectMessage;
	/**
	 * privateDoctor is the one int field, so a value that was never set reads as 0 rather than
	 * null.
	 */
	private int privateDoctor;
	/**
	 * getShowTime returns this stored list reference, so changes a caller makes to it show in this
	 * object; it is null when never set.
	 */
	private List<WeekTimeBean> showTime;

	public String getId() {
		return id;
	}

	public String getUser_no() {
		return user_no;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	/**
	 * birthday is stored exactly as given, with no date parsing or format check.
	 */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getHeight() {
		return height;
	}

	/**
	 * height and weight setters take Strings and store them as given, without range or number
	 * checks.
	 */
	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getMobile_phone() {
		return mobile_phone;
	}

	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}

	public String getVip_level() {
		return vip_level;
	}

	public String getIs_bind() {
		return is_bind;
	}

	public String getIs_bind_equipment() {
		return is_bind_equipment;
	}

	public String getIs_third() {
		return is_third;
	}

	public String getHistory() {
		return history;
	}

	public String getComplication() {
		return complication;
	}

	public String getDiabetesType() {
		return diabetesType;
	}

	public String getChannel() {
		return channel;
	}

	public String getStep() {
		return step;
	}

	public String getMaxSpeed() {
		return maxSpeed;
	}

	public String getMaxSpeedOfPatient() {
		return maxSpeedOfPatient;
	}

	public String getAge() {
		return age;
	}

	public String getRemarkname() {
		return remarkname;
	}

	public String getIsFriend() {
		return isFriend;
	}

	public String getActivityName() {
		return activityName;
	}

	public String getTotalDistance() {
		return totalDistance;
	}

	public String getRank_name() {
		return rank_name;
	}

	public String getHospital() {
		return hospital;
	}

	public String getProfessional() {
		return professional;
	}

	public String getExpectMessage() {
		return expectMessage;
	}

	public int getPrivateDoctor() {
		return privateDoctor;
	}

	public List<WeekTimeBean> getShowTime() {
		return showTime;
	}

}
