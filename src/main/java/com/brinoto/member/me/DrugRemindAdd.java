/*
 * Edits one reminder alarm, new or existing, and saves it through Alarms. The content text,
 * ringtone, time list and repeat days live in public static fields, so the screens opened from
 * here, such as DrugRemindAddMsg for the text, can write them. onCreate resets these fields, and
 * operateResume reads them back into the views on every resume. The vibrate flag and the ringtone
 * are kept on the alarm field, and the ringtone comes back through onActivityResult. saveAlarm
 * checks the content and the time text shown in tvTime, copies everything into a new Alarm, and
 * adds or updates it.
 */
package com.brinoto.member.me;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.base.BaseActivity;
import com.brinoto.member.util.Util;
import com.brinoto.member.util.alert.Alarm;
import com.brinoto.member.util.alert.Alarms;

import java.util.ArrayList;
import java.util.List;

public class DrugRemindAdd extends BaseActivity {
	/**
	 * These fields are static, so they outlive this instance and are shared with the screens
	 * opened from here. onCreate clears them so that values from an earlier edit do not carry into
	 * the next one.
	 */
	public static String alarmContent = "";// 提醒语
	public static Uri alertUri = null;// 铃声文件
	public static List<String> timeList = new ArrayList<String>();// 提醒时间

