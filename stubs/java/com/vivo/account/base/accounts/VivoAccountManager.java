/*
 * Stand-in for vivo's account manager (sign-in and the assist view). A run or a test puts the
 * signed-in openid in `account`; LoginActivity answers the registered listener with it, or as
 * cancelled when there is none.
 */
package com.vivo.account.base.accounts;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class VivoAccountManager {
	private static final String TAG = "VivoAccountManager";
	private static VivoAccountManager instance;

	public static String account;

	private OnVivoAccountChangedListener listener;

	public static VivoAccountManager getInstance(Context context) {
		if (instance == null) {
			instance = new VivoAccountManager();
		}
		return instance;
	}

	public void registeListener(OnVivoAccountChangedListener l) {
		listener = l;
	}

	/** What LoginActivity tells the registered listener. */
	public static void answerLogin() {
		OnVivoAccountChangedListener l = getInstance(null).listener;
		if (account == null) {
			l.onAccountLoginCancled();
		} else {
			l.onAccountLogin("vivo_user", account, "token-" + account);
		}
	}

	public static void vivoAccountStartAssistView(Activity activity) {
		Log.i(TAG, "vivoAccountStartAssistView");
	}

	public static void vivoAccountStopAssistView(Activity activity) {
		Log.i(TAG, "vivoAccountStopAssistView");
	}

	public static void vivoAccountonDestroy(Activity activity) {
		Log.i(TAG, "vivoAccountonDestroy");
	}
}
