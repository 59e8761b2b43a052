/*
 * Holds MainRecordHistorySlabValue3 items, whose getDatasAll turns stored names into file
 * addresses; the list starts empty and is returned live.
 */
package com.brinoto.member.bean;

import java.util.ArrayList;
import java.util.List;

public class MainRecordHistorySlabValue4 {
	private List<MainRecordHistorySlabValue3> items = new ArrayList<MainRecordHistorySlabValue3>();

	public List<MainRecordHistorySlabValue3> getItems() {
		return items;
	}

	public void setItems(List<MainRecordHistorySlabValue3> items) {
		this.items = items;
	}

	
}
