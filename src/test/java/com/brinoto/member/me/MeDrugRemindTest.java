/*
 * Walks the drug-reminder flow with Robolectric activity controllers. DrugRemind opens
 * DrugRemindAdd, whose content and time rows open their own screens; those screens are destroyed
 * before DrugRemindAdd resumes. Saving must list the reminder and schedule an AlarmManager alarm
 * at the picked time. Broadcasting that alarm's intent must open AlarmAlertFullScreen.
 */
package com.brinoto.member.me;

import com.brinoto.member.testkit.App;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.brinoto.member.R;
import com.brinoto.member.util.alert.AlarmAlertFullScreen;
import com.brinoto.member.widget.ChoiceDialogBottom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Drug reminders: the text, time and repeat chosen on their screens become an alarm that rings at that time. */
@RunWith(RobolectricTestRunner.class)
public class MeDrugRemindTest {

	@Test
	public void reminderIsListedAndRingsAtItsTime() {
		// the phone's sounds (the scan beep, the ringtones) can be played
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ActivityController<DrugRemind> list = Robolectric.buildActivity(DrugRemind.class).setup();
		list.get().findViewById(R.id.btn_right).performClick();
		ActivityController<DrugRemindAdd> add = App.started(list.get(), DrugRemindAdd.class);

		add.get().findViewById(R.id.rl_content).performClick();
		ActivityController<DrugRemindAddMsg> msg = App.started(add.get(), DrugRemindAddMsg.class);
		((EditText) msg.get().findViewById(R.id.edit_content)).setText("饭前");
		((EditText) msg.get().findViewById(R.id.edit_content)).setText(" ");
		assertEquals("0/100 字", App.text(msg.get(), R.id.tv_limit));
		assertEquals("", DrugRemindAdd.alarmContent);
		((EditText) msg.get().findViewById(R.id.edit_content)).setText("饭后服二甲双胍");
		msg.pause().stop().destroy();

		add.get().findViewById(R.id.rl_time).performClick();
		ActivityController<DrugRemindAddTime> time = App.started(add.get(), DrugRemindAddTime.class);
		time.get().findViewById(R.id.btn_right).performClick();
		((ChoiceDialogBottom) ShadowDialog.getLatestDialog()).getButtonOk().performClick();
		ListView times = (ListView) time.get().findViewById(R.id.pull_listview);
		String picked = App.text(times.getAdapter().getView(0, null, times), R.id.item_time);
		time.pause().stop().destroy();

		// Pausing and resuming lets DrugRemindAdd pick up the chosen content and time before
		// saving.
		add.pause().resume();
		add.get().findViewById(R.id.bt_save).performClick();
		assertEquals(true, add.get().isFinishing());
		list.pause().resume();
		ListView rows = (ListView) list.get().findViewById(R.id.pull_listview);
		assertEquals("饭后服二甲双胍", App.text(rows.getAdapter().getView(0, null, rows), R.id.item_msg));

		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		// The trigger time is compared as local HH:mm against the picked row's text.
		assertEquals(picked, String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		RuntimeEnvironment.getApplication().sendBroadcast(fired);
		// Sending the saved intent runs AlarmReceiver; idling the main looper delivers it before
		// the started activity is checked.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AlarmAlertFullScreen.class.getName(), shown.getComponent().getClassName());
	}
}
