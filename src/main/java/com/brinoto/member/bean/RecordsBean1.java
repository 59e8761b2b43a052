/*
 * Serializable record of type, date and content text written only through setters, so its values
 * leave the object only through serialization or reflection such as Gson's toJson.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class RecordsBean1 implements Serializable {

	private static final long serialVersionUID = 1L;

	private String recordType;
	private String recordDate;
	private String content;

	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}

	public void setRecordDate(String recordDate) {
		this.recordDate = recordDate;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
