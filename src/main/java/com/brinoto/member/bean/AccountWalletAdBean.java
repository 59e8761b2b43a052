/*
 * Holds cashUrl and redUrl strings, a url that starts as an empty string, and a list of
 * AccountAdValueBean entries that stays null until set.
 */
package com.brinoto.member.bean;

import java.util.List;

public class AccountWalletAdBean {

	private String cashUrl;
	
	
	private String redUrl;
	
	private String url="";

	private List<AccountAdValueBean> list;
	
	
	
	public String getCashUrl() {
		return cashUrl;
	}
	public void setCashUrl(String cashUrl) {
		this.cashUrl = cashUrl;
	}
	public String getRedUrl() {
		return redUrl;
	}
	public void setRedUrl(String redUrl) {
		this.redUrl = redUrl;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public List<AccountAdValueBean> getList() {
		return list;
	}
	public void setList(List<AccountAdValueBean> list) {
		this.list = list;
	}
}
