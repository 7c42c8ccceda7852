/*
 * login(int) lets a channel offer several login types; AliGameUser ignores the type and sends
 * upgrade and createPlayer as role uploads.
 */
package com.bribenex.sdk;

/**
 * A channel's user component; ComponentFactory makes the one the configuration names.
 */
public interface IUser {

	void login();

	void login(int type);

	void logout();

	void exit();

	void userCenter();

	void doSdkAntiAddictionQuery();

	void show();

	void hide();

	void upgrade(PlayerParams data);

	void createPlayer(PlayerParams data);

	void upLoadRoleInfo(PlayerParams data);
}
