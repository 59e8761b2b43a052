/*
 * Serializable holder for one group activity's detail: a manifesto text, numeric id, file path,
 * name, address and area, a long time value, a joined flag and two counts kept as strings. Every
 * field is reached through its own getter and setter.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class GoGroupDetailInfoBean implements Serializable{
	private static final long serialVersionUID = 1L;
	
	
	public String getManifesto(){
		return manifesto;
	}
	public void setManifesto(String manifesto){
		this.manifesto=manifesto;
	}
	private String manifesto;
	/**
	 * Package-private, not private, so classes in this package can read it directly; it defaults
	 * to 0.
	 */
	int id=0;
	public int getId(){
		return id;
	}
	public void setId(int id){
		this.id=id;
	}
	private String filePath;
	
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	private String name;
	private  String activityAddress;
	private  String activityArea;
	/**
	 * Kept as a long with no unit conversion here; reads 0 when unset.
	 */
	private long sportsTime;
	/**
	 * Starts false, so a bean that never receives this value reads as not joined.
	 */
	private boolean isJoined =false;
	private String total;
	private String memberCount;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getActivityAddress() {
		return activityAddress;
	}
	public void setActivityAddress(String activityAddress) {
		this.activityAddress = activityAddress;
	}
	public String getActivityArea() {
		return activityArea;
	}
	public void setActivityArea(String activityArea) {
		this.activityArea = activityArea;
	}
	public long getSportsTime() {
		return sportsTime;
	}
	public void setSportsTime(long sportsTime) {
		this.sportsTime = sportsTime;
	}
	/**
	 * The accessor pair isJoined/setJoined gives the JavaBeans property "joined", not "isJoined".
	 */
	public boolean isJoined() {
		return isJoined;
	}
	public void setJoined(boolean isJoined) {
		this.isJoined = isJoined;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getMemberCount() {
		return memberCount;
	}
	public void setMemberCount(String memberCount) {
		this.memberCount = memberCount;
	}
}
