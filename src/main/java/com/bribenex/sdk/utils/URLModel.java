/*
 * Holds the url and the caller's map as given, without copying, so changing the map after queuing
 * can change what is sent.
 */
package com.bribenex.sdk.utils;

import java.util.Map;

/**
 * One request on AndroidURLHandler's queue: where it goes and its form fields.
 */
public class URLModel {

	private String url;
	private Map<String, String> param;

	public URLModel(String url, Map<String, String> param) {
		this.url = url;
		this.param = param;
	}

	public String getUrl() {
		return url;
	}

	public Map<String, String> getParam() {
		return param;
	}
}
