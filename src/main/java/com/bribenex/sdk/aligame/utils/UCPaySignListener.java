/*
 * One-method callback that hands back a pay signature, as text.
 */
package com.bribenex.sdk.aligame.utils;

public interface UCPaySignListener {

	void onGetPaySign(String sign);
}
