/*
 * All state is static. init stores the activity and event sink and wires the shared FSDKListener
 * into SDK, so it must run before any Lua call or callback. Each Lua request saves its callback id
 * in a field and moves the channel call onto the UI thread. The listener later answers that id
 * through eventImpl and resets it to -1; ids of 0 or below count as none. Only one request of each
 * kind is tracked, so a second login before the first answers replaces the saved id.
 */
package com.sincetimes.SDK;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.bribenex.sdk.LoginResult;
import com.bribenex.sdk.PayParams;
import com.bribenex.sdk.SDK;
import com.bribenex.sdk.components.FPay;
import com.bribenex.sdk.components.FUser;
import com.bribenex.sdk.utils.FSDKListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's bridge to the channel SDK: Lua calls login, logout, pay and exit, and hears back
 * through the ISDKEventImpl that the activity hands to init. Each Lua callback is answered once.
 */
public class SDKManager {

	private static final String TAG = "SDKManager";

	public interface ISDKEventImpl {
		void onDestroyPayLuaCallBack(int callback);

		void onPay(int callback, JSONObject retJson);

		void onShare(int callback, JSONObject retJson);

		void onLogin(int callback, JSONObject retJson);

		void onLogout(int callback, JSONObject retJson);

		void onSubmitScore(int callback, JSONObject retJson);

		void onUnlockAchievement(int callback, JSONObject retJson);

		void onGetAdId(int callback, JSONObject retJson);

		void onSDKExit();

		void onSDKSwitchAccount();
	}

	private static Activity activity;
	private static ISDKEventImpl eventImpl;
	private static int loginCallback = -1;
	private static int logoutCallback = -1;
	private static int payCallback = -1;

	/**
	 * Keeps the game activity and its listener, then makes the channel's components.
	 */
	public static void init(Activity activity, Intent intent, ISDKEventImpl eventImpl, int[] resourceIds,
			Class<?> mainClass, int apiMode, Bundle savedInstanceState) {
		SDKManager.activity = activity;
		SDKManager.eventImpl = eventImpl;
		// Set before SDK.init, so anything the channel reports while starting already has a
		// listener.
		SDK.getInstance().setSDKListener(listener);
		SDK.getInstance().init(activity);
	}

	/***--------------------------------------------- Lua调用*/
	public static void login(final int callback) {
		// Saved before posting, so an answer arriving on the UI thread finds the id already set.
		loginCallback = callback;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FUser.getInstance().login();
			}
		});
	}

	public static void logout(final int callback) {
		logoutCallback = callback;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FUser.getInstance().logout();
			}
		});
	}

	/**
	 * payJson: {"price":6,"orderId":"...","roleId":"...","roleName":"...","roleLevel":1,"extension":"..."}
	 */
	public static void pay(final String payJson, final int callback) {
		// If payJson lacks price or orderId or is not JSON, the error is only logged and no pay
		// starts. payCallback then waits until onDestroy releases it.
		payCallback = callback;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject(payJson);
					PayParams params = new PayParams();
					params.setPrice(json.getInt("price"));
					params.setOrderId(json.getString("orderId"));
					// For optional fields, optString gives empty text and optInt gives 0 when
					// missing; for example, {"price":6,"orderId":"A1"} pays with roleLevel 0 and
					// an empty role name.
					params.setRoleId(json.optString("roleId"));
					params.setRoleName(json.optString("roleName"));
					params.setRoleLevel(json.optInt("roleLevel"));
					params.setExtension(json.optString("extension"));
					FPay.getInstance().pay(params);
				} catch (JSONException e) {
					Log.e(TAG, "pay: bad payJson " + payJson, e);
				}
			}
		});
	}

	/**
	 * There is no callback id: the channel's exit answer ends in eventImpl.onSDKExit whatever its
	 * code.
	 */
	public static void exit() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FUser.getInstance().exit();
			}
		});
	}

	/**
	 * What Lua gets: code, msg and the given names and values.
	 */
	private static JSONObject result(int code, String msg, String... namesAndValues) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("msg", msg);
			// Extra arguments are read in name, value pairs, so their count must be even; for
			// example, result(1, "ok", "orderId", "A1") gives code 1, msg ok and orderId A1.
			for (int i = 0; i < namesAndValues.length; i += 2) {
				json.put(namesAndValues[i], namesAndValues[i + 1]);
			}
		} catch (JSONException e) {
			Log.e(TAG, "result", e);
		}
		return json;
	}

	/***--------------------------------------------- SDK回调*/
	private static FSDKListener listener = new FSDKListener() {
		@Override
		public void onResult(int code, String msg) {
			// Only code 5 while a login waits reaches Lua, as a login answer with no sid or token;
			// other codes are just logged.
			Log.d(TAG, "onResult " + code + ": " + msg);
			// 登录失败
			if (code == 5 && loginCallback > 0) {
				eventImpl.onLogin(loginCallback, result(code, msg));
				loginCallback = -1;
			}
		}

		@Override
		public void onLoginCallBack(LoginResult result, String token) {
			// Answers the saved login id with code 1 plus sid, uid, channel and the SDK token.
			eventImpl.onLogin(loginCallback, result(1, "登录成功", "sid", result.getSid(), "uid", result.getUid(),
					"channel", result.getChannel(), "token", token));
			loginCallback = -1;
		}

		@Override
		public void onLogoutCallBack(int code, String msg) {
			// 游戏未请求注销：玩家在渠道浮标中切换了账号
			if (logoutCallback > 0) {
				// A logout the game asked for is answered and cleared; otherwise the game is told
				// of the account switch through onSDKSwitchAccount.
				eventImpl.onLogout(logoutCallback, result(code, msg));
				logoutCallback = -1;
			} else {
				eventImpl.onSDKSwitchAccount();
			}
		}

		@Override
		public void payCallBack(int code, String msg, String orderId) {
			// Answers the saved pay id with the channel's code, message and orderId, then clears
			// it so onDestroy has nothing to release.
			eventImpl.onPay(payCallback, result(code, msg, "orderId", orderId));
			payCallback = -1;
		}

		@Override
		public void onExitGameCallBack(int code, String msg) {
			eventImpl.onSDKExit();
		}

		@Override
		public void antiAddictionCallBack(int code, String msg) {
			// Only logged; anti-addiction results never reach Lua.
			Log.d(TAG, "antiAddictionCallBack " + code + ": " + msg);
		}
	};

	/***--------------------------------------------- 生命周期*/
	public static void onStart() {
		// Lifecycle calls pass straight to SDK, which forwards them only while a channel adapter
		// is set.
		SDK.getInstance().onStart();
	}

	public static void onRestart() {
		SDK.getInstance().onRestart();
	}

	public static void onStop() {
		SDK.getInstance().onStop();
	}

	public static void onNewIntent(Intent intent) {
		SDK.getInstance().onNewIntent(intent);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		SDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public static void onResume() {
		SDK.getInstance().onResume();
	}

	public static void onPause() {
		SDK.getInstance().onPause();
	}

	/**
	 * A pay still waiting for its answer releases its Lua callback.
	 */
	public static void onDestroy() {
		// The channel hears onDestroy first; the pending pay id is released after.
		SDK.getInstance().onDestroy();
		if (payCallback > 0) {
			eventImpl.onDestroyPayLuaCallBack(payCallback);
			payCallback = -1;
		}
	}

	// 渠道SDK不处理以下事件
	public static void onConfigurationChanged(Configuration newConfig) {
	}

	public static void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	public static void onSaveInstanceState(Bundle outState) {
	}

	public static void onWindowFocusChanged(boolean hasFocus) {
	}
}
