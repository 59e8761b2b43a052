package com.brinoto.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.brinoto.member.login.LoginActivity;
import com.brinoto.member.testkit.App;
import com.brinoto.member.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** The program's start: launcher, login screen, sign-in against the stand-in, HomePage. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensLoginScreenWithServerField() {
		LoginActivity login = App.loginScreen();
		EditText server = (EditText) login.findViewById(R.id.login_server);
		assertEquals(App.server().url(), server.getText().toString());
		assertEquals(App.server().url(), Constant.URL_MAIN);
	}

	@Test
	public void signInReachesHomePageWithItsTabs() {
		HomePage home = App.signIn("13800000001", "secret1");
		assertEquals("13800000001", Constant.getUserBean().getMobile_phone());
		RadioGroup tabs = (RadioGroup) home.findViewById(R.id.home_tabs);
		assertEquals(5, tabs.getChildCount());
		assertNotNull(home.getSupportFragmentManager().findFragmentById(R.id.home_content));
	}

	@Test
	public void newProcessSignsInWithTheSavedPasswordAtTheAppliedServer() {
		App.signIn("13800000003", "secret3");
		Constant.URL_MAIN = "http://v4.api.health.example";
		RuntimeEnvironment.getApplication().onCreate();
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		App.idleUntil(() -> (int) ReflectionHelpers.getField(loading, "isLoginOk") != 0, 10000);
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		App.next(loading, HomePage.class, 5000);
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		App.account("13800000002", "secret2");
		LoginActivity login = App.loginScreen();
		App.typeAndSignIn(login, "13800000002", "wrong");
		App.idleUntil(() -> "用户名或者密码错误!".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
