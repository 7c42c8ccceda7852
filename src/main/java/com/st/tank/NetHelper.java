/*
 * init keeps the given activity in a static field; a later init replaces it.
 */
package com.st.tank;

import android.app.Activity;

/**
 * Kept by the game once it is entered (TankActivity.initHelper).
 */
public class NetHelper {

	private static Activity activity;

	public static void init(Activity activity) {
		NetHelper.activity = activity;
	}
}
