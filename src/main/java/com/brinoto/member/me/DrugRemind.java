/*
 * Shows the stored reminder alarms as a list. Each row draws up to eight reminder times, an on/off
 * toggle, the repeat days and the message text. onResume reloads the alarms from
 * Alarms.getAlarmsList each time the screen comes back, keeps them in mList, and switches between
 * the list and an empty placeholder. The adapter reads mList directly, so every change to mList
 * must be followed by notifyDataSetChanged. A tap opens DrugRemindAdd, with an alarm_id extra when
 * editing; a long tap offers deletion through showDeleteOK and deleteAm; the row toggle goes
 * through changeImage, which stores the enabled flag.
 */
package com.brinoto.member.me;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.base.BaseHomeActivity;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.alert.Alarm;
import com.brinoto.member.util.alert.Alarms;

import java.util.ArrayList;
import java.util.List;

public class DrugRemind extends BaseActivity {
	private ListView mListView;
	private MyAdapter adapter;
	/**
	 * mList stays null until onResume finds at least one alarm. getCount treats null as zero rows,
	 * so the adapter can be attached before any data exists.
	 */
	private List<Alarm> mList = null;// 数据缓存
	private RelativeLayout listEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drug_reminder_list);
		initTitleBar(R.string.alarm_list, "94");
		mListView = (ListView) findViewById(R.id.pull_listview);
		listEmpty = (RelativeLayout) findViewById(R.id.list_empty);
		btnRight.setText("添加");
		btnRight.setVisibility(View.VISIBLE);
		// The title bar's right button starts DrugRemindAdd with no alarm_id, which that screen
		// reads as -1 and treats as a new alarm.
		btnRight.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DrugRemind.this, DrugRemindAdd.class));
				BaseHomeActivity.onStartAnim(DrugRemind.this);
			}
		});

		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Alarms whose shortMsg passes Util.checkEmpty are refused here with a
						// toast. Any other alarm opens DrugRemindAdd with its id, so that screen
						// loads and updates that alarm.
						if (Util.checkEmpty(mList.get(position).shortMsg)) {
							showToast("记录下次血糖监测提醒闹钟不可修改!");
						} else {
							Intent intent = new Intent();
							intent.setClass(DrugRemind.this,
									DrugRemindAdd.class);
							intent.putExtra("alarm_id", mList.get(position).id);
							startActivity(intent);
							BaseHomeActivity.onStartAnim(DrugRemind.this);
						}
					}

				});

		mListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Returning true consumes the long press, so the same gesture does not
						// also fire the item click.
						showDeleteOK(position);
						return true;
					}
				});
	}

	/**
	 * 删除某个提醒
	 * 
	 * @param position
	 */
	public void deleteAm(int position) {
		// The alarm is deleted from the store first, using the id read while the row is still in
		// mList; removing it from mList first would shift the positions and delete a different
		// alarm. Since onResume does not run here, the lines below switch to the placeholder
		// themselves when the last row is gone.
		Alarms.deleteAlarm(DrugRemind.this, mList.get(position).id);
		mList.remove(position);
		adapter.notifyDataSetChanged();
		if (mList.size() < 1) {
			listEmpty.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	/**
	 * 改变ImageView状态
	 * 
	 * @param flag
	 * @param position
	 */
	public void changeImage(boolean flag, int position) {
		try {
			// Only alarms whose shortMsg passes Util.checkEmpty have a preference entry. Its key
			// is everything after the "k##K" marker in the trimmed msg: for example, msg "note
			// k##Kabc" gives i = 5 and key "abc". Enabling stores "<id>-true", such as "12-true"
			// for id 12, and disabling stores "#-false".
			if (Util.checkEmpty(mList.get(position).shortMsg)) {
				String ms=mList.get(position).msg.trim();
				
				//血糖标识
				int i=ms.indexOf("k##K");
				String key=ms.substring(i+4,ms.length());
				if (flag) {
					PrefTool.putStringData(key, mList.get(position).id+"-true");
				} else {
					PrefTool.putStringData(key, "#-false");
				}
			}	
		} catch (Exception e) {
		}

		// The in-memory flag, the stored alarm and the drawn icon are updated together;
		// notifyDataSetChanged makes getView pick the open or closed icon from enabled. Exceptions
		// from the preference step above are swallowed, so these lines still run.
		mList.get(position).enabled = flag;
		Alarms.enableAlarm(DrugRemind.this, mList.get(position).id, flag);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		// onResume runs after onCreate and again whenever the user returns from DrugRemindAdd, so
		// the list shows adds, edits and deletes made there.
		List<Alarm> tempList = Alarms.getAlarmsList(getContentResolver());
		if (tempList != null && tempList.size() >= 1) {
			// mList is rebuilt only when the store returns at least one alarm, and it keeps only
			// alarms whose shortMsg fails Util.checkEmpty. If every alarm is filtered out, the
			// placeholder is shown instead of the list.
			mList = new ArrayList<Alarm>();
			for (int i = 0; i < tempList.size(); i++) {
				if (!Util.checkEmpty(tempList.get(i).shortMsg)) {
					mList.add(tempList.get(i));
				}
			}
			if (mList != null && mList.size() >= 1) {
				listEmpty.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			} else {
				listEmpty.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		} else {
			listEmpty.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}

		// The adapter is created once, on the first resume, and only notified after that, because
		// it reads mList directly rather than holding its own copy.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new MyAdapter();
			mListView.setAdapter(adapter);
		}
		super.onResume();
	}

	/**
	 * Shows a dialog with a single entry; choosing it calls deleteAm with the position captured
	 * from the long press.
	 */
	public void showDeleteOK(final int position) {
		new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setItems(
						new String[] { "删除该记录" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								deleteAm(position);
							}
						}).create().show();
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId both return the position rather than the Alarm; the row's
			// alarm is fetched through mList instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled. A new row inflates the layout and caches its views in a
			// ViewHolder set as its tag; a reused row gets the holder back from its tag.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(DrugRemind.this).inflate(
						R.layout.drug_reminder_list_item, null);
				holder = new ViewHolder();
				holder.tvRepeat = (TextView) convertView
						.findViewById(R.id.item_repeat);
				holder.tvMsg = (TextView) convertView
						.findViewById(R.id.item_msg);
				holder.icTag = (ImageView) convertView
						.findViewById(R.id.push_on_off);
				holder.line1 = (ImageView) convertView.findViewById(R.id.line_f1);
				holder.line2 = (ImageView) convertView.findViewById(R.id.line_f2);
				holder.line3 = (ImageView) convertView.findViewById(R.id.line_f3);
				holder.line4 = (ImageView) convertView.findViewById(R.id.line_f4);
				holder.line5 = (ImageView) convertView.findViewById(R.id.line_f5);
				holder.line6 = (ImageView) convertView.findViewById(R.id.line_s6);
				holder.line7 = (ImageView) convertView.findViewById(R.id.line_s7);
				holder.line8 = (ImageView) convertView.findViewById(R.id.line_s8);
				holder.line9 = (ImageView) convertView.findViewById(R.id.line_s9);
				holder.line10 = (ImageView) convertView.findViewById(R.id.line_s10);
				holder.secondDate = (LinearLayout) convertView
						.findViewById(R.id.second_date);
				holder.time1 = (TextView) convertView.findViewById(R.id.item_time1);
				holder.time2 = (TextView) convertView.findViewById(R.id.item_time2);
				holder.time3 = (TextView) convertView.findViewById(R.id.item_time3);
				holder.time4 = (TextView) convertView.findViewById(R.id.item_time4);
				holder.time5 = (TextView) convertView.findViewById(R.id.item_time5);
				holder.time6 = (TextView) convertView.findViewById(R.id.item_time6);
				holder.time7 = (TextView) convertView.findViewById(R.id.item_time7);
				holder.time8 = (TextView) convertView.findViewById(R.id.item_time8);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Every time slot and connector line is hidden first, because a recycled row still
			// shows the slots of the alarm it held before. The switch below then reveals only the
			// slots this alarm fills.
			holder.line1.setVisibility(View.INVISIBLE);
			holder.line2.setVisibility(View.INVISIBLE);
			holder.line3.setVisibility(View.INVISIBLE);
			holder.line4.setVisibility(View.INVISIBLE);
			holder.line5.setVisibility(View.INVISIBLE);
			holder.line6.setVisibility(View.INVISIBLE);
			holder.line7.setVisibility(View.INVISIBLE);
			holder.line8.setVisibility(View.INVISIBLE);
			holder.line9.setVisibility(View.INVISIBLE);
			holder.line10.setVisibility(View.INVISIBLE);

			holder.time1.setVisibility(View.INVISIBLE);
			holder.time2.setVisibility(View.INVISIBLE);
			holder.time3.setVisibility(View.INVISIBLE);
			holder.time4.setVisibility(View.INVISIBLE);
			holder.time5.setVisibility(View.INVISIBLE);
			holder.time6.setVisibility(View.INVISIBLE);
			holder.time7.setVisibility(View.INVISIBLE);
			holder.time8.setVisibility(View.INVISIBLE);

			if (mList.get(position).enabled) {
				holder.icTag.setBackgroundResource(R.drawable.center_icon_open);
			} else {
				holder.icTag.setBackgroundResource(R.drawable.center_icon_close);
			}

			if (Util.checkEmpty(mList.get(position).alarmTime)) {
				// alarmTime is split on '|'. If the first piece fails Util.checkEmpty, scanning
				// starts at index 1 and j = i - 1, so the slots still fill from time1. For
				// example, "|08:00|12:00|" splits to ["", "08:00", "12:00"], since String.split
				// drops the trailing empty piece; when the empty first piece fails the check,
				// 08:00 lands in time1 and 12:00 in time2.
				String[] spl = mList.get(position).alarmTime.split("\\|");
				boolean lowOne = Util.checkEmpty(spl[0]);
				int j = 0; // 保存图片是从上面开始绑定数据的,而数组则可能是下到上
				int i = 0;
				if (!lowOne) {
					i = 1;
				}
				for (; i < spl.length; i++) {
					if (Util.checkEmpty(spl[i])) {
						String strRe = spl[i].trim();
						if (lowOne) {
							j = i;
						} else {
							j = i - 1;
						}
						// j picks one of eight fixed slots. Slot 0 also shows two lines, and slot
						// 4 opens the second row by showing secondDate plus two lines. Any j above
						// 7 falls to default, so times past the eighth are not drawn.
						switch (j) {
						case 0:
							holder.time1.setText(strRe);
							holder.time1.setVisibility(View.VISIBLE);
							holder.line1.setVisibility(View.VISIBLE);
							holder.line2.setVisibility(View.VISIBLE);
							break;
						case 1:
							holder.time2.setText(strRe);
							holder.time2.setVisibility(View.VISIBLE);
							holder.line3.setVisibility(View.VISIBLE);
							break;
						case 2:
							holder.time3.setText(strRe);
							holder.time3.setVisibility(View.VISIBLE);
							holder.line4.setVisibility(View.VISIBLE);
							break;
						case 3:
							holder.time4.setText(strRe);
							holder.time4.setVisibility(View.VISIBLE);
							holder.line5.setVisibility(View.VISIBLE);
							break;
						case 4:
							holder.secondDate.setVisibility(View.VISIBLE);
							holder.time5.setText(strRe);
							holder.time5.setVisibility(View.VISIBLE);

							holder.line6.setVisibility(View.VISIBLE);
							holder.line7.setVisibility(View.VISIBLE);
							break;
						case 5:
							holder.time6.setText(strRe);
							holder.time6.setVisibility(View.VISIBLE);
							holder.line8.setVisibility(View.VISIBLE);
							break;
						case 6:
							holder.time7.setText(strRe);
							holder.time7.setVisibility(View.VISIBLE);
							holder.line9.setVisibility(View.VISIBLE);
							break;
						case 7:
							holder.time8.setText(strRe);
							holder.time8.setVisibility(View.VISIBLE);
							holder.line10.setVisibility(View.VISIBLE);
							break;
						default:
							break;
						}
					}
				}

			}

			holder.tvRepeat.setText(mList.get(position).daysOfWeek.toString(
					DrugRemind.this, true));
			// The text shown is shortMsg when it passes Util.checkEmpty, and msg otherwise.
			if (Util.checkEmpty(mList.get(position).shortMsg)) {
				holder.tvMsg.setText(mList.get(position).shortMsg);
			} else {
				holder.tvMsg.setText(mList.get(position).msg);
			}

			// The listener is set on every bind so that it uses this row's current position;
			// otherwise a recycled row would toggle the alarm it showed before.
			holder.icTag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mList.get(position).enabled) {
						changeImage(false, position);
					} else {
						changeImage(true, position);
					}
				}
			});

			return convertView;
		}

		/**
		 * Holds the row's views so that findViewById runs only when a row is inflated.
		 */
		public class ViewHolder {
			private TextView tvRepeat, tvMsg;
			private TextView time1,time2,time3,time4,time5,time6,time7,time8;
			private ImageView icTag,line1,line2,line3,line4,line5,line6,line7,line8,line9,line10;
			private LinearLayout secondDate;
		}
	}
}
