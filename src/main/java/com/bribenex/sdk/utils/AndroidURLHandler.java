/*
 * Sends form-encoded HTTP POST requests with Apache HttpClient, each stamped with auth_time from
 * ServerTime and an auth_sign that MD5.getSign computes from that time. Requests passed to put go
 * into a bounded queue, and one background thread drains it through sendPost; that thread starts
 * when the singleton is first created. sendPostUrl posts synchronously on the caller's thread,
 * while getToken posts on a new thread of its own and passes the token from the JSON reply to an
 * FSDKListener. The responses to queued and synchronous posts are discarded.
 */
package com.bribenex.sdk.utils;

import android.util.Log;

import com.bribenex.sdk.LoginResult;
import com.sincetimes.hqsdk.ServerTime;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class AndroidURLHandler {
	private static final String TAG = "AndroidURLHandler";
	/**
	 * Holds at most 1000 pending requests; put uses add, so a full queue throws
	 * IllegalStateException to whoever calls put.
	 */
	private BlockingQueue<URLModel> queue = new ArrayBlockingQueue<URLModel>(1000);
	/**
	 * Pause in milliseconds after a failed send and each time the consumer loop restarts.
	 */
	private static final int SLEEP_TIME = 1000;
	
	private static AndroidURLHandler instance;
	
	public static AndroidURLHandler getInstance(){
		if(null == instance){
			instance = new AndroidURLHandler();
			// init runs only when the instance is first created, so only one consumer thread is
			// ever started.
			instance.init();
		}
		return instance;
	}
	
	private void init(){
		new Thread(new HandlerThread()).start();
	}
	
	class HandlerThread implements Runnable{

		@Override
		public void run() {
			// 不断取出队列中的请求并发送，队列空闲时暂停后继续轮询
			while(true){
				try{
					while(true){
						// Waits up to 5 seconds for a request; on a timeout it breaks to the outer
						// loop, which sleeps SLEEP_TIME in finally and polls again, so an idle
						// queue is checked about every 6 seconds.
						URLModel ur = queue.poll(5, TimeUnit.SECONDS);
						if(null == ur){
							break;
						}
						try{
							// Goes through the static instance, which is the same singleton that
							// started this thread.
							instance.sendPost(ur.getUrl(), ur.getParam());
						}catch(Exception e){
							// A failed request is dropped, not put back in the queue; the thread
							// sleeps one second and then takes the next one.
							Thread.sleep(SLEEP_TIME);
						}
					}
				}catch(InterruptedException e){
					try {
						// An interrupted poll sleeps twice, here and in finally, and then resumes;
						// the loop has no exit.
						Thread.sleep(SLEEP_TIME);
					} catch (InterruptedException e1) {
					}
				}finally{
					try {
						Thread.sleep(SLEEP_TIME);
					} catch (InterruptedException e) {
					}
				}
			}
		}
		
	}
	
	private String inputStreamToString(InputStream in) {    
		// Uses the platform default charset and joins lines with no separator, because readLine
		// strips them; on a read error it returns whatever it has collected so far.
		BufferedReader r = new BufferedReader(new InputStreamReader(in));    
		String total = "";    
		String line;    
		try {
			while ((line = r.readLine()) != null) {        
				total += line;
				} 
			} catch (IOException e) { 
				Log.d(TAG, "222222222:" + e.getMessage());
				e.printStackTrace();    
				}    
			return total;
			}
	
	/**
	 * Runs on the caller's thread and blocks until the server answers; exceptions are only
	 * printed, and a new client is created and shut down on each call.
	 */
	public static void sendPostUrl(String url,Map<String, String> params){
        //第一步，创建HttpClient对象
        HttpClient httpClient = new DefaultHttpClient();
        //第二步，创建代表请求的对象,参数是访问的服务器地址
        HttpPost httpPost = new HttpPost(url);
        Long l = ServerTime.getServerTime();
        try {
            List<NameValuePair> nameValuePairList =new ArrayList<NameValuePair>();
            // auth_time and auth_sign go first and the caller's entries follow, so a caller key
            // with the same name adds a second pair instead of replacing them.
            nameValuePairList.add(new BasicNameValuePair("auth_time",String.valueOf(l)));
    		nameValuePairList.add(new BasicNameValuePair("auth_sign",MD5.getSign(l)));
            if(params != null){
                for(Map.Entry<String, String> entry : params.entrySet()){
                    nameValuePairList.add(new BasicNameValuePair(entry.getKey(),entry.getValue()));
                }
            }
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList, "UTF-8"));
            //第三步，执行请求，获取服务器发还的相应对象
            httpClient.execute(httpPost);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //关闭连接 ,释放资源
            httpClient.getConnectionManager().shutdown();
        }
    }
	
	/**
	 * Returns at once; the POST runs on a new thread and the listener is called on that thread. A
	 * null param sends nothing and never calls the listener.
	 */
	public void getToken(final String url,final LoginResult result,final Map<String, String> param,final FSDKListener listener){
		Log.d(TAG, url);
		// Serialises param only for the log line below.
		String jsonString = HQJacksonManager.getInstance().toJson(param);
		Log.d(TAG, jsonString);
		if(param != null){
			try {
				new Thread(new Runnable() {					
					@Override
					public void run() {
		            //第一步，创建HttpClient对象
		            HttpClient httpClient = new DefaultHttpClient();
		            //第二步，创建代表请求的对象,参数是访问的服务器地址
		            HttpPost httpPost = new HttpPost(url);
		            Long l = ServerTime.getServerTime();
		            // The worker thread adds the two auth fields into the caller's map, so the map
		            // must be mutable and should not be changed elsewhere while the request runs.
		            param.put("auth_time", String.valueOf(l));
		            param.put("auth_sign",MD5.getSign(l));
		            Iterator<Map.Entry<String, String>> iter = param.entrySet().iterator();
		            List<NameValuePair> nameValuePairList =new ArrayList<NameValuePair>();
		            while (iter.hasNext()) {
		                Map.Entry<String, String> entry = iter.next();
		                nameValuePairList.add(new BasicNameValuePair(entry.getKey(),entry.getValue()));
		            }
		            
					try {
						httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						// If encoding fails, the request is still executed, but with no body.
						Log.d(TAG, "222222222:" + e.getMessage());
						e.printStackTrace();
					}
					HttpResponse response;
					try {
						//第三步，执行请求，获取服务器发还的相应对象
						response = httpClient.execute(httpPost);
						String json=inputStreamToString(response.getEntity().getContent());
						Log.d(TAG, "tokenJson length:"+json.length());
						@SuppressWarnings("unchecked")
						Map<String, Object> out=(Map<String, Object>) HQJacksonManager.getInstance().jsonDecodeObject(json);
						
						// The token defaults to empty, so a reply without a token key passes "" to
						// onLoginCallBack rather than an error; a non-string token is turned into
						// its string form by the concatenation.
						String token = "";
				        if(out != null && out.get("token") != null){
				        	//获得返回值
				        	token += out.get("token");
				        }
				        
				        listener.onLoginCallBack(result,token);
						
					} catch (ClientProtocolException e) {
						// Network and protocol failures report code 5 through onResult instead of
						// calling onLoginCallBack.
						e.printStackTrace();
						listener.onResult(5, "获取token失败");
					} catch (IOException e) {
						e.printStackTrace();
						listener.onResult(5, "获取token失败");
					} finally {
						httpClient.getConnectionManager().shutdown();
					}
					}
				}).start();
			}catch(Exception e){
				Log.d(TAG, "1111111:" + e.getMessage());
				e.printStackTrace();
			}
		}
		
	}
	
	public void put(URLModel ur){
		queue.add(ur);
	}
	
	/**
     * HTTP POST
     * @param url
     * @param param 提交的参数(通过URLEncoder处理)
     * @return null
     */
	public String sendPost(String url,Map<String, String> param) throws Exception{
        // A null or empty url returns before the auth fields are added, so the caller's map is
        // left untouched.
        if(url == null || "".equals(url)){
            return null;
        }
        
        if(param == null){
        	// A null map is replaced so that the auth fields can still be sent on their own.
        	param = new HashMap<String, String>();
        }
        Long l = ServerTime.getServerTime();
        param.put("auth_time", String.valueOf(l));
        param.put("auth_sign",MD5.getSign(l));
        
        //第一步，创建HttpClient对象
        HttpClient httpClient = new DefaultHttpClient();
        //第二步，创建代表请求的对象,参数是访问的服务器地址
        HttpPost httpPost = new HttpPost(url);
        
        if(param != null){
            Iterator<Map.Entry<String, String>> iter = param.entrySet().iterator();
            List<NameValuePair> nameValuePairList =new ArrayList<NameValuePair>();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                nameValuePairList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList, "UTF-8"));
            
            //第三步，执行请求
            try {
                httpClient.execute(httpPost);
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
        }                                  
        // Always returns null, because the response is never read.
        return null;        
    }

}
