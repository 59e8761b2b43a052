/*
 * Shows time-frame labels as check boxes that act as a single choice. When a box becomes checked,
 * its listener disables it and calls controlChecked, which walks the attached rows and unchecks
 * every other box. Each change then goes, with the row's label, to an optional
 * OnCheckedChangeListener. checkItem2Int stores a time-frame id, getTimeFrameMap turns that id
 * into a label, and getView checks the row whose text matches the label.
 */
package com.brinoto.member.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.brinoto.member.R;
import com.brinoto.member.util.ViewHolderQGZ;

import java.util.List;

public class TimeFrameAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<String> mListData = null;
	private OnCheckedChangeListener onCheckedChangeListener = null;
	/**
	 * Starts at -1, which has no entry in getTimeFrameMap, so no row is preset until checkItem2Int
	 * is called.
	 */
	private int mTimeFrameId = -1;
	
	public TimeFrameAdapter(Context context, List<String> listData) {
		mContext = context;
		mListData = listData;
	}

	@Override
	public int getCount() {
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_time_frame, null);
		}
		// The list view is captured so that the listener can reach the sibling rows when the box
		// is toggled later.
		final ViewGroup adapterView = parent;
		
		// 时间段
		final String text = mListData.get(position);
		
		CheckBox cboxTimeFrame = (CheckBox) ViewHolderQGZ.getItem(convertView, R.id.cbox_time_frame);
		cboxTimeFrame.setText(text);
		// The listener is replaced on every bind, so a recycled box reports the label of the row
		// it now shows.
		cboxTimeFrame.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// A checked box is disabled so a tap cannot uncheck it; it is re-enabled only
					// when controlChecked unchecks it because another box was chosen.
					buttonView.setEnabled(false);
					
					// 控制同属一组中的其他选项为未选择状态
					controlChecked(adapterView, buttonView);
				} else {
					buttonView.setEnabled(true);
				}
				// Because controlChecked runs first, the callback receives false for the
				// previously checked box before it receives true for the new one.
				if (onCheckedChangeListener != null) {
					onCheckedChangeListener.onCheckedChanged(buttonView,
							isChecked, text);
				}
			}
		});
		// The time frame given to checkItem2Int starts checked.
		if (text.equals(getTimeFrameMap().get(mTimeFrameId))) {
			// Runs after the listener is set, so the preset selection also disables the box,
			// unchecks the others and reaches the callback. For example, checkItem2Int(4) checks
			// the row whose text equals time_frame_before_lunch.
			cboxTimeFrame.setChecked(true);
		}
		return convertView;
	}
	
	/**
	 * 控制同属一级的其他条目状态为：未选择
	 * @param viewGroup
	 * @param cBox
	 */
	protected void controlChecked(ViewGroup viewGroup, CompoundButton cBox) {
		// Each child of the list is a row, and CheckBoxes are searched only among a row's direct
		// children; the box that was just checked is skipped by matching hashCode.
		final int count = viewGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = viewGroup.getChildAt(i);
			if (view != null && view instanceof ViewGroup) {
				ViewGroup childVg = (ViewGroup) view;
				
				final int childCount = childVg.getChildCount();
				// box 的父布局中，有 childCount 个 box[CheckBox]
				for (int j = 0; j < childCount; j++) {
					View childView = childVg.getChildAt(j);
					if (childView != null && childView instanceof CheckBox) {
						if (childView.hashCode() != cBox.hashCode()) {
							((CheckBox)childView).setChecked(false);
						}
					}
				}
			}
		}
	}
	
	public void setOnCheckedChangeListener(
			OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}

	public void checkItem2Int(int iTime) {
		mTimeFrameId = iTime;
		// Rebinding the rows lets getView check the row that matches the new id.
		notifyDataSetChanged();
	}
	
	/**
	 * Builds a new map on every call; an id with no entry, such as 3 or 5, returns null and
	 * matches no row.
	 */
	protected SparseArray<String> getTimeFrameMap() {
		SparseArray<String> timeFrames = new SparseArray<String>();
		timeFrames.append(11, mContext.getString(R.string.time_frame_wee_hours));
		timeFrames.append(1, mContext.getString(R.string.time_frame_before_breakfast));
		timeFrames.append(2, mContext.getString(R.string.time_frame_after_breakfast));
		timeFrames.append(4, mContext.getString(R.string.time_frame_before_lunch));
		timeFrames.append(6, mContext.getString(R.string.time_frame_after_lunch));
		timeFrames.append(7, mContext.getString(R.string.time_frame_before_dinner));
		timeFrames.append(9, mContext.getString(R.string.time_frame_after_dinner));
		timeFrames.append(10, mContext.getString(R.string.time_frame_before_sleep));
		return timeFrames;
	}

	/**
	 * 项目状态改变回调接口
	 */
	public interface OnCheckedChangeListener {
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked, String time);
	}
}
