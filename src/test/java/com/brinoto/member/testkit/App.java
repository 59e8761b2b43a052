/*
 * Helpers that Robolectric tests share to drive the app end to end. server() starts one
 * StandInServer per JVM. On each new test Application it also rebinds PrefTool and sets an
 * ANDROID_ID. account() seeds a user in the server's store, and loginScreen(), pointAtServer() and
 * typeAndSignIn() walk the launcher and login screens as a user would. signIn() chains these steps
 * to reach HomePage. Volley replies arrive on other threads, so every wait goes through
 * idleUntil(), which drains the main looper and sleeps briefly in turn until a condition holds or
 * the deadline passes.
 */
package com.brinoto.member.testkit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinoto.member.HomePage;
import com.brinoto.member.LoadingActivity;
import com.brinoto.member.R;
import com.brinoto.member.login.LoginActivity;
import com.brinoto.member.util.PrefTool;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/**
 * Test kit: the backend stand-in on a free port of 127.0.0.1, the app pointed at it through the
 * login screen's server field, sign-in as the program does it, and waiting for Volley's answers.
 */
public final class App {

	/**
	 * Shared by every test in the JVM and never stopped here, so later tests reuse the same server
	 * and whatever its store already holds.
	 */
	private static StandInServer server;
	/**
	 * The Application last prepared by server(); Robolectric gives each test a new one, so an
	 * identity comparison detects a new test.
	 */
	private static Application installedFor;

	private App() {
	}

	/**
	 * The stand-in, started once per test JVM on a free port. Each test's application starts as a
	 * fresh install: PrefTool keeps the first application it saw in a static field, so it is
	 * pointed at this test's one; the device gets an ANDROID_ID (Util.getDeviceID reads it).
	 */
	public static synchronized StandInServer server() {
		Application app = RuntimeEnvironment.getApplication();
		// Runs only for a new Application, so PrefTool's static mContext never keeps pointing at
		// an earlier test's discarded context.
		if (app != installedFor) {
			installedFor = app;
			ReflectionHelpers.setStaticField(PrefTool.class, "mContext", app);
			Settings.System.putString(app.getContentResolver(), Settings.System.ANDROID_ID, "a1b2c3d4e5f60718");
		}
		if (server == null) {
			try {
				// Port 0 asks for any free port; a bind failure is rethrown unchecked so callers
				// need no throws clause.
				server = StandInServer.start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return server;
	}

	/** An account the stand-in holds, with a filled-in profile, as a user who signed up has. */
	public static JsonObject account(String phone, String password) {
		// An existing user with this phone is returned as is, so repeated calls give the same
		// entry and the password argument is then ignored.
		JsonObject user = server().store().userByPhone(phone);
		if (user == null) {
			user = new JsonObject();
			user.addProperty("mobile_phone", phone);
			user.addProperty("password", password);
			// The nickname ends with the phone's last four characters, e.g. 13822220011 gives
			// 用户0011; a phone shorter than four characters throws StringIndexOutOfBoundsException.
			user.addProperty("nick_name", "用户" + phone.substring(phone.length() - 4));
			user.addProperty("sex", "1");
			user.addProperty("birthday", "1970-01-01");
			user.addProperty("head_img", "");
			user.addProperty("vip_level", "0");
			user.addProperty("is_bind", "0");
			user.addProperty("is_bind_equipment", "0");
			user.addProperty("need_info", 0);
			// The next line reads the id that insert put on this object; user_no is 100000 plus
			// it, e.g. id 3 gives "100003".
			server().store().users().insert(user);
			user.addProperty("user_no", String.valueOf(100000 + user.get("id").getAsInt()));
		}
		return user;
	}

	/** Runs the main looper until the condition holds (Volley answers on other threads). */
	public static void idleUntil(BooleanSupplier done, long millis) {
		// Wall-clock deadline; the condition is checked after every idle pass, before the timeout
		// test, so even a zero timeout gets one try.
		long end = System.currentTimeMillis() + millis;
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		while (true) {
			// Runs every task now posted to the main looper, including callbacks that network
			// threads posted since the last pass.
			looper.idle();
			if (holds(done)) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// The short sleep gives background threads time to post their replies before the
				// next idle pass.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of being silently dropped.
				throw new AssertionError(e);
			}
		}
	}

	/** A condition on views that are not there yet reads as not yet true. */
	private static boolean holds(BooleanSupplier done) {
		// Only these two exceptions are absorbed; any other exception from the condition
		// propagates and fails the test at once.
		try {
			return done.getAsBoolean();
		} catch (NullPointerException | IndexOutOfBoundsException e) {
			return false;
		}
	}

	/** Waits for the next activity {@code from} starts, and builds it through to resumed. */
	public static <T extends Activity> T next(Activity from, Class<T> type, long millis) {
		return started(from, type, millis).get();
	}

	/** The same, handing back the controller (to pause, resume or finish the screen later). */
	public static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
		return started(from, type, 15000);
	}

