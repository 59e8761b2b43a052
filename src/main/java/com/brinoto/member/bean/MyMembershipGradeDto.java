/*
 * Carries a member's growth and grade state as a serializable bean of boxed Integer counters and
 * display strings. The growth value starts at 0 and the three level fields start at 1, so a fresh
 * instance reads as level 1 of 1 total.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class MyMembershipGradeDto implements Serializable{
	//我的成长值
    private Integer myGrowthValue=0;
    //当前等级
    private Integer currentLevel=1;    
    //当前等级图标
    private String currentLevelIcon;
    //等级名称
    private String levelName;
    //总等级数
    private Integer totalLevel=1;
    //成长提示
    private String growthTips;
    //升级链接URL
    private String growingUpURl;
    //等级
    private Integer level = 1;
    
	/**
	 * Kept apart from currentLevel: setting one never updates the other.
	 */
	public Integer getLevel() {
		return level;
	}
	public void setLevel(Integer level) {
		this.level = level;
	}
	public Integer getMyGrowthValue() {
		return myGrowthValue;
	}
	public void setMyGrowthValue(Integer myGrowthValue) {
		this.myGrowthValue = myGrowthValue;
	}
	public Integer getCurrentLevel() {
		return currentLevel;
	}
	public void setCurrentLevel(Integer currentLevel) {
		this.currentLevel = currentLevel;
	}
	public String getCurrentLevelIcon() {
		return currentLevelIcon;
	}
	public void setCurrentLevelIcon(String currentLevelIcon) {
		this.currentLevelIcon = currentLevelIcon;
	}
	public String getLevelName() {
		return levelName;
	}
	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}
	/**
	 * An Integer, so setTotalLevel(null) is accepted, and unboxing the result later would throw
	 * NullPointerException.
	 */
	public Integer getTotalLevel() {
		return totalLevel;
	}
	public void setTotalLevel(Integer totalLevel) {
		this.totalLevel = totalLevel;
	}
	public String getGrowthTips() {
		return growthTips;
	}
	public void setGrowthTips(String growthTips) {
		this.growthTips = growthTips;
	}
	public String getGrowingUpURl() {
		return growingUpURl;
	}
	public void setGrowingUpURl(String growingUpURl) {
		this.growingUpURl = growingUpURl;
	}
    
}
