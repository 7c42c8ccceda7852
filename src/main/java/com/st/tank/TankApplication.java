/*
 * Application class whose attachBaseContext asks the SDK singleton for the current channel id and
 * logs it after the superclass attaches.
 */
package com.st.tank;

import android.content.Context;
import android.util.Log;

import com.bribenex.sdk.FApplication;
import com.bribenex.sdk.SDK;

public class TankApplication extends FApplication {

	private static String TAG = "TankApplication";

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		String channelId = SDK.getInstance().getCurrChannel();
		Log.e(TAG, "channelId:" + channelId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
