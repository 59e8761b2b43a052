/*
 * Drives the doctors flow through a signed-in home page. The top button starts
 * HealthAdviserMainDoctor, and its radar button fills a list of two doctors. The first row opens
 * HealthAdviserDoctor, and its apply button writes a private-doctor row and then shows a dialog.
 * Each step starts the next activity, so the steps only work in this order.
 */
package com.brinoto.member.social;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.advser.HealthAdviserDoctor;
import com.brinoto.member.advser.HealthAdviserMainDoctor;
import com.brinoto.member.testkit.App;
import com.brinoto.member.widget.pullreflesh.HealthXListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Doctors, from the home tab: the list, a doctor's page, and asking for a private doctor. */
@RunWith(RobolectricTestRunner.class)
public class DoctorsTest {

	@Test
	public void listOpenAndAskForPrivateDoctor() {
		HomePage home = Social.signIn("13822220501");
		App.idleUntil(() -> home.findViewById(R.id.home_top_tol) != null, 5000);
		home.findViewById(R.id.home_top_tol).performClick();
		HealthAdviserMainDoctor doctors = App.started(home, HealthAdviserMainDoctor.class).get();
		ListView list = ((HealthXListView) doctors.findViewById(R.id.msgList)).getRefreshableView();
		Social.later(200);
		doctors.findViewById(R.id.find_for_radar).performClick();
		Social.until(() -> Social.count(list) == 2, 10000);
		assertEquals("张华", App.text(Social.row(list, 0), R.id.item_text_title));

		// ListView item positions count header views, so the first data row sits at position
		// getHeaderViewsCount(), not 0.
		list.performItemClick(Social.row(list, 0), list.getHeaderViewsCount(), 0);
		HealthAdviserDoctor page = App.started(doctors, HealthAdviserDoctor.class).get();
		Social.until(() -> "张华".equals(App.text(page, R.id.exoert_name)), 10000);
		assertEquals("任职机构: 示例市第一人民医院", App.text(page, R.id.exoert_agent));
		page.findViewById(R.id.exoert_apply).performClick();
		// The apply click is checked in data first: the social_private_doctors row for doctor
		// "90001" must carry the signed-in user's id. Only then does the test wait for a showing
		// dialog that contains dialog_start.
		Social.until(() -> Social.table("social_private_doctors").first("doctor_id", "90001") != null, 10000);
		assertEquals(Social.id("13822220501"),
				Social.table("social_private_doctors").first("doctor_id", "90001").get("user_id").getAsString());
		Social.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_start) != null, 5000);
	}
}
