/*
 * Carries one database change record: the SQL to apply, the SQL to undo it, who made the change, a
 * locallibType code, an update time and a version number.
 */
package com.brinoto.member.bean;

/**
 * 数据库操作语句
 */
public class InsertUpdateBean {

	/**
	 * changeSql and rollbackSql are stored independently and nothing here ties them together, so
	 * the producer must set them as a matching pair.
	 */
	private String changeSql;
	private String rollbackSql;
	private String updateUser;
	private int locallibType;
	private long updateTime;
	private int versionNum;

	public String getChangeSql() {
		return changeSql;
	}

	public void setChangeSql(String changeSql) {
		this.changeSql = changeSql;
	}

	public String getRollbackSql() {
		return rollbackSql;
	}

	public void setRollbackSql(String rollbackSql) {
		this.rollbackSql = rollbackSql;
	}

	public String getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(String updateUser) {
		this.updateUser = updateUser;
	}

	public int getLocallibType() {
		return locallibType;
	}

	public void setLocallibType(int locallibType) {
		this.locallibType = locallibType;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public int getVersionNum() {
		return versionNum;
	}

	public void setVersionNum(int versionNum) {
		this.versionNum = versionNum;
	}

}
