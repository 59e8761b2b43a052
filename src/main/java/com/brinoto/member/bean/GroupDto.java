package com.brinoto.member.bean;

import java.io.Serializable;

public class GroupDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

}