	public static Alarm.DaysOfWeek mNewDaysOfWeek = null;// 重复时间
	private ImageView alarmOn;
	private TextView tvTime, tvRepeat, tvRing, tvContent;
	private RelativeLayout RlTime, RlRepeat, RlRing, RlContent, RlViber;
	private Button btnsave;
	private Alarm alarm;
	private int alarmId;
	// From outside
	private boolean watch_alarm;
	private String value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drug_reminder_add);
		initTitleBar(R.string.alarm_add, "95");
		// loadData must run before the views are filled, because watch_alarm and value decide
		// below whether the content row is fixed or editable.
		loadData();
		alarmContent = "";
		alertUri = null;
		timeList = new ArrayList<String>();
		mNewDaysOfWeek = null;
		btnRight.setVisibility(View.INVISIBLE);
		alarmOn = (ImageView) findViewById(R.id.alarm_on_off);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvRepeat = (TextView) findViewById(R.id.tv_period);
		tvRing = (TextView) findViewById(R.id.tv_ring);
		tvContent = (TextView) findViewById(R.id.tv_content);

		RlTime = (RelativeLayout) findViewById(R.id.rl_time);
		RlRepeat = (RelativeLayout) findViewById(R.id.rl_repeat);
		RlRing = (RelativeLayout) findViewById(R.id.rl_ring);
		RlContent = (RelativeLayout) findViewById(R.id.rl_content);
		RlViber = (RelativeLayout) findViewById(R.id.rl_viber);
		btnsave = (Button) findViewById(R.id.bt_save);
		// When started with watch_alarm, the content is fixed to the value_type extra and the
		// content row gets no listener, so it cannot be edited.
		if (watch_alarm) {
			tvContent.setText(value);
			alarmContent = value;
		} else {
			RlContent.setClickable(true);
			RlContent.setOnClickListener(this);
		}

		RlTime.setOnClickListener(this);
		RlRepeat.setOnClickListener(this);
		RlRing.setOnClickListener(this);
		RlViber.setOnClickListener(this);
		timeList = new ArrayList<String>();
		alarmId = getIntent().getIntExtra("alarm_id", -1);
		// A missing alarm_id extra yields -1, which means a new alarm. Any other id loads that
		// alarm and seeds the static fields and the views from it.
		if (alarmId == -1) {
			// 新增闹钟
			btnRight.setBackgroundResource(R.drawable.btn_save);
			alarm = new Alarm();

		} else {
			// 更新
			btnRight.setBackgroundResource(R.drawable.btn_save);
			alarm = Alarms.getAlarm(getContentResolver(), alarmId);
			alertUri = alarm.alert;
			mNewDaysOfWeek = alarm.daysOfWeek;
			tvRepeat.setText(alarm.daysOfWeek.toString(this, true));
			if (alarm.vibrate) {
				alarmOn.setBackgroundResource(R.drawable.center_icon_open);

			} else {
				alarmOn.setBackgroundResource(R.drawable.center_icon_close);
			}
			alarmContent = alarm.msg;
			// Each non-empty piece of the stored "|"-separated time text goes into timeList, which
			// operateResume later uses to rebuild tvTime.
			if (Util.checkEmpty(alarm.alarmTime)) {
				String[] times = alarm.alarmTime.split("\\|");
				for (int i = 0; i < times.length; i++) {
					if (Util.checkEmpty(times[i])) {
						timeList.add(times[i].trim());
					}
				}
				tvTime.setText(alarm.alarmTime);
			} else {
				tvTime.setText("08:00");
			}
			if (watch_alarm) {
				tvContent.setText(value);
			} else {
				tvContent.setText(alarm.msg);
			}
		}
		// This runs in both branches, so tvRing shows the title of whatever ringtone the alarm
		// currently holds.
		tvRing.setText(RingtoneManager.getRingtone(this, alarm.alert).getTitle(
				this));

		btnsave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAlarm();
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAlarm();
			}
		});

	}

	public void loadData() {
		Intent intent = getIntent();
		watch_alarm = intent.getBooleanExtra("watch_alarm", false);
		value = intent.getStringExtra("value_type");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the ringtone picker started from onClick. If reading the result
		// throws, for instance because data is null, the catch falls back to the default ringtone
		// URI so that tvRing still shows a title.
		if (requestCode == 1 || resultCode == 1) {
			try {
				Uri mUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				alarm.alert = mUri;
				tvRing.setText(RingtoneManager.getRingtone(this, alarm.alert)
						.getTitle(this));
			} catch (Exception e) {
				e.printStackTrace();
				alarm.alert = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
				tvRing.setText(RingtoneManager.getRingtone(this, alarm.alert)
						.getTitle(this));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_content:
			// tvContent
			startActivity(new Intent(DrugRemindAdd.this,
					DrugRemindAddMsg.class));
			onStartAnim(DrugRemindAdd.this);
			break;
		case R.id.rl_time:
			startActivity(new Intent(DrugRemindAdd.this,
					DrugRemindAddTime.class));
			onStartAnim(DrugRemindAdd.this);
			break;
		case R.id.rl_repeat:
			startActivity(new Intent(DrugRemindAdd.this,
					DrugRemindAddRepeat.class));
			onStartAnim(DrugRemindAdd.this);
			break;
		// Opens the system ringtone picker with the default and silent choices offered; the chosen
		// URI comes back to onActivityResult with request code 1.
		case R.id.rl_ring:
			Intent intent = new Intent(
					RingtoneManager.ACTION_RINGTONE_PICKER);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
					RingtoneManager.TYPE_RINGTONE);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
			startActivityForResult(intent, 1);
			break;
		case R.id.rl_viber:
			// Toggles vibrate on the edited alarm and swaps the icon to match; the value is
			// written to storage only by saveAlarm.
			if (alarm.vibrate) {
				alarmOn.setBackgroundResource(R.drawable.center_icon_close);
				alarm.vibrate = false;
			} else {
				alarmOn.setBackgroundResource(R.drawable.center_icon_open);
				alarm.vibrate = true;
			}
			break;

		default:
			break;
		}
		super.onClick(v);
	}

	@Override
	protected void onResume() {

		// operateResume runs on each return from one of the opened screens, so the edits made
		// there appear here.
		operateResume();
		super.onResume();
	}

	public void operateResume() {
		if (Util.checkEmpty(alarmContent)) {
			tvContent.setText(alarmContent);
		} else if (watch_alarm) {
			tvContent.setText(value);
		} else {
			tvContent.setText("");
		}

		// Rebuilds the time text as " | " followed by each non-empty time and another " | ". For
		// example, ["08:00", "12:00"] gives " | 08:00 | 12:00 | ". The prefix alone is 3
		// characters, so the length check of 7 leaves tvTime blank when no time was added.
		if (timeList != null && timeList.size() >= 1) {
			StringBuffer buf = new StringBuffer();
			buf.append(" | ");
			for (int i = 0; i < timeList.size(); i++) {
				if (Util.checkEmpty(timeList.get(i))) {
					buf.append(timeList.get(i));
					buf.append(" | ");
				}
			}
			if (buf.toString().length() >= 7) {
				tvTime.setText(buf.toString());
			} else {
				tvTime.setText("");
			}
		} else {
			tvTime.setText("");
		}

		// A null mNewDaysOfWeek shows "只响一次"; saveAlarm turns null into DaysOfWeek(0) before
		// saving.
		if (mNewDaysOfWeek != null) {
			tvRepeat.setText(mNewDaysOfWeek.toString(this, true));
		} else {
			tvRepeat.setText("只响一次");
		}
	}

	/**
	 * 保存闹钟
	 */
	private void saveAlarm() {

		if (mNewDaysOfWeek == null) {
			mNewDaysOfWeek = new Alarm.DaysOfWeek(0);
		}

		if (!Util.checkEmpty(alarmContent)) {
			showToast("请输入提醒内容!");
		} else {
			// The saved time string is the displayed text with "无" and all spaces removed. For
			// example, " | 08:00 | 12:00 | " becomes "|08:00|12:00|", the form that DrugRemind
			// splits on '|'.
			String strTime = tvTime.getText().toString().replace("无", "")
					.replace(" ", "");
			if (!Util.checkEmpty(strTime)) {
				showToast("请输入提醒时间!");
			} else {
				// The new Alarm takes id, enabled, vibrate and alert from the loaded or new alarm,
				// and the rest from the static fields. An id of -1 goes to addAlarm, and any other
				// id to setAlarm.
				Alarm newAlarm = new Alarm();
				newAlarm.id = alarm.id;
				newAlarm.enabled = alarm.enabled;
				newAlarm.daysOfWeek = mNewDaysOfWeek;
				newAlarm.vibrate = alarm.vibrate;
				newAlarm.alert = alarm.alert;
				newAlarm.msg = alarmContent;
				newAlarm.alarmTime = strTime;
				long time = 0;
				if (newAlarm.id == -1) {
					time = Alarms.addAlarm(DrugRemindAdd.this, newAlarm);
				} else {
					time = Alarms.setAlarm(DrugRemindAdd.this, newAlarm);
				}

				// Only a returned value of at least 1 counts as saved; otherwise the screen stays
				// open. On success, alarmContent is cleared, and if the screen was started with
				// watch_alarm, the list screen is opened before this one finishes.
				if (time >= 1) {
					// 保存成功
					alarmContent = null;
					if (watch_alarm) {
						startActivity(new Intent(DrugRemindAdd.this,
								DrugRemind.class));
						onStartAnim(DrugRemindAdd.this);
					}
					finish();
					onFinishAnim(DrugRemindAdd.this);
				}
			}
		}
	}// end save
}
