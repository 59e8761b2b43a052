/*
 * Maintains the list of "HH:MM" times at which a drug reminder fires. The list is taken from the
 * static DrugRemindAdd.timeList when that list is non-empty, so edits change that shared list
 * directly, and onPause writes the reference back either way. The title bar button opens a bottom
 * hour/minute picker seeded with the current time that adds an entry. Tapping a row reopens the
 * picker to replace that entry, and tapping its icon deletes it. Both paths go through
 * showSelectDialog, which rejects a time already in the list.
 */
package com.brinoto.member.me;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.ChoiceDialogBottom;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DrugRemindAddTime extends BaseActivity {
	private ListView mListView;
	private List<String> mList = null;
	private MyAdapter adapter;
	// data
	private String[] strHour;
	/**
	 * Minute labels "00" to "59", passed to the picker with hour labels "00" to "23".
	 */
	private String[] strTime;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drug_reminder_time);
		initTitleBar(R.string.alarm_add_time,"97");
		if(DrugRemindAdd.timeList!=null&&DrugRemindAdd.timeList.size()>=1){
			mList = DrugRemindAdd.timeList;
		}else {
			mList = new ArrayList<String>();
		}
		strHour = new String[24];
		// Values below 10 get a leading zero, so 7 becomes "07" and every label is two characters.
		for (int i = 0; i <= 23; i++) {
			if (i <= 9) {
				strHour[i] = "0" + String.valueOf(i);
			} else {
				strHour[i] = String.valueOf(i);
			}
		}
		strTime = new String[60];
		for (int i = 0; i <= 59; i++) {
			if (i <= 9) {
				strTime[i] = "0" + String.valueOf(i);
			} else {
				strTime[i] = String.valueOf(i);
			}

		}
		btnRight.setText("添加");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is capped at 8 entries; the check runs before the picker opens, so a
				// ninth time can never be chosen.
				if (mList != null && mList.size() >= 8) {
					showToast("最多添加8个时间段!");
					return;
				}
				Calendar cal = Calendar.getInstance();
				int hour = cal.get(Calendar.HOUR_OF_DAY);
				int minute = cal.get(Calendar.MINUTE);
				showSelectDialog(strHour, strTime, hour, minute, false, 0);

			}
		});

		mListView = (ListView) findViewById(R.id.pull_listview);
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);

	}
	
	/**
	 * Binds one row: fills in the time text when Util.checkEmpty accepts the entry, and makes the
	 * icon remove the entry at this position and refresh the list.
	 */
	public void operate(final MyAdapter.ViewHolder holder,final int position){
		if(Util.checkEmpty(mList.get(position))){
			holder.tvTime.setText(mList.get(position));
		}
		holder.icTag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The removal uses the position captured when the row was bound;
				// notifyDataSetChanged rebinds every visible row, so later taps use their new
				// positions.
				if(Util.checkEmpty(mList.get(position))){
					mList.remove(position);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	@Override
	protected void onPause() {
		DrugRemindAdd.timeList = mList;
		super.onPause();
	}

	/**
	 * modifer selects replace mode: true sets the entry at position, false appends; nowHour and
	 * nowTime preselect the picker.
	 */
	public void showSelectDialog(String[] strHour, String[] strTime,
			int nowHour, int nowTime, final boolean modifer, final int position) {
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this,strHour,strTime,nowHour,nowTime);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);//设置窗口的布局样式
		dialog.setCanceledOnTouchOutside(true);// 设置点击窗口外是否关闭
		dialog.show();
		dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
			@Override  
			public void onClick(View v) {  
				dialog.dismiss();
			}
		});
		dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker result is trimmed and "_" becomes ":", so a result of "08_30" is
				// stored as "08:30".
				String strAll = dialog.getData().trim().replace("_", ":");
				// Duplicates are refused for both adding and replacing; either way the dialog
				// closes afterwards.
				if (!mList.contains(strAll)) {
					if(modifer){
						mList.set(position, strAll);
					}else{
						mList.add(strAll);
					}
					adapter.notifyDataSetChanged();
				} else {
					showToast("不能设置重复的时间!");
				}
				dialog.dismiss();
			}
		});
	}

	class MyAdapter extends BaseAdapter {/* 创建时间列表适配器 */

		@Override
		public int getCount() {

			return mList != null ? mList.size() : 0;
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
				contentView = LayoutInflater.from(DrugRemindAddTime.this).inflate(
						R.layout.drug_reminder_time_item2, null);
				holder = new ViewHolder();
				holder.tvTime = (TextView) contentView
						.findViewById(R.id.item_time);
				holder.icTag = (ImageView) contentView
						.findViewById(R.id.push_on_off);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}

			operate(holder, position);
			
			contentView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// An entry "08:30" splits into 8 and 30 to preselect the picker; if the
						// entry cannot be split or parsed, the picker opens at 0:00 instead, still
						// in replace mode.
						String[] strH = mList.get(position).split("\\:");
						showSelectDialog(strHour, strTime,
								Integer.parseInt(strH[0].trim()),
								Integer.parseInt(strH[1].trim()), true,
								position);
					} catch (Exception e) {
						showSelectDialog(strHour, strTime, 0, 0, true,
								position);
					}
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
