/*
 * Posts form requests to a game server for three lookups: user info through doRequest, a payment
 * sign through getPaySign and an age through getAge. Each method stamps the caller's map with
 * auth_time and auth_sign, copies it into name-value pairs and hands them to a new SdkHttpTask,
 * along with a listener that parses the JSON reply. All three share the one sSdkHttpTask field, so
 * a new call on the same instance cancels the previous request, whatever its kind. The caller's
 * listener receives null on a null body, malformed JSON or cancellation.
 */
package com.bribenex.sdk.aligame.utils;

import android.content.Context;
import android.util.Log;

import com.bribenex.sdk.utils.MD5;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @description UC获取用户信息任务类
 */
public class UCUserInfoTask {
	private static final String TAG = "UCUserInfoTask";
	/**
	 * doRequest and getPaySign append a method name to this base, while getAge uses its own full
	 * address.
	 */
	private final static String APP_SERVER_URL_GET_USER = "https://gamecenter.example/pay/token/"; // 获取用户信息地址
	
	/**
	 * The request this instance started last, of any of the three kinds; only the cancel and
	 * parse-failure paths clear it, so after a successful reply it still refers to the finished
	 * task.
	 */
	private SdkHttpTask sSdkHttpTask;

	public void doRequest(Context context, Map<String, String> paramsUC, final UCUserInfoListener listener){
		String url = APP_SERVER_URL_GET_USER + "getUCUserInfo";
		// Cancels the previous request from this instance before a new one starts.
		if(sSdkHttpTask != null){
			sSdkHttpTask.cancel(true);
		}
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// A null map sends a POST with no parameters at all, not even auth_time or auth_sign.
		if(paramsUC != null){
			Long l = System.currentTimeMillis();
			// This writes into the caller's map, so the map must be mutable, and it keeps these
			// two entries after the call; a later call overwrites them with a new timestamp.
			paramsUC.put("auth_time", String.valueOf(l));
			// The sign is computed from the same timestamp that is sent as auth_time, so both must
			// come from l.
			paramsUC.put("auth_sign", MD5.getSign(l));
			Iterator<Map.Entry<String, String>> iterator = paramsUC.entrySet().iterator();
			while(iterator.hasNext()){
				Map.Entry<String, String> param = iterator.next();
				params.add(new BasicNameValuePair(param.getKey(),param.getValue()));
			}
		}
		sSdkHttpTask = new SdkHttpTask(context);
		sSdkHttpTask.doPost(new SdkHttpListener() {
			@Override
			public void onResponse(String json) {
				Log.d(TAG, "sid获取用户信息" + json);
				try {
					// A null body reports null; otherwise a missing ucid or creator key comes back
					// from optString as an empty string, not null.
					if(json != null){
						JSONObject jsonObject = new JSONObject(json);
						String ucid = jsonObject.optString("ucid");
						String creator = jsonObject.optString("creator");
						UCUserInfo ucUserInfo = new UCUserInfo();
						ucUserInfo.setUcid(ucid);
						ucUserInfo.setCreator(creator);
						listener.onGetUserInfo(ucUserInfo);
					}else{
						listener.onGetUserInfo(null);
					}
				} catch (JSONException e) {
					// Malformed JSON also reports null and drops the task reference.
					listener.onGetUserInfo(null);
	                sSdkHttpTask = null;
				}
			}
			@Override
			public void onCancelled() {
				// Cancellation also reports null, so for a listener a null result can mean a
				// cancelled request, an empty body or malformed JSON.
				listener.onGetUserInfo(null);
	            sSdkHttpTask = null;
			}
		}, params, url);
	}
	
	public void getPaySign(Context context, Map<String, String> paramsUC, final UCPaySignListener listener){
		String url = APP_SERVER_URL_GET_USER + "getUCPaySign";
		if(sSdkHttpTask != null){
			sSdkHttpTask.cancel(true);
		}
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		if(paramsUC != null){
			Long l = System.currentTimeMillis();
			paramsUC.put("auth_time", String.valueOf(l));
			paramsUC.put("auth_sign", MD5.getSign(l));
			
			// Logs the whole map, auth_sign included.
			Log.d(TAG, "获取sign参数" + paramsUC);
			Iterator<Map.Entry<String, String>> iterator = paramsUC.entrySet().iterator();
			while(iterator.hasNext()){
				Map.Entry<String, String> param = iterator.next();
				params.add(new BasicNameValuePair(param.getKey(),param.getValue()));
			}
		}
		sSdkHttpTask = new SdkHttpTask(context);
		sSdkHttpTask.doPost(new SdkHttpListener() {
			@Override
			public void onResponse(String json) {
				Log.d(TAG, "sid获取用户信息" + json);
				try {
					if(json != null){
						JSONObject jsonObject = new JSONObject(json);
						// Only paySign is read, and a reply without it yields an empty string.
						String paySign = jsonObject.optString("paySign");
						listener.onGetPaySign(paySign);
					}else{
						listener.onGetPaySign(null);
					}
				} catch (JSONException e) {
					listener.onGetPaySign(null);
	                sSdkHttpTask = null;
				}
			}
			@Override
			public void onCancelled() {
				listener.onGetPaySign(null);
	            sSdkHttpTask = null;
			}
		}, params, url);
	}
	
	public void getAge(Context context, Map<String, String> paramsUC, final UCAgeListener listener){
		// Uses a different host from the other two methods and is not built from
		// APP_SERVER_URL_GET_USER.
		String url = "https://sdk.example/pay/interface/aligames/getRealName";
		if(sSdkHttpTask != null){
			sSdkHttpTask.cancel(true);
		}
		final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		if(paramsUC != null){
			Long l = System.currentTimeMillis();
			paramsUC.put("auth_time", String.valueOf(l));
			paramsUC.put("auth_sign", MD5.getSign(l));
			Iterator<Map.Entry<String, String>> iterator = paramsUC.entrySet().iterator();
			while(iterator.hasNext()){
				Map.Entry<String, String> param = iterator.next();
				params.add(new BasicNameValuePair(param.getKey(),param.getValue()));
			}
		}
		sSdkHttpTask = new SdkHttpTask(context);
		sSdkHttpTask.doPost(new SdkHttpListener() {
			@Override
			public void onResponse(String json) {
				Log.d(TAG, "获取年龄：" + json);
				try {
					if(json != null){
						JSONObject jsonObject = new JSONObject(json);
						// The age stays a string, and a missing key gives an empty string, not
						// null.
						String age = jsonObject.optString("age");
						listener.onGetAge(age);
					}else{
						listener.onGetAge(null);
					}
				} catch (JSONException e) {
					listener.onGetAge(null);
	                sSdkHttpTask = null;
				}
			}
			@Override
			public void onCancelled() {
				listener.onGetAge(null);
	            sSdkHttpTask = null;
			}
		}, params, url);
	}
	
	/**
	 * Each instance has its own sSdkHttpTask, so requests on separate instances never cancel one
	 * another.
	 */
	public static UCUserInfoTask newInstance() {
		return new UCUserInfoTask();
	}
	
}
