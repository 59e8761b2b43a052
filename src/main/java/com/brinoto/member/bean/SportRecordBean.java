/*
 * Extends the upload record with in-session values: elapsed time, completion progress, current
 * speed, time per step, total distance, a user id and a state flag. Unlike SportLocalBean,
 * setFinishRate is the only writer of finishRate here; nothing derives it from steps and target.
 */
package com.brinoto.member.bean;

public class SportRecordBean extends SportRecordUploadBean  {
	private boolean state;//运动是否可以可以调用逆地址
	private long totalTime;//行走用时
	private float finishRate;//完成进度
	private double cureentSpeed;//瞬时速度
	private long cureentStepTime;//每步用时
	/**
	 * totalDistance is a double kept apart from the inherited distance String, so setting one
	 * leaves the other unchanged.
	 */
	private double totalDistance;//总距离
	private String userId;
	public boolean isState() {
		return state;
	}
	public void setState(boolean state) {
		this.state = state;
	}
	public long getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}
	public float getFinishRate() {
		return finishRate;
	}
	public void setFinishRate(float finishRate) {
		this.finishRate = finishRate;
	}
	public double getCureentSpeed() {
		return cureentSpeed;
	}
	public void setCureentSpeed(double cureentSpeed) {
		this.cureentSpeed = cureentSpeed;
	}
	public long getCureentStepTime() {
		return cureentStepTime;
	}
	public void setCureentStepTime(long cureentStepTime) {
		this.cureentStepTime = cureentStepTime;
	}
	public double getTotalDistance() {
		return totalDistance;
	}
	public void setTotalDistance(double totalDistance) {
		this.totalDistance = totalDistance;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	
}
