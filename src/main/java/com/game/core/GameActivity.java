/*
 * Cocos2d-x activity that the game's Java bridge calls into. It keeps the battery percent and the
 * signal level current in static fields for the static getters, and it answers device queries.
 * onCreate hands the activity to GameHelper and starts the battery receiver and the signal
 * listener; onDestroy removes both. The SDK methods are empty defaults: switchAccount delegates to
 * logout and sdkexit finishes the activity. A bound phone number is kept in this activity's
 * private preferences.
 */
package com.game.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's own activity: GameHelper dispatches Lua's calls to it. The SDK hooks do nothing here;
 * GameSdkActivity overrides them with the SDK.
 */
public class GameActivity extends Cocos2dxActivity {
    private static final String BIND_PHONE_KEY = "bindPhone";
    /**
     * These are static so the getters work without an instance. They stay 0 until the first
     * battery broadcast or signal callback arrives.
     */
    private static int batteryLevel = 0;
    private static int signalStrength = 0;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Converts level to a percent of scale, multiplying before dividing to keep integer
            // precision: level 21 of scale 50 gives 21*100/50 = 42.
            batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                    / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        }
    };

    private final PhoneStateListener signalListener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength strength) {
            // getLevel gives the platform's signal bar count, 0 to 4.
            signalStrength = strength.getLevel();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameHelper.init(this);
        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current value as soon as it
        // is registered.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        phone().listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations from onCreate, so the receiver and the listener do not outlive
        // the activity.
        unregisterReceiver(batteryReceiver);
        phone().listen(signalListener, PhoneStateListener.LISTEN_NONE);
    }

    private TelephonyManager phone() {
        return (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static int getBatteryLevel() {
        return batteryLevel;
    }

    public static int getSignalStrength() {
        return signalStrength;
    }

    public WifiManager getWifiManager() {
        // Uses the application context, so the returned manager does not hold on to this activity.
        return (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public String getApplicationName() {
        return getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
    }

    /**
     * The answer for any function that is not handled is the empty string.
     */
    public String callFunc(String func, String msg, int arg0, float arg1, String arg2) {
        return "";
    }

    public void sdkInit() {
    }

    public void login() {
    }

    public void logout() {
    }

    public void checkPlatform() {
    }

    public void showCS(String key, String playerId) {
    }

    /**
     * Delegates to logout, so an override of logout also changes what account switching does.
     */
    public void switchAccount() {
        logout();
    }

    public boolean isSwitchAccount() {
        return false;
    }

    public boolean isShowAccountCenter() {
        return false;
    }

    public void showAccountCenter() {
    }

    public void exit() {
    }

    public void sdkexit() {
        finish();
    }

    public void submitExtraData(String extra) {
    }

    public void pay(String params) {
    }

    public void trackingIOEvent(String key, int value) {
    }

    public String getChannel() {
        return "";
    }

    public void bindPhone(String phone, String playerId) {
        // getPreferences is keyed by the running activity's class, so a subclass keeps its own
        // file. playerId is not stored. apply writes in the background, but getBindPhone sees the
        // new value at once.
        getPreferences(MODE_PRIVATE).edit().putString(BIND_PHONE_KEY, phone).apply();
    }

    public String getBindPhone() {
        // Returns the empty string when no phone has been bound.
        return getPreferences(MODE_PRIVATE).getString(BIND_PHONE_KEY, "");
    }
}
