package com.iflytek.cloud;

/**
 * Stand-in for iFlytek's dictation result (see SpeechRecognizer): the result text, JSON. The
 * stand-in recognizer hears no speech, so it hands out none.
 */
public class RecognizerResult {

	public String getResultString() {
		return null;
	}
}
