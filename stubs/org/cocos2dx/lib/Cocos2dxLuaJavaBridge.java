/* Stand-in for the cocos2d-x engine (not part of this build): see org.cocos2dx.lib.Cocos2dxActivity. */
package org.cocos2dx.lib;

import android.util.Log;

/**
 * Logs each call under its own tag: "call <function> <value>", "release <function>".
 */
public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";

    /**
     * Both methods always return 0 and run no Lua function, whereas in cocos2d-x they are native
     * calls into the Lua engine.
     */
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "call " + luaFunctionId + " " + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Log.i(TAG, "release " + luaFunctionId);
        return 0;
    }
}
