/*
 * Covers two me-tab features that keep their data in different places. Meal times are kept by the
 * server: the first visit shows an empty-data toast, choosing lunch saves it to me_meal_times, and
 * a second MealtimesActivity must load the same value. Assessment reports are read from the local
 * database, so the second test inserts one through HealthOperateDao before AssessReport is built.
 * It then checks the list row and the result screen that the row opens.
 */
package com.brinoto.member.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.brinoto.member.R;
import com.brinoto.member.bean.EstimateBean;
import com.brinoto.member.home.TextResultActivity;
import com.brinoto.member.testkit.App;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.db.HealthOperateDao;
import com.brinoto.member.widget.ChoiceDialogBottom;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Meal times saved with the stand-in, and the assessment reports kept on the phone. */
@RunWith(RobolectricTestRunner.class)
public class MeRoutineTest {

	@Test
	public void mealTimePickedIsSavedAndShownNextTime() {
		Screens.meTab("13811110014");
		MealtimesActivity meals = Robolectric.buildActivity(MealtimesActivity.class).setup().get();
		// The toast 没有数据! shows the account had no saved times, so the value checked later can
		// only come from this save.
		App.idleUntil(() -> "没有数据!".equals(ShadowToast.getTextOfLatestToast()), 10000);
		meals.findViewById(R.id.rela2).performClick();
		((ChoiceDialogBottom) ShadowDialog.getLatestDialog()).getButtonOk().performClick();
		// Confirming the dialog's default fills tvshidaun2, and that text is the value expected in
		// the store.
		String lunch = App.text(meals, R.id.tvshidaun2);
		// The save reaches the server asynchronously, so the row is polled for before its
		// lunchTime is compared.
		App.idleUntil(() -> App.server().store().table("me_meal_times")
				.first("user_id", Screens.user("13811110014").get("id").getAsString()) != null, 10000);
		JsonObject saved = App.server().store().table("me_meal_times")
				.first("user_id", Screens.user("13811110014").get("id").getAsString());
		assertEquals(lunch, saved.get("lunchTime").getAsString());

		// A fresh activity must load the saved lunch time back from the server.
		MealtimesActivity again = Robolectric.buildActivity(MealtimesActivity.class).setup().get();
		App.idleUntil(() -> lunch.equals(App.text(again, R.id.tvshidaun2)), 10000);
	}

	@Test
	public void assessmentReportOpensItsResult() {
		Screens.meTab("13811110015");
		EstimateBean result = new EstimateBean();
		// The report is tied to the signed-in user's id.
		result.setId(Constant.getUserBean().getId());
		result.setTitle("糖尿病风险评估");
		result.setTime("2026-01-05");
		result.setScore("1");
		// The report is inserted before the activity is built, so the list is already filled after
		// setup and needs no polling.
		new HealthOperateDao(RuntimeEnvironment.getApplication()).insertEstimate(result);
		ActivityController<AssessReport> reports = Robolectric.buildActivity(AssessReport.class).setup();
		ListView list = (ListView) reports.get().findViewById(R.id.msgList);
		assertEquals("糖尿病风险评估", App.text(list.getAdapter().getView(0, null, list), R.id.tv1));
		list.performItemClick(null, 0, 0);
		Intent opened = shadowOf(reports.get()).getNextStartedActivity();
		assertEquals(TextResultActivity.class.getName(), opened.getComponent().getClassName());
		// For a stored score of 1, the result screen is expected to receive 2 in the arg extra.
		assertEquals("2", opened.getStringExtra("arg"));
	}
}
