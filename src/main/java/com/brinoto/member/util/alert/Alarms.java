/*
 * Stores alarms through the provider at CONTENT_URI and keeps one AlarmManager broadcast pending
 * for the soonest of them. Each write path (add, set, delete, enable, snooze) ends in
 * setNextAlert. That call recomputes the stored times and replaces the pending intent.
 * AlarmReceiver moves the alarm that rang forward before calling setNextAlert again. The snooze is
 * a single id and time pair in the default SharedPreferences, so a new snooze replaces the old
 * one.
 */
package com.brinoto.member.util.alert;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.brinoto.member.base.HealthApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 提醒的读写与定时：保存后算出下次提醒时间，由 AlarmManager 在那时发给 AlarmReceiver。
 */
public class Alarms {

	public static final Uri CONTENT_URI = Uri.parse("content://com.brinoto.member.alarm/alarm");

	public static final String ALARM_ALERT_ACTION = "com.brinoto.member.ALARM_ALERT";

	static final String ALARM_ID = "alarm_id";

	private static final String SNOOZE_ID = "snooze_id";

	private static final String SNOOZE_TIME = "snooze_time";

	/** 血糖测量提醒的内容以此标记结尾(DataUtil.addSugarAlarm)。 */
	private static final String SUGAR_TAG = "k##K";

	public static List<Alarm> getAlarmsList(ContentResolver cr) {
		List<Alarm> list = new ArrayList<Alarm>();
		// Ordered by ID, so getTimeAlarm returns the lowest-id match.
		Cursor c = cr.query(CONTENT_URI, null, null, null, AlarmProvider.ID);
		if (c != null) {
			while (c.moveToNext()) {
				list.add(new Alarm(c));
			}
			c.close();
		}
		return list;
	}

