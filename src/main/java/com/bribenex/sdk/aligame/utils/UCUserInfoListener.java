/*
 * One-method callback that hands back a UCUserInfo value.
 */
package com.bribenex.sdk.aligame.utils;

public interface UCUserInfoListener {

	void onGetUserInfo(UCUserInfo userInfo);
}
