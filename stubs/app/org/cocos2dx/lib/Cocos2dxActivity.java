// Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here. There is no GL thread,
// so work posted for it runs on the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Unlike the engine's activity, this creates no GL view on create.
 */
public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
