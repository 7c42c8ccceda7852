/*
 * SDKManager supplies the implementation and SDK forwards channel results to it. Only
 * onLoginCallBack carries more than a code and message: it gets the channel login and the SDK
 * token.
 */
package com.bribenex.sdk.utils;

import com.bribenex.sdk.LoginResult;

/**
 * What the game hears from the channel, through SDK.
 */
public interface FSDKListener {

	void onResult(int code, String msg);

	void onLoginCallBack(LoginResult result, String token);

	void onLogoutCallBack(int code, String msg);

	void payCallBack(int code, String msg, String orderId);

	void onExitGameCallBack(int code, String msg);

	void antiAddictionCallBack(int code, String msg);
}
