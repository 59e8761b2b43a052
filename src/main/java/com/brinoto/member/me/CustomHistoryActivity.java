/*
 * Adds one custom medical-history entry: a free-text disease name and a date picked from a bottom
 * wheel dialog. initData builds the year, month and day string arrays before the views exist.
 * Tapping the date label opens the picker on the label's current date or on today. Saving copies
 * both texts into the static DataUtil.historyName and historyTime fields and finishes, so the
 * screen that resumes next can read them.
 */
package com.brinoto.member.me;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.bean.PastHistoryBean;
import com.brinoto.member.util.DataUtil;
import com.brinoto.member.util.Util;
import com.brinoto.member.widget.ChoiceDialogBottom;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * (病史 ). <br>
 */

public class CustomHistoryActivity extends BaseActivity {
	private EditText edit_content;
	private TextView edit_content2;
	private List<PastHistoryBean> mdata = new ArrayList<PastHistoryBean>();

	private String[] yearStr = null;
	private String[] monthStr = null;
	private String[] dayStr = null;

	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_history);
		initTitleBar("自定义添加", "91");
		initData();
		// Both static results are cleared on entry so a value from an earlier visit is not left
		// behind; only the save path sets them again.
		DataUtil.historyName = null;
		DataUtil.historyTime = null;
		initView();
		initListener();
	}

	public void initView() {
		btnRight.setBackgroundResource(R.drawable.btn_save);
		btnRight.setVisibility(View.VISIBLE);

		edit_content = (EditText) findViewById(R.id.edit_content);
		edit_content2 = (TextView) findViewById(R.id.edit_content2);

	}

	public void initListener() {
		edit_content2.setOnClickListener(this);
		btnRight.setOnClickListener(this);
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.edit_content2:
			String oldData2 = edit_content2.getText().toString();
			// An empty label falls back to today's date, so the split below always gets a
			// yyyy-MM-dd string.
			if (!Util.checkEmpty(oldData2)) {
				oldData2 = new SimpleDateFormat("yyyy-MM-dd")
						.format(new Date());
			}
			String[] ss1 = oldData2.split("\\-");
			// The parts become zero-based picker indices that match initData's arrays: year minus
			// 1900, month minus 1, day minus 1. A label ending in -03-07 therefore selects month
			// index 2 and day index 6.
			showSelectDialog3(yearStr, monthStr, dayStr,
					Integer.parseInt(ss1[0].trim()) - 1900,
					Integer.parseInt(ss1[1].trim()) - 1,
					Integer.parseInt(ss1[2].trim()) - 1);
			break;
		case R.id.btn_right:
			String ed3 = edit_content.getText().toString();
			String ed4 = edit_content2.getText().toString();
			// Both the name and the date must be non-empty. Otherwise the static fields stay null
			// and the screen stays open with a toast.
			if (Util.checkEmpty(ed3) && Util.checkEmpty(ed4)) {
				DataUtil.historyName = ed3;
				DataUtil.historyTime = ed4;
				finish();
			} else {
				showToast("请添加疾病信息!");
			}

			break;
		default:
			break;
		}
	}

	/**
	 * (将list转化为String). <br>
	 * 
	 * @param data
	 * @return String 返回类型
	 */

	private String toNameString(List<PastHistoryBean> data) {
		// Joins entries as disease|time separated by commas, with none after the last, so two
		// entries give a|t1,b|t2.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.size(); i++) {
			PastHistoryBean bean = data.get(i);
			if (i != data.size() - 1) {
				sb.append(bean.getDisease() + "|" + bean.getTime() + ",");
			} else {
				sb.append(bean.getDisease() + "|" + bean.getTime());
			}
		}
		return sb.toString();
	}

	public void showSelectDialog3(String[] str1, String[] str2, String[] str3,
			int currentData1, int currentData2, int currentData3) {
		final ChoiceDialogBottom dialog = new ChoiceDialogBottom(this, str1,
				str2, str3, currentData1, currentData2, currentData3);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0; // 新位置X坐标
		lp.y = -1000; // 新位置Y坐标
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.getButtonCancel().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.getButtonOk().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String strAll = dialog.getData();
				// Underscores in the picker's result become hyphens so the next tap can split the
				// label on hyphens again.
				edit_content2.setText(strAll.replace("_", "-"));
				dialog.dismiss();
			}
		});
	}

	public void initData() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// For current year Y the array holds Y+11-1900 entries, covering years 1900 through Y+10.
		// Index i holds year 1900+i, which is why onClick subtracts 1900.
		yearStr = new String[year + 11 - 1900];
		for (int i = 1900; i <= year + 10; i++) {
			yearStr[i - 1900] = String.valueOf(i);

		}

		monthStr = new String[12];
		for (int i = 0; i < 12; i++) {

			if (i + 1 < 10) {
				monthStr[i] = String.valueOf("0" + (i + 1));
			} else {
				monthStr[i] = String.valueOf((i + 1));
			}

		}

		// Days always run 01 to 31 whatever the month, zero-padded like the months so the text
		// fits the yyyy-MM-dd format.
		dayStr = new String[31];
		for (int i = 0; i < 31; i++) {
			if (i + 1 < 10) {
				dayStr[i] = String.valueOf("0" + (i + 1));
			} else {
				dayStr[i] = String.valueOf((i + 1));
			}

		}
	}
}
