/*
 * Shows the SDK splash on a white background and, when it ends, gates the game on a stored
 * privacy-consent flag. If the flag is unset, the SDK privacy dialog appears: acceptance saves the
 * flag and opens GameSdkActivity, and refusal kills the process.
 */
package com.game.sdk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.quicksdk.BaseCallBack;
import com.quicksdk.QuickSdkSplashActivity;
import com.quicksdk.Sdk;

public class SplashActivity extends QuickSdkSplashActivity {

    @Override
    public int getBackgroundColor() {
        //设置splash背景颜色
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        //动画展示结束之后回调
        sdkInit();
    }

    //跳转游戏界面
    private void toGameScene() {
        startActivity(new Intent(SplashActivity.this, GameSdkActivity.class));
        // Finishing the splash keeps it off the back stack.
        this.finish();
    }

    //进行SDK初始化
    private void sdkInit() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!getPrivaceState()){
                    Sdk.getInstance().showPrivace(SplashActivity.this, new BaseCallBack() {
                        @Override
                        public void onSuccess(Object... objects) {
                            // Saved before navigating, so later launches skip the dialog.
                            setPrivaceState(true);
                            toGameScene();
                        }

                        @Override
                        public void onFailed(Object... objects) {
                            // No flag is written, so the dialog returns on the next launch.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                } else {
                    toGameScene();
                }
            }
        });
    }

    //是否已同意隐私协议
    private static final String PrivaceCodeStateKey = "PrivaceCodeStateKey";
    private boolean getPrivaceState() {
        // The preferences file belongs to this activity only.
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        // Defaults to false, so a fresh install shows the dialog.
        return settings.getBoolean(PrivaceCodeStateKey, false);
    }

    private void setPrivaceState(boolean state) {
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        editor.putBoolean(PrivaceCodeStateKey, state);
        // commit writes synchronously, so the flag is stored before the game opens.
        editor.commit();
    }
}
