/*
 * Plain holder for one login_history row, filled through setters by LoginSucc before it is saved.
 */
package com.bellalio.game.sdk.data.bean;

/**
 * 本地登录记录（表 login_history 的一行）
 */
public class LoginHistory {

	private int id;
	private String uid;
	private String account;
	//以设备号为密钥编码的密码
	private String password;
	/**
	 * p2 has a getter but no setter, so it can only be filled through the full constructor.
	 */
	private String p2;
	private String gameName;
	/**
	 * Held as a String, although the table column last_login_time is an integer.
	 */
	private String lastLoginTime;

	public LoginHistory() {
	}

	/**
	 * The arguments follow the same order as the table columns.
	 */
	public LoginHistory(int id, String uid, String account, String password, String p2, String gameName,
			String lastLoginTime) {
		this.id = id;
		this.uid = uid;
		this.account = account;
		this.password = password;
		this.p2 = p2;
		this.gameName = gameName;
		this.lastLoginTime = lastLoginTime;
	}



	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getP2() {
		return p2;
	}


	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}


}
