package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics (not served; its collection service can't be had here). Only the
 * calls the app makes, as no-ops: nothing is collected or sent.
 */
public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * Unlike Umeng, installs no handler for uncaught exceptions when true.
	 */
	public static void setCatchUncaughtExceptions(boolean catchThem) {
	}

	public static void enableEncrypt(boolean encrypt) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void reportError(Context context, Throwable error) {
	}
}
