/*
 * A plain holder filled on the channel side. SDK.onLoginResult sends its sid, uid and channel for
 * the token, and SDKManager hands those same three fields to Lua.
 */
package com.bribenex.sdk;

/**
 * A channel's login, as the game gets it: sid, uid, channel and the channel's token (expansion).
 */
public class LoginResult {

	private String sid;
	private String uid;
	private String channel;
	private String expansion;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setExpansion(String expansion) {
		this.expansion = expansion;
	}
}
