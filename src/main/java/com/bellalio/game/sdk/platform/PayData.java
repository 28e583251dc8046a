/*
 * Mutable bean that carries one recharge to a channel's payPlatformSdk. XiaoMiSdkImp reads the
 * order number, extInfo and money from it.
 */
package com.bellalio.game.sdk.platform;

/**
 * 一次充值的数据
 */
public class PayData {

	/**
	 * The amount is kept as a float; XiaoMiSdkImp passes only its whole part to the channel.
	 */
	private float money;
	private String productName;
	private String serverId;
	private String roleId;
	private String roleName;
	private String extInfo;
	//联联平台订单号
	private String bellalioOrderNum;

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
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

	public String getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	public String getBellalioOrderNum() {
		return bellalioOrderNum;
	}

	public void setBellalioOrderNum(String bellalioOrderNum) {
		this.bellalioOrderNum = bellalioOrderNum;
	}
}
