/*
 * Keeps one process-wide wrapper around the vivo account manager and passes its login events on to
 * the game's callback listener. Every call to getInstance overwrites the static activity and
 * listener. Only the first call creates the wrapper, fetches VivoAccountManager and registers the
 * static event listener, so later calls only change where events are sent. A login reports code 3
 * with the openId and starts payment setup with the appID from ViVoData, a cancel reports code 4,
 * and an account removal is ignored.
 */
package com.bellalio.game.sdk.platform.vivo;

import android.app.Activity;

import com.bbk.payment.PaymentActionDetailsInit;
import com.bellalio.game.sdk.platform.PlatformCallBackListener;
import com.vivo.account.base.accounts.OnVivoAccountChangedListener;
import com.vivo.account.base.accounts.VivoAccountManager;

public class MyVivoAccountManager {
	private static MyVivoAccountManager myVivoAccountManager = null;
	private static Activity activity;
	private static VivoAccountManager mVivoAccountManager;
	private static PlatformCallBackListener mPlatformCallBackListener;
	public static synchronized MyVivoAccountManager getInstance(Activity activity,
			PlatformCallBackListener mPlatformCallBackListener) {
		// These are set before the null check, so the newest activity and listener receive later
		// events even when the instance already exists.
		MyVivoAccountManager.activity=activity;
		MyVivoAccountManager.mPlatformCallBackListener=mPlatformCallBackListener;
		if (myVivoAccountManager == null) {
			myVivoAccountManager = new MyVivoAccountManager();
			mVivoAccountManager = VivoAccountManager.getInstance(activity);
			// This runs once per process, so repeated getInstance calls never register a second
			// listener.
			mVivoAccountManager.registeListener(mOnVivoAccountChangedListener);
		}
		return myVivoAccountManager;
	}
	/*
	 * OnVivoAccountChangedListener接口说明：
	 * 1.onAccountLogin()：登录成功的回调，会将登陆的vivo账户帐号、openid和authToken传回来。
	 * 2.onAccountLoginCancled()：取消登录的回调。 3.onAccountRemove()：vivo账号删除回调。
	 */
	private static OnVivoAccountChangedListener mOnVivoAccountChangedListener = new OnVivoAccountChangedListener() {

		@Override
		public void onAccountRemove(boolean account) {
		}

		@Override
		public void onAccountLoginCancled() {
			mPlatformCallBackListener.callBack(4, "用户取消登录");
		}

		@Override
		public void onAccountLogin(String account, String openId, String authToken) {
			mPlatformCallBackListener.callBack(3, openId);
			// This reads the static field that ViVoData.getViVoData fills, so that method must
			// have run first or the appID passed is null.
			new PaymentActionDetailsInit(activity, ViVoData.vivoAppID);
		}

	};
}
