/*
 * Sends audio to the platform SpeechRecognizer as a file descriptor and reports each outcome to
 * Lua as sdkBackSpeech, with a status and a small JSON string. init must run first: it keeps the
 * activity and creates the recogniser on the UI thread, where every recogniser call is made. The
 * caller's data tag is held in one field and echoed back with the answer. A new request made
 * before the last reply arrives therefore replaces the tag reported for both.
 */
package com.game.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Recognises recorded speech with the platform's recogniser. Lua hears sdkBackSpeech with the
 * caller's data and the best text.
 */
public class Speech implements RecognitionListener {
    private static final String TAG = "Speech";
    private static Speech instance = null;
    private GameActivity activity;
    private SpeechRecognizer recognizer;
    private String data = "";

    public static Speech getInstance() {
        if (instance == null) {
            instance = new Speech();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = (GameActivity) activity;
        // SpeechRecognizer has to be created and used on the main thread, so creation here and
        // startListening below are both posted to it.
        activity.runOnUiThread(() -> {
            recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
            recognizer.setRecognitionListener(this);
        });
    }

    public void speechRecognizeFile(String data, String path) {
        this.data = data;
        try {
            ParcelFileDescriptor audio = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                    .putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE, audio);
            // The recogniser reads the audio through EXTRA_AUDIO_SOURCE. This post queues behind
            // init's creation on the same UI thread, so recognizer is set by the time it runs.
            activity.runOnUiThread(() -> recognizer.startListening(intent));
        } catch (IOException e) {
            Log.e(TAG, "cannot open " + path, e);
            // A file that cannot be opened is answered at once with status 0, and the recogniser
            // is not called.
            callLua(0, "");
        }
    }

    public void speechRecognize(String data, byte[] audio) {
        // The bytes go to one fixed cache file that every call overwrites, and then follow the
        // file path.
        File file = new File(activity.getCacheDir(), "speech.pcm");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(audio);
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
            // data is set here because speechRecognizeFile, which normally sets it, is skipped on
            // this path.
            this.data = data;
            callLua(0, "");
            return;
        }
        speechRecognizeFile(data, file.getPath());
    }

    private void callLua(int status, String text) {
        // Example: data msg1 and text 你好 give {"data": "msg1", "text": "你好"}.
        String result = String.format("{\"data\": \"%s\", \"text\": \"%s\"}", data, text);
        // The Lua call is posted to the GL thread, where the Cocos2d-x engine runs.
        activity.runOnGLThread(() -> GameHelper.callLuaFunction("sdkBackSpeech", status, result));
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // The first entry is the recogniser's best hypothesis. A missing or empty list still
        // reports status 1, with empty text.
        callLua(1, texts == null || texts.isEmpty() ? "" : texts.get(0));
    }

    @Override
    public void onError(int error) {
        // Every error code is reported the same way, as status 0 with empty text.
        callLua(0, "");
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
