/*
 * Backs a list of sports, each row showing the name and its calorie figure with a per-hour unit
 * appended as text. Rows share the item_name_value layout with FoodTypeAdapter and are reused when
 * recycled.
 */
package com.brinoto.member.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.bean.SportMoreBean;

import java.util.List;

/**
 * Sports of the local catalog: the name and the calories it burns.
 */
public class MoreSportAdapter extends BaseAdapter {

	private final Context context;
	private final List<SportMoreBean> list;

	public MoreSportAdapter(Context context, List<SportMoreBean> list) {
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
			convertView = View.inflate(context, R.layout.item_name_value, null);
		}
		SportMoreBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.item_name)).setText(bean.getName());
		((TextView) convertView.findViewById(R.id.item_value)).setText(bean.getCalorie() + "千卡/小时");
		return convertView;
	}
}
