/*
 * Holds an id, title, read count and creation time as plain read-write properties. readCount is an
 * int and createTime a long, so both read 0 until set, and nothing here converts or checks them.
 */
package com.brinoto.member.bean;

public class ExpertIntroduceBean {

	private String id;
	private String title;
	private int readCount;
	private long createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

}
