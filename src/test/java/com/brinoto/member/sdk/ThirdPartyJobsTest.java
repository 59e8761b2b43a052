/*
 * Exercises the jobs that depend on outside SDKs, each through the app's own screens or helpers.
 * It checks the failure paths of the two sign-in buttons, an upload through QiniuUploadUitls whose
 * bytes land in the server store, a voice popup that closes on its own, and a GPS fix through
 * MapLocation fed by Robolectric's LocationManager shadow. It also checks payment through
 * WXPayEntryActivity, whose outcome follows WXAPIFactory.setStandInPayResult, and camera start-up
 * on CaptureActivity. The pay result is static state, so the @After method resets it after every
 * test.
 */
package com.brinoto.member.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.brinoto.member.R;
import com.brinoto.member.bean.MyLocationBean;
import com.brinoto.member.community.PublishTopicActivity;
import com.brinoto.member.login.LoginActivity;
import com.brinoto.member.me.CaptureActivity;
import com.brinoto.member.pay.PayMainActivity;
import com.brinoto.member.testkit.App;
import com.brinoto.member.util.MapLocation;
import com.brinoto.member.util.QiniuUploadUitls;
import com.brinoto.member.wxapi.WXPayEntryActivity;
import com.amap.api.location.AMapLocation;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Jobs that rest on outside SDKs, through the app's own screens and helpers: sign-in and payment
 * services can't be had and answer through the app's failure paths; upload and location work
 * through this machine (the backend stand-in, Android's LocationManager).
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyJobsTest {

	@After
	public void unpaid() {
		// The pay result is reset to -1 after every test, so a test that set 0 does not carry it
		// into the next one.
		WXAPIFactory.setStandInPayResult(-1);
	}

	@Test
	public void qqAndWechatSignInNeverSignIn() {
		LoginActivity login = App.loginScreen();
		login.findViewById(R.id.login_qq).performClick();
		// The login_qq path ends with top_window hidden again; that is what the test waits for.
		App.idleUntil(() -> login.findViewById(R.id.top_window).getVisibility() == View.GONE, 5000);
		login.findViewById(R.id.login_wechat).performClick();
		App.idleUntil(() -> ShadowToast.getLatestToast() != null, 5000);
		// login_wechat answers with the auth_error_wechat toast and starts no screen.
		assertEquals(login.getString(R.string.auth_error_wechat), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void uploadedImageIsKeptByTheServerUnderItsKey() throws IOException {
		App.signIn("13800000011", "secret11");
		File image = File.createTempFile("photo", ".jpg");
		try (FileOutputStream out = new FileOutputStream(image)) {
			out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
		}
		// Both callbacks add to the same list, so an error shows up in the assertion message as
		// text instead of causing a timeout.
		final List<String> keys = new ArrayList<String>();
		QiniuUploadUitls.getInstance().uploadImage(image.getPath(), new QiniuUploadUitls.QiniuUploadUitlsListener() {
			@Override
			public void onSucess(String url) {
				keys.add(url);
			}

			@Override
			public void onError(int errorCode, String msg) {
				keys.add("error " + errorCode + " " + msg);
			}

			@Override
			public void onProgress(int progress) {
			}
		});
		App.idleUntil(() -> !keys.isEmpty(), 10000);
		// The first entry is also the assertion message, so a failed upload reports its error code
		// and message.
		assertTrue(keys.get(0), keys.get(0).startsWith("100"));
		// The store returns the file's bytes under the returned key, and they must equal the five
		// bytes written.
		assertTrue(Arrays.equals(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3}, App.server().store().file(keys.get(0))));
	}

	@Test
	public void voiceInputHearsNoSpeechAndClosesItsPopup() {
		App.signIn("13800000012", "secret12");
		PublishTopicActivity publish = Robolectric.buildActivity(PublishTopicActivity.class).setup().get();
		publish.findViewById(R.id.community_speak).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Ten seconds of looper time pass with no speech, after which the popup is no longer
		// showing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void sportTrackingGetsThisMachinesLocation() {
		Application app = RuntimeEnvironment.getApplication();
		final List<MyLocationBean> fixes = new ArrayList<MyLocationBean>();
		MapLocation map = new MapLocation(app);
		map.setOnLocationStateListenr(new MapLocation.OnLocationStateListenr() {
			@Override
			public void onLocationSuccess(MyLocationBean bean, AMapLocation aMapLocation) {
				fixes.add(bean);
			}

			@Override
			public void onLocationFinish() {
			}

			@Override
			public void onLocationFail(int errorCode) {
			}
		});
		// Listening starts before the fix is simulated, so the shadow has a listener to deliver
		// the fix to.
		map.startGPSLocation(1000, 0);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9042);
		here.setLongitude(116.4074);
		here.setTime(System.currentTimeMillis());
		// Robolectric's LocationManager shadow hands the location to registered GPS listeners;
		// idling the looper then runs the callbacks.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one fix arrives, and its coordinates pass through unchanged, within 1e-9.
		assertEquals(1, fixes.size());
		assertEquals(39.9042, fixes.get(0).getLatitude(), 1e-9);
		assertEquals(116.4074, fixes.get(0).getLongitude(), 1e-9);
		map.stopLocation();
	}

	@Test
	public void wechatPaymentIsUnpaidUnlessTheTestSaysSo() {
		PayMainActivity pay = Robolectric.buildActivity(PayMainActivity.class).setup().get();
		pay.findViewById(R.id.btn_alip).performClick();
		// btn_alip starts WXPayEntryActivity directly, and the test builds that screen from the
		// captured intent.
		Intent answer = shadowOf(pay).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		// An unfinished payment sends no broadcast, so the list stays empty.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());

		// With the result set to 0, the same flow ends with ACTION_PAID. The list was empty
		// before, so get(0) is this broadcast.
		WXAPIFactory.setStandInPayResult(0);
		pay.findViewById(R.id.btn_alip).performClick();
		Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(pay).getNextStartedActivity()).setup();
		assertEquals(WXPayEntryActivity.ACTION_PAID,
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void scanScreenOpensTheCamera() {
		// The phone is on vibrate, so the scan screen loads no beep sound.
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
				.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class,
				new Intent().putExtra("type", 3)).setup().get();
		SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
		// Robolectric's fake holder never creates a surface by itself, so surfaceCreated is called
		// on every registered callback by hand.
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(preview.getHolder());
		}
		assertFalse(scan.isFinishing());
		// The screen stays open and its handler exists after surfaceCreated.
		assertNotNull(scan.getHandler());
	}
}
