/*
 * Describes one recommended recipe or food item: titles, role, picture, like count, a scheduling
 * date with start and end hours and minutes, ids, materials, efficacy and usage. All values are
 * kept as strings, and the only logic is in getUnit, which turns the stored unit code into a
 * display label instead of returning it.
 */
package com.brinoto.member.bean;

import com.brinoto.member.util.Util;

import java.io.Serializable;

public class RecommendFood implements Serializable {
	private static final long serialVersionUID = 1L;
	private String doc_role; // 推荐角色
	private String sub_title; // 副标题
	private String time_type;
	private String title;// 主标题
	private String unit; // 单元 1-"g"，其他-"ml"

	private String colums_show;
	private String scheduling_date;
	private String picture_url;
	private String hug_count; // 赞数量
	private String end_minute;
	private String start_minute;
	private String name;// 名称
	/**
	 * Start and end times are split into separate hour and minute strings; nothing here checks
	 * that they parse or that the end follows the start.
	 */
	private String end_hours;
	private String start_hours;
	private String food_id;
	private String food_model_id;
	private String material;
	private String food_efficacy; // 菜谱功效
	/**
	 * Starts as an empty string, unlike the other fields which start null, so getTod returns
	 * non-null unless a caller sets null.
	 */
	private String tod = "";
	private String recommend_use;

	public String getFood_efficacy() {
		return food_efficacy;
	}

	public void setFood_efficacy(String food_efficacy) {
		this.food_efficacy = food_efficacy;
	}

	public String getColums_show() {
		return colums_show;
	}

	public void setColums_show(String colums_show) {
		this.colums_show = colums_show;
	}

	public String getScheduling_date() {
		return scheduling_date;
	}

	public void setScheduling_date(String scheduling_date) {
		this.scheduling_date = scheduling_date;
	}

	public String getPicture_url() {
		return picture_url;
	}

	public void setPicture_url(String picture_url) {
		this.picture_url = picture_url;
	}

	public String getHug_count() {
		return hug_count;
	}

	public void setHug_count(String hug_count) {
		this.hug_count = hug_count;
	}

	public String getEnd_minute() {
		return end_minute;
	}

	public void setEnd_minute(String end_minute) {
		this.end_minute = end_minute;
	}

	public String getStart_minute() {
		return start_minute;
	}

	public void setStart_minute(String start_minute) {
		this.start_minute = start_minute;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEnd_hours() {
		return end_hours;
	}

	public void setEnd_hours(String end_hours) {
		this.end_hours = end_hours;
	}

	public String getStart_hours() {
		return start_hours;
	}

	public void setStart_hours(String start_hours) {
		this.start_hours = start_hours;
	}

	public String getFood_id() {
		return food_id;
	}

	public void setFood_id(String food_id) {
		this.food_id = food_id;
	}

	public String getFood_model_id() {
		return food_model_id;
	}

	public void setFood_model_id(String food_model_id) {
		this.food_model_id = food_model_id;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	public String getTod() {
		return tod;
	}

	public void setTod(String tod) {
		this.tod = tod;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Translates the stored code rather than returning it: a stored "1" gives "g", while "2" or an
	 * empty string gives "ml", so the raw code set through setUnit cannot be read back.
	 */
	public String getUnit() {
		// The equals test runs only when Util.checkEmpty accepts the value; whenever it does not,
		// the method falls through to "ml".
		if (Util.checkEmpty(unit)) {
			if (unit.equals("1")) {
				return "g";
			}

		}

		return "ml";
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getSub_title() {
		return sub_title;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}

	public String getTime_type() {
		return time_type;
	}

	public void setTime_type(String time_type) {
		this.time_type = time_type;
	}

	public String getDoc_role() {
		return doc_role;
	}

	public void setDoc_role(String doc_role) {
		this.doc_role = doc_role;
	}

	public String getRecommend_use() {
		return recommend_use;
	}

	public void setRecommend_use(String recommend_use) {
		this.recommend_use = recommend_use;
	}

}
