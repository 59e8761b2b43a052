/*
 * Serializable holder of counters. Unread counts, points totals and an envelope value are kept as
 * strings, and two not-read counts are kept as ints. Accessors only store and return values, with
 * no parsing or checks.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class UserDynamicInfoBean implements Serializable {
	
	
	/**
	 * A fixed serialVersionUID of 1 means serialized instances load only into a class declaring
	 * the same value, even after fields change.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The string counters default to "0" rather than null, so a fresh instance reads as zeros.
	 * Callers doing arithmetic must parse them, and a setter can still store null or a non-numeric
	 * string.
	 */
	private String friendMsgCount="0";
	private String  unread_msg="0";
	private String unread_doctor="0";
	private String unread_friend="0";
	private String unread_comment="0";
	private String points_total="0";
	private String points_available="0";
	private String points_frozen="0";
	private String envelope="0";
	/**
	 * The int counters need no initializer because Java sets them to 0, which matches the "0"
	 * default of the string fields.
	 */
	private int  my_post_not_read;
	private int my_thread_not_read;
	
	
	
	public String getEnvelope() {
		return envelope;
	}
	public void setEnvelope(String envelope) {
		this.envelope = envelope;
	}
	public int getMy_post_not_read() {
		return my_post_not_read;
	}
	public void setMy_post_not_read(int my_post_not_read) {
		this.my_post_not_read = my_post_not_read;
	}
	public int getMy_thread_not_read() {
		return my_thread_not_read;
	}
	public void setMy_thread_not_read(int my_thread_not_read) {
		this.my_thread_not_read = my_thread_not_read;
	}
	public String getFriendMsgCount() {
		return friendMsgCount;
	}
	public void setFriendMsgCount(String friendMsgCount) {
		this.friendMsgCount = friendMsgCount;
	}
	public String getUnread_msg() {
		return unread_msg;
	}
	public void setUnread_msg(String unread_msg) {
		this.unread_msg = unread_msg;
	}
	public String getUnread_doctor() {
		return unread_doctor;
	}
	public void setUnread_doctor(String unread_doctor) {
		this.unread_doctor = unread_doctor;
	}
	public String getUnread_friend() {
		return unread_friend;
	}
	public void setUnread_friend(String unread_friend) {
		this.unread_friend = unread_friend;
	}
	public String getUnread_comment() {
		return unread_comment;
	}
	public void setUnread_comment(String unread_comment) {
		this.unread_comment = unread_comment;
	}
	public String getPoints_total() {
		return points_total;
	}
	public void setPoints_total(String points_total) {
		this.points_total = points_total;
	}
	public String getPoints_available() {
		return points_available;
	}
	public void setPoints_available(String points_available) {
		this.points_available = points_available;
	}
	public String getPoints_frozen() {
		return points_frozen;
	}
	public void setPoints_frozen(String points_frozen) {
		this.points_frozen = points_frozen;
	}
	
	
	

}
