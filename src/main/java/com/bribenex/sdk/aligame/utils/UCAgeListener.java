/*
 * One-method callback that hands back an age, as text.
 */
package com.bribenex.sdk.aligame.utils;

public interface UCAgeListener {

	void onGetAge(String age);
}
