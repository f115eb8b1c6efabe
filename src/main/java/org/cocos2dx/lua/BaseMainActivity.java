/*
 * Activity whose callFunc answers the "remoteCfgUrl" request with the remote_lua_url string
 * resource.
 */
package org.cocos2dx.lua;

import com.game.core.GameActivity;
import com.evlarix.lz.R;

public class BaseMainActivity extends GameActivity {
    @Override
    public String callFunc(String func, String msg, int arg0, float arg1, String arg2) {
        switch (func){
            case "remoteCfgUrl":
                return getResources().getString(R.string.remote_lua_url);
            default:
                // Any other name goes, with its arguments unchanged, to the GameActivity handling.
                return super.callFunc(func, msg, arg0, arg1, arg2);
        }
    }
}
