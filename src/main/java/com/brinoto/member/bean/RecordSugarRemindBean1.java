/*
 * Wraps a blood sugar reminder result: a message, a warning code, a type and a list of
 * RecordSugarRemindBean entries, and derives a display label and a text colour from the warning
 * code.
 */
package com.brinoto.member.bean;

import com.brinoto.member.util.DataUtil;

import java.util.List;

public class RecordSugarRemindBean1 {
	
	private String msg;
	private String warning ="0";	//0 正常, 1 低, 2 偏低, 3 偏高, 4 高
	private List<RecordSugarRemindBean> list;
	private String type = "";
	
	
	/**
	 * Any code other than "1" to "4", including the default "0", yields the label for normal.
	 */
	public String getWarnStr()
	{
		String str = "正常";
		if (warning.equals("1")) {
			str = "低 ";
		}
		else if (warning.equals("2")) {
			str = "偏低 ";
		}
		else if (warning.equals("3")) {
			str = "偏高";
		}
		else if (warning.equals("4")) {
			str = "高";
		}
		return str;
	}
	
	
	/**
	 * Folds the five codes into three groups passed to DataUtil.getTextColor: "1" and "2" give 2,
	 * "3" and "4" give 1, anything else gives 3.
	 */
	public int getWarnColor()
	{
		int textBack = 3;
		if (warning.equals("1")) {
			textBack = 2;
		}
		else if (warning.equals("2")) {
			textBack = 2;
		}
		else if (warning.equals("3")) {
			textBack = 1;
		}
		else if (warning.equals("4")) {
			textBack = 1;
		}
		
		return DataUtil.getTextColor(textBack);
	}
	
	
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getWarning() {
		return warning;
	}
	public void setWarning(String warning) {
		this.warning = warning;
	}
	public List<RecordSugarRemindBean> getList() {
		return list;
	}
	public void setList(List<RecordSugarRemindBean> list) {
		this.list = list;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	

}
