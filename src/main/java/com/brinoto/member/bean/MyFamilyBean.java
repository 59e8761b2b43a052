/*
 * Holds a list of MyFamilyValueBean items that starts empty; the getter hands back that same list,
 * not a copy.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyFamilyBean implements Serializable{
	

    private List<MyFamilyValueBean> result_set = new ArrayList<MyFamilyValueBean>();

	public List<MyFamilyValueBean> getResult_set() {
		return result_set;
	}

	public void setResult_set(List<MyFamilyValueBean> result_set) {
		this.result_set = result_set;
	}

}
