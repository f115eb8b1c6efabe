// Stand-in for the closed sign-in and billing SDK: the privacy prompt, init, exit, and the
// lifecycle hooks, which it has nothing to do for.
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

public class Sdk {
    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    public void showPrivace(Activity activity, BaseCallBack callBack) {
        Log.i("QuickSDK", "privacy prompt");
        new AlertDialog.Builder(activity)
                .setTitle("Privacy")
                .setMessage("Agree to the privacy policy?")
                .setCancelable(false)
                .setPositiveButton("Agree", (dialog, which) -> callBack.onSuccess())
                .setNegativeButton("Decline", (dialog, which) -> callBack.onFailed())
                .show();
    }

    public void init(Activity activity, String productCode, String productKey) {
        if (productCode == null || productCode.isEmpty() || productKey == null || productKey.isEmpty()) {
            QuickSDK.getInstance().initNotifier.onFailed("product code or key is empty", "");
        } else {
            QuickSDK.getInstance().initNotifier.onSuccess();
        }
    }

    public void exit(Activity activity) {
        QuickSDK.getInstance().exitNotifier.onSuccess();
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }
}
