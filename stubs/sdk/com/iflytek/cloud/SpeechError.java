package com.iflytek.cloud;

/** Stand-in for iFlytek's error (see SpeechRecognizer): its description. */
public class SpeechError extends Exception {

	public SpeechError(String description) {
		super(description);
	}
}
