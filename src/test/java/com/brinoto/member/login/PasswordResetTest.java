/*
 * Drives the forgotten-password screens against the test server. FindingPassword sends an SMS
 * code, ResetPassword stores the new password, and signing in with it must reach HomePage. Other
 * cases enter at ValidateEmail or ResetPassword directly. They check that a wrong code keeps the
 * old password and that a short phone number is refused before any code is sent. Each test uses
 * its own phone number so accounts don't collide.
 */
package com.brinoto.member.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.testkit.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A forgotten password: SMS code for the registered phone, a new password, sign-in with it. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

	@Test
	public void resetPasswordThenSignInWithIt() {
		String phone = "13900000021";
		App.account(phone, "oldpass1");
		LoginActivity login = App.loginScreen();
		login.findViewById(R.id.forget_password).performClick();

		FindingPassword finding = App.next(login, FindingPassword.class, 5000);
		((EditText) finding.findViewById(R.id.edit_old_pwd)).setText(phone);
		finding.findViewById(R.id.btn_get).performClick();
		// The code is sent asynchronously, so the test waits until the server has issued one for
		// this phone.
		App.idleUntil(() -> App.server().lastSmsCode(phone) != null, 10000);
		((EditText) finding.findViewById(R.id.edit_new_pwd)).setText(App.server().lastSmsCode(phone));
		finding.findViewById(R.id.btn_save_config).performClick();

		ResetPassword reset = App.next(finding, ResetPassword.class, 10000);
		((EditText) reset.findViewById(R.id.editusername)).setText("newpass2");
		((EditText) reset.findViewById(R.id.editusername2)).setText("newpass2");
		reset.findViewById(R.id.btn_continues).performClick();
		// Success shows a dialog, and its btn_cancel leads back to LoginActivity.
		App.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel) != null, 10000);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();

		LoginActivity again = App.next(reset, LoginActivity.class, 5000);
		// Checked in the store before signing in, so a failure here points at the reset rather
		// than the login screen.
		assertEquals("newpass2", App.server().store().userByPhone(phone).get("password").getAsString());
		App.typeAndSignIn(again, phone, "newpass2");
		App.next(again, HomePage.class, 15000);
	}

	@Test
	public void codeCheckedOnTheCodeScreenResetsThePassword() {
		String phone = "13900000023";
		App.account(phone, "oldpass1");
		App.loginScreen();
		// The code is created directly in the store, skipping FindingPassword, so only
		// ValidateEmail's check is exercised.
		String code = App.server().store().newSmsCode(phone);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ValidateEmail.class)
				.putExtra("phone", phone).putExtra("phoneCode", "86");
		ValidateEmail validate = Robolectric.buildActivity(ValidateEmail.class, intent).setup().get();
		((EditText) validate.findViewById(R.id.editusername)).setText(code);
		validate.findViewById(R.id.btn_continue).performClick();
		ResetPassword reset = App.next(validate, ResetPassword.class, 10000);
		((EditText) reset.findViewById(R.id.editusername)).setText("newpass2");
		((EditText) reset.findViewById(R.id.editusername2)).setText("newpass2");
		reset.findViewById(R.id.btn_continues).performClick();
		App.idleUntil(() -> "newpass2".equals(App.server().store().userByPhone(phone).get("password").getAsString()), 10000);
	}

	@Test
	public void staleCodeShowsTheServersMessageAndStays() {
		String phone = "13900000022";
		App.account(phone, "oldpass1");
		App.loginScreen();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPassword.class)
				.putExtra("code", "000000").putExtra("phoneNumber", phone);
		ResetPassword reset = Robolectric.buildActivity(ResetPassword.class, intent).setup().get();
		((EditText) reset.findViewById(R.id.editusername)).setText("newpass2");
		((EditText) reset.findViewById(R.id.editusername2)).setText("newpass2");
		reset.findViewById(R.id.btn_continues).performClick();
		App.idleUntil(() -> "校验码错误!".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// The screen stays open for another try, and the stored password is unchanged.
		assertFalse(reset.isFinishing());
		assertEquals("oldpass1", App.server().store().userByPhone(phone).get("password").getAsString());
	}

	@Test
	public void mainlandPhoneMustHaveElevenDigits() {
		LoginActivity login = App.loginScreen();
		login.findViewById(R.id.forget_password).performClick();
		FindingPassword finding = App.next(login, FindingPassword.class, 5000);
		((EditText) finding.findViewById(R.id.edit_old_pwd)).setText("1390000");
		finding.findViewById(R.id.btn_get).performClick();
		assertEquals(finding.getString(R.string.login_phone_empty),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tip)).getText().toString());
		assertEquals(null, App.server().lastSmsCode("1390000"));
	}
}
