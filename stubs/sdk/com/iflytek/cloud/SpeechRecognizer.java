package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for iFlytek's speech recognizer (not served; its cloud recognition can't be had here,
 * nor a microphone). A listening session hears no speech: after the front end-point time
 * ("vad_bos", in ms) or at stopListening, the listener's onError reports that no speech was heard.
 * cancel ends a session without a report.
 */
public class SpeechRecognizer {

	private static final long DEFAULT_VAD_BOS = 5000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> params = new HashMap<String, String>();
	private Runnable pending;

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (listener != null) {
			recognizer.handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(0);
				}
			});
		}
		return recognizer;
	}

	/** Sets one parameter; "params" with null clears them all. */
	public boolean setParameter(String key, String value) {
		if ("params".equals(key) && value == null) {
			params.clear();
		} else {
			params.put(key, value);
		}
		return true;
	}

	public int startListening(final RecognizerListener listener) {
		cancel();
		long vadBos = DEFAULT_VAD_BOS;
		try {
			vadBos = Long.parseLong(params.get("vad_bos"));
		} catch (RuntimeException e) {
		}
		pending = new Runnable() {
			@Override
			public void run() {
				pending = null;
				listener.onError(new SpeechError("您好像没有说话哦"));
			}
		};
		handler.postDelayed(pending, vadBos);
		// Always 0 here; iFlytek's recognizer returns a non-zero error code when listening cannot
		// start.
		return 0;
	}

	/** Ends the session now: what was heard (nothing) is reported. */
	public void stopListening() {
		Runnable report = pending;
		if (report != null) {
			handler.removeCallbacks(report);
			handler.post(report);
		}
	}

	public void cancel() {
		if (pending != null) {
			handler.removeCallbacks(pending);
			pending = null;
		}
	}

	public boolean destroy() {
		cancel();
		return true;
	}
}
