/*
 * A thin reader over the Properties it was given, held by reference, so later changes to that
 * Properties object show in every read.
 */
package com.bribenex.sdk;

import java.util.Properties;

/**
 * The channel configuration, as FApplication loads it from assets.
 */
public class SDKConfigData {

	private Properties configs;

	public SDKConfigData(Properties configs) {
		this.configs = configs;
	}

	public String getString(String key) {
		return configs.getProperty(key);
	}

	/**
	 * An absent or non-numeric value throws NumberFormatException.
	 */
	public int getInt(String key) {
		return Integer.parseInt(configs.getProperty(key));
	}

	/**
	 * True only for "true" in any letter case; an absent key or any other text gives false.
	 */
	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(configs.getProperty(key));
	}
}
