/*
 * Checks two settings that the server keeps. The goal test reads the default goal into
 * NewManagerTargetActivity, resets it, raises the fasting maximum to 8.5 and saves it into
 * bs_goals. It then shows that 8.0 before breakfast is now judged against 4.4~8.5. The time tests
 * open SugerTime from the me tab, which holds two plans of periods, stored as type 1000 and type
 * 1010. A plan with a gap is refused with a toast and nothing is stored. A plan without gaps is
 * stored per user id in time_settings and also in the "time" preferences.
 */
package com.brinoto.member.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.testkit.App;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The blood sugar goal (record tab) and the test times (me tab), kept by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoalsAndTimesTest {

	@Test
	public void savedGoalDecidesTheNextPrompt() {
		HomePage home = RecordKit.recordTab("13900000601");
		String userNo = RecordKit.userNo("13900000601");
		home.findViewById(R.id.record_goal_pa).performClick();
		NewManagerTargetActivity goal = App.started(home, NewManagerTargetActivity.class).get();
		// The defaults arrive from the server, so empty_max is polled for 7.0 before any other
		// field is read.
		RecordKit.untilText(goal.findViewById(R.id.empty_max), "7.0");
		assertEquals("10.0", ((TextView) goal.findViewById(R.id.after_max)).getText().toString());
		// 恢复默认: fasting 4.4~7.0, after a meal 4.4~10.0
		goal.findViewById(R.id.btn_reset).performClick();
		assertEquals("4.4~7.0~4.4~10.0", App.text(goal, R.id.empty_min) + "~" + App.text(goal, R.id.empty_max)
				+ "~" + App.text(goal, R.id.after_min) + "~" + App.text(goal, R.id.after_max));
		((TextView) goal.findViewById(R.id.empty_max)).setText("8.5");
		// Only the fasting maximum was changed, so the saved row's bsKongfuUp must read 8.5.
		goal.findViewById(R.id.btn_save).performClick();
		App.idleUntil(goal::isFinishing, 15000);
		// Saving finishes the page after the server answers. The goal row is then looked up by
		// account, the user number.
		JsonObject saved = App.server().store().table("bs_goals").first("account", userNo);
		assertEquals("8.5", saved.get("bsKongfuUp").getAsString());

		// 8.0 before breakfast is now within the goal
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BloodSugarRemindActivityV5.class)
				.putExtra("value", "8.0").putExtra("section", "1");
		BloodSugarRemindActivityV5 remind = Robolectric.buildActivity(BloodSugarRemindActivityV5.class, i).setup().get();
		RecordKit.untilText(remind.findViewById(R.id.sugar_tptp), "4.4~8.5");
	}

	@Test
	public void testTimesWithoutGapsAreSaved() {
		HomePage home = App.signIn("13900000602", "pw0602");
		String userNo = RecordKit.userNo("13900000602");
		home.findViewById(R.id.home_tab_me).performClick();
		App.idleUntil(() -> home.findViewById(R.id.layout_test_time) != null, 10000);
		home.findViewById(R.id.layout_test_time).performClick();
		SugerTime times = App.started(home, SugerTime.class).get();
		TextView first = (TextView) times.findViewById(R.id.early_breakfast);
		TextView second = (TextView) times.findViewById(R.id.before_breakfast);
		RecordKit.settle();
		// The first workday period starts out as 00:00-05:00.
		RecordKit.untilText(first, "00:00-05:00");

		// a gap between two periods is refused
		first.setText("00:00-04:00");
		// 00:00-04:00 leaves a gap before the next period, so saving stops with the gap toast and
		// no time_settings row exists for this user.
		times.findViewById(R.id.btn_save).performClick();
		App.idleUntil(() -> "工作日方案的时间段不能有间隔!".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertTrue(App.server().store().table("time_settings").where("user_id", userId("13900000602")).isEmpty());

		// The first period now ends at 06:00 and the second starts at 06:00, so there is no gap
		// and saving goes through.
		first.setText("00:00-06:00");
		second.setText("06:00-07:00");
		times.findViewById(R.id.btn_save).performClick();
		App.idleUntil(times::isFinishing, 15000);
		JsonObject work = App.server().store().table("time_settings")
				.where(r -> r.get("user_id").getAsString().equals(userId("13900000602")) && r.get("type").getAsInt() == 1000).get(0);
		assertEquals("00:00-06:00", work.get("one").getAsString());
		assertEquals("06:00-07:00", work.get("two").getAsString());
		// The saved plan is also kept locally in the "time" preferences under "1000time_str" plus
		// the user number, as a comma-joined list whose first two entries are the edited periods.
		String kept = RuntimeEnvironment.getApplication().getSharedPreferences("time", Context.MODE_PRIVATE)
				.getString("1000time_str" + userNo, "");
		assertTrue(kept, kept.startsWith("00:00-06:00,06:00-07:00"));
	}

	@Test
	public void tappingTheShownTabKeepsTheOtherPlan() {
		HomePage home = App.signIn("13900000603", "pw0603");
		home.findViewById(R.id.home_tab_me).performClick();
		App.idleUntil(() -> home.findViewById(R.id.layout_test_time) != null, 10000);
		home.findViewById(R.id.layout_test_time).performClick();
		SugerTime times = App.started(home, SugerTime.class).get();
		TextView first = (TextView) times.findViewById(R.id.early_breakfast);
		RecordKit.settle();
		RecordKit.untilText(first, "00:00-05:00");

		// the workday plan is changed, its tab tapped again, and the plans saved
		first.setText("00:00-06:00");
		((TextView) times.findViewById(R.id.before_breakfast)).setText("06:00-07:00");
		times.findViewById(R.id.tab_left).performClick();
		times.findViewById(R.id.btn_save).performClick();
		App.idleUntil(times::isFinishing, 15000);
		JsonObject holiday = App.server().store().table("time_settings")
				.where(r -> r.get("user_id").getAsString().equals(userId("13900000603")) && r.get("type").getAsInt() == 1010).get(0);
		// The type 1010 plan must keep its defaults, 00:00-05:00 and 05:00-07:00, and not the
		// edits made to the workday plan.
		assertEquals("00:00-05:00", holiday.get("one").getAsString());
		assertEquals("05:00-07:00", holiday.get("two").getAsString());
	}

	private static String userId(String phone) {
		// time_settings rows use the server's user id, not the user number that records and
		// preferences are keyed by.
		return App.server().store().userByPhone(phone).get("id").getAsString();
	}
}
