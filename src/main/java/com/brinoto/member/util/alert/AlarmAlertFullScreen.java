/*
 * Shows a full-screen alert for a stored Alarm and lets the user snooze or dismiss it with
 * buttons, volume or camera keys, or broadcasts. onCreate takes the alarm id from the launching
 * intent and re-reads the alarm from Alarms. It sets window flags so the screen shows over the
 * lock screen, builds the layout, and registers a receiver for the snooze, dismiss and
 * "alarm_killed" actions. snooze() stores a later alert time, posts a notification that can cancel
 * it, stops the alert services and finishes. dismissIt stops the same services, optionally cancels
 * the alarm's notification, and finishes. mSnoozed tells onDestroy which of the two happened.
 */
package com.brinoto.member.util.alert;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoto.member.R;
import com.brinoto.member.util.Util;

import java.util.Calendar;

public class AlarmAlertFullScreen extends Activity {

	/**
	 * The alarm being shown; onNewIntent replaces it, and its id keys the snooze record, the
	 * notification and the PendingIntent.
	 */
	protected Alarm mAlarm;

	/**
	 * Parsed from the "volume_button_setting" preference: 1 makes volume/camera keys snooze, 2
	 * makes them dismiss, and any other value makes them do nothing while still consuming them.
	 */
	private int mVolumeBehavior;

	/**
	 * Set only by snooze() just before finish(); onDestroy passes its negation to dismissIt, so a
	 * snoozed alarm keeps its notification.
	 */
	private boolean mSnoozed;

	private static final String DEFAULT_VOLUME_BEHAVIOR = "2";

	private static final String DEFAULT_SNOOZE = "5";

	protected static final String SCREEN_OFF = "screen_off";

