/*
 * Holds one private message as a serializable bean: mostly String fields, a primitive long
 * createTime, and a nickName field declared after its own accessors. Getters and setters copy
 * values through without any checks.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public  class MyMessageBean   implements  Serializable  {

	/**
	 * Fixed serialization version; changing it breaks deserialisation of instances written with
	 * the old value.
	 */
	private static final long serialVersionUID = 1L;

	/*记录id*/
	private String id;
	
	/*留言内容*/
	private String  content;
	
	/*发生的时间*/
	private long createTime;
	
	/*发送方userid*/
	private String sendUserid;
	
	 /*标题*/
	private String title;
	
	/*readType 0未读 1已读*/
	private String readType;
	
	/*评论id*/
	private String discussid;
	
	/*头像path*/
	private String senduserpath;
	
	/*新闻id*/
	private String newsid;
	
	/*接收私信人的ID--医生*/
	private String reciveUserid;


	/**
	 * Reads the nickName field declared just below; Java lets methods use a field before its
	 * declaration.
	 */
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/*接收人的昵称--医生*/
	private String nickName;


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Primitive long, so an unset time reads 0 rather than null.
	 */
	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getSendUserid() {
		return sendUserid;
	}

	public void setSendUserid(String sendUserid) {
		this.sendUserid = sendUserid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the raw text, not an int, so tests need a string comparison such as
	 * "0".equals(getReadType()).
	 */
	public String getReadType() {
		return readType;
	}

	public void setReadType(String readType) {
		this.readType = readType;
	}

	public String getDiscussid() {
		return discussid;
	}

	public void setDiscussid(String discussid) {
		this.discussid = discussid;
	}

	public String getSenduserpath() {
		return senduserpath;
	}

	public void setSenduserpath(String senduserpath) {
		this.senduserpath = senduserpath;
	}

	public String getNewsid() {
		return newsid;
	}

	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}

	public String getReciveUserid() {
		return reciveUserid;
	}

	public void setReciveUserid(String reciveUserid) {
		this.reciveUserid = reciveUserid;
	}


}
