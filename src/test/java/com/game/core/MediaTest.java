/*
 * Robolectric tests for the media paths reached through GameHelper. They cover microphone
 * recording with gain and level, speech recognition from a file or from raw bytes, and the camera
 * or gallery round trip through WebcamActivity. Shadows feed the audio source, the recogniser and
 * the content resolver. Each outcome is read back from the last line logged under the Lua tag.
 */
package com.game.core;

import static com.game.sdk.GameApp.lastLua;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.game.sdk.GameApp;
import com.game.sdk.GameSdkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    private GameSdkActivity game;

    @Before
    public void start() {
        game = GameApp.start();
    }

    /**
     * Fixes the float argument at 0; the int argument carries rates, gains and modes.
     */
    private static int call(String funcName, String arg1, int arg2, String arg4) {
        return GameHelper.sdkCallFunc(funcName, arg1, arg2, 0, arg4);
    }

    @Test
    public void recordsWithGainAndReportsLevel() throws Exception {
        // Every read fills the whole request with 8000, so every written sample and every level
        // reading is the same.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] samples, int offset, int size, boolean isBlocking) {
                Arrays.fill(samples, offset, offset + size, (short) 8000);
                return size;
            }
        });
        String path = new File(game.getCacheDir(), "voice.pcm").getPath();
        // Rate 1 makes init fail and the call answers 0; 16000 succeeds.
        assertEquals(0, call("audioInit", path, 1, ""));
        assertEquals(1, call("audioInit", path, 16000, ""));
        // A gain of 50 halves every sample written.
        call("audioSetVolume", "", 50, "");
        assertEquals(1, call("audioStart", "", 0, ""));
        assertEquals(1, call("audioIsRecording", "", 0, ""));
        // The level stays 0 until the writer thread's first read, so this polls for up to about
        // one second (200 tries of 5 ms).
        for (int i = 0; i < 200 && call("audioGetVolume", "", 0, "") == 0; i++) {
            Thread.sleep(5);
        }
        // 8000*100/32767 = 24 in integer division. The level is taken from the samples before
        // gain.
        assertEquals(24, call("audioGetVolume", "", 0, ""));
        call("audioStop", "", 0, "");
        assertEquals(0, call("audioIsRecording", "", 0, ""));
        ByteBuffer written = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertTrue(written.limit() > 0);
        while (written.hasRemaining()) {
            // 8000 at 50 percent gives 4000, read back little-endian as it was written.
            assertEquals(4000, written.getShort());
        }
    }

    private static SpeechRecognizer recognizer() {
        return ShadowSpeechRecognizer.getLatestSpeechRecognizer();
    }

    /**
     * Reads back the bytes the recogniser received through the descriptor in its last intent.
     */
    private static byte[] heard() throws Exception {
        Intent intent = shadowOf(recognizer()).getLastRecognizerIntent();
        ParcelFileDescriptor audio = intent.getParcelableExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE);
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(audio)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void recognisesARecordedFile() throws Exception {
        File file = new File(game.getCacheDir(), "voice.pcm");
        // Three known bytes show that this exact file reached the recogniser.
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        call("speechInit", "", 0, "");
        call("speechRecognize", file.getPath(), 0, "msg1");
        assertArrayEquals(new byte[] {1, 2, 3}, heard());
        Bundle results = new Bundle();
        // There are two hypotheses, and only the first should reach Lua.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("你好", "泥嚎")));
        shadowOf(recognizer()).triggerOnResults(results);
        assertEquals("sdkBackSpeech 1 {\"data\": \"msg1\", \"text\": \"你好\"}", lastLua());
    }

    @Test
    public void recognisesBytesAndReportsFailures() throws Exception {
        call("speechInit", "", 0, "");
        // Called directly because this path takes a byte array. The bytes pass through a cache
        // file before the recogniser sees them.
        GameHelper.speechRecognize("msg2", new byte[] {4, 5}, 2);
        assertArrayEquals(new byte[] {4, 5}, heard());
        shadowOf(recognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals("sdkBackSpeech 0 {\"data\": \"msg2\", \"text\": \"\"}", lastLua());
        // Keeps the last intent so the missing-file case can be shown not to start the recogniser
        // again.
        Intent sent = shadowOf(recognizer()).getLastRecognizerIntent();
        call("speechRecognize", "/no/such/file", 0, "msg3");
        assertSame(sent, shadowOf(recognizer()).getLastRecognizerIntent());
        // The failure is reported at once and echoes the new tag, msg3.
        assertEquals("sdkBackSpeech 0 {\"data\": \"msg3\", \"text\": \"\"}", lastLua());
    }

    /** Starts WebcamActivity through Lua's call and answers its request for a picture. */
    private WebcamActivity webcam(int mode, String expectedAction, int resultCode, Intent result) {
        // The folder and name form the target path, and GameHelper maps the mode. As the tests
        // below expect, mode 1 opens the camera and saves png, and mode 4 opens the gallery and
        // saves jpg.
        call("webcam", game.getFilesDir() + "/photos", mode, "me");
        // Builds WebcamActivity from the intent the game started; setup runs onCreate, which sends
        // the picture request.
        WebcamActivity webcam = Robolectric.buildActivity(WebcamActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        Intent request = shadowOf(webcam).getNextStartedActivityForResult().intent;
        assertEquals(expectedAction, request.getAction());
        // Delivers the result the camera or gallery would return, which triggers the save and the
        // Lua call.
        shadowOf(webcam).receiveResult(request, resultCode, result);
        return webcam;
    }

    private static byte[] head(File file) throws Exception {
        // The first two bytes are enough to identify the image type.
        return Arrays.copyOf(Files.readAllBytes(file.toPath()), 2);
    }

    @Test
    public void photoIsSavedAsPng() throws Exception {
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        assertTrue(webcam(1, MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, new Intent().putExtra("data", photo)).isFinishing());
        File saved = new File(game.getFilesDir(), "photos/me.png");
        assertEquals("sdkBackWebcam 1 " + saved, lastLua());
        // PNG files begin with 0x89 followed by P.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P'}, head(saved));
    }

    @Test
    public void galleryPictureIsSavedAsJpeg() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The gallery data is PNG-encoded, yet the saved file must be JPEG. This shows the output
        // format follows the request, not the source.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(game.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        webcam(4, Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(picked));
        File saved = new File(game.getFilesDir(), "photos/me.jpg");
        assertEquals("sdkBackWebcam 1 " + saved, lastLua());
        // JPEG files begin with FF D8.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, head(saved));
    }

    @Test
    public void cancelSavesNothing() {
        // A cancelled pick still finishes the activity and reports status 0 with an empty path.
        assertTrue(webcam(2, Intent.ACTION_PICK, Activity.RESULT_CANCELED, null).isFinishing());
        assertEquals("sdkBackWebcam 0 ", lastLua());
        assertFalse(new File(game.getFilesDir(), "photos/me.png").exists());
    }
}
