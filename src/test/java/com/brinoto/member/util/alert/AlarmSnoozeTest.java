/*
 * Drives reminder alarms under Robolectric. Alarms.addAlarm schedules a reminder with
 * AlarmManager. The test fires it by broadcasting the saved intent of the scheduled PendingIntent
 * and idles the main looper so the receiver runs. It then checks that the AlarmKlaxon service and
 * the AlarmAlertFullScreen activity start. One test snoozes from the alert screen and checks the
 * new alarm and the notice; the other sets two reminders for the same minute and checks that both
 * ring in turn. Reminders are set three hours ahead of now, so their time is still to come when
 * scheduled.
 */
package com.brinoto.member.util.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.brinoto.member.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** A reminder that rings shows its alert screen; snoozing it rings it again five minutes
 * later and keeps its notice after the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSnoozeTest {

	@Test
	public void ringingReminderShowsItsScreenAndSnoozesForFiveMinutes() {
		Application app = RuntimeEnvironment.getApplication();
		Calendar later = Calendar.getInstance();
		later.add(Calendar.HOUR_OF_DAY, 3);
		Alarm alarm = new Alarm();
		alarm.msg = "睡前服药";
		// Alarm times are "HH:mm" strings, so the reminder is due at a minute three hours from
		// now.
		alarm.alarmTime = String.format("%02d:%02d", later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE));
		Alarms.addAlarm(app, alarm);

		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		// ShadowAlarmManager does not fire alarms by itself, so the saved intent of the next
		// scheduled PendingIntent is sent by hand.
		app.sendBroadcast(shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent());
		// The broadcast is delivered only when the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AlarmKlaxon.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Intent shown = shadowOf(app).getNextStartedActivity();
		// The activity is built from the intent the receiver started, so it gets the alarm's
		// extras.
		ActivityController<AlarmAlertFullScreen> controller = Robolectric.buildActivity(AlarmAlertFullScreen.class, shown).setup();
		AlarmAlertFullScreen screen = controller.get();
		assertEquals("睡前服药", ((TextView) screen.findViewById(R.id.alertTitle)).getText().toString());

		// Taken before the click, so the window checked below is measured from the tap: 300000 ms
		// passes, anything outside 299000 to 305000 fails.
		long tapped = System.currentTimeMillis();
		screen.findViewById(R.id.snooze).performClick();
		assertTrue(screen.isFinishing());
		// Each getNextStoppedService call removes an intent from the queue, so these two lines
		// check two stop requests: the first by action, the second by component.
		assertEquals(Alarms.ALARM_ALERT_ACTION, shadowOf(app).getNextStoppedService().getAction());
		assertEquals(AlarmKlaxon.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		long again = alarms.getNextScheduledAlarm().triggerAtTime - tapped;
		assertTrue(String.valueOf(again), again >= 5 * 60000 - 1000 && again <= 5 * 60000 + 5000);

		// the snooze notice stays after the screen closes
		controller.pause().stop().destroy();
		// alarm.id is read from the same object after addAlarm, and the snooze notice is looked up
		// by that id.
		assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(alarm.id));
	}

	/** The alarm classes read Robolectric's clock, set here to now and then to the reminders' time. */
	@Test
	@Config(instrumentedPackages = "com.brinoto.member.util.alert")
	public void twoRemindersAtTheSameTimeBothRing() {
		Application app = RuntimeEnvironment.getApplication();
		// Puts Robolectric's clock at the real time, so the instrumented alarm code and the
		// Calendar below start from the same moment.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		Calendar later = Calendar.getInstance();
		later.add(Calendar.HOUR_OF_DAY, 3);
		String at = String.format("%02d:%02d", later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE));
		Alarm first = new Alarm();
		first.msg = "早饭前服药";
		first.alarmTime = at;
		Alarm second = new Alarm();
		second.msg = "测血糖";
		second.alarmTime = at;
		Alarms.addAlarm(app, first);
		// addAlarm returns the trigger time, the same for both reminders because they share a
		// time.
		long due = Alarms.addAlarm(app, second);

		// Moving the clock to the trigger time makes the alarm code see the reminders as due when
		// they ring.
		SystemClock.setCurrentTimeMillis(due);
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		for (Alarm alarm : new Alarm[] { first, second }) {
			// getNextScheduledAlarm removes the alarm it returns, so each pass takes the next one;
			// after the first rings, the second must still be scheduled at the same time.
			ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
			assertEquals(due, next.triggerAtTime);
			app.sendBroadcast(shadowOf(next.operation).getSavedIntent());
			shadowOf(Looper.getMainLooper()).idle();
			// The alert activity's intent carries the rung Alarm as a Parcelable under
			// "intent.extra.alarm"; the first pass expects the first reminder.
			Alarm rung = shadowOf(app).getNextStartedActivity().getParcelableExtra("intent.extra.alarm");
			assertEquals(alarm.msg, rung.msg);
		}
	}

}
