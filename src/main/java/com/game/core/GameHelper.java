/*
 * Bridges the Lua game layer and Android. String-keyed requests enter sdkCallFunc, which returns
 * ints, and callFunc, which returns strings. Each one dispatches on funcName to the stored
 * activity, system services or helper singletons, while callLuaFunction pushes results back into
 * Lua through a native method. The only shared state is the static activity set by init, so init
 * must run before the dispatchers; branches that call methods on the activity before then throw
 * and are caught. Unmatched names fall through to the activity's own callFunc, and exceptions
 * become fixed return values instead of propagating.
 */
package com.game.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;

public class GameHelper {
    /**
     * Created lazily by getInstance; the static dispatch methods never read it.
     */
    private static GameHelper instance = null;
    /**
     * Written only by init and cast to GameActivity by many branches, so the activity given to
     * init must be one; otherwise the ClassCastException is caught and logged.
     */
    private static Activity sActivity = null;
    private static String TAG = "cocos2dx";

    public static GameHelper getInstance() {
        if (instance == null) {
            instance = new GameHelper();
        }
        return instance;
    }

    /**
     * A later call replaces the activity that every dispatch branch uses.
     */
    public static void init(Activity mActivity) {
        sActivity = mActivity;
    }

    /**
     * GameSdkActivity calls this from runOnGLThread runnables with a callback name, a 1 or 0
     * status and a JSON or plain string payload.
     */
    public static void callLuaFunction(String funcName, int arg1, String arg2) {
        nativeCallLuaFunc(funcName, arg1, arg2);
    }

    /**
     * Only query branches return a value (1 or 0 for checks, sizes, wifi state, signal, battery,
     * volume); command branches, the final fall-through and any exception all end at -1, so
     * "login" yields -1 even when it succeeds.
     */
    public static int sdkCallFunc(String funcName, String arg1, int arg2, float arg3, String arg4) {
        Log.d(TAG, "== sdkCallFunc ==" + funcName + "," + "arg1:" + arg1 + ",arg2:" + String.valueOf(arg2) + ",arg3:" + String.valueOf(arg3) + ",arg4:" + arg4);
        try {
            // A null funcName throws here and is caught, giving -1; matching is exact and
            // case-sensitive.
            if (funcName.equals("login")) {
                ((GameActivity) sActivity).login();
            } else if (funcName.equals("logout")) {
                ((GameActivity) sActivity).logout();
            } else if (funcName.equals("sdkInit")) {
                ((GameActivity) sActivity).sdkInit();
            } else if (funcName.equals("checkPlatform")) {
                ((GameActivity) sActivity).checkPlatform();
            } else if (funcName.equals("showCS")) {
                ((GameActivity) sActivity).showCS(arg1, arg4);
            } else if (funcName.equals("switchAccount")) {
                ((GameActivity) sActivity).switchAccount();
            } else if (funcName.equals("isSwitchAccount")) {
                return (((GameActivity) sActivity).isSwitchAccount()) ? 1 : 0;
            } else if (funcName.equals("isShowAccountCenter")) {
                return (((GameActivity) sActivity).isShowAccountCenter()) ? 1 : 0;
            } else if (funcName.equals("showAccountCenter")) {
                ((GameActivity) sActivity).showAccountCenter();
            } else if (funcName.equals("exit")) {
                ((GameActivity) sActivity).exit();
            } else if( funcName.equals("sdkexit"))
            {
                ((GameActivity) sActivity).sdkexit();
            } else if (funcName.equals("submitExtraData")) {
                ((GameActivity) sActivity).submitExtraData(arg1);
            } else if (funcName.equals("pay")) {
                ((GameActivity) sActivity).pay(arg1);
            } else if(funcName.equals("TrackingIO_event")) {
                ((GameActivity) sActivity).trackingIOEvent(arg1,arg2);
            }else if(funcName.equals("freeSpace")){
                return (int)ApiForCocos2d.getInstance().freeSpace();
            }else if(funcName.equals("totalSpace")){
                return (int)ApiForCocos2d.getInstance().totalSpace();
            }else if(funcName.equals("wifiState")){
                return ((GameActivity) sActivity).getWifiManager().getWifiState();
            }else if(funcName.equals("signalStrength")){
                return GameActivity.getSignalStrength();
            }else if(funcName.equals("batteryLevel")){
                return GameActivity.getBatteryLevel();
            }else if(funcName.equals("speechInit")){
                Speech.getInstance().init(sActivity);
            }else if(funcName.equals("speechRecognize")) {
                // Note that arg4 goes first and arg1 second here.
                Speech.getInstance().speechRecognizeFile(arg4, arg1);
            }
            else if(funcName.equals("audioInit")){
                // Here arg2 comes before arg1; true maps to 1.
                return AudioRecorder.getInstance().init(arg2,arg1) ? 1 : 0;
            }
            else if(funcName.equals("audioStart")){
                return AudioRecorder.getInstance().start() ? 1 : 0;
            }
            else if(funcName.equals("audioStop")){
                AudioRecorder.getInstance().stop();
            }
            else if(funcName.equals("audioSetVolume")){
                AudioRecorder.getInstance().setVolume(arg2);
            }
            else if(funcName.equals("audioGetVolume")){
                return AudioRecorder.getInstance().getVolume();
            }
            else if(funcName.equals("audioIsRecording")){
                return AudioRecorder.getInstance().isRecording()?1:0;
            }
            else if(arg2==1&&funcName.equals("webcam")){
                WebcamActivity.startService(sActivity, "TakePhoto",arg1, arg4,"png");
            }
            else if(arg2==2&&funcName.equals("webcam")){
                WebcamActivity.startService(sActivity, "OpenPhotoGallery",arg1,arg4,"png");
            }
            else if(arg2==3&&funcName.equals("webcam")){
                WebcamActivity.startService(sActivity, "TakePhoto",arg1, arg4,"jpg");
            }
            else if(arg2==4&&funcName.equals("webcam")){
                WebcamActivity.startService(sActivity, "OpenPhotoGallery",arg1,arg4,"jpg");
            }
            else if (funcName.equals("openUrl")) {
                // If no app handles the URL in arg1, startActivity throws
                // ActivityNotFoundException and the catch turns it into -1.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(arg1));
                sActivity.startActivity(intent);
            }
            else {
                ((GameActivity) sActivity).callFunc(funcName, arg1, arg2, arg3, arg4);
            }
        } catch (Exception e) {
            // A null or wrong-typed activity and any branch failure are all swallowed here, and
            // control continues to return -1.
            Log.i(TAG, "Exception===" + funcName+"msg:"+e.getMessage());
        }

        return -1;
    }

