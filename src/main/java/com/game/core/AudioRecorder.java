/*
 * Records 16-bit mono microphone PCM into a file on a background thread. Each sample is scaled by
 * a gain percent, and the latest peak level is published as 0 to 100. Calls must run init, then
 * start, then stop. start opens the output file and spawns the writer; stop clears the flag, waits
 * for the writer, closes the file and halts the recorder. The recording flag, the gain and the
 * level are volatile because the caller's thread and the writer thread share them.
 */
package com.game.core;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records the microphone as raw 16-bit mono PCM into a file, for the game's voice messages.
 */
public class AudioRecorder {
    private static final String TAG = "AudioRecorder";
    private static AudioRecorder instance = null;
    private AudioRecord record;
    private int bufferSize;
    private String path;
    private FileOutputStream output;
    private Thread thread;
    private volatile boolean recording = false;
    private volatile int volume = 100;
    private volatile int level = 0;

    public static AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    /**
     * False when the platform refuses the rate, or the recorder does not initialise.
     */
    public boolean init(int sampleRate, String path) {
        // getMinBufferSize returns a negative error code or zero when the rate or format is
        // unsupported, and the check below turns that into false.
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            return false;
        }
        // Calling init again releases the previous recorder, so only one recorder holds the
        // microphone.
        if (record != null) {
            record.release();
        }
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        this.path = path;
        return record.getState() == AudioRecord.STATE_INITIALIZED;
    }

    public boolean start() {
        try {
            output = new FileOutputStream(path);
        } catch (IOException e) {
            Log.e(TAG, "cannot open " + path, e);
            return false;
        }
        record.startRecording();
        // The flag is set before the thread starts, so the writer's loop sees true on its first
        // check.
        recording = true;
        level = 0;
        thread = new Thread(this::writeSamples);
        thread.start();
        return true;
    }

    public void stop() {
        // Clearing the flag lets the writer finish its current read and leave the loop. join waits
        // for that to happen before the file is closed, so no write lands on a closed stream.
        recording = false;
        try {
            thread.join();
            output.close();
        } catch (InterruptedException | IOException e) {
            Log.e(TAG, "stop", e);
        }
        record.stop();
    }

    public void setVolume(int percent) {
        volume = percent;
    }

    /**
     * Returns the measured peak level, not the gain that setVolume stores.
     */
    public int getVolume() {
        return level;
    }

    public boolean isRecording() {
        return recording;
    }

    private void writeSamples() {
        // bufferSize counts bytes and each 16-bit sample takes two, so the short array holds half
        // as many entries.
        short[] samples = new short[bufferSize / 2];
        ByteBuffer bytes = ByteBuffer.allocate(bufferSize).order(ByteOrder.LITTLE_ENDIAN);
        try {
            while (recording) {
                int count = record.read(samples, 0, samples.length);
                int peak = 0;
                bytes.clear();
                for (int i = 0; i < count; i++) {
                    peak = Math.max(peak, Math.abs(samples[i]));
                    // Peak is measured before gain. The gained value is computed as an int and
                    // clamped to the short range, so 20000 at 200 percent writes 32767 instead of
                    // wrapping. Example: samples of 8000 at volume 50 write 4000, and the level
                    // becomes 8000*100/32767 = 24.
                    int sample = samples[i] * volume / 100;
                    bytes.putShort((short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample)));
                }
                // A zero or negative count from read skips the write and keeps the previous level.
                if (count > 0) {
                    level = Math.min(100, peak * 100 / Short.MAX_VALUE);
                    output.write(bytes.array(), 0, bytes.position());
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + path, e);
            // A failed write ends the loop and makes isRecording report false.
            recording = false;
        }
    }
}
