/*
 * doPost stores the listener and form fields and starts the task with the URL. doInBackground
 * sends them as a UTF-8 form POST and reads the body. AsyncTask then calls onPostExecute or
 * onCancelled on the main thread, and either one passes the result to the listener. A task runs
 * only once, so each request needs a new instance.
 */
package com.bribenex.sdk.aligame.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Posts a form in the background and hands the response body to its listener on the main thread.
 */
public class SdkHttpTask extends AsyncTask<String, Void, String> {

	private static final String TAG = "SdkHttpTask";
	/**
	 * In milliseconds, applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 10000;
	private SdkHttpListener listener;
	private List<NameValuePair> params;

	public SdkHttpTask(Context context) {
	}

	public void doPost(SdkHttpListener listener, List<NameValuePair> params, String url) {
		// The fields are set before execute so the background thread sees them; a second doPost on
		// the same task throws, because AsyncTask runs only once.
		this.listener = listener;
		this.params = params;
		execute(url);
	}

	@Override
	protected String doInBackground(String... urls) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			// Fields are form-encoded as UTF-8; for example, a=1 and b="x y" become a=1&b=x+y.
			out.write(URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8"));
			out.close();
			// Only 200 counts; any other status, even another 2xx, returns null without reading
			// the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.d(TAG, urls[0] + " answered " + connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			Log.d(TAG, urls[0] + " failed: " + e);
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	@Override
	protected void onPostExecute(String response) {
		listener.onResponse(response);
	}

	@Override
	protected void onCancelled() {
		listener.onCancelled();
	}
}