	private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type, long millis) {
		// A one-element array lets the lambda hand out the Intent it found, since captured locals
		// must be effectively final.
		final Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the assignment keeps the one
		// the loop saw.
		idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null, millis);
		// A different activity class fails the test and names the class that was started instead.
		if (!type.getName().equals(started[0].getComponent().getClassName())) {
			throw new AssertionError("started " + started[0].getComponent().getClassName());
		}
		// setup() drives the activity through create, start and resume, so the returned screen can
		// take clicks.
		return Robolectric.buildActivity(type, started[0]).setup();
	}

	/** The program's start: the launcher, which opens the login screen when no one is signed in. */
	public static LoginActivity loginScreen() {
		server();
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Advances the looper clock by three seconds, running any task the launcher posted with a
		// delay up to then.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		LoginActivity login = next(loading, LoginActivity.class, 10000);
		// Done before any sign-in so that the login request goes to the local server.
		pointAtServer(login);
		return login;
	}

	/** Types the stand-in's address into the login screen's server field and applies it. */
	public static void pointAtServer(LoginActivity login) {
		((EditText) login.findViewById(R.id.login_server)).setText(server().url());
		login.findViewById(R.id.login_server_mod).performClick();
	}

	/** Signs in on the login screen as a user does. */
	public static void typeAndSignIn(LoginActivity login, String phone, String password) {
		((EditText) login.findViewById(R.id.editusername)).setText(phone);
		((EditText) login.findViewById(R.id.editpwd)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	/** Starts the program and signs in with an account the stand-in holds; returns HomePage. */
	public static HomePage signIn(String phone, String password) {
		// Seeds the account before launching, so the login request finds it.
		account(phone, password);
		LoginActivity login = loginScreen();
		typeAndSignIn(login, phone, password);
		// Fifteen seconds covers the login round trip and the start of HomePage.
		return next(login, HomePage.class, 15000);
	}

	/** The text of the TextView with this id. */
	public static String text(Activity a, int id) {
		// Searches from the decor view, so any view in the window can be read.
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View v, int id) {
		// A missing id gives a NullPointerException, which idleUntil treats as not yet true; a
		// view of another type gives ClassCastException.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Saves a PNG of what the activity shows. */
	public static File screenshot(Activity a, String name) {
		View root = a.getWindow().getDecorView();
		// Before layout the decor view can have zero size, so 480 by 800 is used to give
		// createBitmap positive dimensions.
		int w = root.getWidth() > 0 ? root.getWidth() : 480;
		int h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		// Relative to the working directory; the mkdirs result is ignored, so an unwritable
		// directory shows up as an IOException from the stream.
		File dir = new File("target/screens");
		dir.mkdirs();
		File f = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// PNG is lossless, so the encoder ignores the quality value of 100.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return f;
	}
}
