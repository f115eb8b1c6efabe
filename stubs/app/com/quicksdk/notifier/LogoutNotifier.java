// Stand-in for the closed sign-in and billing SDK: how it answers the game.
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
