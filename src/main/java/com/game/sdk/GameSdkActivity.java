/*
 * Extends the cocos2d-x Lua base activity and connects the game to the QuickSDK library for login,
 * logout, account switching, payment, role reporting and exit. onCreate registers one notifier per
 * SDK event before initialising the SDK. Each notifier that reports to Lua posts a callLuaFunction
 * call with runOnGLThread under sdkBackLogin, sdkBackLogout or sdkBackPayResult. Requests arrive
 * the other way through overridden hooks whose names match the calls GameHelper makes on its
 * activity; some decode '#'-separated strings, others post SDK calls to the UI thread. Each
 * lifecycle callback runs super first and then forwards the event to the SDK.
 */
package com.game.sdk;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.game.core.GameHelper;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.evlarix.lz.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import org.cocos2dx.lua.BaseMainActivity;

public class GameSdkActivity extends BaseMainActivity {

    public static String TAG = "GameSdkActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is set and every notifier is registered before init, so all handlers are in
        // place when the SDK starts; Sdk.onCreate follows init.
        QuickSDK.getInstance().setIsLandScape(false);
        registQuickSDKCallbacks();
        initQuickSDK();
        Sdk.getInstance().onCreate(GameSdkActivity.this);
    }

    private void initQuickSDK() {
        // Product code and key come from string resources.
        String productCode = this.getResources().getString(R.string.quick_product_code);
        String productKey = this.getResources().getString(R.string.quick_product_key);
        Sdk.getInstance().init(GameSdkActivity.this, productCode, productKey);
    }

    private void registQuickSDKCallbacks() {
        // Init results are only logged; Lua is not told either way. Handlers with empty bodies
        // below likewise send nothing to Lua.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "SDK 初始化成功");
            }

            @Override
            public void onFailed(String message, String trace) {
                Log.d(TAG, "SDK 初始化失败" + message);
            }
        }).setLoginNotifier(new LoginNotifier() {

            @Override
            public void onSuccess(final UserInfo userInfo) {
                Log.d(TAG, "登录成功");
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // The channel type is formatted with %d inside quotes, so Lua gets it as a
                        // JSON string: uid "u1", token "t" and channel 3 give {"uid": "u1",
                        // "token": "t", "channel": "3"}.
                        int c = Extend.getInstance().getChannelType();

                        String result = String.format("{\"uid\": \"%s\", \"token\": \"%s\", \"channel\": \"%d\"}",
                                userInfo.getUID(), userInfo.getToken(), c);
                        GameHelper.callLuaFunction("sdkBackLogin", 1, result);
                    }
                });

            }

            @Override
            public void onFailed(String message, String trace) {
                Log.d(TAG, "登录失败" + message);
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failure and cancel both send status 0 with an empty JSON object, so Lua
                        // cannot tell them apart.
                        GameHelper.callLuaFunction("sdkBackLogin", 0, "{}");
                    }
                });
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "登录取消");
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        GameHelper.callLuaFunction("sdkBackLogin", 0, "{}");
                    }
                });
            }
        }).setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Logout success, account-switch success and exit success all reach Lua as
                        // sdkBackLogout with status 0 and an empty payload; the switched-to
                        // UserInfo is not forwarded.
                        GameHelper.callLuaFunction("sdkBackLogout", 0, "");
                    }
                });
            }

            @Override
            public void onFailed(String message, String trace) {

            }
        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(String message, String trace) {

            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        GameHelper.callLuaFunction("sdkBackLogout", 0, "");
                    }
                });
            }
        }).setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                Log.d(TAG, "支付成功");
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the game order ID is filled in and productId and orderNo are sent
                        // empty, so cpOrderID "X-gold.60" gives {"productId": "", "orderNo": "",
                        // "gameOrderNo": "X-gold.60"}.
                        String result = String.format("{\"productId\": \"%s\", \"orderNo\": \"%s\", \"gameOrderNo\": \"%s\"}",
                                "","",cpOrderID);
                        GameHelper.callLuaFunction("sdkBackPayResult", 1, result);
                    }
                });
            }

            @Override
            public void onFailed(String cpOrderID, String errorCode, String errorMsg) {
                Log.d(TAG, "支付失败");
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failure and cancel send the same shape with status 0 and an empty
                        // errorMsg.
                        String result = String.format("{\"errorMsg\": \"%s\", \"orderNo\": \"%s\", \"gameOrderNo\": \"%s\"}",
                                "",
                                "",
                                cpOrderID);
                        GameHelper.callLuaFunction("sdkBackPayResult", 0, result);
                    }
                });
            }

            @Override
            public void onCancel(String cpOrderID) {
                Log.d(TAG, "支付取消");
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        String result = String.format("{\"errorMsg\": \"%s\", \"orderNo\": \"%s\", \"gameOrderNo\": \"%s\"}",
                                "",
                                "",
                                cpOrderID);
                        GameHelper.callLuaFunction("sdkBackPayResult", 0, result);
                    }
                });
            }
        }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        GameHelper.callLuaFunction("sdkBackLogout", 0, "");
                        // Lua gets the logout callback before finish closes this activity.
                        GameSdkActivity.this.finish();
                    }
                });
            }

            @Override
            public void onFailed(String message, String trace) {

            }
        });
    }

    @Override
    public void checkPlatform() {
        // Answers at once with status 1 and "false", without asking the SDK.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                GameHelper.callLuaFunction("sdkBackCheckPlatform", 1, "false");
            }
        });
    }

    @Override
    public void login() {
        Log.d(TAG, "开始登录");
        // The SDK call is posted to the UI thread; its outcome arrives later through the
        // LoginNotifier set in onCreate, not as a return value.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().login(GameSdkActivity.this);
            }
        });
    }

    @Override
    public void logout() {
        Log.d(TAG, "开始登出");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().logout(GameSdkActivity.this);
            }
        });
    }

    @Override
    public void submitExtraData(String extra) {
        // Expects 12 '#'-separated fields: type, serverId, serverName, roleId, roleName,
        // createTime, level, balance, vipLevel, powerValue, partyId, partyName. split drops
        // trailing empty fields, so empty trailing values shorten the array and the indexing below
        // throws ArrayIndexOutOfBoundsException, which GameHelper.sdkCallFunc catches and logs
        // when it is the caller.
        String[] info = extra.split("#");
        if (info == null || info.length == 0) {
            return;
        }
        String type = info[0];
        String serverId = info[1];
        String serverName = info[2];
        String roleId = info[3];
        String roleName = info[4];
        String createTime = info[5];
        String level = info[6];
        String balance = info[7];
        String vipLevel = info[8];
        String powerValue = info[9];
        String partyId = info[10];
        String partyName = info[11];

        // A role ID of "0" means no role yet: the raw string is logged and nothing is reported.
        if(Objects.equals(roleId, "0")) {
            Log.d("submitExtraData error:", extra);
            return;
        }

        GameRoleInfo data = new GameRoleInfo();
        data.setServerID(serverId);
        data.setServerName(serverName);
        data.setGameRoleName(roleName);
        data.setGameRoleID(roleId);
        data.setGameBalance(balance);
        data.setVipLevel(vipLevel);
        data.setGameUserLevel(level);
        // Party, gender, profession and friend-list fields get fixed placeholder values, with
        // profession ID "0".
        data.setPartyName("无");
        data.setRoleCreateTime(createTime); //角色创建时间
        data.setPartyId("无");
        data.setGameRoleGender("无");
        data.setGameRolePower(powerValue);
        data.setPartyRoleId("无");
        data.setPartyRoleName("无");
        data.setProfessionId("0");
        data.setProfession("无");
        data.setFriendlist("无");//设置好友关系列表
        // The flag is true only when type is exactly "2". For example
        // "2#s1#Srv#1001#Hero#ct#30#500#3#12000#p1#Guild" reports role 1001 at level 30 with true,
        // while type "1" passes false.
        User.getInstance().setGameRoleInfo(GameSdkActivity.this, data, Objects.equals(type, "2"));
    }

    @Override
    public void pay(String params) {
        // Expects at least 14 '#'-separated fields: 0 productId, 1 name, 2 description, 3 money as
        // an integer in hundredths, then 6 serverId through 13 callbackUrl in the order read
        // below. As in submitExtraData, split drops trailing empty fields, so an empty callbackUrl
        // makes index 13 throw.
        String[] info = params.split("#");
        String productId = info[0];
        String productName = info[1];
        String productDesc = info[2];
        String money = info[3];
        String serverId = info[6];
        String serverName = info[7];
        String roleId = info[8];
        String roleName = info[9];
        String level = info[10];
        String vipLevel = info[11];
        String extrasParams = info[12];
        String callbackUrl = info[13];

        GameRoleInfo gameRoleInfo = new GameRoleInfo();//该类定义在com.quicksdk.entity包内
        gameRoleInfo.setServerID(serverId);
        gameRoleInfo.setServerName(serverName);
        gameRoleInfo.setGameRoleName(roleName);
        gameRoleInfo.setGameRoleID(roleId);
        // The role's balance is the order's money string and its creation time is "0".
        gameRoleInfo.setRoleCreateTime("0");
        gameRoleInfo.setGameUserLevel(level);
        gameRoleInfo.setVipLevel(vipLevel);
        gameRoleInfo.setGameBalance(money);
        gameRoleInfo.setPartyName("无");
        // The ID is a 14-digit local timestamp plus serverId, roleId and productId without dots.
        // Underscores are then stripped from that whole prefix, and "-" plus the untouched
        // productId is appended. For example serverId "s1", roleId "r_9" and productId "gold.60"
        // give the timestamp followed by "s1r9gold60-gold.60".
        String cpOrderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + serverId + roleId + productId.replace(".","");
        cpOrderId = cpOrderId.replace("_","");
        cpOrderId = cpOrderId + "-" + productId;
        OrderInfo orderInfo = new OrderInfo();

        orderInfo.setCpOrderID(cpOrderId);
        orderInfo.setGoodsName(productName);
        orderInfo.setCount(1);
        // The cast applies before dividing, so the division is in float: money "650" gives 6.5,
        // and a non-numeric value throws NumberFormatException before Payment.pay is reached.
        orderInfo.setAmount((float)Integer.parseInt(money)/100);
        orderInfo.setGoodsID(productId);
        orderInfo.setGoodsDesc(productDesc);
        orderInfo.setPrice((float)Integer.parseInt(money)/100);
        orderInfo.setExtrasParams(extrasParams);
        orderInfo.setCallbackUrl(callbackUrl);
        Log.d(TAG, "SDK PAY:" + params);

        // The outcome arrives through the PayNotifier set in onCreate.
        Payment.getInstance().pay(GameSdkActivity.this, orderInfo, gameRoleInfo);
    }

    @Override
    public String getChannel() {
        // Fixed value that GameHelper's "channel" query returns to Lua.
        return "lzkb";
    }

    @Override
    public void showCS(String mqqAppKey, String playerId) {
        joinQQGroup(mqqAppKey);
    }

    @Override
    public void exit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the SDK shows its own exit dialog, exit is handed straight to it; otherwise
                // a local dialog asks first, only its positive button calls Sdk.exit, and the
                // negative button just closes the dialog.
                if (QuickSDK.getInstance().isShowExitDialog()) {
                    Sdk.getInstance().exit(GameSdkActivity.this);
                } else {
                    //游戏自定义退出处理
                    new AlertDialog.Builder(GameSdkActivity.this)
                            .setTitle("退出")
                            .setMessage("是否退出游戏?")
                            .setPositiveButton("确定", (dialog, which) -> Sdk.getInstance().exit(GameSdkActivity.this))
                            .setNegativeButton("取消", (dialog, which) -> {
                            })
                            .show();
                }
            }
        });
    }

    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));

        try {
            // If no installed app handles the link, startActivity throws ActivityNotFoundException
            // and the method returns false instead of crashing.
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void trackingIOEvent(String key,int value) {}

    /**
     * This and the following lifecycle overrides run the base implementation first, then forward
     * the same event to the SDK.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Sdk.getInstance().onStart(GameSdkActivity.this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(GameSdkActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sdk.getInstance().onResume(GameSdkActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Sdk.getInstance().onPause(GameSdkActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(GameSdkActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Sdk.getInstance().onDestroy(GameSdkActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(GameSdkActivity.this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Back press goes through exit's confirmation flow instead of closing the activity
        // directly.
        exit();
    }

    private final static int REQUESTCODE = 10002;

}
