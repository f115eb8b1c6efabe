/*
 * Robolectric tests for the SDK-backed start-up and account flows: the privacy prompt on the
 * splash, SDK initialisation, login and logout, role reports, payment and exit. The SDK's answers
 * are steered by the dialogs it shows and by Payment's paid flag. They are checked through the Lua
 * and QuickSDK log tags.
 */
package com.game.sdk;

import static com.game.sdk.GameApp.click;
import static com.game.sdk.GameApp.lastLua;
import static com.game.sdk.GameApp.log;
import static com.game.sdk.GameApp.splash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.game.core.GameHelper;
import com.quicksdk.Payment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class GameSdkActivityTest {
    private static void call(String funcName, String arg1) {
        // Each SDK function used here answers -1 through the int dispatcher, so its effect is read
        // from the logs.
        assertEquals(-1, GameHelper.sdkCallFunc(funcName, arg1, 0, 0, ""));
    }

    private static String next(SplashActivity splash) {
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launchAsksForPrivacyOnlyUntilAgreed() {
        SplashActivity first = splash();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(GameSdkActivity.class.getName(), next(first));
        assertTrue(first.isFinishing());
        // A second launch goes straight to the game, with no prompt. Only one QuickSDK log line is
        // expected across both launches.
        assertEquals(GameSdkActivity.class.getName(), next(splash()));
        assertEquals(1, log("QuickSDK").size());
    }

    @Test
    public void declinedPrivacyKillsTheProcess() {
        SplashActivity splash = splash();
        click(AlertDialog.BUTTON_NEGATIVE);
        // Declining kills the process instead of opening the game.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void gameStartInitsTheSdk() {
        GameApp.start();
        // The exact log text is the activity's init success message.
        assertTrue(log("GameSdkActivity").contains("SDK 初始化成功"));
    }

    @Test
    public void loginAndLogout() {
        GameApp.start();
        call("login", "");
        // The positive button on the login dialog succeeds. The pattern accepts any word uid and
        // token, with channel 1.
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(lastLua(), lastLua().matches("sdkBackLogin 1 \\{\"uid\": \"\\w+\", \"token\": \"[\\w-]+\", \"channel\": \"1\"}"));
        call("login", "");
        click(AlertDialog.BUTTON_NEGATIVE);
        // The negative button cancels: status 0 with an empty object.
        assertEquals("sdkBackLogin 0 {}", lastLua());
        call("logout", "");
        assertEquals("sdkBackLogout 0 ", lastLua());
    }

    @Test
    public void roleReportFlagsCreationAndSkipsRoleZero() {
        GameApp.start();
        // The first two reports differ in their first and seventh fields, which decide whether the
        // role is created or updated. The third differs only in role id 0 and is skipped.
        call("submitExtraData", "2#s1#Server 1#9#Hero#1700000000#1#500#3#1200#p1#Party");
        call("submitExtraData", "1#s1#Server 1#9#Hero#1700000000#2#500#3#1200#p1#Party");
        call("submitExtraData", "1#s1#Server 1#0#Hero#1700000000#2#500#3#1200#p1#Party");
        // Three lines: the one logged during start plus the two accepted reports.
        assertEquals(3, log("QuickSDK").size());
        assertTrue(log("QuickSDK").get(1).startsWith("role created {serverID=s1, serverName=Server 1, gameRoleName=Hero, gameRoleID=9"));
        assertTrue(log("QuickSDK").get(2).startsWith("role updated"));
    }

    @Test
    public void payAnswersUnpaidUnlessSetPaid() {
        GameApp.start();
        // The expected game order number is 14 digits followed by the server id, role id and
        // product id with punctuation removed (s1, 9, gem60), then the raw product id.
        String order = "gem.60#Gems#60 gems#600#-#-#s_1#Server 1#9#Hero#10#3#extra#http://localhost/pay";
        call("pay", order);
        assertTrue(lastLua(), lastLua().matches("sdkBackPayResult 0 \\{\"errorMsg\": \"\", \"orderNo\": \"\", \"gameOrderNo\": \"\\d{14}s19gem60-gem\\.60\"}"));
        // The paid flag makes the payment report success. It is cleared right after the call so
        // later tests see unpaid.
        Payment.getInstance().setPaid(true);
        call("pay", order);
        Payment.getInstance().setPaid(false);
        assertTrue(lastLua(), lastLua().matches("sdkBackPayResult 1 \\{\"productId\": \"\", \"orderNo\": \"\", \"gameOrderNo\": \"\\d{14}s19gem60-gem\\.60\"}"));
    }

    @Test
    public void exitAsksFirst() {
        GameSdkActivity game = GameApp.start();
        game.onBackPressed();
        // Back shows a confirm dialog. The negative button keeps the game running and sends
        // nothing to Lua.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(game.isFinishing());
        assertNull(lastLua());
        call("exit", "");
        // Confirming exit logs out to Lua and finishes the activity.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("sdkBackLogout 0 ", lastLua());
        assertTrue(game.isFinishing());
    }

    @Test
    public void checkPlatformAnswersFalse() {
        GameApp.start();
        call("checkPlatform", "");
        // The platform check reports status 1 with the text false.
        assertEquals("sdkBackCheckPlatform 1 false", lastLua());
    }
}
