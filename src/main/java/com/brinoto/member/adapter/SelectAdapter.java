/*
 * Renders a list of strings as checkbox buttons and keeps each position's checked state in a
 * SparseBooleanArray, so states survive row recycling. In radio mode a check clears all stored
 * states, disables the checked box so a tap cannot uncheck it, and unchecks the other attached
 * boxes; otherwise boxes toggle independently. Each change is passed to the adapter's own
 * OnCheckedChangeListener along with the item text and position.
 */
package com.brinoto.member.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.brinoto.member.R;
import com.brinoto.member.util.ViewHolderQGZ;

import java.util.List;

/**
 * 描述：自定义控件中，定义通用的适配器
 */
public class SelectAdapter extends BaseAdapter {

	/**应用程序上下文对象*/
	private Context mContext = null;
	/**单选标记*/
	private boolean isRadio = true;
	/**填充数据*/
	private List<String> mListData = null;
	/**选中状态*/
	private SparseBooleanArray mCheckedStates = new SparseBooleanArray();

	public SelectAdapter(Context cx, List<String> lData, boolean iRadio) {
		mContext = cx;
		mListData = lData;
		isRadio = iRadio;
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows instead of a crash.
		return (mListData == null) ? 0 : mListData.size();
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
	public View getView(final int position, View convertView, final ViewGroup adapterView) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_select_button, null);
		}
		
		final String text = mListData.get(position);
		
		CheckBox cboxTimeFrame = (CheckBox) ViewHolderQGZ.getItem(convertView, R.id.cbox_select_button);
		cboxTimeFrame.setText(text);
		
		//添加状态
		final int place = position;
		// The listener is detached before setChecked, so restoring a recycled view's state does
		// not fire the previous row's callback and write into mCheckedStates.
		cboxTimeFrame.setOnCheckedChangeListener(null);
		boolean checked = mCheckedStates.get(position);
		cboxTimeFrame.setChecked(checked);
		// In radio mode the checked box is disabled, so the choice can only change by checking
		// another item.
		cboxTimeFrame.setEnabled(!(isRadio && checked));
		cboxTimeFrame.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isRadio && isChecked) {
					// Clearing first leaves the newly checked position as the only true entry.
					mCheckedStates.clear();
				}
				mCheckedStates.put(place, isChecked);
				if (isRadio) {
					// Disabling the box and unchecking the others keeps the visible rows
					// consistent with the single stored state.
					if (isChecked) {
						//设置按钮的状态
						buttonView.setEnabled(false);
						//对其他的按钮状态进行设置
						controlChecked(adapterView, buttonView);
					} else {
						buttonView.setEnabled(true);
					}
				}
				
				if (onCheckedChangeListener != null) {
					onCheckedChangeListener.onCheckedChanged(buttonView, isChecked, text, place);
				}
			}
		});
		return convertView;
	}

	/**
	 * 控制其他的CheckBox
	 * @param adapterView
	 * @param cboxSelect
	 */
	protected void controlChecked(ViewGroup adapterView, CompoundButton cboxSelect) {
		// Only views currently attached to the list are visited, one level deep. Each
		// setChecked(false) fires that box's listener, which stores false for its own position.
		int count = adapterView.getChildCount();
		for (int i=0; i<count; i++) {
			View itemView = adapterView.getChildAt(i);
			
			if ((itemView != null) && (itemView instanceof ViewGroup)) {
				ViewGroup temp = (ViewGroup)itemView;
				int cnt = temp.getChildCount();
				for (int j=0; j<cnt; j++) {
					View chView = temp.getChildAt(j);
					// The box that was just checked is skipped by comparing hash codes.
					if ((chView != null) && (chView instanceof CheckBox) && (chView.hashCode() != cboxSelect.hashCode())) {
						CheckBox cBox = (CheckBox)chView;
						cBox.setChecked(false);
					}
				}
			}
			
		}
	}
	
	//添加监听器
	private OnCheckedChangeListener onCheckedChangeListener = null;
	public void setOnCheckedChangeListener(OnCheckedChangeListener freListener) {
		this.onCheckedChangeListener = freListener;
	}
	public interface OnCheckedChangeListener {
		void onCheckedChanged(CompoundButton buttonView, boolean isChecked, String text, int place);
	}

	/**
	 * Redraws all rows from the stored states.
	 */
	public void checkItem2Int(int iTime) {
		notifyDataSetChanged();
	}
	
}
