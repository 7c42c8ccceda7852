/*
 * One shared instance links game and channel in a fixed order. FApplication calls initConfig
 * before any activity; SDKManager.init then sets the listener and calls init with the game
 * activity. Components, callbacks and statistics only work after that, since they read sdkParams,
 * context and listener. Channel results go straight to the listener, except login, which first
 * trades the channel's sid and uid for the SDK token. Lifecycle calls reach the channel only while
 * an ActivityCallbackAdapter is set.
 */
package com.bribenex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bribenex.sdk.components.FPay;
import com.bribenex.sdk.components.FUser;
import com.bribenex.sdk.utils.AndroidURLHandler;
import com.bribenex.sdk.utils.ChannelUtils;
import com.bribenex.sdk.utils.FSDKListener;
import com.bribenex.sdk.utils.URLModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Joins the game to the channel: holds the channel configuration, makes the channel's components,
 * hands the activity's lifecycle on to the channel and the channel's results on to the game's
 * listener.
 */
public class SDK {

	private static final String TAG = "SDK";
	private static final String CONFIG_FILE = "sdk_config.properties";

	private static SDK instance;
	private Activity context;
	private SDKConfigData sdkParams;
	private FSDKListener listener;
	private ActivityCallbackAdapter activityCallback;

	private SDK() {

	}

	public static SDK getInstance() {
		if (instance == null)
			instance = new SDK();

		return instance;
	}

	/**
	 * @Description: 读取assets中的渠道配置
	 */
	public void initConfig(Context context) {
		Properties configs = new Properties();
		try {
			InputStream in = context.getAssets().open(CONFIG_FILE);
			// Read as UTF-8 text, because Properties.load on a raw stream would use ISO-8859-1 and
			// garble non-ASCII values.
			configs.load(new InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (IOException e) {
			Log.e(TAG, "load " + CONFIG_FILE + " failed", e);
		}
		// Runs even after a failed load: an empty Properties makes every key read as null rather
		// than leaving sdkParams unset.
		sdkParams = new SDKConfigData(configs);
	}

	/**
	 * @Description: 初始化渠道组件
	 */
	public void init(Activity context) {
		// Set before the components start, because ComponentFactory passes getContext() to each
		// component's constructor.
		this.context = context;
		FUser.getInstance().init();
		FPay.getInstance().init();
	}

	public Activity getContext() {
		return context;
	}

	public SDKConfigData getSDKParams() {
		return sdkParams;
	}

	public String getCurrChannel() {
		return sdkParams.getString("channel");
	}

	public String getChannelName() {
		return ChannelUtils.getInstance().getChannel(getCurrChannel());
	}

	public String getGameID() {
		return sdkParams.getString("sdkGameID");
	}

	public void setSDKListener(FSDKListener listener) {
		this.listener = listener;
	}

	public void setActivityCallback(ActivityCallbackAdapter activityCallback) {
		this.activityCallback = activityCallback;
	}

	public void runOnMainThread(Runnable runnable) {
		// Each call makes a new Handler on the main looper; the runnable runs later on the main
		// thread, even when this is called from that thread.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/***--------------------------------------------- 渠道回调*/
	public void onResult(int code, String msg) {
		// Logs every code and passes it on unchanged; SDKManager's listener acts only on code 5, a
		// failed login.
		Log.d(TAG, "onResult " + code + ": " + msg);
		listener.onResult(code, msg);
	}

	/**
	 * Exchanges the channel's login for the SDK's token; the listener gets both.
	 */
	public void onLoginResult(LoginResult result) {
		// The token request carries the channel's sid, uid and channel, plus gameID from the
		// sdkGameID key. The listener is passed along to getToken rather than called here.
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", result.getSid());
		params.put("uid", result.getUid());
		params.put("channel", result.getChannel());
		params.put("gameID", getGameID());
		AndroidURLHandler.getInstance().getToken(sdkParams.getString("tokenUrl"), result, params, listener);
	}

	public void onLogoutCallBack(int code, String msg) {
		listener.onLogoutCallBack(code, msg);
	}

	public void payCallBack(int code, String msg, String orderId) {
		listener.payCallBack(code, msg, orderId);
	}

	public void onExitGameCallBack(int code, String msg) {
		listener.onExitGameCallBack(code, msg);
	}

	public void antiAddictionCallBack(int code, String msg) {
		listener.antiAddictionCallBack(code, msg);
	}

	/***--------------------------------------------- 数据统计*/
	public void sendLoginResultLog() {
		final String url = sdkParams.getString("loginLogUrl");
		// Posts on a new thread because Android forbids network calls on the main thread; the url
		// is read beforehand, on the caller's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				AndroidURLHandler.sendPostUrl(url, null);
			}
		}).start();
	}

	public void datasInit() {
		datas("init");
	}

	public void datasLogin() {
		datas("login");
	}

	public void datasLoginSuccess() {
		datas("loginSuccess");
	}

	public void datasPay() {
		datas("pay");
	}

	public void datasPaySuccess() {
		datas("paySuccess");
	}

	private void datas(String event) {
		// Every statistics event goes to statisticsUrl with event and channel; for example,
		// datasPay sends event=pay and the configured channel. It is queued on AndroidURLHandler
		// rather than sent here.
		Map<String, String> param = new HashMap<String, String>();
		param.put("event", event);
		param.put("channel", getCurrChannel());
		AndroidURLHandler.getInstance().put(new URLModel(sdkParams.getString("statisticsUrl"), param));
	}

	/***--------------------------------------------- 生命周期*/
	public void onStart() {
		// Each lifecycle method does nothing while no adapter is set, so the game may call them
		// before a channel registers one.
		if (activityCallback != null)
			activityCallback.onStart();
	}

	public void onRestart() {
		if (activityCallback != null)
			activityCallback.onRestart();
	}

	public void onStop() {
		if (activityCallback != null)
			activityCallback.onStop();
	}

	public void onNewIntent(Intent intent) {
		if (activityCallback != null)
			activityCallback.onNewIntent(intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activityCallback != null)
			activityCallback.onActivityResult(requestCode, resultCode, data);
	}

	public void onResume() {
		if (activityCallback != null)
			activityCallback.onResume();
	}

	public void onPause() {
		if (activityCallback != null)
			activityCallback.onPause();
	}

	public void onDestroy() {
		if (activityCallback != null)
			activityCallback.onDestroy();
	}
}
