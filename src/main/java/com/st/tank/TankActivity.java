/*
 * Main Cocos2d-x activity that hosts the Lua game and relays the game SDK's events to it. onCreate
 * starts SDKManager with the listener and resource ids. The game itself is entered only after the
 * permission flow started by the static requestPermission ends in doEnterGame. That path starts
 * the helpers and SDKManager and sets inited, and every lifecycle override forwards to SDKManager
 * only once inited is true. Results reach Lua through backToLua, which runs on the GL thread,
 * calls the handler with a JSON string and then releases it. The static entry points go through
 * `instance` and post their work onto the UI thread.
 */
package com.st.tank;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.sincetimes.SDK.SDKManager;
import com.sincetimes.hqsdk.R;
import com.sincetimes.updatesdk.UpdateHelper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class TankActivity extends Cocos2dxActivity{
	private static final String TAG = "TankActivity";
	/**
	 * Assigned in onCreate. The static entry points dereference it, so calling them before
	 * onCreate throws a NullPointerException.
	 */
	public static TankActivity instance = null;
	private Bundle savedInstanceState = null;
	/**
	 * Set to true only in enterGame; until then every lifecycle override skips SDKManager.
	 */
	private boolean inited = false;

	/***---------------------------------------------	OnCreate*/
	private static int[] resourceIds = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "onCreate log 1");
		super.onCreate(savedInstanceState);
		// Keeps the screen from dimming or locking while this window is visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.savedInstanceState = savedInstanceState;
		instance = this;
		Intent intent = getIntent();
		Log.e(TAG, "onCreate log 2");
		
		//sdk模式，韩文定制版本为2
		String sdkEdition = "chinese";
		// Stays -1 unless the edition is "koreangoogle". With "chinese" fixed above, it is
		// always -1.
		int apiMode = -1;
		
		if(TextUtils.equals(sdkEdition, "koreangoogle")){
			apiMode = 2;
		}
		
		//项目资源中的id
		resourceIds = new int[]{
				R.array.item_ids, R.array.item_names,
				com.myf.sdk.uc.R.id.tv_text, 
				R.array.leaderboard_ids,
				com.myf.sdk.uc.R.id.ll_content,
				R.array.pay_sdks,
				com.myf.sdk.uc.R.id.iv_icon,
				R.array.forum_sdks,
				R.array.record_sdks,
				R.array.push_sdks,
				R.array.crash_report_sdks,
				R.array.service_sdk,
				kr.co.sincetimes.bsg.R.mipmap.notification};
		
		Log.e(TAG, "onCreate log 3");
		// The listener field is initialised when the object is built, so it is non-null here even
		// though it is declared further down.
		SDKManager.init(this, intent,this.listener,resourceIds, TankActivity.class,apiMode,savedInstanceState);
		Log.e(TAG, "onCreate log 4");
		UpdateHelper.init(this);
	}

	//进入游戏前检查所需权限，未授予则请求
	private static final int NEW_PERMISS_STATE = 12454310;
	private static final int NEW_PERMISS_STATE1 = 12454311;
	/**
	 * The batch check covers only these two permissions.
	 */
	private static String[] requires = new String[]{
        android.Manifest.permission.ACCESS_WIFI_STATE,
        android.Manifest.permission.ACCESS_NETWORK_STATE,
	};
	/**
	 * 进入游戏
	 */
	private void doEnterGame(){
		try {
			// "{}" always parses, but the checked JSONException must still be caught. Lua receives
			// an empty object on the callback stored by requestPermission.
			doEnterGame(new JSONObject("{}"),permissionFinishedCallback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void doEnterGame(JSONObject retJson,int callback){
		// Helpers and SDKManager start before Lua is notified, and the notification is only queued
		// onto the GL thread.
		enterGame();
		backToLua(retJson,callback);
	}
	private void enterGame(){
		initHelper();
		// Called here by hand because onStart skipped SDKManager.onStart while inited was still
		// false.
		SDKManager.onStart();
		inited = true;
	}

	private Cocos2dxGLSurfaceView glSurfaceView = null;
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Regaining focus, for example after a dialog, brings the system bars back, so they are
		// hidden again.
		glSurfaceView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					hideSystemUI();
				}
			}
		});

		hideSystemUI(); // 隐藏底部虚拟按键
		// Requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);
		return glSurfaceView;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void hideSystemUI() {
		// Below KitKat the call is skipped and the system bars stay visible.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Combined, the value is 256|512|1024|2|4|4096 = 5894 (0x1706).
			glSurfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE // 256
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // 512
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // 1024
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 2
					| View.SYSTEM_UI_FLAG_FULLSCREEN // 4
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY); // 4096
		}
	}
	/***---------------------------------------------	OnCreate*/
	
	public void backToLua(final JSONObject retJson,final int callback){
		runOnGLThread(new Runnable(){
			@Override
			public void run() {
				// Lua is called only for a non-null result and a positive id, but the release runs
				// in every case. Each id is therefore single-use once it has passed through here.
				if(retJson != null && callback > 0){
					String retStr = retJson.toString();
					Log.e(TAG, "backToLua = "+retStr);
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, retStr);
				}
				Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
			}
		});
	}
	/**
	 * Every SDK result is routed through backToLua. Exit and account switch call native game
	 * functions on the GL thread.
	 */
	private  SDKManager.ISDKEventImpl listener = new SDKManager.ISDKEventImpl() {
		@Override
		public void onDestroyPayLuaCallBack(int callback) {
			// Frees a pay handler without calling it, for when the SDK abandons a payment.
			Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
		}
		@Override
		public void onPay(int callback, JSONObject retJson) {
			backToLua(retJson, callback);
		}
		@Override
		public void onShare(int callback, JSONObject retJson) {
			backToLua(retJson, callback);
		}
		@Override
		public void onLogin(int callback, JSONObject retJson) {
			backToLua(retJson, callback);
		}
		@Override
		public void onLogout(int callback, JSONObject retJson) {
			backToLua(retJson, callback);
		}
		@Override
		public void onSubmitScore(int callback, JSONObject retJson) {
			backToLua(retJson, callback);
		}
		@Override
		public void onUnlockAchievement(int callback, JSONObject retJson) {
			backToLua(retJson, callback);
		}
		@Override
		public void onGetAdId(int callback, JSONObject retJson) {
			backToLua(retJson, callback);
		}
		@Override
		public void onSDKExit(){
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					exitGame();
				}
			});
		}
		@Override
		public void onSDKSwitchAccount() {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					restartGame();
				}
			});
		}
	};
	/**
	 * Native functions that run on the GL thread, as the listener posts them there.
	 */
	private static native void exitGame();
	private static native void restartGame();
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "onActivityResult log 1");
		super.onActivityResult(requestCode, resultCode, data);
		// Results arriving before the game is entered are not forwarded to SDKManager.
		if(inited)	SDKManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		Log.e(TAG, "onConfigurationChanged log 1");
		super.onConfigurationChanged(newConfig);
		if(inited)	SDKManager.onConfigurationChanged(newConfig);
    }

	@Override
	protected void onDestroy() {
		Log.e(TAG, "onDestroy log 1");
		super.onDestroy();
		if(inited)	SDKManager.onDestroy();
		// Ends the whole process after SDK teardown, so static fields such as instance start fresh
		// on the next launch.
		System.exit(0);
		inited = false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.e(TAG, "onNewIntent log 1");
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return the newest one.
		this.setIntent(intent);
		if(inited)	SDKManager.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		Log.e(TAG, "onPause log 1");
		super.onPause();
		if(inited)	SDKManager.onPause();
	}

	@Override
	protected void onRestart() {
		Log.e(TAG, "onRestart log 1");
		super.onRestart();
		if(inited)	SDKManager.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.e(TAG, "onRestoreInstanceState log 1");
		super.onRestoreInstanceState(savedInstanceState);
		if(inited)	SDKManager.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		Log.e(TAG, "onResume log 1");
		super.onResume();
		if(inited)	SDKManager.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.e(TAG, "onSaveInstanceState log 1");
		super.onSaveInstanceState(outState);
		if(inited)	SDKManager.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		Log.e(TAG, "onStart log 1");
		super.onStart();
		if(inited)	SDKManager.onStart();
	}

	@Override
	protected void onStop() {
		Log.e(TAG, "onStop log 1");
		super.onStop();
		if(inited)	SDKManager.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		Log.e(TAG, "onWindowFocusChanged log 1");
		super.onWindowFocusChanged(hasFocus);
		if(inited)	SDKManager.onWindowFocusChanged(hasFocus);
		// Runs even before inited, since hiding the bars does not depend on the SDK.
		if(hasFocus)	hideSystemUI();
	}
	
	static {
		// 加载cocos2d-x lua原生库
		System.loadLibrary("cocos2dlua");
	}

	private void initHelper() {
		// Each helper receives this activity, once, when the game is entered.
		NetHelper.init(this);
		DecompressHelper.init(this);
		AppHelper.init(this);
		DeviceHelper.init(this);
	}
	
	/********************************/
	private void permissBack2Lua(int state,int callback){
		try {
			// Example: state 1 becomes {"code":"1"}, with the code as a JSON string rather than a
			// number.
			backToLua(new JSONObject("{\"code\":\""+state+"\"}"),callback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//请求进入游戏所需的权限
	private int permissionFinishedCallback = -1;
	/**
	 * Stores the Lua callback on the UI thread before starting the batch check. doEnterGame fires
	 * it once all permissions are granted.
	 */
	public static void requestPermission(final int callback){
		TankActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TankActivity.instance.permissionFinishedCallback = callback;
				TankActivity.instance.requestReadPhonePermission();
			}
		});
	}
	//请求单个权限
	private int singlePermissionCallback = -1;
	private void _requestPermission(String permiss,int callback){
		// Kept in a field because the answer to a real request comes back later in
		// onRequestPermissionsResult.
		singlePermissionCallback = callback;
		if(PermissionChecker.getInstance().checkPermission(permiss, getContext())){
			// Already granted: reports 0 at once and clears the id, so no system dialog is shown.
			permissBack2Lua(0, singlePermissionCallback);
			singlePermissionCallback = -1;
		}else{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Only one permission is requested, so the result handler reads just the first
				// grant result.
				requestPermissions(new String[]{ permiss }, NEW_PERMISS_STATE1);
			}
		}
	}
	public static void requestAPermission(final String permiss,final int callback){
		TankActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TankActivity.instance._requestPermission(permiss,callback);
			}
		});
	}
	
	private void requestReadPhonePermission() {
		final List<String> permissionsList = new ArrayList<>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for(String key:requires){
				// Each required permission that is not yet granted is added. Example: if only
				// ACCESS_NETWORK_STATE is missing, the list holds that one entry.
				if (this.getPackageManager().checkPermission(key, this.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
					permissionsList.add(key);
				}
			}
			if (!permissionsList.isEmpty()) {// 存在未授予的权限时发起申请
				this.requestPermissions(permissionsList.toArray(new String[0]),NEW_PERMISS_STATE);
			} else {
				//权限均已授予，直接进入游戏
				doEnterGame();
			}
		} else {	//6.0以下无需运行时申请权限
			doEnterGame();
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == NEW_PERMISS_STATE) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				List<String> deniedPermissions = new ArrayList<>();
				for (int x = 0; x < permissions.length; x++) {
					if (grantResults[x] == PackageManager.PERMISSION_DENIED) {
						deniedPermissions.add(permissions[x]);
					}
				}
				// A single denial is enough to show the settings dialog.
				if (deniedPermissions.size() > 0) {
					//引导用户进入seeting页面强制授权
					showWarningDialog();
				} else {
					// Rather than entering directly, the check is run again. Its list now comes
					// out empty and it calls doEnterGame, or it requests again if an interrupted
					// request left permissions missing.
					requestReadPhonePermission();
				}
			} else {
				requestReadPhonePermission();
			}
		}else if(requestCode == NEW_PERMISS_STATE1){
			// 请求被中断时结果为空，按未授权处理
			permissBack2Lua(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED?0:1, singlePermissionCallback);
			// Cleared after reporting (0 granted, 1 denied) so a later result cannot call this
			// handler again.
			singlePermissionCallback = -1;
		}
	}
	
	private int keybackCallback = -1;
	/**
	 * The callback is stored on the UI thread, and onBackPressed reads it there.
	 */
	public static void setBackPressedCallback(final int callback){
		TankActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TankActivity.instance.keybackCallback = callback;
			}
		});
	}
	@Override
	public void onBackPressed() {
		Log.e(TAG, "onBackPressed log 1");
		// super.onBackPressed is never called, so Back never closes the activity. It calls Lua
		// only when a positive callback is set and otherwise does nothing.
		if(keybackCallback > 0)
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// Unlike backToLua, the handler is not released, so the same function runs on
					// every Back press.
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(keybackCallback, "{}");
				}
			});
	}

	private void showWarningDialog() {
		Log.e(TAG, "onCreate log 5");
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage("需要开启权限才能使用此功能")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
						intent.setData(Uri.fromParts("package", getPackageName(), null));
						startActivity(intent);
						// Closing the game activity after opening settings triggers onDestroy,
						// which ends the process.
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create();
		dialog.show();
	}
}