	public static Alarm getAlarm(ContentResolver cr, int id) {
		Alarm alarm = null;
		Cursor c = cr.query(ContentUris.withAppendedId(CONTENT_URI, id), null, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				alarm = new Alarm(c);
			}
			c.close();
		}
		return alarm;
	}

	/** 内容以 tag 结尾的提醒(血糖测量提醒)，没有则为 null。 */
	public static Alarm getTimeAlarm(String tag) {
		for (Alarm alarm : getAlarmsList(HealthApplication.getInstance().getContentResolver())) {
			if (alarm.msg != null && alarm.msg.endsWith(tag)) {
				return alarm;
			}
		}
		return null;
	}

	/** 距该提醒还有几分钟；提醒已关、已过或不存在时为 0。 */
	public static long getTimeAlarmId(String alarmId) {
		try {
			Alarm alarm = getAlarm(HealthApplication.getInstance().getContentResolver(), Integer.parseInt(alarmId));
			// Minutes are floored: 150000 ms left gives 2. A null or non-numeric id makes parseInt
			// throw NumberFormatException, which yields 0.
			long left = alarm == null || !alarm.enabled ? 0 : alarm.time - System.currentTimeMillis();
			return left > 0 ? left / 60000 : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 新增提醒，返回下次提醒的时间(ms)。 */
	public static long addAlarm(Context context, Alarm alarm) {
		// The time is set before the insert so the stored row already holds it. The id parsed from
		// the returned URI is written back into the caller's object.
		alarm.time = calculateTime(alarm, System.currentTimeMillis());
		Uri uri = context.getContentResolver().insert(CONTENT_URI, values(alarm));
		alarm.id = (int) ContentUris.parseId(uri);
		setNextAlert(context);
		return alarm.time;
	}

	/** 新增血糖测量提醒，返回其 id。 */
	public static int addAlarmBulck(Context context, Alarm alarm) {
		int tag = alarm.msg.indexOf(SUGAR_TAG);
		// The short text is what precedes the tag, with colons dropped: "07:30k##K" gives "0730".
		// A tag at index 0, or no tag, keeps the whole msg.
		alarm.shortMsg = tag > 0 ? alarm.msg.substring(0, tag).replace(":", "") : alarm.msg;
		addAlarm(context, alarm);
		return alarm.id;
	}

	/** 修改提醒，返回下次提醒的时间(ms)。 */
	public static long setAlarm(Context context, Alarm alarm) {
		// 未填的内容沿用已存的(DataUtil 关闭血糖提醒时只给 id)
		Alarm old = getAlarm(context.getContentResolver(), alarm.id);
		// Only these three text fields fall back to the stored row; enabled, vibrate and days are
		// written as passed.
		if (old != null && TextUtils.isEmpty(alarm.shortMsg)) {
			alarm.shortMsg = old.shortMsg;
		}
		if (old != null && TextUtils.isEmpty(alarm.msg)) {
			alarm.msg = old.msg;
		}
		if (old != null && TextUtils.isEmpty(alarm.alarmTime)) {
			alarm.alarmTime = old.alarmTime;
		}
		alarm.time = calculateTime(alarm, System.currentTimeMillis());
		context.getContentResolver().update(ContentUris.withAppendedId(CONTENT_URI, alarm.id), values(alarm), null,
				null);
		setNextAlert(context);
		return alarm.time;
	}

	public static void deleteAlarm(Context context, int id) {
		context.getContentResolver().delete(ContentUris.withAppendedId(CONTENT_URI, id), null, null);
		setNextAlert(context);
	}

	public static void enableAlarm(Context context, int id, boolean enabled) {
		ContentValues values = new ContentValues();
		values.put(AlarmProvider.ENABLED, enabled ? 1 : 0);
		// Zeroing TIME makes setNextAlert recompute it rather than treat the old time as due.
		values.put(AlarmProvider.TIME, 0);
		context.getContentResolver().update(ContentUris.withAppendedId(CONTENT_URI, id), values, null, null);
		setNextAlert(context);
	}

	/** 稍后提醒：time 时再响一次 id 的提醒。 */
	public static void saveSnoozeAlert(Context context, int id, long time) {
		// commit writes synchronously, so setNextAlert reads the new snooze straight away.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(SNOOZE_ID, id)
				.putLong(SNOOZE_TIME, time).commit();
		setNextAlert(context);
	}

	static void clearSnooze(Context context, int id) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Only the snoozed alarm's own id clears the snooze.
		if (prefs.getInt(SNOOZE_ID, -1) == id) {
			prefs.edit().remove(SNOOZE_ID).remove(SNOOZE_TIME).commit();
		}
	}

	public static String formatTime(Context context, Calendar c) {
		return new SimpleDateFormat("HH:mm").format(c.getTime());
	}

	/**
	 * The first moment after now at one of the alarm's times, on a day it repeats on (any day when
	 * it doesn't repeat); 0 when it has no valid time.
	 */
	static long calculateTime(Alarm alarm, long now) {
		long next = 0;
		if (alarm.alarmTime == null) {
			return 0;
		}
		// alarmTime is a "|"-separated list of H:mm entries. Entries without exactly one colon, or
		// with non-numbers, are skipped.
		for (String t : alarm.alarmTime.split("\\|")) {
			String[] hm = t.trim().split(":");
			if (hm.length != 2) {
				continue;
			}
			try {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(now);
				c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0].trim()));
				c.set(Calendar.MINUTE, Integer.parseInt(hm[1].trim()));
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
				// Tries today plus up to seven more days, enough to reach any weekday. At Monday
				// 09:00, a daily 08:00 moves to Tuesday 08:00 while 12:00 stays on Monday, so
				// Monday 12:00 is returned.
				for (int day = 0; day <= 7; day++) {
					if (c.getTimeInMillis() > now && alarm.daysOfWeek.allows(c)) {
						break;
					}
					c.add(Calendar.DAY_OF_YEAR, 1);
				}
				if (next == 0 || c.getTimeInMillis() < next) {
					next = c.getTimeInMillis();
				}
			} catch (NumberFormatException e) {
			}
		}
		return next;
	}

	/**
	 * Recomputes every enabled alarm's next time and sets AlarmManager for the soonest one. An alarm
	 * that fell due without ringing (another was set for the same time) keeps its time, so it rings
	 * next; AlarmReceiver moves the one that rang on first.
	 */
	public static void setNextAlert(Context context) {
		long now = System.currentTimeMillis();
		long next = 0;
		int nextId = -1;
		ContentResolver cr = context.getContentResolver();
		for (Alarm alarm : getAlarmsList(cr)) {
			if (!alarm.enabled) {
				continue;
			}
			// A stored time at or before now came due without ringing, so it is kept and
			// scheduled; AlarmManager fires a past time at once. A zero or future time is
			// recomputed.
			long time = alarm.time > 0 && alarm.time <= now ? alarm.time : calculateTime(alarm, now);
			if (time != alarm.time) {
				ContentValues values = new ContentValues();
				values.put(AlarmProvider.TIME, time);
				cr.update(ContentUris.withAppendedId(CONTENT_URI, alarm.id), values, null, null);
			}
			if (time > 0 && (next == 0 || time < next)) {
				next = time;
				nextId = alarm.id;
			}
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		long snooze = prefs.getLong(SNOOZE_TIME, 0);
		// A snooze counts only while it is in the future and sooner than every alarm.
		if (snooze > now && (next == 0 || snooze < next)) {
			next = snooze;
			nextId = prefs.getInt(SNOOZE_ID, -1);
		}
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction(ALARM_ALERT_ACTION);
		intent.putExtra(ALARM_ID, nextId);
		// The same request code and intent are used each call, so FLAG_UPDATE_CURRENT replaces the
		// ALARM_ID extra and set() replaces the earlier schedule.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (next > 0) {
			am.set(AlarmManager.RTC_WAKEUP, next, sender);
		} else {
			am.cancel(sender);
		}
	}

	private static ContentValues values(Alarm alarm) {
		ContentValues values = new ContentValues();
		values.put(AlarmProvider.ENABLED, alarm.enabled ? 1 : 0);
		values.put(AlarmProvider.MSG, alarm.msg);
		values.put(AlarmProvider.SHORT_MSG, alarm.shortMsg);
		values.put(AlarmProvider.ALARM_TIME, alarm.alarmTime);
		// A null alert or null days are stored as "" and 0.
		values.put(AlarmProvider.ALERT, alarm.alert == null ? "" : alarm.alert.toString());
		values.put(AlarmProvider.VIBRATE, alarm.vibrate ? 1 : 0);
		values.put(AlarmProvider.DAYS_OF_WEEK, alarm.daysOfWeek == null ? 0 : alarm.daysOfWeek.getCoded());
		values.put(AlarmProvider.TIME, alarm.time);
		return values;
	}
}
