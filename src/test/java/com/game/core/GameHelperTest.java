/*
 * Robolectric tests that call GameHelper's string and int dispatchers by name against a started
 * GameSdkActivity. They cover device facts, carrier mapping, storage, battery and signal, the
 * account hooks, the bound phone and outgoing intents. Each test starts from GameApp.start, so the
 * splash and the privacy prompt run first. Shadows set the phone, Wi-Fi, storage and broadcast
 * state that the dispatch reads.
 */
package com.game.core;

import static com.game.sdk.GameApp.lastLua;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.evlarix.lz.R;
import com.game.sdk.GameApp;
import com.game.sdk.GameSdkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.net.InetAddress;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameHelperTest {
    private GameSdkActivity game;
    private TelephonyManager phone;

    @Before
    public void start() {
        game = GameApp.start();
        phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Passes empty and zero arguments, so only the name decides the result.
     */
    private static String callFunc(String funcName) {
        return GameHelper.callFunc(funcName, "", 0, 0, "");
    }

    private static int sdkCallFunc(String funcName, String arg1, String arg4) {
        return GameHelper.sdkCallFunc(funcName, arg1, 0, 0, arg4);
    }

    @Test
    public void deviceInfo() throws Exception {
        // The expected strings follow Robolectric's default device and this build's package, label
        // and channel.
        assertEquals("robolectric_robolectric(robolectric)", callFunc("getDeviceName"));
        assertEquals("com.evlarix.zh1", callFunc("package_name"));
        assertEquals("1.0", callFunc("package_version"));
        assertEquals("LZ", callFunc("app_name"));
        assertEquals("android_15", callFunc("system_version"));
        assertEquals("lzkb", callFunc("channel"));
        assertEquals("", callFunc("getuiId"));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.5"));
        shadowOf(game.getWifiManager()).setConnectionInfo(wifi);
        // The IP is read from the connection info set just above, written as a dotted quad.
        assertEquals("127.0.0.5", callFunc("ip"));
    }

    @Test
    public void carrierNameFromImsi() {
        // The prefixes 46000, 46001 and 46003 each map to their own name. Any other prefix gets
        // the fallback text, and an empty subscriber id gets the no-card text.
        String[][] cases = {{"460001234", "中国移动"}, {"460011234", "中国联通"}, {"460031234", "中国电信"},
                {"310261234", "其它"}, {"", "无卡"}};
        for (String[] c : cases) {
            shadowOf(phone).setSubscriberId(c[0]);
            // The IMSI is passed as the assertion message, naming the case that failed.
            assertEquals(c[0], c[1], callFunc("carrier_name"));
        }
    }

    @Test
    public void idfaNeedsPhoneState() {
        shadowOf(phone).setDeviceId("860000000000001");
        // Without READ_PHONE_STATE the dispatcher answers "error" instead of the id.
        shadowOf(phone).setReadPhoneStatePermission(false);
        assertEquals("error", callFunc("idfa"));
        shadowOf(phone).setReadPhoneStatePermission(true);
        assertEquals("860000000000001", callFunc("idfa"));
    }

    @Test
    public void remoteCfgUrlIsTheSetting() {
        assertEquals(game.getString(R.string.remote_lua_url), callFunc("remoteCfgUrl"));
    }

    @Test
    public void storageInMegabytes() {
        // Registers 262144 blocks with 65536 available. With Robolectric's default 4096-byte
        // block, available is 65536*4096 bytes = 256 MB and the total is 1024 MB. The free-block
        // count is not used by freeSpace.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1024 * 256, 512 * 256, 256 * 256);
        assertEquals(256, sdkCallFunc("freeSpace", "", ""));
        assertEquals(1024, sdkCallFunc("totalSpace", "", ""));
    }

    @Test
    public void wifiBatteryAndSignal() {
        shadowOf(game.getWifiManager()).setWifiState(WifiManager.WIFI_STATE_ENABLED);
        assertEquals(WifiManager.WIFI_STATE_ENABLED, sdkCallFunc("wifiState", "", ""));
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50));
        // The broadcast is delivered on the main looper, so the looper must be idled before the
        // level is read. Level 21 of scale 50 gives 42.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42, sdkCallFunc("batteryLevel", "", ""));
        shadowOf(phone).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                List.of(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-60).build())).build());
        // An RSSI of -60 dBm maps to the top GSM level, 4.
        assertEquals(4, sdkCallFunc("signalStrength", "", ""));
    }

    @Test
    public void switchAccountSignsOut() {
        sdkCallFunc("switchAccount", "", "");
        // Switching accounts is expected to end in the logout callback, with status 0 and an empty
        // argument.
        assertEquals("sdkBackLogout 0 ", lastLua());
        // Boolean hooks come back through the int dispatcher, with false as 0.
        assertEquals(0, sdkCallFunc("isSwitchAccount", "", ""));
        assertEquals(0, sdkCallFunc("isShowAccountCenter", "", ""));
    }

    @Test
    public void bindPhoneIsKept() {
        assertEquals("", callFunc("getBindPhone"));
        // Calls the string dispatcher directly because bindPhone needs both the phone and the
        // player id.
        GameHelper.callFunc("bindPhone", "13800000000", 0, 0, "player1");
        assertEquals("13800000000", callFunc("getBindPhone"));
    }

    @Test
    public void openUrlAndCustomerService() {
        sdkCallFunc("openUrl", "http://localhost/news", "");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost/news", view.getDataString());
        sdkCallFunc("showCS", "KEY1", "player1");
        // Only the tail is checked: the key arrives URL-encoded inside the query, where %26 and
        // %3D are & and =.
        assertEquals(true, shadowOf(game).getNextStartedActivity().getDataString().endsWith("%26k%3DKEY1"));
    }

    @Test
    public void unknownNames() {
        // An unknown name answers -1 from the int dispatcher and an empty string from the string
        // dispatcher.
        assertEquals(-1, sdkCallFunc("nobody", "", ""));
        assertEquals("", callFunc("nobody"));
    }
}
