/*
 * Holds one collected item as a serializable bean: a long id, time, value and category strings, a
 * count string, and a nested MyCollectBeanNew under viewInfo.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class MyCollectBeanNewFinal implements Serializable{
	
	/**
	 * Primitive long, so an unset id reads 0.
	 */
	private long id;
	
	private String a_time; //方案创建时间
	
	private String aim_val;
	
	private String cat;
	
	private String newPraiseCount;
	
	private MyCollectBeanNew viewInfo;
	
	public String getNewPraiseCount() {
		return newPraiseCount;
	}
	public void setNewPraiseCount(String newPraiseCount) {
		this.newPraiseCount = newPraiseCount;
	}
	public String getCat() {
		return cat;
	}
	public void setCat(String cat) {
		this.cat = cat;
	}
	/**
	 * Returns the nested object itself, not a copy, so changes made through it show up in this
	 * bean.
	 */
	public MyCollectBeanNew getViewInfo() {
		return viewInfo;
	}
	public void setViewInfo(MyCollectBeanNew viewInfo) {
		this.viewInfo = viewInfo;
	}
	public String getAim_val() {
		return aim_val;
	}
	public void setAim_val(String aim_val) {
		this.aim_val = aim_val;
	}
	public String getA_time() {
		return a_time;
	}
	public void setA_time(String a_time) {
		this.a_time = a_time;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

}
