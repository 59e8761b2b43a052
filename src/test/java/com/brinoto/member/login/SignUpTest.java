/*
 * Walks through sign-up one screen at a time, each reached through App.next. LoginStep1's cancel
 * button skips the invitation, LoginStep2 takes the phone and the SMS code read from the server,
 * LoginStep3 takes the password, and LoginNewStep takes the profile. It then checks what the
 * server stored and what Constant keeps for the user.
 */
package com.brinoto.member.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.RateDialogActivity;
import com.brinoto.member.testkit.App;
import com.brinoto.member.util.Constant;
import com.brinoto.member.util.ShowWindow;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** Sign-up from the login screen: invitation step, phone and SMS code, password, profile, HomePage. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

	@Test
	public void signUpWithSmsCodeAndProfileReachesHomePage() {
		String phone = "13900000011";
		LoginActivity login = App.loginScreen();
		login.findViewById(R.id.btn_registration).performClick();
		LoginStep1 step1 = App.next(login, LoginStep1.class, 5000);
		step1.findViewById(R.id.btn_cancel).performClick();

		LoginStep2 step2 = App.next(step1, LoginStep2.class, 5000);
		((EditText) step2.findViewById(R.id.edit_old_pwd)).setText(phone);
		step2.findViewById(R.id.btn_get).performClick();
		// The code exists only after the server has answered, so the success toast is awaited
		// before the code is read.
		App.idleUntil(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		((EditText) step2.findViewById(R.id.edit_new_pwd)).setText(App.server().lastSmsCode(phone));
		step2.findViewById(R.id.btn_next).performClick();

		LoginStep3 step3 = App.next(step2, LoginStep3.class, 5000);
		((EditText) step3.findViewById(R.id.editusername)).setText("secret9");
		((EditText) step3.findViewById(R.id.editusername2)).setText("secret9");
		step3.findViewById(R.id.btn_next).performClick();

		LoginNewStep profile = App.next(step3, LoginNewStep.class, 10000);
		((EditText) profile.findViewById(R.id.ac_step_username)).setText("小王");
		((TextView) profile.findViewById(R.id.ac_step_sex)).setText("男");
		((TextView) profile.findViewById(R.id.ac_step_birthday)).setText("1980-05-01");
		((TextView) profile.findViewById(R.id.ac_step_sugerType)).setText("Ⅱ型糖尿病");
		((TextView) profile.findViewById(R.id.ac_step_torget)).setText("无");
		((TextView) profile.findViewById(R.id.ac_height)).setText("170cm");
		((TextView) profile.findViewById(R.id.ac_Weight)).setText("65kg");
		profile.findViewById(R.id.btn_next_step).performClick();

		// HomePage opens; the profile's reply carried points, so MessagerBrocast also shows them and
		// asks for a rating.
		Set<String> started = new HashSet<String>();
		// Intents are collected until two different screens have started, so the order in which
		// HomePage and RateDialogActivity open does not matter.
		App.idleUntil(() -> {
			Intent next = shadowOf(profile).getNextStartedActivity();
			if (next != null) {
				started.add(next.getComponent().getClassName());
			}
			return started.size() == 2;
		}, 15000);
		assertTrue(started.contains(HomePage.class.getName()));
		assertTrue(started.contains(RateDialogActivity.class.getName()));
		// The points from the profile reply appear as +5 in ShowWindow's bottom view.
		TextView coins = (TextView) ShowWindow.getShowWindow().bottomView.findViewById(R.id.show_coin);
		assertEquals("+5", coins.getText().toString());

		JsonObject user = App.server().store().userByPhone(phone);
		assertEquals("secret9", user.get("password").getAsString());
		assertEquals("小王", user.get("nick_name").getAsString());
		// The profile field reads 170cm but the stored height is 170, so the unit is removed
		// before sending.
		assertEquals("170", user.get("height").getAsString());
		assertEquals(5, user.get("points").getAsInt());
		assertEquals("小王", Constant.getUserBean().getNick_name());
	}
}
