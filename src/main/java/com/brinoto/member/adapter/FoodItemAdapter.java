/*
 * Backs a grid where each cell shows a bean's image resource and name, reusing recycled cells. Any
 * list of FoodBean subtypes can be passed, which is how SportItemAdapter shares all of this code.
 */
package com.brinoto.member.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.bean.FoodBean;

import java.util.List;

/**
 * The grid of food kinds: a picture with its name under it.
 */
public class FoodItemAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * The wildcard lets a List<SportItemBean> be passed, so SportItemBean must be a FoodBean
	 * subtype for SportItemAdapter to compile.
	 */
	private final List<? extends FoodBean> list;

	public FoodItemAdapter(Context context, List<? extends FoodBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_grid_icon, null);
		}
		FoodBean bean = list.get(position);
		((ImageView) convertView.findViewById(R.id.item_icon)).setImageResource(bean.getImage());
		((TextView) convertView.findViewById(R.id.item_name)).setText(bean.getName());
		return convertView;
	}
}
