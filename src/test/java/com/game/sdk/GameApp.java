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
    /** Splash, then the privacy prompt answered with agree when it shows, then the game it opens. */
    public static GameSdkActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        if (prompt != null && prompt.isShowing()) {
            click(AlertDialog.BUTTON_POSITIVE);
        }
        Intent game = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(GameSdkActivity.class, game).setup().get();
    }

    public static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each call that reached Lua, as "funcName arg1 arg2". */
    public static List<String> lua() {
        return ShadowLog.getLogsForTag("Lua").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    public static String lastLua() {
        List<String> calls = lua();
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }
}
