package com.galdefen.Recipe.ui.addRecipe.BaiduVoiceRecog;

import android.content.Context;
import android.content.Intent;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.Locale;
import java.util.Map;

/**
 * The app's wrapper around the phone's speech recognizer. start() listens once and reports to the
 * listener; the "pid" parameter picks the model: 15372 for Mandarin, any other for English.
 * Without a recognition service on the phone, start() reports a failure to the listener.
 */
public class MyRecognizer {

    private static final int PID_MANDARIN = 15372;

    private final RecognitionListener mListener;
    private SpeechRecognizer mRecognizer;

    public MyRecognizer(Context context, RecognitionListener listener) {
        mListener = listener;
        if (SpeechRecognizer.isRecognitionAvailable(context)) {
            mRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
            mRecognizer.setRecognitionListener(listener);
        }
    }

    public void start(Map<String, Object> params) {
        if (mRecognizer == null) {
            mListener.onError(SpeechRecognizer.ERROR_CLIENT);
            return;
        }
        Object pid = params == null ? null : params.get("pid");
        String language = Integer.valueOf(PID_MANDARIN).equals(pid)
                ? Locale.SIMPLIFIED_CHINESE.toLanguageTag() : Locale.ENGLISH.toLanguageTag();
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        mRecognizer.startListening(intent);
    }

    public void stop() {
        if (mRecognizer != null) {
            mRecognizer.stopListening();
        }
    }

    public void release() {
        if (mRecognizer != null) {
            mRecognizer.destroy();
            mRecognizer = null;
        }
    }
}
