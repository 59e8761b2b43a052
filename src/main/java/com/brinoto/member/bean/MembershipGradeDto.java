/*
 * Serializable, read-only record of a long id with a grade name, a title and a gradeIocn string.
 * The id reads 0 when absent.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

/**
 * 会员权益(我的权益、更多权益)
 */
public class MembershipGradeDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String gradeName;
	private String gradeTitle;
	private String gradeIocn;

	public long getId() {
		return id;
	}

	public String getGradeName() {
		return gradeName;
	}

	public String getGradeTitle() {
		return gradeTitle;
	}

	public String getGradeIocn() {
		return gradeIocn;
	}
}
