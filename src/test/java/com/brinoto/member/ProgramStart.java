/*
 * Single test method that launches LoadingActivity and saves its screen. It runs the main looper
 * three seconds forward so the launcher can start its next screen, waits for LoginActivity and
 * saves that screen too, printing the server address and each saved file's location. Native
 * graphics mode is what gives the screenshots real pixels.
 */
package com.brinoto.member;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinoto.member.login.LoginActivity;
import com.brinoto.member.testkit.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.TimeUnit;

/**
 * The README's start command (not part of the test run): starts the backend stand-in, runs the
 * app from the manifest's launcher as Android would, and saves a PNG of each screen it shows
 * under target/screens/: the launcher, then the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

	@Test
	public void run() {
		System.out.println("backend stand-in: " + App.server().url());
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		System.out.println("screen: " + App.screenshot(loading, "1-launcher"));
		// Advancing the looper clock lets any delayed start posted by LoadingActivity run.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		// App.next waits up to 10000 ms for the launcher to start LoginActivity and returns it.
		LoginActivity login = App.next(loading, LoginActivity.class, 10000);
		App.pointAtServer(login);
		System.out.println("screen: " + App.screenshot(login, "2-login"));
	}
}
