/*
 * Holds the ucid and creator strings that UCUserInfoTask reads from a server reply and hands to
 * its listener; either may be an empty string.
 */
package com.bribenex.sdk.aligame.utils;

public class UCUserInfo {
	private String ucid;
	private String creator;
	
	public void setUcid(String ucid) {
		this.ucid = ucid;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCreator() {
		return creator;
	}

	public String getUcid() {
		return ucid;
	}
}
