/*
 * Lets the user type the reminder text and writes it straight into DrugRemindAdd.alarmContent,
 * which DrugRemindAdd shows again when it resumes. There is no save step: every edit is stored as
 * soon as it is made.
 */
package com.brinoto.member.me;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.util.Util;

/**
 * 添加内容
 * 
 */
public class DrugRemindAddMsg extends BaseActivity {

	private TextView tvLimit;
	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drug_reminder_add_msg);
		initTitleBar(R.string.alarm_add_msg, "96");
		tvLimit = (TextView) findViewById(R.id.tv_limit);
		etContent = (EditText) findViewById(R.id.edit_content);
		tvLimit.setText("0/100 字");
		// The counter starts from any text already held in alarmContent, shown as its length over
		// 100.
		if (Util.checkEmpty(DrugRemindAdd.alarmContent)) {
			etContent.setText(DrugRemindAdd.alarmContent);
			tvLimit.setText(DrugRemindAdd.alarmContent.length() + "/100 字");
		}

		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The trimmed text is both counted and stored, so leading and trailing spaces
				// never reach the alarm content.
				String text = etContent.getText().toString().trim();
				tvLimit.setText(text.length() + "/100 字");
				DrugRemindAdd.alarmContent = text;
			}
		});

	}
}
