/*
 * Completes a login: succ saves the session token, writes a history row with an encoded password,
 * closes the dialog and hands the game a JSON string through callback 213. Passwords are never
 * stored as given, because both succ and saveAccountLocal pass them through encodePassword with
 * the device id. History write errors are only logged, so the login still completes.
 */
package com.bellalio.game.sdk.task.bellalio;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.data.LoginHistoryService;
import com.bellalio.game.sdk.data.bean.LoginHistory;
import com.bellalio.game.sdk.util.UtilSharedPreferences;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.widget.SdkDialog;
import com.cd.ll.game.common.code.impl.MD5Encode;
import com.cd.ll.game.common.util.Md5;

import org.json.JSONObject;

/**
 * 登录成功的处理：保存登录状态和登录记录，关闭登录框，回调游戏（213）
 */
public class LoginSucc {

	private static LoginSucc loginSucc;

	public static synchronized LoginSucc getInstance() {
		if (loginSucc == null) {
			loginSucc = new LoginSucc();
		}
		return loginSucc;
	}

	/**
	 * @param activity  当前界面
	 * @param sdkDialog 登录对话框，没有时为 null
	 * @param loginData 服务器返回的登录数据
	 */
	public void succ(Activity activity, SdkDialog sdkDialog, LoginData loginData) {
		String deviceId = Utils.getInstance().getDeviceId(activity);

		// 登录状态：token = MD5(userid + 设备号)，Utils.isLogin 据此校验
		UtilSharedPreferences.getInstance(activity).savaUserLogin(activity, loginData.getUserid(),
				Md5.MD5(loginData.getUserid() + deviceId), loginData.getAccount());

		// 登录记录：密码以设备号为密钥编码
		LoginHistory loginHistory = new LoginHistory();
		loginHistory.setUid(loginData.getUserid());
		loginHistory.setAccount(loginData.getAccount());
		loginHistory.setPassword(encodePassword(loginData.getPassword(), deviceId));
		loginHistory.setGameName(loginData.getGamename());
		saveHistory(activity, loginHistory);

		if (sdkDialog != null && sdkDialog.isShowing()) {
			sdkDialog.dismiss();
		}

		String msg;
		try {
			// The result looks like {"userid":"1","account":"a","sign":"s"}; JSONObject drops any
			// key whose value is null.
			msg = new JSONObject().put("userid", loginData.getUserid()).put("account", loginData.getAccount())
					.put("sign", loginData.getSign()).toString();
		} catch (Exception e) {
			msg = loginData.getUserid();
		}
		// With no login listener registered, the game gets no callback, but the local state above
		// is still saved.
		if (SdkManager.defaultSDK().getOnLoginListener() != null) {
			SdkManager.defaultSDK().getOnLoginListener().callBack(213, msg);
		}
	}

	/**
	 * 把账号和密码保存到本地登录记录
	 */
	public void saveAccountLocal(Activity activity, String account, String password) {
		// This row has no uid, unlike the one saved in succ.
		LoginHistory loginHistory = new LoginHistory();
		loginHistory.setAccount(account);
		loginHistory.setPassword(encodePassword(password, Utils.getInstance().getDeviceId(activity)));
		String gameName = SdkManager.defaultSDK().getBellalioSdkSetting().getGameName();
		loginHistory.setGameName(gameName == null ? "" : gameName);
		saveHistory(activity, loginHistory);
	}

	private String encodePassword(String password, String deviceId) {
		// A null or empty password is stored as an empty string, so authEncode is never given
		// null.
		return TextUtils.isEmpty(password) ? "" : new MD5Encode().authEncode(password, deviceId);
	}

	private void saveHistory(Activity activity, LoginHistory loginHistory) {
		try {
			// Any exception is logged and swallowed, so a storage failure never stops the caller's
			// flow.
			new LoginHistoryService(activity).savaOrUpdate(loginHistory);
		} catch (Exception e) {
			Log.e(SdkManager.BellaLioTag, "save login history: " + e.toString());
		}
	}
}
