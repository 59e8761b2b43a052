/*
 * Serializable wrapper for a list of GroupMemberBean under resultSet, which is null until set.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.List;

public class GroupMemberListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<GroupMemberBean> resultSet = null;

	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this bean.
	 */
	public List<GroupMemberBean> getResultSet() {
		return resultSet;
	}

	public void setResultSet(List<GroupMemberBean> resultSet) {
		this.resultSet = resultSet;
	}
}
