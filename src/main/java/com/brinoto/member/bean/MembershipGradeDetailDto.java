/*
 * Carries the details of one grade as a serializable bean: display strings for names, icons,
 * descriptions and rules, two int flags and a nullable Long id. Getters and setters pass values
 * through without checks, so the only defaults are the field initialisers.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class MembershipGradeDetailDto implements Serializable{
	/**
	 * isJuan and states are primitive ints, so both read 0 until set.
	 */
	private int isJuan;
	private int states;
	/**
	 * Boxed Long, so it stays null until set, and unboxing it into a long before then throws
	 * NullPointerException.
	 */
	private Long id;
    //名称
    private String 	gradeName;
    //称号
    private String gradeTitle; 
    //图标
    private String gradeIocn;
    //简介
    private String gradeJieShao;
    //详细说明
    private String gradeXiangYongRenQun;
    //详细规则
    private String gradeXiangXiGuiZe;
    //等级图标
    private String gradeLevelIocn;
    //等级名称
    private String gradeLevelName;
    //如何升级URL
    private String ruHeShengJiURL;
    // 首页等级跳转标识，默认0
    private Integer isJump=0;
    
	public int getIsJuan() {
		return isJuan;
	}
	public void setIsJuan(int isJuan) {
		this.isJuan = isJuan;
	}
	public int getStates() {
		return states;
	}
	public void setStates(int states) {
		this.states = states;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getGradeName() {
		return gradeName;
	}
	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}
	public String getGradeTitle() {
		return gradeTitle;
	}
	public void setGradeTitle(String gradeTitle) {
		this.gradeTitle = gradeTitle;
	}
	public String getGradeIocn() {
		return gradeIocn;
	}
	public void setGradeIocn(String gradeIocn) {
		this.gradeIocn = gradeIocn;
	}
	public String getGradeJieShao() {
		return gradeJieShao;
	}
	public void setGradeJieShao(String gradeJieShao) {
		this.gradeJieShao = gradeJieShao;
	}
	public String getGradeXiangYongRenQun() {
		return gradeXiangYongRenQun;
	}
	public void setGradeXiangYongRenQun(String gradeXiangYongRenQun) {
		this.gradeXiangYongRenQun = gradeXiangYongRenQun;
	}
	public String getGradeXiangXiGuiZe() {
		return gradeXiangXiGuiZe;
	}
	public void setGradeXiangXiGuiZe(String gradeXiangXiGuiZe) {
		this.gradeXiangXiGuiZe = gradeXiangXiGuiZe;
	}
	public String getGradeLevelIocn() {
		return gradeLevelIocn;
	}
	public void setGradeLevelIocn(String gradeLevelIocn) {
		this.gradeLevelIocn = gradeLevelIocn;
	}
	public String getGradeLevelName() {
		return gradeLevelName;
	}
	public void setGradeLevelName(String gradeLevelName) {
		this.gradeLevelName = gradeLevelName;
	}
	public String getRuHeShengJiURL() {
		return ruHeShengJiURL;
	}
	public void setRuHeShengJiURL(String ruHeShengJiURL) {
		this.ruHeShengJiURL = ruHeShengJiURL;
	}
	/**
	 * A fresh instance returns 0 from the field initialiser, but the type is Integer, so after
	 * setIsJump(null) this returns null.
	 */
	public Integer getIsJump() {
		return isJump;
	}
	public void setIsJump(Integer isJump) {
		this.isJump = isJump;
	}
    
}
