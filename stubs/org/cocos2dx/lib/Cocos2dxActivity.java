/*
 * Stand-in for the cocos2d-x engine's Java side (the engine and its native library are not part of
 * this build): the activity shows onCreateView()'s GL view, and the "GL thread" is the main looper.
 * Cocos2dxLuaJavaBridge logs what Lua would get.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private static Context sContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        setContentView(onCreateView());
    }

    /**
     * Returns a bare view and no renderer is ever set on it, whereas cocos2d-x's onCreateView also
     * picks the view's EGL config for the native renderer.
     */
    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static Context getContext() {
        return sContext;
    }
}
