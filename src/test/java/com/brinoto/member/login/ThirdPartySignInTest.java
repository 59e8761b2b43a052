/*
 * Tests the two other-account sign-ins from the login screen. Weibo must end with the auth_error
 * toast and no new screen. The forum button must open TangmiLogin for a result, where the server
 * refuses the account and the screen stays open.
 */
package com.brinoto.member.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinoto.member.R;
import com.brinoto.member.testkit.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in with another account: Weibo and the 甜蜜家园 forum account end on the app's failure path. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartySignInTest {

	@Test
	public void weiboSignInFailsWithoutLeavingTheLoginScreen() {
		LoginActivity login = App.loginScreen();
		login.findViewById(R.id.login_weibo).performClick();
		// Waits for any toast; it must be auth_error, with top_window hidden and no screen
		// started.
		App.idleUntil(() -> ShadowToast.getLatestToast() != null, 5000);
		assertEquals(login.getString(R.string.auth_error), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, login.findViewById(R.id.top_window).getVisibility());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void forumSignInIsRefusedOnTheForumScreen() {
		// The device's id, which old-API forms carry (Util.getDeviceID); Robolectric's device has none.
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ANDROID_ID, "a1b2c3d4");
		LoginActivity login = App.loginScreen();
		login.findViewById(R.id.login_honey).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
		// The forum screen is started for a result with request code 100.
		assertEquals(100, asked.requestCode);
		TangmiLogin forum = App.next(login, TangmiLogin.class, 5000);
		((EditText) forum.findViewById(R.id.editusername)).setText("tianmi");
		((EditText) forum.findViewById(R.id.editpwd)).setText("123456");
		forum.findViewById(R.id.btn_login).performClick();
		// the forum can't be had: its sign-in is refused, and the screen hands nothing back
		App.idleUntil(() -> "非法用户!".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tip)).getText().toString()), 10000);
		// The forum screen must still be open with top_window hidden, so it has returned nothing
		// to the login screen.
		assertFalse(forum.isFinishing());
		assertEquals(View.GONE, forum.findViewById(R.id.top_window).getVisibility());
	}
}
