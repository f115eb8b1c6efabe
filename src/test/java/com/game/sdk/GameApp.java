/*
 * Test helpers that launch the app through SplashActivity as a real start does, answer the latest
 * alert dialog, and read back what reached Lua from the Lua log tag. start chains these steps: it
 * runs the splash, agrees to the privacy prompt, then builds the game activity from the intent the
 * splash started.
 */
package com.game.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** Starts the game as a tap on its icon does, and reads what reached Lua. */
public final class GameApp {
    /** SplashActivity, run until its splash has ended. */
    public static SplashActivity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the main looper's clock forward two seconds so the splash's delayed work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    /** The splash, the privacy prompt answered with agree, then the game that the splash opens. */
    public static GameSdkActivity start() {
        SplashActivity splash = splash();
        click(AlertDialog.BUTTON_POSITIVE);
        Intent game = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(GameSdkActivity.class, game).setup().get();
    }

    public static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idles the looper so that work posted by the click runs before the caller checks
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** The latest call that reached Lua, as "funcName arg1 arg2". */
    public static String lastLua() {
        List<String> calls = log("Lua");
        // Returns null when nothing has been logged under Lua in this test.
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }
}
