/*
 * One date's history: a record date, which starts empty, plus the time-bucket groups for that
 * date, nested as MainRecordHistoryBean, then this class, then MainRecordHistoryValue2Bean, then
 * MainRecordBasicBean.
 */
package com.brinoto.member.bean;

import java.util.ArrayList;
import java.util.List;

public class MainRecordHistoryValueBean {
	private String recordDate = "";
	private List<MainRecordHistoryValue2Bean> array = new ArrayList<MainRecordHistoryValue2Bean>();
	
	public List<MainRecordHistoryValue2Bean> getArray() {
		return array;
	}
	public void setArray(List<MainRecordHistoryValue2Bean> array) {
		this.array = array;
	}
	public String getRecordDate() {
		return recordDate;
	}
	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}
	
	
}
