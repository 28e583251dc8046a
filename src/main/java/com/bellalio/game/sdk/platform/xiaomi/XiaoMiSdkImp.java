/*
 * Adapts the Mi game-center SDK to IPlatformSdk by translating its result codes into
 * PlatformCallBackListener codes: 1 for init, 3/4/5 for login and 6/7/8 for pay. A Mi logout is
 * forwarded to the game's SDKCallBackListener as 215. Init only registers the logout hook and
 * reports success at once. Login and pay each start a Mi flow and answer from its callback. The
 * lifecycle, float-view and init-complete hooks do nothing here.
 */
package com.bellalio.game.sdk.platform.xiaomi;

import android.app.Activity;

import com.cd.ll.game.sdk.SDKCallBackListener;
import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.platform.IPlatformSdk;
import com.bellalio.game.sdk.platform.IPlatformSdkLifecycle;
import com.bellalio.game.sdk.platform.PayData;
import com.bellalio.game.sdk.platform.PlatformCallBackListener;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.MiErrorCode;
import com.xiaomi.gamecenter.sdk.OnExitListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnLogoutListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

/**
 * 小米平台实现类（小米SDK在 BellaLioXiaoMiSdkApplication 中初始化）
 */
public class XiaoMiSdkImp implements IPlatformSdk {

	/**
	 * The logout hook reads this field at the moment a logout happens, so a listener set after
	 * initPlatformSdk still receives the event.
	 */
	private SDKCallBackListener mOnLogoutListener;

	public XiaoMiSdkImp() {
	}

	@Override
	public void initPlatformSdk(Activity activity, BellalioSdkSetting bellalioSdkSetting,
			PlatformCallBackListener platformCallBackListener) {
		MiCommplatform.getInstance().setLogoutListener(new OnLogoutListener() {
			@Override
			public void onLogout() {
				if (mOnLogoutListener != null) {
					mOnLogoutListener.callBack(215, "账号登出");
				}
			}
		});
		// Success is reported synchronously, before any Mi callback can arrive.
		platformCallBackListener.callBack(1, "小米SDK初始化成功");
	}

	@Override
	public void loginPlatformSdk(Activity activity, BellalioSdkSetting bellalioSdkSetting,
			final PlatformCallBackListener platformCallBackListener) {
		MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
			@Override
			public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
				switch (code) {
				case MiErrorCode.MI_SUCCESS:
					// On success, msg is the Mi uid, which is the channel user ID that code 3
					// promises.
					platformCallBackListener.callBack(3, accountInfo.getUid());
					break;
				case MiErrorCode.MI_LOGIN_CANCEL:
					platformCallBackListener.callBack(4, "取消登录");
					break;
				default:
					// Every other Mi code maps to 5, with the raw code kept in the message.
					platformCallBackListener.callBack(5, "小米登录失败 code=" + code);
					break;
				}
			}
		});
	}

	@Override
	public void payPlatformSdk(Activity activity, PayData payData, BellalioSdkSetting bellalioSdkSetting,
			final PlatformCallBackListener platformCallBackListener) {
		MiBuyInfo miBuyInfo = new MiBuyInfo();
		miBuyInfo.setCpOrderId(payData.getBellalioOrderNum());
		miBuyInfo.setCpUserInfo(payData.getExtInfo());
		// The cast truncates toward zero, so money 12.5 becomes an amount of 12.
		miBuyInfo.setAmount((int) payData.getMoney());
		MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
			@Override
			public void finishPayProcess(int code) {
				switch (code) {
				case MiErrorCode.MI_SUCCESS:
					platformCallBackListener.callBack(6, "支付成功");
					break;
				case MiErrorCode.MI_PAY_CANCEL:
					platformCallBackListener.callBack(7, "支付取消");
					break;
				default:
					platformCallBackListener.callBack(8, "小米支付失败 code=" + code);
					break;
				}
			}
		});
	}

	@Override
	public void logout() {
		MiCommplatform.getInstance().miLogout();
	}

	@Override
	public void setOnLogoutListener(SDKCallBackListener onLogoutListener) {
		mOnLogoutListener = onLogoutListener;
	}

	@Override
	public IPlatformSdkLifecycle getLifecycle() {
		// Null here means no lifecycle forwarding, so a caller has to handle null.
		return null;
	}

	@Override
	public void showFloatView(Activity activity) {

	}

	@Override
	public void closeFloatView(Activity activity) {

	}

	@Override
	public void exitGame(Activity activity, final SDKCallBackListener onExitGameListener) {
		MiCommplatform.getInstance().miAppExit(activity, new OnExitListener() {
			@Override
			public void onExit(int code) {
				// Only the confirm-exit code reaches the game; any other result of the exit dialog
				// produces no callback.
				if (code == MiErrorCode.MI_EXIT) {
					onExitGameListener.callBack(0, null);
				}
			}
		});
	}

	@Override
	public void onBellaLioInitComplete(Activity activity, BellalioSdkSetting bellalioSdkSetting) {

	}
}
