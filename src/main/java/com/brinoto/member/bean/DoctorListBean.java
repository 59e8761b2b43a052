/*
 * Holds one row of a doctor list as plain strings: the doctor's id, name, post, work unit and a
 * file path, plus a history id and a bind status, each set and read through matching accessors.
 * Unlike several sibling beans it does not implement Serializable, so it cannot be passed where
 * Java serialization is required.
 */
package com.brinoto.member.bean;

public class DoctorListBean {
	private String historyId;
	private String post;
	private String bindStauts;// 绑定状态
	private String doctorId;
	private String workUnit;
	private String doctorFilePath;
	private String doctorName;

	public String getHistoryId() {
		return historyId;
	}

	public void setHistoryId(String historyId) {
		this.historyId = historyId;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getBindStauts() {
		return bindStauts;
	}

	public void setBindStauts(String bindStauts) {
		this.bindStauts = bindStauts;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getWorkUnit() {
		return workUnit;
	}

	public void setWorkUnit(String workUnit) {
		this.workUnit = workUnit;
	}

	public String getDoctorFilePath() {
		return doctorFilePath;
	}

	public void setDoctorFilePath(String doctorFilePath) {
		this.doctorFilePath = doctorFilePath;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

}
