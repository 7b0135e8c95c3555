/*
 * Turns callbacks from Android's speech recognizer into Handler messages, so the screen handles a
 * finished recognition on the Handler's thread. Only onResults and onError send anything. The
 * other callbacks are empty, so partial text and level changes are not passed on.
 */
package com.galdefen.Recipe.ui.addRecipe.BaiduVoiceRecog;

import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * Recognition listener that hands the outcome of a voice input to the screen's handler: the best
 * recognised text as STATUS_FINISHED, or a failure as STATUS_ERROR (what 7), each with the text in
 * msg.obj.
 */
public class MessageStatusRecogListener implements RecognitionListener {

    public static final int STATUS_FINISHED = 6;
    public static final int STATUS_ERROR = 7;

    private final Handler mHandler;

    public MessageStatusRecogListener(Handler handler) {
        mHandler = handler;
    }

    private void send(int what, String text) {
        // With a null handler, the outcome is dropped without notice.
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(what, text));
        }
    }

    @Override
    public void onResults(Bundle results) {
        // RESULTS_RECOGNITION lists candidate texts best first, so index 0 is the one sent. A null
        // bundle or an empty list is reported as the error text "no result".
        ArrayList<String> texts = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (texts != null && !texts.isEmpty()) {
            send(STATUS_FINISHED, texts.get(0));
        } else {
            send(STATUS_ERROR, "no result");
        }
    }

    @Override
    public void onError(int error) {
        // The text carries SpeechRecognizer's error code; for example, ERROR_CLIENT arrives as
        // "error 5".
        send(STATUS_ERROR, "error " + error);
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
