/*
 * Holds a list of MyCollectBeanNewFinal items that starts empty, so getResult_set returns a
 * non-null list until a setter call passes null.
 */
package com.brinoto.member.bean;

import java.util.ArrayList;
import java.util.List;

public class MyCollectBeanNewList {

	private List<MyCollectBeanNewFinal> result_set = new ArrayList<MyCollectBeanNewFinal>();

	public List<MyCollectBeanNewFinal> getResult_set() {
		return result_set;
	}

	public void setResult_set(List<MyCollectBeanNewFinal> result_set) {
		this.result_set = result_set;
	}
	

}