	/**
	 * Snooze and dismiss actions act on any alarm; the remaining registered action,
	 * "alarm_killed", closes the screen and cancels the notification only when its extra alarm has
	 * the same id as mAlarm.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("com.brinoto.member.ALARM_SNOOZE")) {
				snooze();
			} else if (action.equals("com.brinoto.member.ALARM_DISMISS")) {
				dismissIt(false);
			} else {
				Alarm alarm = intent.getParcelableExtra("intent.extra.alarm");
				if (alarm != null && mAlarm.id == alarm.id) {
					dismissIt(true);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Only the id of the parcelled alarm is used; the stored copy is re-read so the fields
		// shown match what Alarms currently holds.
		mAlarm = getIntent().getParcelableExtra("intent.extra.alarm");
		// 重新获得一遍
		mAlarm = Alarms.getAlarm(this.getContentResolver(), mAlarm.id);
		final String vol = PreferenceManager.getDefaultSharedPreferences(this).getString("volume_button_setting",
				DEFAULT_VOLUME_BEHAVIOR);
		mVolumeBehavior = Integer.parseInt(vol);
		// requestWindowFeature must run before setContentView, which happens in updateLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		// When the launcher says the screen was off, the keep-on and turn-on flags are left out.
		if (!getIntent().getBooleanExtra(SCREEN_OFF, false)) {
			win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		}

		updateLayout();

		// Register to get the alarm killed/snooze/dismiss intent.
		IntentFilter filter = new IntentFilter("alarm_killed");
		filter.addAction("com.brinoto.member.ALARM_SNOOZE");
		filter.addAction("com.brinoto.member.ALARM_DISMISS");
		registerReceiver(mReceiver, filter);
	}

	private void setTitle() {
		final TextView title = (TextView) findViewById(R.id.alertTitle);
		try {
			final String label = mAlarm.shortMsg;
			final String label2 = mAlarm.msg;

			// The short message is preferred, then the full message, then a fixed fallback title;
			// any exception, such as a null mAlarm, also falls back to it.
			if (Util.checkEmpty(label)) {
				title.setText(label);
			} else if (Util.checkEmpty(label2)) {
				title.setText(label2);
			} else {
				title.setText("健康提醒");
			}
		} catch (Exception e) {
			title.setText("健康提醒");
		}
	}

	/**
	 * 收到新的闹钟 Intent 时更新当前界面
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Log.v("AlarmAlertFullScreen", "AlarmAlert.OnNewIntent()");

		// The new alarm is taken from the intent as is, without a re-read, and only the title is
		// refreshed.
		mAlarm = intent.getParcelableExtra("intent.extra.alarm");

		setTitle();
	}

	/**
	 * 闹钟已不存在时禁用稍后提醒按钮
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// If the alarm is gone from storage, the snooze button is disabled, and snooze() then
			// dismisses instead. Any exception here, such as a null mAlarm, closes the screen.
			if (Alarms.getAlarm(this.getContentResolver(), mAlarm.id) == null) {
				((Button) findViewById(R.id.snooze)).setEnabled(false);
			}
		} catch (Exception e) {
			dismissIt(true);// 无法获得mAlarm时关闭
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// A snoozed alarm only stops its services; otherwise the notification is cancelled as
			// well.
			dismissIt(!mSnoozed);
		} catch (Exception e) {
		}
		Log.v("AlarmAlertFullScreen", "AlarmAlert.onDestroy()");
		// No longer care about the alarm being killed.
		unregisterReceiver(mReceiver);
	}

	/**
	 * Layout the alert screen to the current config.
	 */
	private void updateLayout() {
		setContentView(R.layout.alarm_alert);

		Button snooze = (Button) findViewById(R.id.snooze);
		// Gives snooze the initial focus, so a select key press snoozes.
		snooze.requestFocus();
		snooze.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				snooze();
			}
		});

		findViewById(R.id.dismiss).setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				dismissIt(true);
			}
		});
		setTitle();
	}

	// Attempt to snooze this alert.
	private void snooze() {
		// Do not snooze if the snooze button is disabled.
		if (!findViewById(R.id.snooze).isEnabled()) {
			// A disabled button means the alarm no longer exists, so the screen closes without
			// posting a snooze notification.
			dismissIt(false);
			return;
		}
		if (mAlarm == null) {
			dismissIt(false);
			return;
		}

		final String snooze = PreferenceManager.getDefaultSharedPreferences(this).getString(
				"snooze_duration", DEFAULT_SNOOZE);
		int snoozeMinutes = Integer.parseInt(snooze);

		// Example: the default "5" gives 5 * 60 * 1000 = 300000 ms past now.
		final long snoozeTime = System.currentTimeMillis() + (1000 * 60 * snoozeMinutes);
		Alarms.saveSnoozeAlert(AlarmAlertFullScreen.this, mAlarm.id, snoozeTime);

		// Get the display time for the snooze and update the notification.
		final Calendar c = Calendar.getInstance();
		c.setTimeInMillis(snoozeTime);

		// Append (snoozed) to the label.
		String label = mAlarm.getLabelOrDefault(this);
		label = getString(R.string.alarm_notify_snooze_label, label);

		// Notify the user that the alarm has been snoozed.
		Intent cancelSnooze = new Intent(this, AlarmReceiver.class);
		cancelSnooze.setAction("cancel_snooze");
		cancelSnooze.putExtra("alarm_id", mAlarm.id);
		// Using the alarm id as request code keeps one PendingIntent per alarm; tapping the
		// notification sends "cancel_snooze" with alarm_id to AlarmReceiver.
		PendingIntent broadcast = PendingIntent.getBroadcast(this, mAlarm.id, cancelSnooze, 0);
		NotificationManager nm = getNotificationManager();
		Notification n = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher).setTicker(label)
				.setContentTitle(label)
				.setContentText(getString(R.string.alarm_notify_snooze_text, Alarms.formatTime(this, c)))
				.setContentIntent(broadcast).build();
		n.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
		// The notification id equals the alarm id, so dismissIt(true) removes it with
		// cancel(mAlarm.id).
		nm.notify(mAlarm.id, n);

		String displayTime = getString(R.string.alarm_alert_snooze_set, snoozeMinutes);
		Log.v("AlarmAlertFullScreen", " AlarmAlertFullScreen" + displayTime);
		// Display the snooze minutes in a toast.
		Toast.makeText(AlarmAlertFullScreen.this, displayTime, Toast.LENGTH_LONG).show();
		stopService(new Intent("com.brinoto.member.ALARM_ALERT").setPackage(getPackageName()));
		stopService(new Intent(AlarmAlertFullScreen.this, AlarmKlaxon.class));

		// Must be set before finish() so onDestroy does not cancel the snooze notification.
		mSnoozed = true;
		finish();
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	// Dismiss the alarm.
	private void dismissIt(boolean killed) {
		// killed=true cancels the alarm's notification first. Both branches then stop the alert
		// service by action and AlarmKlaxon, and finish; exceptions are swallowed.
		if (killed) {// 名字容易误导人，具体功能是“取消通知”的功能，注意。
			try {
				NotificationManager nm = getNotificationManager();
				nm.cancel(mAlarm.id);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					stopService(new Intent("com.brinoto.member.ALARM_ALERT").setPackage(getPackageName()));
					stopService(new Intent(AlarmAlertFullScreen.this, AlarmKlaxon.class));
					finish();
				} catch (Exception e) {
				}
			}
		} else {
			try {
				stopService(new Intent("com.brinoto.member.ALARM_ALERT").setPackage(getPackageName()));
				stopService(new Intent(AlarmAlertFullScreen.this, AlarmKlaxon.class));
				finish();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 音量键功能对应
		final boolean up = event.getAction() == KeyEvent.ACTION_UP;
		// Only the key release triggers the action, but both down and up events are consumed, so
		// these keys never reach the system volume or camera.
		switch (event.getKeyCode()) {
		// Volume keys and camera keys snooze or dismiss depending on the setting
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_FOCUS:
		case KeyEvent.KEYCODE_CAMERA:
			if (up) {
				switch (mVolumeBehavior) {
				case 1:
					snooze();
					break;

				case 2:
					dismissIt(false);
					break;

				default:
					break;
				}
			}

			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		// Back is ignored, so the alert can only be left through snooze or dismiss.
		return;
	}
}
