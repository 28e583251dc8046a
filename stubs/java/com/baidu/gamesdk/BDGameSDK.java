/*
 * Stand-in for the Baidu game SDK's entry point (sign-in, billing, floating view, exit). A run or a
 * test puts the signed-in uid in `account`; with none, login answers as cancelled; `fails` makes
 * init and login answer with an error. Pay answers `payResultCode` (unpaid, -30, unless a test set it).
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.baidu.platformsdk.PayOrderInfo;

public class BDGameSDK {
	private static final String TAG = "BDGameSDK";

	public static String account;
	public static boolean fails;
	public static int payResultCode = -30;

	private static String loginUid;
	private static IResponse<Void> sessionInvalidListener;

	public static void initApplication(Application application) {
		Log.i(TAG, "initApplication");
	}

	public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
		Log.i(TAG, "init appId=" + setting.appId + " appKey=" + setting.appKey);
		response.onResponse(fails ? -10 : 0, fails ? "init failed" : "ok", null);
	}

	public static void login(IResponse<Void> response) {
		if (fails) {
			response.onResponse(-21, "login failed", null);
		} else if (account == null) {
			response.onResponse(-20, "cancelled", null);
		} else {
			loginUid = account;
			response.onResponse(0, "ok", null);
		}
	}

	public static boolean isLogined() {
		return loginUid != null;
	}

	public static String getLoginUid() {
		return loginUid;
	}

	/** Ends the session: the session listener hears of it. */
	public static void logout() {
		Log.i(TAG, "logout");
		loginUid = null;
		if (sessionInvalidListener != null) {
			sessionInvalidListener.onResponse(0, "session invalid", null);
		}
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		sessionInvalidListener = listener;
	}

	public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
		Log.i(TAG, "setSuspendWindowChangeAccountListener");
	}

	public static void pay(PayOrderInfo info, String notifyUrl, IResponse<PayOrderInfo> response) {
		Log.i(TAG, "pay " + info.getCooperatorOrderSerial() + " " + info.getTotalPriceCent());
		response.onResponse(payResultCode, "pay " + payResultCode, info);
	}

	public static void getAnnouncementInfo(Activity activity) {
		Log.i(TAG, "getAnnouncementInfo");
	}

	public static void showFloatView(Activity activity) {
		Log.i(TAG, "showFloatView");
	}

	public static void closeFloatView(Activity activity) {
		Log.i(TAG, "closeFloatView");
	}

	public static void gameExit(Activity activity, OnGameExitListener listener) {
		Log.i(TAG, "gameExit");
		listener.onGameExit();
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause");
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume");
	}
}
