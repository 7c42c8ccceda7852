/*
 * One shared Jackson ObjectMapper, made with the instance on the first getInstance and reused for
 * every conversion. Both methods log and return null instead of throwing when Jackson fails.
 */
package com.bribenex.sdk.utils;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class HQJacksonManager {

	private static final String TAG = "HQJacksonManager";
	private static HQJacksonManager instance;
	private final ObjectMapper mapper = new ObjectMapper();

	public static HQJacksonManager getInstance() {
		if (instance == null)
			instance = new HQJacksonManager();

		return instance;
	}

	public String toJson(Object value) {
		try {
			// Uses Jackson's default rules; for example, a Map holding a=1 gives {"a":1}.
			return mapper.writeValueAsString(value);
		} catch (IOException e) {
			Log.e(TAG, "toJson failed", e);
			return null;
		}
	}

	/**
	 * A JSON object gives a Map, an array a List; text that is no JSON gives null.
	 */
	public Object jsonDecodeObject(String json) {
		try {
			return mapper.readValue(json, Object.class);
		} catch (IOException e) {
			Log.e(TAG, "jsonDecodeObject failed: " + json, e);
			return null;
		}
	}
}
