/*
 * Renders a multiple-choice list in which a MultipleChoiceBean with state "1" is checked and any
 * other state is unchecked. Checking or unchecking an item writes the new state back into the
 * shared list. The item named 无 excludes all others: toggling it clears every other item, toggling
 * any other item clears 无, and the list then redraws from the updated states. A fresh row is
 * inflated on every call, so no view is reused.
 */
package com.brinoto.member.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.bean.MultipleChoiceBean;

import java.util.List;

/**
* 通过扩展获取数据源的方式实现多选得的listadapter，可用于“多选”，数据源自行扩展
*/
public class MultipleChoiceAdapter extends BaseAdapter { // 列表适配器

	/**
	 * Public, so code outside the adapter can read or replace the states it holds.
	 */
	public List<MultipleChoiceBean> data;

	private Context context;

	
	public MultipleChoiceAdapter(
			Context context, List<MultipleChoiceBean> data) {
		this.data = data;
		this.context = context;



	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int item) {
		return data.get(item);
	}

	public long getItemId(int id) {
		return id;
	}

	// 创建查询到的记录的视图
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 加载列表项布局文件
		convertView = LayoutInflater.from(context).inflate(
				R.layout.common_multiple_choice_item, null);

		TextView choiceView = (TextView) convertView
				.findViewById(R.id.choice_name);
		CheckBox choiceCheckBox = (CheckBox) convertView
				.findViewById(R.id.choice_state);
		View lineView = convertView.findViewById(R.id.line);

		choiceView.setText(data.get(position).getName());
		// Any state other than "1", including null, shows as unchecked.
		if ("1".equals(data.get(position).getState())) {
			choiceCheckBox.setChecked(true);
		} else {
			choiceCheckBox.setChecked(false);
		}

		// setChecked runs above, before this listener is attached, so binding a row does not fire
		// it.
		choiceCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						// Unchecking 无 also clears the others, because the branch below tests only
						// the name and not isChecked.
						data.get(position).setState(isChecked ? "1" : "0");
						// “无”不能与其他按钮同存
						if ("无".equals(data.get(position)
								.getName())) {
							for (MultipleChoiceBean cb : data) {
								if (!"无"
										.equals(cb.getName())) {
									cb.setState("0");
								}
								notifyDataSetChanged();
							}
						} else {
							for (MultipleChoiceBean cb : data) {
								if ("无".equals(cb
										.getName())) {
									cb.setState("0");
								}
								notifyDataSetChanged();
							}
						}
					}
				});

		// 最后一条目，取消底部线
		if (position == data.size() - 1) {
			// Never set back to visible, but each row here is freshly inflated, so it starts from
			// the layout's default.
			lineView.setVisibility(View.GONE);
		}

		return convertView;
	}

}
