/*
 * Drives the settings screen reached from the me tab. Each test signs in with its own phone number
 * through Screens.meTab, so the tests never share server records, and then opens SettingActivity
 * with the my_setting click. Rows are then tapped by their visible text. Results are checked in
 * preferences, toasts, the next started activity, or the server store read through Screens.user.
 * App.started(...).get() is called only after the click that launches that activity.
 */
package com.brinoto.member.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.EditText;

import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.login.LoginActivity;
import com.brinoto.member.testkit.App;
import com.brinoto.member.util.PrefTool;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Settings from the me tab: push switch, cache, user terms, about, update check, password change, feedback. */
@RunWith(RobolectricTestRunner.class)
public class MeSettingsTest {

	@Test
	public void pushSwitchCacheTermsAndAbout() {
		HomePage home = Screens.meTab("13811110010");
		home.findViewById(R.id.my_setting).performClick();
		SettingActivity settings = App.started(home, SettingActivity.class).get();
		settings.findViewById(R.id.push_on_off).performClick();
		// The push toggle writes setting_push locally and also the server's push field. Polling
		// the preference, with "1" as its default, waits until the click's work has turned it to
		// "0". Only then is the server record read.
		App.idleUntil(() -> "0".equals(PrefTool.getStringData("setting_push", "1")), 10000);
		assertEquals("0", Screens.user("13811110010").get("push").getAsString());

		// Clearing the cache asks for confirmation first. The success toast appears only after
		// Screens.confirm has pressed btn_ok on the latest dialog.
		Screens.tap(settings.getWindow().getDecorView(), "清除缓存");
		Screens.confirm();
		App.idleUntil(() -> "缓存清理成功!".equals(ShadowToast.getTextOfLatestToast()), 5000);

		// The user terms open in their own activity, whose WebView must have loaded the bundled
		// asset page.
		Screens.tap(settings.getWindow().getDecorView(), "用户须知");
		UserKnow terms = App.started(settings, UserKnow.class).get();
		assertEquals("file:///android_asset/userKnow.html",
				shadowOf((WebView) terms.findViewById(R.id.msgList)).getLastLoadedUrl());
		Screens.tap(settings.getWindow().getDecorView(), "关于我们");
		AboutUsActivity about = App.started(settings, AboutUsActivity.class).get();
		// Only the prefix is checked, the app name followed by " V", so the version number itself
		// may change freely.
		assertTrue(App.text(about, R.id.about_version).startsWith("康迅学糖 V"));
		Screens.tap(settings.getWindow().getDecorView(), "检查更新");
		// The update check replies with a toast saying the version is current, and up to 10
		// seconds are allowed for that reply.
		App.idleUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	@Test
	public void changedPasswordIsTheOneTheNextSignInTakes() {
		// Screens.meTab signs in with "pw" plus the last four digits of the phone, so "pw0011"
		// below is the password this user started with.
		HomePage home = Screens.meTab("13811110011");
		home.findViewById(R.id.my_setting).performClick();
		SettingActivity settings = App.started(home, SettingActivity.class).get();
		Screens.tap(settings.getWindow().getDecorView(), "修改密码");
		ChangePassword change = App.started(settings, ChangePassword.class).get();
		((EditText) change.findViewById(R.id.edit_old_pwd)).setText("pw0011");
		((EditText) change.findViewById(R.id.edit_new_pwd)).setText("newpw0011");
		((EditText) change.findViewById(R.id.edit_re_pwd)).setText("newpw0011");
		change.findViewById(R.id.btn_save).performClick();
		// Saving the new password leads to LoginActivity. By then the server record's password
		// must already be the new one.
		App.started(change, LoginActivity.class);
		assertEquals("newpw0011", Screens.user("13811110011").get("password").getAsString());

		LoginActivity login = App.loginScreen();
		// A fresh sign-in with the changed password must reach HomePage within 15 seconds.
		App.typeAndSignIn(login, "13811110011", "newpw0011");
		App.next(login, HomePage.class, 15000);
	}

	@Test
	public void feedbackIsSentWithItsPicture() throws Exception {
		HomePage home = Screens.meTab("13811110012");
		home.findViewById(R.id.my_setting).performClick();
		SettingActivity settings = App.started(home, SettingActivity.class).get();
		Screens.tap(settings.getWindow().getDecorView(), "意见反馈");
		FeedBackActivity feedback = App.started(settings, FeedBackActivity.class).get();
		((EditText) feedback.findViewById(R.id.edit_content)).setText("记录血糖很方便");
		// A 16x16 JPEG written to the cache dir gives the feedback a real picture file to upload.
		File picture = new File(feedback.getCacheDir(), "feedback.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(picture.getAbsolutePath());
		// This broadcast, with action lNc_imageSelectedAction and a "list" of paths, imitates the
		// image picker's result. choose_count starting with "1" shows the screen took exactly one
		// picture.
		feedback.sendBroadcast(new Intent("lNc_imageSelectedAction").putStringArrayListExtra("list", picked));
		App.idleUntil(() -> App.text(feedback, R.id.choose_count).startsWith("1"), 5000);
		feedback.findViewById(R.id.btn_submit).performClick();
		// The screen closes itself after submitting, so the store is read only once isFinishing is
		// true.
		Screens.untilFinished(feedback);
		JsonObject sent = App.server().store().table("me_feedback")
				.first("user_id", Screens.user("13811110012").get("id").getAsString());
		assertEquals("记录血糖很方便", sent.get("contents").getAsString());
		String url = sent.getAsJsonArray("picList").get(0).getAsString();
		// The stored file's key is the part of the URL after "/files/", which is 7 characters
		// long; for ".../files/a.jpg" the key is "a.jpg". A non-empty byte array shows the upload
		// reached the store.
		assertTrue(App.server().store().file(url.substring(url.indexOf("/files/") + 7)).length > 0);
	}
}
