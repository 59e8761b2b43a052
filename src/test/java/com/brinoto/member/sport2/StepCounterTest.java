/*
 * The tests drive StepService by hand. The start button only asks for the service, so each test
 * builds it through Robolectric from the captured intent and tells the ActivityManager shadow
 * whether it runs. Steps come from accelerometer events sent through the SensorManager shadow, and
 * distance from simulated GPS fixes. The count and km shown on StepModelAll are read back. The
 * static fixes counter rises with every fix, which keeps each fix's elapsed time later than the
 * one before.
 */
package com.brinoto.member.sport2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.brinoto.member.HomePage;
import com.brinoto.member.R;
import com.brinoto.member.sport2.service.StepService;
import com.brinoto.member.testkit.App;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Date;

/**
 * Step counting: StepModelAll starts StepService, accelerometer swings count as steps through
 * StepDetector, the count shows and reaches the stand-in; StepBrocast restarts a killed counter,
 * and pause stops it. With GPS on, the distance comes from the fixes, across a restart too.
 */
@RunWith(RobolectricTestRunner.class)
public class StepCounterTest {

	@Test
	public void stepsAreCountedShownUploadedRestartedAndPaused() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StepModelAll screen = stepScreen("13822220002");
		JsonObject user = App.account("13822220002", "123456");
		TextView pause = (TextView) screen.findViewById(R.id.btn_pause);
		// Before counting starts, the button shows the start label.
		assertEquals("开始", pause.getText().toString());
		pause.performClick();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(StepService.class.getName(), start.getComponent().getClassName());
		// startCommand passes flags 0 and start id 1 to the freshly created service.
		ServiceController<StepService> service = Robolectric.buildService(StepService.class, start).create().startCommand(0, 1);
		// SportUtil.isServiceRunning reads ActivityManager, so this flag has to follow the
		// controller's create and destroy.
		running(app, true);

		// Of 12 swings, the first two only set the pace, so at most 10 count; the range 8 to 10
		// allows up to two swings that arrive late.
		swing(service.get(), 12);
		// a swing that the test machine delays past 1.2 s is not a step
		TextView count = (TextView) screen.findViewById(R.id.tv_step_number);
		int steps = Integer.parseInt(count.getText().toString());
		assertTrue(String.valueOf(steps), steps >= 8 && steps <= 10);

		// the system kills the counter: it uploads on its way out, and StepBrocast brings it back
		service.destroy();
		running(app, false);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String uid = user.get("id").getAsString();
		// Exactly one pedometer row for this user, carrying today's date and the count shown on
		// screen.
		App.idleUntil(() -> App.server().store().table("pedometer").where("user_id", uid).size() == 1, 10000);
		JsonObject day = App.server().store().table("pedometer").first("user_id", uid);
		assertEquals(today, day.get("measuringDate").getAsString());
		assertEquals(String.valueOf(steps), day.get("realStepCnt").getAsString());
		// The boot broadcast, limited to the app's own package, reaches StepBrocast, which starts
		// the service again because it is not running and was not paused.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		App.idleUntil(() -> true, 100);
		assertEquals(StepService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// pause stops it, and then nothing restarts it
		Robolectric.buildService(StepService.class, start).create().startCommand(0, 2);
		running(app, true);
		pause.performClick();
		assertEquals("开始", pause.getText().toString());
		// Pausing stops the service and puts the start label back.
		assertEquals(StepService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		App.idleUntil(() -> true, 100);
		// Earlier starts were already taken by getNextStartedService, so null here means this
		// broadcast started nothing.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void gpsDistanceRunsOnAfterPauseAndStartTheSameDay() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StepModelAll screen = stepScreen("13822220008");
		TextView pause = (TextView) screen.findViewById(R.id.btn_pause);
		TextView km = (TextView) screen.findViewById(R.id.tv_km);
		// saving mode off: the counter asks for GPS
		screen.findViewById(R.id.close_saving).performClick();
		pause.performClick();
		Intent start = shadowOf(app).getNextStartedService();
		ServiceController<StepService> service = Robolectric.buildService(StepService.class, start).create().startCommand(0, 1);
		running(app, true);
		// Fixes at 39.900 and then 39.901 are 0.001° of latitude apart, about 111 m, shown as
		// "0.11" km.
		fix(app, 39.900);
		fix(app, 39.901);
		swing(service.get(), 4);
		assertEquals("0.11", km.getText().toString());

		// 暂停, 开始: the new counter reads back today's track, and the next fix runs on from it
		pause.performClick();
		service.destroy();
		running(app, false);
		pause.performClick();
		service = Robolectric.buildService(StepService.class, start).create().startCommand(0, 2);
		running(app, true);
		fix(app, 39.902);
		swing(service.get(), 4);
		// The step from 39.901 to 39.902 adds about 111 m onto the track read back, 0.222 km,
		// shown as "0.22".
		assertEquals("0.22", km.getText().toString());
	}

	/** The pedometer screen of a signed-in user, opened from the home tab's 计步, with an accelerometer. */
	private static StepModelAll stepScreen(String phone) {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Adding the sensor makes getDefaultSensor return an accelerometer, both for the service
		// and for swing.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		JsonObject user = App.account(phone, "123456");
		// Step length and the two speed limits are set on the account before sign-in.
		user.addProperty("step", "70");
		user.addProperty("maxSpeed", "8.0");
		user.addProperty("maxSpeedOfPatient", "2.5");
		HomePage home = App.signIn(phone, "123456");
		home.findViewById(R.id.home_top_met).performClick();
		return App.next(home, StepModelAll.class, 5000);
	}

	/**
	 * The counter's clock runs until it has ticked, then one swing of the three axes a step,
	 * 400 ms apart (the first two swings only set the pace).
	 */
	private static void swing(StepService counter, int times) throws InterruptedException {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// One second of looper time lets the counter's clock tick, then the wait runs until
		// totalMils is positive; swings sent before that would not count.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		App.idleUntil(() -> counter.totalMils > 0, 5000);
		for (int i = 0; i < times; i++) {
			long swing = System.currentTimeMillis();
			// Each swing is a low reading followed by a high one, equal on all three axes.
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {7f, 7f, 7f}).build());
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {12f, 12f, 12f}).build());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
			// Sleeps the rest of 400 ms of real time so the wall-clock gap matches the looper's
			// 400 ms; Math.max gives 0 when sending took longer.
			Thread.sleep(Math.max(0, 400 - (System.currentTimeMillis() - swing)));
		}
	}

	/** A GPS fix at the given latitude, a minute after the one before (0.001° is 111 m). */
	private static void fix(Application app, double latitude) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(116.4);
		here.setTime(System.currentTimeMillis());
		// The pre-increment makes the first fix 60 s of elapsed time, the second 120 s, and so on.
		here.setElapsedRealtimeNanos(++fixes * 60_000_000_000L);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		// idle delivers the fix to the listeners on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int fixes;

	/** What ActivityManager tells SportUtil.isServiceRunning: whether StepService runs. */
	private static void running(Application app, boolean running) {
		// An empty list means StepService is not running; otherwise the list holds one entry
		// naming it.
		List<ActivityManager.RunningServiceInfo> list = new ArrayList<ActivityManager.RunningServiceInfo>();
		if (running) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app, StepService.class);
			list.add(info);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
	}
}
