package com.brinoto.member.bean;

public class MyHeadBean {

	private String data;

	public String getData() {
		return data;
	}

}
