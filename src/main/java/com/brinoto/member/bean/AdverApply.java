package com.brinoto.member.bean;

import java.io.Serializable;

public class AdverApply implements Serializable {

	private static final long serialVersionUID = 1L;

	private long aTime;

	public long getaTime() {
		return aTime;
	}

}
