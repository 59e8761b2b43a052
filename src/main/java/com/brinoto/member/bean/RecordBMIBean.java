/*
 * Wraps a single RecordBMIBean1 payload under data, which stays null until set.
 */
package com.brinoto.member.bean;

public class RecordBMIBean {

	private RecordBMIBean1 data;

	public RecordBMIBean1 getData() {
		return data;
	}

	public void setData(RecordBMIBean1 data) {
		this.data = data;
	}
}
