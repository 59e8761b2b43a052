/*
 * Shared steps for the record tests. recordTab signs in and waits until the record tab has drawn.
 * tapRecordRow and tap find a view by its exact text with find and click its nearest ancestor that
 * has a click listener. userNo and records read what the test server's store holds for an account.
 * untilText and settle poll the main looper through App.idleUntil until a condition holds or time
 * runs out.
 */
package com.brinoto.member.record;


import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.fragment.MainFragmentR;
import com.brinoto.member.testkit.App;
import com.brinoto.member.widget.pullreflesh.HealthXListView;
import com.google.gson.JsonObject;


import java.util.List;

/** Tests of part record: sign-in to the record tab, the next screen, what the stand-in holds. */
final class RecordKit {

	private RecordKit() {
	}

	/** Signs in (a new account per phone) and shows HomePage's record tab (MainFragmentR). */
	static HomePage recordTab(String phone) {
		// The password is "pw" followed by the phone's last four digits, so each phone needs no
		// separate password.
		HomePage home = App.signIn(phone, "pw" + phone.substring(phone.length() - 4));
		home.findViewById(R.id.home_tab_record).performClick();
		// add_sugar only exists once the record tab's view has been inflated, so its presence
		// marks the tab as ready.
		App.idleUntil(() -> home.findViewById(R.id.add_sugar) != null, 10000);
		return home;
	}

	/** The signed-in user's user_no. */
	static String userNo(String phone) {
		return App.server().store().userByPhone(phone).get("user_no").getAsString();
	}

	/** The member's records of a type that the stand-in holds. */
	static List<JsonObject> records(String account, String type) {
		// Rows without recordType are skipped before it is read, so a row lacking the field
		// neither matches nor throws.
		return App.server().store().table("records").where(r -> account.equals(r.get("account").getAsString())
				&& r.has("recordType") && type.equals(r.get("recordType").getAsString()));
	}

	/** Waits until the view shows text. */
	static void untilText(View v, String text) {
		try {
			App.idleUntil(() -> ((TextView) v).getText().toString().contains(text), 15000);
		} catch (AssertionError e) {
			// The AssertionError from App.idleUntil is replaced with one that shows the expected
			// text and what the view shows instead.
			throw new AssertionError("waited for \"" + text + "\", shows \"" + ((TextView) v).getText() + "\"");
		}
	}

	/** Lets the screen's first requests to the stand-in come back. */
	static void settle() {
		settle(1500);
	}

	static void settle(long millis) {
		// The deadline is on the wall clock, so the wait lasts real time while App.idleUntil keeps
		// running the main looper.
		long end = System.currentTimeMillis() + millis;
		App.idleUntil(() -> System.currentTimeMillis() > end, 5000);
	}

	/** Taps the view of the record tab's list that shows this text (its nearest clickable ancestor). */
	static void tapRecordRow(HomePage home, String text) {
		View tab = null;
		// The last MainFragmentR found wins. If there is none, tab stays null and the findViewById
		// call below throws.
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof MainFragmentR) {
				tab = f.getView();
			}
		}
		ListView lv = ((HealthXListView) tab.findViewById(R.id.list_home)).getRefreshableView();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// getView with a null convertView builds a fresh row, so the click lands on that row's
			// listeners rather than on a row drawn on screen.
			View row = lv.getAdapter().getView(i, null, lv);
			if (find(row, text) != null) {
				tap(row, text);
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** Taps the view that shows this text (its nearest clickable ancestor). */
	static void tap(View root, String text) {
		App.idleUntil(() -> find(root, text) != null, 10000);
		View v = find(root, text);
		// The search climbs until a view has a click listener. If no ancestor has one, the topmost
		// view reached is clicked.
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** The first view under root that shows this text, or null. */
	static View find(View v, String text) {
		// Only an exact match of the whole text counts. The search is depth-first, so the first
		// match in child order wins.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
