/*
 * Serializable wrapper for a list of RecordsBean1 entries, which stays null until setRecords is
 * called.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.List;

public class RecordsBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private List<RecordsBean1> records;

	public List<RecordsBean1> getRecords() {
		return records;
	}

	public void setRecords(List<RecordsBean1> records) {
		this.records = records;
	}

}
