/*
 * Drives one sign-in under Robolectric: starts GameApp, requests "login" through
 * GameHelper.sdkCallFunc, presses the positive button of the dialog then showing, and checks the
 * Lua call that follows.
 */
package com.game.sdk;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.game.core.GameHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: taps the icon, agrees to the privacy prompt, and signs in as the game's Lua does first. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        GameApp.start();
        GameHelper.sdkCallFunc("login", "", 0, 0, "");
        GameApp.click(AlertDialog.BUTTON_POSITIVE);
        // Read as "funcName arg1 arg2", this expects sdkBackLogin with arg1 1 and an arg2 JSON
        // whose first key is uid.
        assertTrue(GameApp.lastLua().startsWith("sdkBackLogin 1 {\"uid\": "));
    }
}
