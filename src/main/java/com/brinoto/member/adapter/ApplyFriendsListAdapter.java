package com.brinoto.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

/**
 * Friend request list. The row count is fixed at 20 and rows have no backing data, so every row
 * shows the layout's own content.
 */
public class ApplyFriendsListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;

	public ApplyFriendsListAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return 20;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_friends_list,
					null);
			holder = new ViewHolder();
			holder.friends_icon = (HealthSmartCircleImageView) convertView
					.findViewById(R.id.friends_icon);
			holder.apply_nickname = (TextView) convertView
					.findViewById(R.id.apply_nickname);
			;
			holder.state_des = (TextView) convertView
					.findViewById(R.id.state_des);
			;
			holder.already_add = (TextView) convertView
					.findViewById(R.id.already_add);
			;
			holder.agree_add = (Button) convertView.findViewById(R.id.agree_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The click handler works through this holder, so a tap changes the views of the row the
		// tapped button sits in.
		ViewHolder clickHolder = holder;
		

		// The listener is replaced on every bind, so a recycled button never keeps the listener
		// from an earlier position.
		holder.agree_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickHolder.agree_add.setVisibility(View.INVISIBLE);
				clickHolder.already_add.setVisibility(View.VISIBLE);
				clickHolder.state_des.setText("请求添加您为好友!");
			}
		});

		return convertView;
	}

	class ViewHolder {
		HealthSmartCircleImageView friends_icon;
		TextView apply_nickname, state_des, already_add;
		Button agree_add;

	}
}
