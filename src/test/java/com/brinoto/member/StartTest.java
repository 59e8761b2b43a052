/*
 * Robolectric tests of the start path, each driving real activities against the server App
 * started. They cover the login screen's server field, sign-in to HomePage and its tabs, a
 * recreated HomePage, the automatic sign-in with a saved password that LoadingActivity performs,
 * and the toast for a wrong password.
 */
package com.brinoto.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.brinoto.member.login.LoginActivity;
import com.brinoto.member.testkit.App;
import com.brinoto.member.util.Constant;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.server.Store;

/** The program's start: launcher, login screen, sign-in against the stand-in, HomePage. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensLoginScreenWithServerField() {
		LoginActivity login = App.loginScreen();
		EditText server = (EditText) login.findViewById(R.id.login_server);
		// Both the field and the app's base URL must equal the address of the server App started.
		assertEquals(App.server().url(), server.getText().toString());
		assertEquals(App.server().url(), Constant.URL_MAIN);
	}

	@Test
	public void signInReachesHomePageWithItsTabs() {
		HomePage home = App.signIn("13800000001", "secret1");
		assertEquals("13800000001", Constant.getUserBean().getMobile_phone());
		RadioGroup tabs = (RadioGroup) home.findViewById(R.id.home_tabs);
		// Expects five tab buttons and a fragment already placed in home_content.
		assertEquals(5, tabs.getChildCount());
		assertNotNull(home.getSupportFragmentManager().findFragmentById(R.id.home_content));
	}

	@Test
	public void recreatedHomePageShowsOneTab() {
		App.signIn("13800000005", "secret5");
		ActivityController<HomePage> controller = Robolectric.buildActivity(HomePage.class).setup();
		// After recreate, the fragment manager restores the old fragments. Counting only added,
		// visible ones in home_content checks that restoring does not leave two tabs shown on top
		// of each other.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		int shown = 0;
		for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
			if (f.getId() == R.id.home_content && f.isAdded() && !f.isHidden()) {
				shown++;
			}
		}
		assertEquals(1, shown);
	}

	@Test
	public void savedPasswordSignsInWhenTheServerHasNoStartUpAd() {
		App.signIn("13800000004", "secret4");
		// Every ad is removed so start-up has none to show; the removed ones are kept and put back
		// in the finally block, leaving the store as it was.
		Store.Table ads = App.server().store().table("ads");
		List<JsonObject> kept = ads.all();
		for (JsonObject ad : kept) {
			ads.remove(ad.get("id").getAsString());
		}
		try {
			// onCreate is called again, as a new process would, before LoadingActivity starts.
			RuntimeEnvironment.getApplication().onCreate();
			LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
			// loginState leaves 0 once the sign-in LoadingActivity performs has been answered, and
			// three more idle seconds let any delayed start it posted run.
			App.idleUntil(() -> (int) ReflectionHelpers.getField(loading, "loginState") != 0, 10000);
			shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
			List<String> started = new ArrayList<String>();
			// Draining every started intent proves that HomePage was the only screen opened, with
			// nothing shown before it.
			for (Intent i; (i = shadowOf(loading).getNextStartedActivity()) != null; ) {
				started.add(i.getComponent().getClassName());
			}
			assertEquals(Collections.singletonList(HomePage.class.getName()), started);
		} finally {
			for (JsonObject ad : kept) {
				ads.insert(ad);
			}
		}
	}

	@Test
	public void newProcessSignsInWithTheSavedPasswordAtTheAppliedServer() {
		App.signIn("13800000003", "secret3");
		// URL_MAIN is changed before onCreate, so the static no longer holds the address applied
		// at sign-in; the test passes only if start-up still reaches HomePage within 5000 ms.
		Constant.URL_MAIN = "http://v4.api.health.example";
		RuntimeEnvironment.getApplication().onCreate();
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		App.idleUntil(() -> (int) ReflectionHelpers.getField(loading, "loginState") != 0, 10000);
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		App.next(loading, HomePage.class, 5000);
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		App.account("13800000002", "secret2");
		LoginActivity login = App.loginScreen();
		App.typeAndSignIn(login, "13800000002", "wrong");
		// The toast must carry the server's own text, and the next line checks that no screen was
		// started.
		App.idleUntil(() -> "用户名或者密码错误!".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
