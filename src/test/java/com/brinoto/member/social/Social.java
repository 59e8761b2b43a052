/*
 * Static helpers shared by the social and tools tests. They sign in accounts through App, reach
 * the community tab's fragment view, and add or read rows in the store tables of App.server().
 * They also open activities by class through Robolectric and run the main looper's clock on while
 * polling a condition. The password is always "pw" plus the phone's last four characters, so the
 * phone must have at least four; for "13822221101" it is "pw1101". The list helpers unwrap
 * HeaderViewListAdapter, so row indexes and counts skip header and footer rows.
 */
package com.brinoto.member.social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.testkit.App;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Store;

/** Tests of part social-news: signing in, the screens an activity opens, lists and the stand-in's tables. */
final class Social {

	private Social() {
	}

	/** Signs in (password "pw" + the phone's last four digits) and shows HomePage's community tab. */
	static HomePage communityTab(String phone) {
		HomePage home = App.signIn(phone, "pw" + phone.substring(phone.length() - 4));
		home.findViewById(R.id.home_tab_community).performClick();
		// communityView throws an AssertionError, not null, when no CommunityFragment is attached
		// yet, so this second wait only starts once send_circle has shown up.
		App.idleUntil(() -> home.findViewById(R.id.send_circle) != null, 5000);
		App.idleUntil(() -> communityView(home) != null, 5000);
		return home;
	}

	/** The view of HomePage's community tab (CommunityFragment). */
	static View communityView(HomePage home) {
		// Fragments are scanned in the manager's order and the first CommunityFragment's view is
		// returned; that view is null until the fragment has created it.
		for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof com.brinoto.member.community.CommunityFragment) {
				return f.getView();
			}
		}
		throw new AssertionError("no community tab");
	}

	/** Signs in and stays on HomePage. */
	static HomePage signIn(String phone) {
		return App.signIn(phone, "pw" + phone.substring(phone.length() - 4));
	}

	/** An account the stand-in holds that nobody signs in with here. */
	static JsonObject other(String phone, String nick) {
		JsonObject u = App.account(phone, "pw" + phone.substring(phone.length() - 4));
		// The nickname is set on the object App.account returned, after the account was made.
		u.addProperty("nick_name", nick);
		return u;
	}

	static JsonObject user(String phone) {
		return App.server().store().userByPhone(phone);
	}

	static String id(String phone) {
		return user(phone).get("id").getAsString();
	}

	static Store.Table table(String name) {
		return App.server().store().table(name);
	}

	/** A post in group 1, made age ms ago. */
	static JsonObject post(String uid, String title, long age) {
		JsonObject p = new JsonObject();
		p.addProperty("group_id", "1");
		p.addProperty("user_id", uid);
		p.addProperty("title", title);
		p.addProperty("content", title + "的内容");
		p.add("pictures", new JsonArray());
		p.addProperty("isSystem", "1");
		// createTime is epoch milliseconds minus age, so age 0 is a post made now and 60000 one
		// made a minute earlier.
		p.addProperty("createTime", System.currentTimeMillis() - age);
		// The tests read "id" from the row this insert returns.
		return table("posts").insert(p);
	}

	static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		// setClassName points the intent at the activity in the app's package, whatever component
		// the caller set, and setup() runs create, start and resume before the controller is
		// returned.
		return Robolectric.buildActivity(type, intent.setClassName("com.brinoto.member", type.getName())).setup();
	}

	/** Lets the main looper's clock run on (for messages the screens post with a delay). */
	static void later(long millis) {
		// idleFor moves the main looper's clock ahead and runs every message that falls due by
		// then.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	/** Like App.idleUntil, but lets the main looper's clock run on too (layout, delayed messages). */
	static void until(java.util.function.BooleanSupplier done, long millis) {
		// The deadline is wall-clock time, while each round moves the looper's clock 50 ms and
		// also sleeps 20 ms of real time so other threads can deliver; with millis 10000 that
		// gives at most about 500 rounds.
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean()) {
			// The condition is checked before the deadline, so a condition that is already true
			// returns at once, even with millis 0.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			later(50);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Taps OK on the confirm dialog shown now. */
	static void confirm() {
		// The most recently shown dialog must hold a view with id btn_ok.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
	}

	/** A list's own adapter, without the header and footer rows. */
	static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// ListView wraps its adapter in HeaderViewListAdapter once headers or footers are added;
		// unwrapping keeps index 0 on the first data row.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Row i of a list, bound as the list would show it. */
	static View row(ListView list, int i) {
		// A null convertView makes the adapter inflate and bind a fresh row that is not attached
		// to the list.
		return rows(list).getView(i, null, list);
	}

	static int count(ListView list) {
		ListAdapter a = rows(list);
		// A list with no adapter set counts as 0 rows.
		return a == null ? 0 : a.getCount();
	}

	/** Types into the text field with this id (a list row may hold a view of the same id). */
	static void type(Activity a, int id, String text) {
		// The search runs depth-first over the window's whole view tree and takes the first
		// EditText with this id in child order; a view of another type that has the same id is
		// passed over.
		field(a.getWindow().getDecorView(), id).setText(text);
	}

	private static android.widget.EditText field(View v, int id) {
		// A view matches only when it is both an EditText and has the id; any ViewGroup, matching
		// id or not, is searched through its children.
		if (v instanceof android.widget.EditText && v.getId() == id) {
			return (android.widget.EditText) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.widget.EditText found = field(((android.view.ViewGroup) v).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
