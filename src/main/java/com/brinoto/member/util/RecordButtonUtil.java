/*
 * Records microphone audio into a timestamp-named AMR file. recordAudio starts it, getVolumn and
 * getRecordTime are polled while it runs, and stopRecord ends it; getRecordPath or deleteFile then
 * use or drop the file. A failed start leaves recorder null, and the later calls then skip it.
 */
package com.brinoto.member.util;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;

/**
 * Records a voice message (AMR) into Constant.KX_VOICE_DIR and reports its length and loudness
 * while it runs.
 */
public class RecordButtonUtil {

	private MediaRecorder recorder;
	private String recordPath;
	private long startTime;
	private long stopTime;

	public void recordAudio() {
		File dir = new File(Constant.KX_VOICE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		recordPath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
		startTime = SystemClock.elapsedRealtime();
		// Reset so that getRecordTime counts live again for this new recording.
		stopTime = 0;
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recordPath);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			recorder = null;
		}
	}

	public void stopRecord() {
		if (stopTime == 0) {
			stopTime = SystemClock.elapsedRealtime();
		}
		if (recorder != null) {
			try {
				// stop throws when nothing usable was captured, as after a very short press; the
				// recorder is still released after that.
				recorder.stop();
			} catch (Exception e) {
			}
			recorder.release();
			recorder = null;
		}
	}

	public String getRecordPath() {
		return recordPath;
	}

	/** Milliseconds recorded so far (until stopRecord). */
	public int getRecordTime() {
		long end = stopTime != 0 ? stopTime : SystemClock.elapsedRealtime();
		return (int) (end - startTime);
	}

	/** Loudness since the last call, 0 (silence) to 12. */
	public int getVolumn() {
		if (recorder == null) {
			return 0;
		}
		try {
			// getMaxAmplitude peaks at 32767, so the scale maps onto 0..12; for example 16384
			// gives 16384*13/32768 = 6.
			return Math.min(12, recorder.getMaxAmplitude() * 13 / 32768);
		} catch (Exception e) {
			return 0;
		}
	}

	/** Drops the recording. */
	public void deleteFile() {
		if (recordPath != null) {
			new File(recordPath).delete();
		}
	}
}
