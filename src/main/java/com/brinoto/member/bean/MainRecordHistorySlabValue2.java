package com.brinoto.member.bean;

import java.util.List;

public class MainRecordHistorySlabValue2 {

	private String count;
	private List<Object> items;

	public String getCount() {
		return count;
	}

	public List<Object> getItems() {
		return items;
	}

}
