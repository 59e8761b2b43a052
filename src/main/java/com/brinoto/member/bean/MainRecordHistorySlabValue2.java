/*
 * Read-only pair of a count and a list of MainRecordHistorySlabValue3 items. count is stored
 * separately and is not derived from items.size().
 */
package com.brinoto.member.bean;

import java.util.List;

public class MainRecordHistorySlabValue2 {

	private int count;
	private List<MainRecordHistorySlabValue3> items;

	public int getCount() {
		return count;
	}

	public List<MainRecordHistorySlabValue3> getItems() {
		return items;
	}

}
