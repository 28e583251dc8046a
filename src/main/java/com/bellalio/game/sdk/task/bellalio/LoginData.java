/*
 * Immutable values from a successful login response; LoginSucc.succ consumes them.
 */
package com.bellalio.game.sdk.task.bellalio;

/**
 * 一次登录成功的数据（服务器返回）
 */
public class LoginData {

	/**
	 * Used both as the saved user id and as input to the login token.
	 */
	private String userid;
	private String account;
	private String gamename;
	//明文密码
	private String password;
	/**
	 * Passed unchanged to the game in the 213 login callback JSON.
	 */
	private String sign;

	public LoginData(String userid, String account, String gamename, String password, String sign) {
		this.userid = userid;
		this.account = account;
		this.gamename = gamename;
		this.password = password;
		this.sign = sign;
	}

	public String getUserid() {
		return userid;
	}

	public String getAccount() {
		return account;
	}

	public String getGamename() {
		return gamename;
	}

	public String getPassword() {
		return password;
	}

	public String getSign() {
		return sign;
	}
}
