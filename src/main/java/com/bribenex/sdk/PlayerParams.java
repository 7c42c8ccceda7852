/*
 * Role data the game hands to FUser's upLoadRoleInfo, createPlayer or upgrade, and AliGameUser
 * sends all three the same way. The tests expect deviceInfo to reach the channel as roleCTime, and
 * serverId and serverName as zoneId and zoneName.
 */
package com.bribenex.sdk;

public class PlayerParams {

	private String roleId;
	private String roleName;
	private int roleLevel;
	// 角色创建时间
	private String deviceInfo;
	private String serverId;
	private String serverName;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
