/*
 * Reads System.currentTimeMillis, so the value follows the device clock and moves if the user
 * changes it.
 */
package com.sincetimes.hqsdk;

public class ServerTime {

	/**
	 * The time that requests are signed with: this device's clock, in milliseconds.
	 */
	public static long getServerTime() {
		return System.currentTimeMillis();
	}
}
