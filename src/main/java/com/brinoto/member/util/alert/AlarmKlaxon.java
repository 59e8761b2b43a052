/*
 * A started service that plays the alarm's tone in a loop on the alarm stream and vibrates in a
 * repeating pattern, both until the service is destroyed.
 */
package com.brinoto.member.util.alert;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Vibrator;

/**
 * Rings the alarm's tone (looping, on the alarm stream) and vibrates when the alarm asks for it,
 * until AlarmAlertFullScreen stops this service.
 */
public class AlarmKlaxon extends Service {

	private static final long[] VIBRATE_PATTERN = new long[] { 500, 500 };

	private MediaPlayer mMediaPlayer;

	private Vibrator mVibrator;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Alarm alarm = intent == null ? null : (Alarm) intent.getParcelableExtra("intent.extra.alarm");
		// A sticky restart delivers a null intent, which lands here and stops the service.
		if (alarm == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// Stops any earlier ring first, so a second alarm replaces the first instead of playing
		// over it.
		stop();
		if (alarm.alert != null) {
			try {
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setDataSource(this, alarm.alert);
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				mMediaPlayer.setLooping(true);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			} catch (Exception e) {
				// A tone that can't be played is only logged; vibration still starts.
				e.printStackTrace();
			}
		}
		if (alarm.vibrate) {
			mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Repeat index 0 loops the pattern: wait 500 ms, vibrate 500 ms, and again.
			mVibrator.vibrate(VIBRATE_PATTERN, 0);
		}
		return START_STICKY;
	}

	private void stop() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if (mVibrator != null) {
			mVibrator.cancel();
			mVibrator = null;
		}
	}

	@Override
	public void onDestroy() {
		stop();
		super.onDestroy();
	}
}
