package com.iflytek.cloud.ui;

/**
 * Stand-in for iFlytek's dictation-dialog listener (see com.iflytek.cloud.SpeechRecognizer): the app
 * keeps one, and no dialog here calls it.
 */
public interface RecognizerDialogListener {
}
