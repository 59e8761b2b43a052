/*
 * Holds one participant's entry in a step challenge: challenge id, rank, cycle, avatar path,
 * address, average and total step counts, rule, total distance, user name and id, chips, start
 * time and status. It carries no logic beyond getters and setters.
 */
package com.brinoto.member.bean;

public class SportChallengeBean {
	private String pkId;//PK编号
	/**
	 * Rank, step counts and chips are kept as strings, so numeric sorting or arithmetic needs
	 * parsing by the caller.
	 */
	private String rank;//名次
	private String gameCycle;
	private String iconPath;//头像 地址
	private String address;
	private String avgStepCnt;//平均步数
	private String totalStepCnt;//总步数
	private String rule;
	/**
	 * As a primitive double, distance reads 0.0 when never set, unlike the string fields which
	 * read null.
	 */
	private double totalDistance;//总里程
	private String userName;//用户名称
	private String user_id;//用户 ID
	private String gameChips;//筹码
	/**
	 * Boxed Long, so getCreateDate returns null until set and unboxing that result into a long
	 * would throw.
	 */
	private Long createDate;//开始时间
	private String pk_status;
	
	public String getPkId() {
		return pkId;
	}
	public void setPkId(String pkId) {
		this.pkId = pkId;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getGameCycle() {
		return gameCycle;
	}
	public void setGameCycle(String gameCycle) {
		this.gameCycle = gameCycle;
	}
	public String getIconPath() {
		return iconPath;
	}
	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAvgStepCnt() {
		return avgStepCnt;
	}
	public void setAvgStepCnt(String avgStepCnt) {
		this.avgStepCnt = avgStepCnt;
	}
	public String getTotalStepCnt() {
		return totalStepCnt;
	}
	public void setTotalStepCnt(String totalStepCnt) {
		this.totalStepCnt = totalStepCnt;
	}
	public String getRule() {
		return rule;
	}
	public void setRule(String rule) {
		this.rule = rule;
	}
	public double getTotalDistance() {
		return totalDistance;
	}
	public void setTotalDistance(double totalDistance) {
		this.totalDistance = totalDistance;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getGameChips() {
		return gameChips;
	}
	public void setGameChips(String gameChips) {
		this.gameChips = gameChips;
	}
	public Long getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Long createDate) {
		this.createDate = createDate;
	}
	public String getPk_status() {
		return pk_status;
	}
	public void setPk_status(String pk_status) {
		this.pk_status = pk_status;
	}

}
