/*
 * Serializable entry with string fields that mostly default to "", boxed Integer ids and flags,
 * and two timestamps, cTime and createTime, kept as long milliseconds. The getters wrap those
 * longs in Date objects with different fallbacks: getcTime substitutes the current time, while
 * getCreateTime returns null. getCTimeB, getCreateTimeB and checkEmptyTime report whether the
 * timestamps are usable. getNickNameNew picks between the two nickname fields.
 */
package com.brinoto.member.bean;

import com.brinoto.member.util.Util;

import java.io.Serializable;
import java.util.Date;

public class AdverFriend implements Serializable {

	private static final long serialVersionUID = 1L;

	private long aTime;

	private String content="";

	private String contentType="";

	private String doctorTitle="";

	/**
	 * Boxed like friendType and friendId, so these read as null rather than 0 until set, and
	 * unboxing a null one into an int throws.
	 */
	private Integer flag;

	private String nickName1="";

	/**
	 * Has no default, so unlike the other strings this one is null until set.
	 */
	private String imgUrl;

	private int readCount;

	private Integer friendType;

	private Integer friendId;

	private long cTime;

	private long createTime;

	/**
	 * Defaults to 1, while the other numeric fields default to 0.
	 */
	private long accountType=1;
	//消息类型
	private int type = 0;
	private String nickName="";



	public boolean isHasApply() {
		return hasApply;
	}

	public void setHasApply(boolean hasApply) {
		this.hasApply = hasApply;
	}

	//申请的标识
    private boolean hasApply = false;

	private String sortLetters;

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}


	public long getAccountType() {
		return accountType;
	}
	public void setAccountType(long accountType) {
		this.accountType = accountType;
	}

	public long getaTime() {
		return aTime;
	}
	public void setaTime(long aTime) {
		this.aTime = aTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getDoctorTitle() {
		return doctorTitle;
	}

	public void setDoctorTitle(String doctorTitle) {
		this.doctorTitle = doctorTitle;
	}

	public Integer getFriendType() {
		return friendType;
	}

	public void setFriendType(Integer friendType) {
		this.friendType = friendType;
	}

	public Integer getFlag() {
		return flag;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public String getNickName1() {
		return nickName1;
	}

	public void setNickName1(String nickName1) {
		this.nickName1 = nickName1;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public Integer getFriendId() {
		return friendId;
	}

	public void setFriendId(Integer friendId) {
		this.friendId = friendId;
	}

	public Date getcTime() {
		Date c;
		try {
			// Uses the stored value when Util.checkEmpty accepts cTime. Otherwise, or on any
			// exception, it returns the current time, so this getter never returns null.
			if (Util.checkEmpty(cTime)) {
				c = new Date(cTime);
			} else {
				c = new Date();
			}
		} catch (Exception e) {
			c = new Date();
		}
		return c;
	}

	public void setcTime(long cTime) {
		this.cTime = cTime;
	}

	public boolean getCreateTimeB() {
		 boolean temp=false;
		 
		try {
			if (Util.checkEmpty(createTime)) {
				// Requires both the checkEmpty test and a non-zero value, so a createTime of 0
				// always yields false.
				if(createTime!=0)temp=true;
			}
		} catch (Exception e) {
		 
		}
		 return temp;
	}
	public boolean getCTimeB() {
			 boolean temp=false;
		try {
			if (Util.checkEmpty(cTime)) {
				if(cTime!=0)temp=true;
			}
		} catch (Exception e) {
		 
		}
		 return temp;
	}
	public boolean checkEmptyTime() {
		 
		 // True when either timestamp passes its check. For example, createTime 0 and cTime 1500
		 // give true if checkEmpty accepts 1500.
		 return this.getCreateTimeB()||this.getCTimeB();
	}
	public Date getCreateTime() {
		Date tempdate = null;
		try {
			if (Util.checkEmpty(createTime)) {
				tempdate=new Date(createTime);
			}
		} catch (Exception e) {
		 
		}
		 
		// Returns null when checkEmpty rejects createTime, unlike getcTime, which substitutes the
		// current time.
		return tempdate;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public String getNickNameNew(){
		// Returns nickName when Util.checkEmpty(nickName1) is false, and nickName1 otherwise.
		return !Util.checkEmpty(nickName1) ? nickName:nickName1;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

}
