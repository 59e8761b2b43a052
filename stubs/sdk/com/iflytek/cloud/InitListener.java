package com.iflytek.cloud;

/** Stand-in for iFlytek's engine init listener (see SpeechRecognizer): the app implements it. */
public interface InitListener {
	void onInit(int code);
}
