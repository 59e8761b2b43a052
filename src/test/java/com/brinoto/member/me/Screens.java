/*
 * Stateless helpers shared by the me-tab tests. They sign in and open the me tab, press OK on the
 * latest dialog, wait for an activity to finish, tap a view found by its text, unwrap list
 * adapters, and read a user's server record. Each one acts on, or polls, whatever Robolectric
 * shows at the moment it is called.
 */
package com.brinoto.member.me;


import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.testkit.App;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

/** Tests of part me: the screens an activity opens, kept as controllers so they can be resumed. */
final class Screens {

	private Screens() {
	}

	/** Signs in and shows HomePage's me tab (MainFragmentWallet). */
	static HomePage meTab(String phone) {
		// The password is derived from the phone number. For "13811110010" it is "pw" + "0010" =
		// "pw0010", so test users must be stored with that pattern.
		HomePage home = App.signIn(phone, "pw" + phone.substring(phone.length() - 4));
		home.findViewById(R.id.home_tab_me).performClick();
		// The me tab's views appear only after the tab click, so the home page is returned only
		// once my_setting exists.
		App.idleUntil(() -> home.findViewById(R.id.my_setting) != null, 5000);
		return home;
	}

	/** Taps OK on the confirm dialog shown now. */
	static void confirm() {
		// This works only while a dialog holding btn_ok is the latest one shown.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
	}

	/** Waits until the screen closes itself (after the stand-in's answer). */
	static void untilFinished(Activity a) {
		App.idleUntil(a::isFinishing, 15000);
	}

	/** Taps the row or button that shows this text (its nearest clickable ancestor). */
	static void tap(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("no view shows " + text);
		}
		// The matched view is usually a TextView inside a row. Climbing to the nearest ancestor
		// that has a click listener makes the tap reach the row. If no ancestor has one, the loop
		// stops at the root and clicks that.
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	private static View find(View v, String text) {
		// The search is depth-first and the first match wins. Views that are not shown are
		// skipped, so text on a hidden screen is never tapped.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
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

	/** A list's own adapter, without the header and footer rows. */
	static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added.
		// Unwrapping keeps positions counted from the first real row.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The stand-in's record of the signed-in user. */
	static JsonObject user(String phone) {
		return App.server().store().userByPhone(phone);
	}
}