    /**
     * String counterpart of sdkCallFunc: it returns "" for getuiId and bindPhone, the activity's
     * callFunc result for unmatched names, and "error" whenever a step throws.
     */
    public static String callFunc(String funcName, String arg1, int arg2, float arg3, String arg4) {
        Log.d("gamecore", "== callFunc ==" + funcName + "," + "arg1:" + arg1 + ",arg2:" + String.valueOf(arg2) + ",arg3:" + String.valueOf(arg3) + ",arg4:" + arg4);
        TelephonyManager tm;
        try {
            if (funcName.equals("idfa")) {
                tm = (TelephonyManager) sActivity.getSystemService(Context.TELEPHONY_SERVICE);
                String DEVICE_ID;
                // Without phone-state permission this can throw SecurityException, ending at
                // "error"; a null or empty ID instead falls back to the ANDROID_ID setting.
                DEVICE_ID = tm.getDeviceId();
                if (DEVICE_ID == null || DEVICE_ID.equals("")) {
                    DEVICE_ID = android.provider.Settings.Secure.getString(sActivity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                }
                return DEVICE_ID;
            } else if (funcName.equals("getuiId")) {
                return "";
            } else if (funcName.equals("getDeviceName")) {
                // Brand B, device d and model M give "B_d(M)".
                return Build.BRAND + "_" + Build.DEVICE + "(" + Build.MODEL + ")";
            } else if (funcName.equals("ip")) {
                // The WiFi address is held as an int and formatted to dotted form.
                return Formatter.formatIpAddress(((GameActivity) sActivity).getWifiManager().getConnectionInfo().getIpAddress());
            } else if (funcName.equals("app_name")) {
                return ((GameActivity) sActivity).getApplicationName();
            } else if (funcName.equals("package_name")) {
                return sActivity.getPackageName();
            } else if (funcName.equals("package_version")) {
                return sActivity.getPackageManager().getPackageInfo(
                        sActivity.getPackageName(), 0).versionName;
            } else if (funcName.equals("system_version")) {
                return "android_" + Build.VERSION.RELEASE;
            } else if (funcName.equals("carrier_name")) {
                String carrierName;
                tm = (TelephonyManager) sActivity.getSystemService(Context.TELEPHONY_SERVICE);
                // A null or empty subscriber ID yields the no-card label; otherwise prefixes are
                // tested in order as exact string prefixes, so "46002..." gets the same label as
                // "46000...", and any unmatched ID gets the catch-all label.
                String IMSI = tm.getSubscriberId();
                if (IMSI != null && !IMSI.equals("")) {
                    if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                        carrierName = "中国移动";
                    } else if (IMSI.startsWith("46001")) {
                        carrierName = "中国联通";
                    } else if (IMSI.startsWith("46003")) {
                        carrierName = "中国电信";
                    } else {
                        carrierName = "其它";
                    }
                } else {
                    carrierName = "无卡";
                }
                return carrierName;
            } else if (funcName.equals("channel")) {
                return ((GameActivity) sActivity).getChannel();
            } else if (funcName.equals("bindPhone")) {
                ((GameActivity) sActivity).bindPhone(arg1, arg4);
                return "";
            } else if (funcName.equals("getBindPhone")) {
                return ((GameActivity) sActivity).getBindPhone();
            } else {
                return ((GameActivity) sActivity).callFunc(funcName, arg1, arg2, arg3, arg4);
            }
        } catch (Exception e) {
            Log.i(TAG, "Exception===" + funcName);
        }
        return "error";
    }

    /**
     * model must be non-null, since its length is logged before the bytes go to the Speech
     * singleton.
     */
    public static void speechRecognize(String data,byte[] model,int modelLenght){
        Log.v(TAG,data+"=="+model.length+"==="+modelLenght);
        Speech.getInstance().speechRecognize(data,model);
    }
    /**
     * Implemented in native code through JNI; callLuaFunction is its only caller here.
     */
    private static native void nativeCallLuaFunc(String arg1, int arg2, String arg3);
}
