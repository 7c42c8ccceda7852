/* Stand-in for the cocos2d-x engine (not part of this build): see org.cocos2dx.lib.Cocos2dxActivity. */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The constructor only calls GLSurfaceView's, whereas the cocos2d-x one also sets up the view (a
 * GL ES 2 context, focus for touch).
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}
