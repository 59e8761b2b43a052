/*
 * A mutable action entry: a numeric actionId with a name and value kept as strings. All three have
 * plain getters and setters; actionId is 0 until set.
 */
package com.brinoto.member.bean;

public class ActionItemBean {

	private int actionId;
	private String actionName;
	private String actionValue;

	public int getActionId() {
		return actionId;
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getActionValue() {
		return actionValue;
	}

	public void setActionValue(String actionValue) {
		this.actionValue = actionValue;
	}

}
