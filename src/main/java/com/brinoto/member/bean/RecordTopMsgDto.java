/*
 * Carries the top prompt of a record screen: a type, a title, a button name, a URL and a code.
 */
package com.brinoto.member.bean;

public class RecordTopMsgDto {
	private String type;
	/**
	 * All fields except type start non-null, with a preset title and button name and an empty url
	 * and code, so they hold text even when no setter runs.
	 */
	private String promptTitle="对方的返回福建福建发货的还是个是个帅哥是公司";
	private String promptButtonName="购买";
	private String promptUrl="";
	private String code="";
	
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPromptTitle() {
		return promptTitle;
	}
	public void setPromptTitle(String promptTitle) {
		this.promptTitle = promptTitle;
	}
	public String getPromptButtonName() {
		return promptButtonName;
	}
	public void setPromptButtonName(String promptButtonName) {
		this.promptButtonName = promptButtonName;
	}
	public String getPromptUrl() {
		return promptUrl;
	}
	public void setPromptUrl(String promptUrl) {
		this.promptUrl = promptUrl;
	}

	
}
