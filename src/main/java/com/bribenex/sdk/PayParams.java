/*
 * SDKManager.pay fills it from Lua's payJson, where price and orderId must be present and the
 * other fields default to empty text or 0. It then hands it to FPay, and AliGamePay passes it
 * whole to AliGameSdk.
 */
package com.bribenex.sdk;

public class PayParams {

	private int price;
	private String orderId;
	private String roleId;
	private String roleName;
	private int roleLevel;
	private String extension;

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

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

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}
}
