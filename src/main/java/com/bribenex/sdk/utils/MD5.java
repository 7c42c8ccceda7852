/*
 * Signs the SDK's server requests. getSign hashes a millisecond time together with the fixed
 * shared key, and getMD5 turns any text into 32 lower-case hex digits.
 */
package com.bribenex.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	// 与服务器约定的请求签名密钥
	private static final String AUTH_KEY = "hq_sdk_auth";

	/**
	 * The auth_sign that goes with auth_time: the MD5 of the time and the key the server shares.
	 */
	public static String getSign(long time) {
		// The time's decimal digits come first, then the key; for example, time 1000 hashes the
		// text 1000 followed by the key.
		return getMD5(time + AUTH_KEY);
	}

	/**
	 * Lower-case hex MD5 of the text's UTF-8 bytes.
	 */
	public static String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// & 0xff turns the signed byte into 0..255, so each byte becomes exactly two hex
				// digits (-1 gives ff, 10 gives 0a), and 16 bytes make 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Unreachable in practice, since every Java platform must provide MD5.
			throw new IllegalStateException(e);
		}
	}
}
