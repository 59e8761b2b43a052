/*
 * Fills the rows of a sport ranking list from SportRankValueBean entries, one row per list
 * element. getView inflates activity_sport_ranking_item when no recycled view is given and looks
 * up the row's views on every call. It then writes the nickname, distance, step count, rank, up
 * count, photo and a sex icon. The state field, set through setState, decides whether the two
 * caption labels describe daily or total figures.
 */
package com.brinoto.member.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.SportRankValueBean;
import com.brinoto.member.widget.image.HealthSmartCircleImageView;

import java.text.DecimalFormat;
import java.util.List;

public class SportRankingAdapter extends BaseAdapter {
	/**
	 * Public and read directly by getCount and getView, so a null list makes getCount throw.
	 */
	public List<SportRankValueBean> data;
	private BaseActivity context;
	/**
	 * 0 selects the daily captions and 1 the total captions; any other value leaves the captions
	 * as the inflated or recycled row had them.
	 */
	private int state = 0;

	public SportRankingAdapter(BaseActivity context,
			List<SportRankValueBean> data) {
		super();
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		if (contentView == null) {
			context.getLayoutInflater();
			contentView = LayoutInflater.from(context).inflate(
					R.layout.activity_sport_ranking_item, null);
		}
		HealthSmartCircleImageView file_path = (HealthSmartCircleImageView) contentView
				.findViewById(R.id.file_path);
		ImageView sex_image = (ImageView) contentView
				.findViewById(R.id.sex_image);
		TextView user_name = (TextView) contentView
				.findViewById(R.id.user_name);
		TextView distance = (TextView) contentView.findViewById(R.id.distance);
		TextView total = (TextView) contentView.findViewById(R.id.total);
		TextView rank = (TextView) contentView.findViewById(R.id.rank);
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/number_blod.ttf");
		rank.setTypeface(typeFace);
		TextView up = (TextView) contentView.findViewById(R.id.up);
		TextView distance_msg = (TextView) contentView
				.findViewById(R.id.distance_msg);
		TextView step_count_msg = (TextView) contentView
				.findViewById(R.id.step_count_msg);

		System.out.println("data.size():" + data.size() + "::::::position:"
				+ position);
		SportRankValueBean bean;

		try {
			bean = data.get(position);
		} catch (Exception e) {
			bean = data.get(0);
		}

		user_name.setText(bean.getNickName());
		// Shows two fixed decimals, so a distance of "1234" metres becomes 1.234 and shows as
		// "1.23"; Double.parseDouble throws on null or non-numeric text.
		DecimalFormat df = new DecimalFormat("0.00");
		// distance is given in metres, shown in kilometres
		distance.setText(df.format(Double.parseDouble(bean.getDistance())
				/ (double) 1000));
		total.setText(bean.getStepCnt() + "");
		rank.setText(bean.getRank() + "");
		up.setText(bean.getUpNum());
		file_path.setImageUrl(bean.getUserPhoto());

		// Sex code "1" shows move_icon_male and "2" shows move_icon_female; any other value, null
		// included, hides the icon with INVISIBLE, so its space stays in the layout.
		if ("1".equals(bean.getSex())) {
			sex_image.setVisibility(View.VISIBLE);
			sex_image.setImageResource(R.drawable.move_icon_male);
		} else if ("2".equals(bean.getSex())) {
			sex_image.setVisibility(View.VISIBLE);
			sex_image.setImageResource(R.drawable.move_icon_female);
		} else {
			sex_image.setVisibility(View.INVISIBLE);
		}

		// State 0 labels the columns 日里程 (daily distance) and 步数 (steps); state 1 labels them 总里程
		// (total distance) and 总步数 (total steps).
		if (state == 0) {
			distance_msg.setText("日里程");
			step_count_msg.setText("步数");
		} else if (1 == state) {
			distance_msg.setText("总里程");
			step_count_msg.setText("总步数");
		}

		contentView.findViewById(R.id.view1);
		if (position == data.size() - 1) {
		}
		return contentView;
	}

	public int getState() {
		return state;
	}

	/**
	 * Only stores the value; rows already on screen keep their captions until the list is rebound.
	 */
	public void setState(int state) {
		this.state = state;
	}

}
