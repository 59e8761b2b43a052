/*
 * Subscribes to plan "1" from ImproveSchemeDetails, which starts ImproveInformation, then opens a
 * day, restarts the plan and unsubscribes through the popup menu. The test keeps the subscription
 * row object it read right after subscribing and watches its time field. It therefore relies on
 * that object reflecting the restart.
 */
package com.brinoto.member.social;

import com.brinoto.member.testkit.App;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brinoto.member.R;
import com.brinoto.member.home.ImproveInformation;
import com.brinoto.member.home.ImproveInformationDetail;
import com.brinoto.member.home.ImproveSchemeDetails;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An improvement plan: subscribed, its days read, started again and unsubscribed. */
@RunWith(RobolectricTestRunner.class)
public class PlansTest {

	/**
	 * Clicking btn_right shows the menu, and the application's latest popup window is returned so
	 * its but1 and but3 buttons can be clicked.
	 */
	static PopupWindow menu(ImproveInformation plan) {
		plan.findViewById(R.id.btn_right).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void subscribeReadRestartAndUnsubscribe() {
		Social.signIn("13822221001");
		String me = Social.id("13822221001");
		ImproveSchemeDetails details = Social.open(ImproveSchemeDetails.class, new Intent().putExtra("id", "1")
				.putExtra("title", "新手控糖七天").putExtra("day", "7")).get();
		// tvd must read "0" before subscribing. After subscribing, tv5 is expected to read "6" and
		// the day list to hold one entry.
		Social.until(() -> "0".equals(App.text(details, R.id.tvd)), 10000);
		details.findViewById(R.id.improve_scheme_item_details_btn).performClick();
		ImproveInformation plan = App.started(details, ImproveInformation.class).get();
		JsonObject mine = Social.table("social_plan_subscriptions").first("user_id", me);
		assertEquals("1", mine.get("plan_id").getAsString());
		Social.until(() -> "6".equals(App.text(plan, R.id.tv5)), 10000);
		ListView days = (ListView) plan.findViewById(R.id.lisview);
		assertEquals(1, days.getAdapter().getCount());
		days.performItemClick(days.getAdapter().getView(0, null, days), 0, 0);
		App.started(plan, ImproveInformationDetail.class);

		long before = mine.get("time").getAsLong();
		menu(plan).getContentView().findViewById(R.id.but1).performClick();
		Social.confirm();
		// The restart is detected by the stored time growing past the value read before the menu
		// click.
		Social.until(() -> mine.get("time").getAsLong() > before, 10000);

		menu(plan).getContentView().findViewById(R.id.but3).performClick();
		Social.confirm();
		Social.until(plan::isFinishing, 10000);
		// Unsubscribing must finish the plan screen and leave no subscription row for this user.
		assertNull(Social.table("social_plan_subscriptions").first("user_id", me));
	}
}
