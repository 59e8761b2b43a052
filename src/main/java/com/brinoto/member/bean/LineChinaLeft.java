/*
 * Pairs a float value with a color id and can format the value as text without a trailing ".0".
 */
package com.brinoto.member.bean;

public class LineChinaLeft {
	private float data;
	private String colorId;
	public LineChinaLeft(float data,String colorId){
		this.data = data;
		this.colorId = colorId;
	}
	public float getData() {
		return data;
	}
	/**
	 * For example, 12.0f becomes "12.0" and then "12"; 12.5f stays "12.5".
	 */
	public String getDataStr() {
		String str = String.valueOf(data).trim();
		// drop only a trailing ".0" so whole numbers show without decimals
		return str.endsWith(".0") ? str.substring(0, str.length() - 2) : str;
		
	}
	public void setData(float data) {
		this.data = data;
	}
	public String getColorId() {
		return colorId;
	}
	public void setColorId(String colorId) {
		this.colorId = colorId;
	}
	
	
	
}
