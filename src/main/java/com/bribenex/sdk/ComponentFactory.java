/*
 * Builds a channel component by reflection from a class name in the channel configuration, passing
 * the activity stored by SDK.init as its only constructor argument.
 */
package com.bribenex.sdk;

import android.app.Activity;
import android.util.Log;

public class ComponentFactory {

	private static final String TAG = "ComponentFactory";
	private static ComponentFactory instance;

	public static ComponentFactory getInstance() {
		if (instance == null)
			instance = new ComponentFactory();

		return instance;
	}

	/**
	 * @Description: 创建渠道组件，1为用户组件，2为支付组件；类名来自渠道配置，构造参数为当前Activity
	 */
	public Object initComponent(int type) {
		// Type 1 reads the userComponent key; any other value, not only 2, reads payComponent.
		String className = SDK.getInstance().getSDKParams().getString(type == 1 ? "userComponent" : "payComponent");
		try {
			// Needs a public constructor taking exactly Activity. Any failure, including a null
			// name from an absent key, is logged and gives null, so callers must check the result
			// and cast it.
			return Class.forName(className).getConstructor(Activity.class).newInstance(SDK.getInstance().getContext());
		} catch (Exception e) {
			Log.e(TAG, "initComponent " + type + " failed: " + className, e);
			return null;
		}
	}
}
