/*
 * Covers blood sugar entry and its result screen. The first test slides the ruler to 6.1 and
 * saves. It then checks the prompt and the type "1" record, with warning "0" and a recordDate near
 * now, and deletes the record through the history route. The second test starts
 * BloodSugarRemindActivityV5 directly from value and section extras to check how a value is judged
 * against the goal of its bucket. The third inserts a bs_goals row and checks that the entry
 * page's target line follows the chosen time bucket.
 */
package com.brinoto.member.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.bean.MainRecordBean;
import com.brinoto.member.testkit.App;
import com.brinoto.member.widget.FlowLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Blood sugar from the record tab: saved with its bucket and date, the stand-in's prompt, delete. */
@RunWith(RobolectricTestRunner.class)
public class BloodSugarTest {

	@Test
	public void savedValueGetsThePromptAndCanBeDeleted() {
		HomePage home = RecordKit.recordTab("13900000101");
		String userNo = RecordKit.userNo("13900000101");
		home.findViewById(R.id.add_sugar).performClick();
		BloodSugarActivityV5 entry = App.started(home, BloodSugarActivityV5.class).get();
		slideRulerTo(entry, "6.1");
		entry.findViewById(R.id.btn_save).performClick();

		BloodSugarRemindActivityV5 remind = App.started(entry, BloodSugarRemindActivityV5.class).get();
		RecordKit.untilText(remind.findViewById(R.id.sugar_tptp), "请继续保持");
		assertEquals("6.1", ((TextView) remind.findViewById(R.id.tv_blg_value_normal)).getText().toString());
		List<JsonObject> saved = RecordKit.records(userNo, "1");
		assertEquals(1, saved.size());
		JsonObject row = saved.get(0);
		assertEquals("6.1", row.get("content").getAsString());
		assertEquals("0", row.get("warning").getAsString());
		// recordDate is in seconds, so the millisecond clock is divided by 1000. The 300 seconds
		// of slack absorb the delay of saving.
		assertTrue(Math.abs(row.get("recordDate").getAsLong() - System.currentTimeMillis() / 1000) < 300);

		// the history table opens it with its id: delete removes it from the stand-in
		MainRecordBean bean = new MainRecordBean();
		bean.setId(row.get("id").getAsString());
		bean.setRecord("6.1");
		bean.setTimeBucket(row.get("timeBucket").getAsString());
		bean.setRecordDate(row.get("recordDate").getAsString());
		Intent open = new Intent(RuntimeEnvironment.getApplication(), BloodSugarActivityV5.class)
				.putExtra("bean", bean).putExtra("fromHistory", true).putExtra("userId", userNo);
		BloodSugarActivityV5 stored = Robolectric.buildActivity(BloodSugarActivityV5.class, open).setup().get();
		// A record opened from history must show its delete button.
		assertEquals(View.VISIBLE, stored.findViewById(R.id.btn_delete).getVisibility());
		stored.findViewById(R.id.btn_delete).performClick();
		App.idleUntil(stored::isFinishing, 15000);
		assertTrue(RecordKit.records(userNo, "1").isEmpty());
	}

	@Test
	public void promptFollowsTheGoalOfTheTimeBucket() {
		RecordKit.recordTab("13900000102");
		// 8.0 before breakfast is above the fasting goal 4.4~7.0: causes to choose from
		BloodSugarRemindActivityV5 high = remind("8.0", "1");
		RecordKit.untilText(high.findViewById(R.id.tv_blg_result_exp), "早餐前血糖值为：8.0 mmol/L 偏高");
		// A high value fills the cause grid and shows btn_save.
		assertTrue(((FlowLayout) high.findViewById(R.id.grv_cases)).getChildCount() > 0);
		assertEquals(View.VISIBLE, high.findViewById(R.id.btn_save).getVisibility());
		// the same value after breakfast is within 4.4~10.0
		BloodSugarRemindActivityV5 normal = remind("8.0", "2");
		RecordKit.untilText(normal.findViewById(R.id.sugar_tptp), "4.4~10.0");
		// below 3.9: one tip, nothing to choose
		BloodSugarRemindActivityV5 low = remind("3.0", "1");
		RecordKit.untilText(low.findViewById(R.id.sugar_tptp1), "低血糖");
		// A low value gets a single tip in sugar_tptp1, and the cause grid is GONE.
		assertEquals(View.GONE, low.findViewById(R.id.grv_cases).getVisibility());
	}

	@Test
	public void entryShowsTheGoalOfTheChosenTimeBucket() {
		HomePage home = RecordKit.recordTab("13900000103");
		JsonObject goal = new JsonObject();
		goal.addProperty("account", RecordKit.userNo("13900000103"));
		// bsKongfuDown/Up feed the 早餐前 range and bsCanhou2hDown/Up the 早餐后 range. The checks below
		// expect 4.8 ~ 6.5 and 5.2 ~ 8.6, which differ from the 4.4~7.0 and 4.4~10.0 defaults.
		goal.addProperty("bsKongfuDown", "4.8");
		goal.addProperty("bsKongfuUp", "6.5");
		goal.addProperty("bsCanhou2hDown", "5.2");
		goal.addProperty("bsCanhou2hUp", "8.6");
		App.server().store().table("bs_goals").insert(goal);
		home.findViewById(R.id.add_sugar).performClick();
		BloodSugarActivityV5 entry = App.started(home, BloodSugarActivityV5.class).get();
		View grid = entry.findViewById(R.id.grv_time_frame);
		TextView target = (TextView) entry.findViewById(R.id.tv_ctrl_value);
		App.idleUntil(() -> RecordKit.find(grid, "早餐后") != null, 5000);
		// tapping leaves 早餐后 chosen; its goal shows once the stand-in's goals are in
		App.idleUntil(() -> {
			RecordKit.find(grid, "早餐前").performClick();
			RecordKit.find(grid, "早餐后").performClick();
			return "5.2 ~ 8.6 mmol/L".equals(target.getText().toString());
		}, 15000);
		// With the goals already loaded, switching back shows the fasting range at once, without a
		// wait.
		RecordKit.find(grid, "早餐前").performClick();
		assertEquals("4.8 ~ 6.5 mmol/L", target.getText().toString());
	}

	/** Slides the ruler as a finger does until the value shows text. */
	private static void slideRulerTo(BloodSugarActivityV5 entry, String text) {
		HorizontalScrollView ruler = (HorizontalScrollView) entry.findViewById(R.id.hor_scrollview);
		TextView value = (TextView) entry.findViewById(R.id.tv_blg_value);
		// The ruler has no width until layout, and scrolling before then would change nothing.
		App.idleUntil(() -> ruler.getWidth() > 0, 5000);
		// Scrolls one pixel at a time across the ruler content's width and stops at the first
		// offset whose shown value matches. If no offset matches, the assert below fails.
		for (int x = 0; x < ruler.getChildAt(0).getWidth() && !text.equals(value.getText().toString()); x++) {
			ruler.scrollTo(x, 0);
		}
		assertEquals(text, value.getText().toString());
	}

	/**
	 * Starts the result screen straight from a value and a section number, with nothing saved
	 * first.
	 */
	private static BloodSugarRemindActivityV5 remind(String value, String section) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BloodSugarRemindActivityV5.class)
				.putExtra("value", value).putExtra("section", section);
		ActivityController<BloodSugarRemindActivityV5> c = Robolectric.buildActivity(BloodSugarRemindActivityV5.class, i);
		return c.setup().get();
	}
}
