/*
 * Read-only height, weight, waistline and hipline, all as text; parse them before computing
 * anything from them.
 */
package com.brinoto.member.bean;

public class RecordBMIBean2 {

	private String height;
	private String weight;
	private String waistline;
	private String hipline;

	public String getHeight() {
		return height;
	}

	public String getWeight() {
		return weight;
	}

	public String getWaistline() {
		return waistline;
	}

	public String getHipline() {
		return hipline;
	}

}
