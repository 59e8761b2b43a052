/*
 * Stateless static helpers, each wrapping one Android call.
 */
package com.brinoto.member.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.EditText;

/**
 * Small helpers: debug log, screen width, sound prompts, cursor placement and service start/stop.
 */
public class GZUtil {

	private static final String TAG = "GZUtil";

	public static void mySystemOut(String msg) {
		// Adding "" makes a null message log as "null" instead of failing.
		Log.d(TAG, "" + msg);
	}

	/** Screen width in pixels. */
	public static int getDisplayWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/** Plays a raw sound resource once. */
	public static void playSound(Context context, int rawId) {
		try {
			// create returns null when the resource cannot be played, and then nothing starts.
			MediaPlayer player = MediaPlayer.create(context, rawId);
			if (player != null) {
				// Each call makes its own player and releases it when the sound ends, so
				// overlapping prompts do not cut each other off.
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				player.start();
			}
		} catch (Exception e) {
		}
	}

	/** Plays the raw sound that announces a finished kilometre. */
	public static void playSoundFinishedKm(Context context, int rawId) {
		// Same as playSound, with rawId choosing the sound.
		playSound(context, rawId);
	}

	/** Puts the cursor of each field after its text. */
	public static void selectEtsEnd(EditText... editTexts) {
		for (EditText et : editTexts) {
			// Null fields and null text are skipped.
			if (et != null && et.getText() != null) {
				et.setSelection(et.getText().length());
			}
		}
	}

	public static void startService(Context context, Class<? extends Service> cls) {
		context.startService(new Intent(context, cls));
	}

	public static void stopService(Context context, Class<? extends Service> cls) {
		context.stopService(new Intent(context, cls));
	}
}
