/*
 * Each call goes to the shared AliGameSdk, with the activity supplied for login. The channel SDK
 * is initialised when this component is built, so building another one calls initSDK again.
 * userCenter, show and hide have no channel counterpart and only log.
 */
package com.bribenex.sdk.aligame;

import android.app.Activity;
import android.util.Log;

import com.bribenex.sdk.IUser;
import com.bribenex.sdk.PlayerParams;
import com.bribenex.sdk.SDK;

/**
 * The UC channel's user component: each call goes to AliGameSdk.
 */
public class AliGameUser implements IUser {

	private static final String TAG = "AliGameUser";
	private Activity context;

	public AliGameUser(Activity context) {
		this.context = context;
		// initSDK receives the whole channel configuration, from the same SDK instance that loaded
		// it for FApplication.
		AliGameSdk.getInstance().initSDK(context, SDK.getInstance().getSDKParams());
	}

	@Override
	public void login() {
		AliGameSdk.getInstance().login(context);
	}

	// 该渠道只有一种登录方式
	@Override
	public void login(int type) {
		AliGameSdk.getInstance().login(context);
	}

	@Override
	public void logout() {
		AliGameSdk.getInstance().logout();
	}

	@Override
	public void exit() {
		AliGameSdk.getInstance().exit();
	}

	@Override
	public void doSdkAntiAddictionQuery() {
		AliGameSdk.getInstance().doSdkAntiAddictionQuery();
	}

	@Override
	public void upgrade(PlayerParams data) {
		// Level-ups, new roles and plain updates all use the same upload of the full PlayerParams.
		AliGameSdk.getInstance().upLoadRoleInfo(data);
	}

	@Override
	public void createPlayer(PlayerParams data) {
		AliGameSdk.getInstance().upLoadRoleInfo(data);
	}

	@Override
	public void upLoadRoleInfo(PlayerParams data) {
		AliGameSdk.getInstance().upLoadRoleInfo(data);
	}

	@Override
	public void userCenter() {
		Log.d(TAG, "userCenter: not in this channel");
	}

	@Override
	public void show() {
		Log.d(TAG, "show: not in this channel");
	}

	@Override
	public void hide() {
		Log.d(TAG, "hide: not in this channel");
	}
}
