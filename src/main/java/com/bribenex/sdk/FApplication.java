/*
 * Loads the channel configuration before any activity can start, so SDK.init finds it.
 */
package com.bribenex.sdk;

import android.app.Application;
import android.content.Context;

public class FApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// 加载渠道配置
		SDK.getInstance().initConfig(base);
	}
}
