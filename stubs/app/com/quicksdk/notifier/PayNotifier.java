// Stand-in for the closed sign-in and billing SDK: how it answers the game.
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

    void onFailed(String cpOrderID, String errorCode, String errorMsg);

    void onCancel(String cpOrderID);
}
