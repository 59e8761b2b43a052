/*
 * Follows the monitoring-plan path: record_nextime_pa on HomePage opens the problem list, then the
 * plan list, then the plan screen, each row reached through tapRow. After the save toast, the test
 * reads the plan stored for the account in account_plans and checks that the plan screen closed.
 */
package com.brinoto.member.record;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.testkit.App;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Monitoring plans from the record tab: problem, plan, check-up date; the stand-in keeps the choice. */
@RunWith(RobolectricTestRunner.class)
public class PlansTest {

	@Test
	public void chosenPlanIsKept() {
		HomePage home = RecordKit.recordTab("13900000701");
		String userNo = RecordKit.userNo("13900000701");
		home.findViewById(R.id.record_nextime_pa).performClick();
		MonitorListMainActivity problems = App.started(home, MonitorListMainActivity.class).get();
		tapRow(problems, "糖化血红蛋白达标");
		MonitorSchemeActivity plans = App.started(problems, MonitorSchemeActivity.class).get();
		tapRow(plans, "每周一天七点");
		ManagerSchemeActivity plan = App.started(plans, ManagerSchemeActivity.class).get();
		// The plan screen's desc text is loaded after it opens, so the test waits for it before
		// saving.
		RecordKit.untilText(plan.findViewById(R.id.desc), "每周选一天测三餐前后及睡前七次血糖");
		plan.findViewById(R.id.btn_save).performClick();
		// The save shows the toast "修改成功!" once the server answers, and that toast is what the
		// test waits on, for up to 15000 ms.
		App.idleUntil(() -> "修改成功!".equals(ShadowToast.getTextOfLatestToast()), 15000);
		JsonObject chosen = App.server().store().table("account_plans").first("account", userNo);
		// planId is compared as the string the store holds for the plan that was tapped.
		assertEquals("2", chosen.get("planId").getAsString());
		assertEquals(true, plan.isFinishing());
	}

	/** Taps the list row that shows text (the list fills from the stand-in first). */
	private static void tapRow(Activity a, String text) {
		ListView lv = ((HealthXListView) a.findViewById(R.id.list_home)).getRefreshableView();
		// Header and footer views count toward getCount(), so the list holds data only once the
		// count exceeds both. The adapter may still be null at first, so it is checked before
		// anything is counted.
		App.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount(), 15000);
		// Every adapter position is scanned, headers included. A header never matches unless it
		// happens to show the same text.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (RecordKit.find(row, text) != null) {
				// The adapter index is passed as both position and id, and that index matches
				// ListView's own positions, which include the headers.
				lv.performItemClick(row, i, i);
				return;
			}
		}
		// Reached only if no row shows the text after the list has filled.
		throw new AssertionError("no row shows " + text);
	}
}
