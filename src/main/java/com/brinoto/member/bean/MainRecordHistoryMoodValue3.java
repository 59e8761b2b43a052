/*
 * Holds a list of MainRecordHistoryMoodValue2 items; the field starts null, so getItems returns
 * null until setItems.
 */
package com.brinoto.member.bean;

import java.util.List;

public class MainRecordHistoryMoodValue3 {
	private List<MainRecordHistoryMoodValue2> items;

	public List<MainRecordHistoryMoodValue2> getItems() {
		return items;
	}

	public void setItems(List<MainRecordHistoryMoodValue2> items) {
		this.items = items;
	}

	
}
