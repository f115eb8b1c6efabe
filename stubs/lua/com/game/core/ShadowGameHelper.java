// Stand-in for the game's Lua side: plays GameHelper.nativeCallLuaFunc under Robolectric and logs
// every call under the tag "Lua" as "funcName arg1 arg2".
package com.game.core;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GameHelper.class)
public class ShadowGameHelper {
    @Implementation
    protected static void nativeCallLuaFunc(String funcName, int arg1, String arg2) {
        Log.i("Lua", funcName + " " + arg1 + " " + arg2);
    }
}
