/*
 * Answer of one SdkHttpTask, delivered on the main thread: onResponse after it runs, or
 * onCancelled if it was cancelled.
 */
package com.bribenex.sdk.aligame.utils;

public interface SdkHttpListener {

	/**
	 * The response body, or null when the request failed or the server refused it.
	 */
	void onResponse(String response);

	void onCancelled();
}
