/*
 * Reuses FoodItemAdapter entirely, so each sport cell shows getImage and getName from the
 * SportItemBean.
 */
package com.brinoto.member.adapter;

import android.content.Context;

import com.brinoto.member.bean.SportItemBean;

import java.util.List;

/**
 * The grid of sport kinds: a picture with its name under it, as FoodItemAdapter shows foods.
 */
public class SportItemAdapter extends FoodItemAdapter {

	public SportItemAdapter(Context context, List<SportItemBean> list) {
		super(context, list);
	}
}
