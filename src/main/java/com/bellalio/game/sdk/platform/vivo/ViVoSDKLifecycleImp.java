/*
 * Lifecycle hooks for the vivo platform, where only activity results and destroy do any work.
 * onActivityResult reads the pay_info bundle returned by the payment screen and maps its
 * result_code to a listener code. The listener must be set through setOnPayCallBackListener before
 * a result arrives, which ViVoSdkImp does in payPlatformSdk.
 */
package com.bellalio.game.sdk.platform.vivo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bellalio.game.sdk.platform.IPlatformSdkLifecycle;
import com.bellalio.game.sdk.platform.PlatformCallBackListener;
import com.vivo.account.base.accounts.VivoAccountManager;

public class ViVoSDKLifecycleImp implements IPlatformSdkLifecycle {
	private PlatformCallBackListener mOnPayCallBackListener;

	@Override
	public void onCreate(Activity activity, Intent intent) {
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are not checked, so every result routed here is read as a
		// payment result. The intent must carry a pay_info bundle with a result_code.
		Bundle extras = data.getBundleExtra("pay_info");
		String res_code = extras.getString("result_code");
		String pay_msg = extras.getString("pay_msg");
		// Codes map as 9000 to 6 (paid), 6001 to 7 (cancelled), and 4006 to 9 (submitted, outcome
		// unknown). Any other code maps to 8 with pay_msg appended.
		if (res_code.equals("9000")) {
			mOnPayCallBackListener.callBack(6, "支付成功");
		} else if (res_code.equals("6001")) {
			mOnPayCallBackListener.callBack(7,"支付取消");
		} else if (res_code.equals("4006")) {
			mOnPayCallBackListener.callBack(9,"订单已经提交，支付结果未知");
		} else {
			mOnPayCallBackListener.callBack(8,"支付失败:"+pay_msg);		
		}
	}

	@Override
	public void onPause(Activity activity) {

	}

	@Override
	public void onResume(Activity activity) {

	}

	@Override
	public void onRestart(Activity activity) {

	}

	@Override
	public void onStop(Activity activity) {

	}

	@Override
	public void onDestroy(Activity activity) {
		// Releases the vivo account components tied to this activity when the host activity is
		// destroyed.
		VivoAccountManager.vivoAccountonDestroy(activity);
	}

	public void setOnPayCallBackListener(
			PlatformCallBackListener onPayCallBackListener) {
		mOnPayCallBackListener = onPayCallBackListener;
	}

}
