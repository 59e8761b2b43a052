/*
 * Backs a fixed list of 20 friend-request rows that carry no data: getItem returns null and every
 * id is 0. getView inflates a row or reuses one through its ViewHolder. A set of accepted
 * positions, shared by getView and each row's click listener, decides whether a row shows the
 * accepted state or the defaults captured from the layout when that row was first inflated.
 * Tapping agree records the position and switches the row at once, so the accepted look comes back
 * when a scrolled-away row is bound again.
 */
package com.brinoto.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import com.brinoto.member.R;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

public class ApplyFriendsListAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;

	/**
	 * Positions whose agree button was tapped. They are kept by position rather than by person, so
	 * they outlive view recycling but not the adapter.
	 */
	private final Set<Integer> acceptedPositions = new HashSet<Integer>();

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
			holder.state_des = (TextView) convertView
					.findViewById(R.id.state_des);
			holder.already_add = (TextView) convertView
					.findViewById(R.id.already_add);
			holder.agree_add = (Button) convertView.findViewById(R.id.agree_add);
			// Captured once per inflated row, before any binding changes these views. A recycled
			// row that last showed an accepted position can then be reset to the layout's own text
			// and visibilities.
			holder.default_state_des = holder.state_des.getText();
			holder.default_already_add_visibility = holder.already_add.getVisibility();
			holder.default_agree_add_visibility = holder.agree_add.getVisibility();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ViewHolder clickHolder = holder;
		

		// Both branches set all three views, because a recycled row may still carry the other
		// state.
		if (acceptedPositions.contains(position)) {
			holder.agree_add.setVisibility(View.INVISIBLE);
			holder.already_add.setVisibility(View.VISIBLE);
			holder.state_des.setText("请求添加您为好友!");
		} else {
			holder.agree_add.setVisibility(holder.default_agree_add_visibility);
			holder.already_add.setVisibility(holder.default_already_add_visibility);
			holder.state_des.setText(holder.default_state_des);
		}

		// A new listener replaces the old one on every bind, so a reused row records the position
		// it currently shows, not the one it was created for.
		holder.agree_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				acceptedPositions.add(position);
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
		CharSequence default_state_des;
		int default_already_add_visibility;
		int default_agree_add_visibility;

	}
}
