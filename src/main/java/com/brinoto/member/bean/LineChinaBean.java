package com.brinoto.member.bean;

import java.util.ArrayList;

/**
 * One series of LineChina: its values and its line type.
 */
public class LineChinaBean {

	private ArrayList<Float> data;
	private int type;

	public ArrayList<Float> getData() {
		return data;
	}

	public void setData(ArrayList<Float> data) {
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
