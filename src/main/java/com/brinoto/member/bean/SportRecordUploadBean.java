/*
 * Holds a workout record in upload form, with every scalar as a String: average speed, date,
 * distance, real and target step counts, kilocalories and cost time. It also holds two string
 * lists for point and data items. distance, realStepCnt, kilCalorie and costTime default to "0",
 * while avgSpeed, measuringDate, targetStepCnt and both lists start null.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.List;

public class SportRecordUploadBean implements Serializable {
	/**
	 * 平均速度
	 */
	private String avgSpeed;
	/**
	 * 步行日期
	 */
	private String measuringDate;
	/**
	 * 距离
	 */
	private String distance = "0";
	/**
	 * 步数
	 */
	private String realStepCnt = "0";
	/**
	 * 目标值
	 */
	private String targetStepCnt;
	/**
	 * 千卡
	 */
	private String kilCalorie = "0";
	/**
	 * 公里用时
	 */
	private String costTime = "0";
	/**
	 * 车公里里程点
	 */
	private List<String> pointItems;
	/**
	 * pointItems and dataItems are separate lists, and no check ties their lengths or order
	 * together. Keeping each point matched to its data item is up to whoever fills them.
	 */
	public String getCostTime() {
		return costTime;
	}
	public void setCostTime(String costTime) {
		this.costTime = costTime;
	}
	/**
	 * 车公里时间点
	 */
	private List<String> dataItems;
	
	public String getMeasuringDate() {
		return measuringDate;
	}
	public void setMeasuringDate(String measuringDate) {
		this.measuringDate = measuringDate;
	}
	public String getAvgSpeed() {
		return avgSpeed;
	}
	public void setAvgSpeed(String avgSpeed) {
		this.avgSpeed = avgSpeed;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getRealStepCnt() {
		return realStepCnt;
	}
	public void setRealStepCnt(String realStepCnt) {
		this.realStepCnt = realStepCnt;
	}
	/**
	 * targetStepCnt has no default, unlike realStepCnt, so it reads null until set and callers
	 * parse it with that in mind.
	 */
	public String getTargetStepCnt() {
		return targetStepCnt;
	}
	public void setTargetStepCnt(String targetStepCnt) {
		this.targetStepCnt = targetStepCnt;
	}
	public String getKilCalorie() {
		return kilCalorie;
	}
	public void setKilCalorie(String kilCalorie) {
		this.kilCalorie = kilCalorie;
	}
	public List<String> getDataItems() {
		return dataItems;
	}
	public void setDataItems(List<String> dataItems) {
		this.dataItems = dataItems;
	}
	public List<String> getPointItems() {
		return pointItems;
	}
	public void setPointItems(List<String> pointItems) {
		this.pointItems = pointItems;
	}
	
	
}
