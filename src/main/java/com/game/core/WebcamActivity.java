/*
 * Short-lived activity that asks the camera app for a photo or the gallery for a picture, writes
 * the bitmap to the target path and reports to Lua before finishing. startService keeps the
 * calling activity in a static field and passes the action, path and format as extras. onCreate
 * sends one request; onActivityResult then saves the result, calls sdkBackWebcam on the GL thread
 * and finishes.
 */
package com.game.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes a photo or picks one from the gallery, saves it as folder/name.format and tells Lua
 * sdkBackWebcam with the path, or status 0 when the user cancels.
 */
public class WebcamActivity extends Activity {
    private static final String TAG = "WebcamActivity";
    private static final int REQUEST_PICTURE = 1;
    /**
     * Static so that the result callback, which runs in this separate activity, can reach the
     * game's GL thread.
     */
    private static GameActivity gameActivity;

    public static void startService(Activity activity, String action, String folder, String name, String format) {
        gameActivity = (GameActivity) activity;
        activity.startActivity(new Intent(activity, WebcamActivity.class)
                .putExtra("action", action)
                .putExtra("path", folder + "/" + name + "." + format)
                .putExtra("format", format));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the request sent by the first onCreate is still outstanding, so it is not
        // sent again.
        if (savedInstanceState != null) {
            return;
        }
        if (takesPhoto()) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PICTURE);
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, a null intent or a failed save each give an empty path, which Lua
        // receives as status 0.
        String path = resultCode == RESULT_OK && data != null && save(data) ? getIntent().getStringExtra("path") : "";
        gameActivity.runOnGLThread(() -> GameHelper.callLuaFunction("sdkBackWebcam", path.isEmpty() ? 0 : 1, path));
        finish();
    }

    private boolean takesPhoto() {
        return "TakePhoto".equals(getIntent().getStringExtra("action"));
    }

    private boolean save(Intent data) {
        File file = new File(getIntent().getStringExtra("path"));
        // Only the exact string png selects PNG. Every other format is written as JPEG, while the
        // file name keeps the given extension.
        Bitmap.CompressFormat format = "png".equals(getIntent().getStringExtra("format"))
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try {
            // A capture request without an output URI returns a small bitmap in the data extra. A
            // picked image is decoded from its content URI instead.
            Bitmap picture = takesPhoto() ? (Bitmap) data.getParcelableExtra("data") : readPicked(data);
            if (picture == null) {
                return false;
            }
            // Creates any missing folders. Its result is ignored, so a failure shows up when the
            // file is opened below.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Quality 100 gives the best JPEG; PNG ignores the quality value.
                return picture.compress(format, 100, out);
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot save " + file, e);
            return false;
        }
    }

    private Bitmap readPicked(Intent data) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            // decodeStream returns null for data it cannot decode, and save treats that as a
            // failure.
            return BitmapFactory.decodeStream(in);
        }
    }
}
