/*
 * One shared checker, made on the first getInstance. checkPermission asks PackageManager about
 * this app's own package and is true only for PERMISSION_GRANTED.
 */
package com.st.tank;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {

	private static PermissionChecker instance;

	public static PermissionChecker getInstance() {
		if (instance == null)
			instance = new PermissionChecker();

		return instance;
	}

	/**
	 * Whether this app holds the permission, checked as the activities check theirs.
	 */
	public boolean checkPermission(String permission, Context context) {
		return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}
}
