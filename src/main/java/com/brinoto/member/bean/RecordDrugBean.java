/*
 * Holds one drug entry with its dose, frequency, type, unit, name and reminder settings, and
 * expands the reminder string into one RecordDrubBean per reminder. getList parses remindTime anew
 * on each call, so it reflects the latest setRemindTime.
 */
package com.brinoto.member.bean;

import java.util.ArrayList;
import java.util.List;

public class RecordDrugBean {

	private long id;
	
	private String drugsId;
	private String drugsDose = "";	//药品剂量
	private int drugsFrequency = 1;	//药品服用频率
	private int drugsType = 1;
	private String drugsUnit = "";	//单位
	private String drugsName = "";
	private int isRemind = 0;			//是否开启提醒
	private String remindTime;		//提醒时间，格式 "剂量&时间,剂量&时间"
	
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getDrugsId() {
		// Removes every ".0" sequence from the stored id, so a stored "12.0" is returned as "12";
		// setDrugsId keeps the raw value.
		return drugsId.replace(".0", "");
	}
	public void setDrugsId(String drugsId) {
		this.drugsId = drugsId;
	}
	public String getDrugsDose() {
		return drugsDose;
	}
	public void setDrugsDose(String drugsDose) {
		this.drugsDose = drugsDose;
	}
	public int getDrugsFrequency() {
		return drugsFrequency;
	}
	public void setDrugsFrequency(int drugsFrequency) {
		this.drugsFrequency = drugsFrequency;
	}
	public int getDrugsType() {
		return drugsType;
	}
	public void setDrugsType(int drugsType) {
		this.drugsType = drugsType;
	}
	public String getDrugsUnit() {
		return drugsUnit;
	}
	public void setDrugsUnit(String drugsUnit) {
		this.drugsUnit = drugsUnit;
	}
	public String getDrugsName() {
		return drugsName;
	}
	public void setDrugsName(String drugsName) {
		this.drugsName = drugsName;
	}
	public int getIsRemind() {
		return isRemind;
	}
	public void setIsRemind(int isRemind) {
		this.isRemind = isRemind;
	}
	public String getRemindTime() {
		return remindTime;
	}
	public void setRemindTime(String remindTime) {
		this.remindTime = remindTime;
	}
	
	
	/**
	 * Splits remindTime on commas into reminder entries, then each entry on '&' into dose and
	 * time; for example "2&08:00,1&20:00" yields two beans, dose "2" at "08:00" and dose "1" at
	 * "20:00", both carrying drugsUnit.
	 */
	public List<RecordDrubBean> getList()
	{
		List<RecordDrubBean> mList = new ArrayList<RecordDrubBean>();
		String[] str = remindTime.split("\\,");
		for (String s : str) {
			String[] string = s.split("\\&");
			RecordDrubBean bean = new RecordDrubBean();
			bean.setData(string[0]);
			bean.setTime(string[1]);
			bean.setUnit(drugsUnit);
			mList.add(bean);
		}
		
		return mList;
	}
	
}
