/*
 * Handles the broadcast scheduled by Alarms.setNextAlert. It clears a matching snooze and moves
 * the alarm that rang to its next time. It switches off a one-off alarm whose times for today are
 * used up, then reschedules. Finally it starts AlarmKlaxon and AlarmAlertFullScreen with the
 * alarm.
 */
package com.brinoto.member.util.alert;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Gets the AlarmManager's call at an alarm's time (Alarms.ALARM_ALERT_ACTION): rings
 * (AlarmKlaxon) and shows AlarmAlertFullScreen, then sets the next alert. "cancel_snooze" (from
 * the snooze notification) drops a snoozed alarm.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int id = intent.getIntExtra(Alarms.ALARM_ID, -1);
		// Cleared first, so that setNextAlert below cannot schedule the same snooze again.
		Alarms.clearSnooze(context, id);
		if ("cancel_snooze".equals(intent.getAction())) {
			Alarms.setNextAlert(context);
			return;
		}
		Alarm alarm = Alarms.getAlarm(context.getContentResolver(), id);
		// A deleted alarm still needs the schedule refreshed so that the next remaining alarm
		// fires.
		if (alarm == null) {
			Alarms.setNextAlert(context);
			return;
		}
		// 响过的提醒移到下一次，其余已到时未响的(同一时间的)仍留在原时间
		long following = Alarms.calculateTime(alarm, System.currentTimeMillis());
		ContentValues rang = new ContentValues();
		rang.put(AlarmProvider.TIME, following);
		context.getContentResolver().update(ContentUris.withAppendedId(Alarms.CONTENT_URI, id), rang, null, null);
		// 只响一次的提醒在当天最后一个时间响过后关闭
		if (!alarm.daysOfWeek.isRepeatSet()) {
			Calendar today = Calendar.getInstance();
			Calendar next = Calendar.getInstance();
			next.setTimeInMillis(following);
			// A one-off alarm with "08:00|12:00" ringing at 12:00 gets tomorrow's 08:00, a
			// different day, so it is disabled. Ringing at 08:00, it stays enabled.
			if (next.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR)) {
				Alarms.enableAlarm(context, id, false);
			}
		}
		Alarms.setNextAlert(context);

		Intent ring = new Intent(context, AlarmKlaxon.class);
		ring.putExtra("intent.extra.alarm", alarm);
		context.startService(ring);

		Intent show = new Intent(context, AlarmAlertFullScreen.class);
		show.putExtra("intent.extra.alarm", alarm);
		// NEW_TASK is required to start an activity from a receiver's context.
		show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		context.startActivity(show);
	}
}
