/*
 * Wraps a list of eaten-food items; getItems returns the field itself, null until filled.
 */
package com.brinoto.member.bean;

import java.util.List;

public class EatingFoodBean {

	private List<EatingFoodValueBean> items;

	public List<EatingFoodValueBean> getItems() {
		return items;
	}

}
