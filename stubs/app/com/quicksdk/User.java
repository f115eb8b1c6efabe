// Stand-in for the closed sign-in service: a plain sign-in dialog that makes a uid and token for
// each sign-in, sign-out, and the role report, which it logs as the SDK would report it.
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        Log.i("QuickSDK", "sign-in dialog");
        new AlertDialog.Builder(activity)
                .setTitle("Sign in")
                .setCancelable(false)
                .setPositiveButton("Sign in", (dialog, which) -> {
                    String uid = "u" + Long.toHexString(UUID.randomUUID().getMostSignificantBits());
                    QuickSDK.getInstance().loginNotifier.onSuccess(new UserInfo(uid, UUID.randomUUID().toString()));
                })
                .setNegativeButton("Cancel", (dialog, which) -> QuickSDK.getInstance().loginNotifier.onCancel())
                .show();
    }

    public void logout(Activity activity) {
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        Log.i("QuickSDK", "role " + (isCreateRole ? "created " : "updated ") + roleInfo);
    }
}
