/*
 * Holds one chat message for storage and display: its id, text, sender side, send state, times,
 * local file path and audio length. Two getters derive values rather than echo fields: getContent
 * trims the text, and getRandom folds forSelf into 0 or 1.
 */
package com.brinoto.member.bean;

import com.brinoto.member.util.Util;

import java.io.Serializable;

/**
 * 聊天记录
 */
public class HealthMsgDetailEntity extends CommonBean implements Serializable {

	private static final long serialVersionUID = 1L;

	// 数据库表的字段
	private String id;
	/**
	 * content, localPath and fromId start as empty strings, so their getters return "" rather than
	 * null until a setter stores something else.
	 */
	private String content = "";
	private int forSelf = 0;// 0 本人 1 医生
	private long createTime;
	private long insertTime; 
	private String localPath = "";
	private int accountType;
    public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public int getSendState() {
		return sendState;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	private int sendState = 0;// 0 发送成功 1 消息发送中 2 消息发送失败
	
	private String fromId="";

	/**
	 * 音频文件的秒数
	 */
	private int audioTime;
	private int contentType;
	private String senderType = "1";

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		// Gives the trimmed text when Util.checkEmpty(content) is true and "" otherwise; for
		// example, "  hi " comes back as "hi" when checkEmpty accepts it.
		return Util.checkEmpty(this.content)? content.trim():""  ;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getForSelf() {
		return forSelf;
	}

	public void setForSelf(int forSelf) {
		this.forSelf = forSelf;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(long insertTime) {
		this.insertTime = insertTime;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public int getAudioTime() {
		return audioTime;
	}

	public void setAudioTime(int audioTime) {
		this.audioTime = audioTime;
	}

	public String getSenderType() {
		return senderType;
	}

	public void setSenderType(String senderType) {
		this.senderType = senderType;
	}

	public int getRandom() {
		// Any forSelf other than 0 maps to 1, so an unexpected value such as 2 is treated the same
		// as 1.
		return forSelf == 0 ? 0 : 1;
	}
}
