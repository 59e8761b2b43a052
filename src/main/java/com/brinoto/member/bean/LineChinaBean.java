/*
 * Wraps one list of float values with an int type, and builds a list of such wrappers from raw
 * value lists.
 */
package com.brinoto.member.bean;

import java.util.ArrayList;
import java.util.List;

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

	/** One bean a series, leaving out the empty ones (the chart can't draw an empty series). */
	public static ArrayList<LineChinaBean> series(List<ArrayList<Float>> lists) {
		// Input lists are stored by reference and each bean's type keeps its default of 0. For
		// example, [[1,2],[],[3]] yields two beans holding the first and third lists, in that
		// order, and a null element throws NullPointerException at size().
		ArrayList<LineChinaBean> beans = new ArrayList<LineChinaBean>();
		for (ArrayList<Float> data : lists) {
			if (data.size() >= 1) {
				LineChinaBean bean = new LineChinaBean();
				bean.setData(data);
				beans.add(bean);
			}
		}
		return beans;
	}
}
