/*
 * A single Robolectric test walks the home tab after sign-in. It covers the news list built from
 * the server's posts by group, the help dialog shown only on the first load, the sign-in button,
 * and the two top entries. The expected row count and titles are worked out from the social_groups
 * and posts tables, so the test holds whatever data those tables contain. The fragment's reload is
 * detected by reading its mList field through ReflectionHelpers.
 */
package com.brinoto.member.sport2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.home.HealthToolsActivity;
import com.brinoto.member.testkit.App;
import com.brinoto.member.util.PrefTool;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.Store;

/** The home tab (MainFragmentH): news from /api/home/index, its entries, the help picture and sign-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	@Test
	public void homeLoadsEntriesOpenHelpShowsOnceAndSignInCounts() {
		HomePage home = App.signIn("13822220001", "123456");
		ListView list = ((HealthXListView) home.findViewById(R.id.list_home)).getRefreshableView();
		// a row for each community group that holds posts (between the list's headers and footers),
		// showing a post of that group
		Store store = App.server().store();
		// Groups with no row in posts are left out; three groups with posts in only two of them
		// give 2 rows.
		int groups = store.table("social_groups").where(g -> !store.table("posts").where("group_id", g.get("id").getAsString()).isEmpty()).size();
		App.idleUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == groups, 10000);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// The row's logo text is a post title, and first() returns the first post with that title.
		JsonObject post = store.table("posts").first("title", ((TextView) row.findViewById(R.id.item_text_logo)).getText().toString());
		assertEquals("来自:" + store.table("social_groups").get(post.get("group_id").getAsString()).get("groupName").getAsString(),
				((TextView) row.findViewById(R.id.item_text_title)).getText().toString());

		// the help picture, once: dismissed, it stays away on the next load
		Dialog help = ShadowDialog.getLatestDialog();
		help.findViewById(R.id.view_content).performClick();
		App.idleUntil(() -> !help.isShowing(), 2000);
		// Dismissing saves help_home as false; the default of true makes a missing key read as not
		// yet dismissed.
		assertFalse(PrefTool.getBooleanData("help_home", true));
		int shown = ShadowDialog.getShownDialogs().size();
		Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.home_content);
		// The old mList reference is kept so the wait can see the reload replace it with a new
		// object.
		Object before = ReflectionHelpers.getField(tab, "mList");
		tab.onResume();
		// the reload's answer is in (it replaces the list) before the sign-in, so it can't undo it
		App.idleUntil(() -> ReflectionHelpers.getField(tab, "mList") != before, 10000);
		// The reload shows no further dialog because help_home is now false.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());

		TextView sign = (TextView) home.findViewById(R.id.btn_right);
		sign.performClick();
		App.idleUntil(() -> "已签到".equals(sign.getText().toString()), 10000);
		// Exactly one sign_ins row for this account, so one tap writes one row.
		assertEquals(1, App.server().store().table("sign_ins")
				.where("user_id", App.account("13822220001", "123456").get("id").getAsString()).size());

		home.findViewById(R.id.home_top_met).performClick();
		// getNextStartedActivity consumes the intent, so the next check sees only the intent of
		// the tools entry.
		Intent step = shadowOf(home).getNextStartedActivity();
		assertEquals(StepModelAll.class.getName(), step.getComponent().getClassName());
		home.findViewById(R.id.home_top_spo).performClick();
		assertEquals(HealthToolsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
