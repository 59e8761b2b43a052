/*
 * Holds one mood record: id, user id, description, source, a String type and an int feelType, plus
 * create and feel times as longs. It is Serializable with a fixed version and has only plain
 * accessors, so unset strings read null and unset numbers read 0.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

/**
 * 自定义类：心情的实体
 */
public class DiaryMoodStaticsBean implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * '用户心情Id',
	 */
	private String id;

	/**
	 * '用户Id',
	 */
	private String userId;

	/**
	 * '心情的描述',
	 */
	private String descption;

	/**
	 * '创建时间',
	 */
	private long createTime;

	/**
	 * '心情时间',
	 */
	private long feelTime;
	/**
	 * '来源',
	 */
	private String comingsource;
	/**
	 * 心情的等级
	 */
	private int feelType;
	/**
	 * 心情的类型
	 */
	private String type;

	public String getComingsource() {
		return comingsource;
	}

	public void setComingsource(String comingsource) {
		this.comingsource = comingsource;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public long getFeelTime() {
		return feelTime;
	}

	public void setFeelTime(long feelTime) {
		this.feelTime = feelTime;
	}

	public String getDescption() {
		return descption;
	}

	public void setDescption(String descption) {
		this.descption = descption;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * feelType is an int while type is a String; the two are stored separately and nothing here
	 * keeps them consistent.
	 */
	public int getFeelType() {
		return feelType;
	}

	public void setFeelType(int feelType) {
		this.feelType = feelType;
	}

}
