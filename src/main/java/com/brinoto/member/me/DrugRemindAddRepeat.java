/*
 * Lets the user pick which days a drug reminder repeats, showing one row per entry of a string
 * array with a tick on each selected row. Selection lives in a map from row index to flag, where
 * row 0 is an exclusive option and rows 1 to 7 are individual days. The map is seeded from the
 * static DrugRemindAdd.mNewDaysOfWeek when it exists, and is otherwise defaulted to row 0 only. On
 * leaving the screen, onPause turns the map back into an Alarm.DaysOfWeek and writes it to that
 * same static field for the calling screen to read.
 */
package com.brinoto.member.me;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.util.alert.Alarm;

import java.util.HashMap;
import java.util.Map;

/**
 * 用药提醒设置--选择重复日期页面
 * 
 */
@SuppressLint("UseSparseArrays") public class DrugRemindAddRepeat extends
		BaseActivity {
	private ListView mListView;
	private String[] repeatStr = null;
	private MyAdapter adapter;
	/**
	 * Rebuilt on every pause from the map, then published to DrugRemindAdd.
	 */
	private Alarm.DaysOfWeek mNewDaysOfWeek = null;
	/**
	 * Row index to selected flag; every row index shown by the adapter needs an entry, because
	 * unboxing a missing key's null throws.
	 */
	private Map<Integer, Boolean> map = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drug_reminder_ring);
		initTitleBar(R.string.alarm_add_repeat, "98");

		repeatStr = this.getResources().getStringArray(R.array.alarm_repeat_day);
		map = new HashMap<Integer, Boolean>(repeatStr.length);

		// A non-null shared value means an existing reminder is being edited, so the map mirrors
		// it; days[i] lands at row i + 1 because row 0 is reserved.
		if (DrugRemindAdd.mNewDaysOfWeek != null) {// 修改
			if (!DrugRemindAdd.mNewDaysOfWeek.isRepeatSet()) {
				map.put(0, true);
				for (int i = 1; i <= 7; i++) {
					map.put(i, false);
				}
			} else {
				map.put(0, false);
				boolean[] days = DrugRemindAdd.mNewDaysOfWeek
						.getBooleanArray();
				for (int i = 0; i < days.length; i++) {
					map.put(i + 1, days[i]);
				}
			}
		} else {// 添加
			// For a new reminder, rows 0 to 7 are all cleared and then only row 0 is ticked.
			for (int i = 0; i < 8; i++) {
				map.put(i, false);
			}
			map.put(0, true);
		}

		mListView = (ListView) findViewById(R.id.pull_listview);
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);

	}

	@Override
	protected void onPause() {
		// Row 0 ticked gives DaysOfWeek(0) with nothing else set; otherwise row i is copied to day
		// i - 1, so row 3 ticked sets day 2.
		if (map.get(0)) {
			mNewDaysOfWeek = new Alarm.DaysOfWeek(0);
		} else {
			mNewDaysOfWeek = new Alarm.DaysOfWeek(0);
			for (int i = 1; i < map.size(); i++) {
				mNewDaysOfWeek.set(i - 1, map.get(i));
			}
		}
		DrugRemindAdd.mNewDaysOfWeek = mNewDaysOfWeek;
		super.onPause();
	}

	class MyAdapter extends BaseAdapter {/* 重复日期列表适配器 */

		@Override
		public int getCount() {

			return repeatStr != null ? repeatStr.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View contentView, ViewGroup arg2) {
			ViewHolder holder = null;

			if (contentView == null) {
				contentView = LayoutInflater.from(DrugRemindAddRepeat.this)
						.inflate(R.layout.drug_reminder_time_item2, null);
				holder = new ViewHolder();
				holder.tvTime = (TextView) contentView
						.findViewById(R.id.item_time);
				holder.icTag = (ImageView) contentView
						.findViewById(R.id.push_on_off);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}

			holder.tvTime.setText(repeatStr[position]);
			holder.icTag.setImageResource(R.drawable.center_remind_multiple_choice);
			// The tick image is always set, and only its visibility follows the map, so recycled
			// rows never keep a stale tick.
			if (map.get(position)) {
				holder.icTag.setVisibility(View.VISIBLE);
			} else {
				holder.icTag.setVisibility(View.INVISIBLE);
			}
			contentView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Rules: ticking row 0 clears rows 1 to 7, and ticking any day clears row 0;
					// unticking row 0 or the last day can leave every row cleared, which onPause
					// then saves as DaysOfWeek(0) with no day set.
					if (map.get(position)) {
						if (position != 0) {
							map.put(0, false);
							map.put(position, false);
						} else {
							map.put(position, false);
						}
					} else {
						if (position == 0) {
							map.put(0, true);
							for (int i = 1; i <= 7; i++) {
								map.put(i, false);
							}
						} else {
							map.put(0, false);
							map.put(position, true);
						}
					}

					adapter.notifyDataSetChanged();

				}
			});

			return contentView;
		}

		public class ViewHolder {
			private TextView tvTime;
			private ImageView icTag;
		}

	}

}
