package com.iflytek.cloud;

import android.content.Context;

/** Stand-in for iFlytek's SDK set-up (see SpeechRecognizer): there is nothing to set up here. */
public class SpeechUtility {

	private SpeechUtility() {
	}

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
