/*
 * Builds an order string, hands it to AlipayApp.pay, and maps the boolean outcome to PAY_SUCC with
 * the order number, or to PAY_FAIL with a message.
 */
package com.bellalio.game.sdk.task.alipay;

import android.app.Activity;
import android.util.Log;

import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.task.PayPlatformCallBackListener;
import com.bellalio.game.sdk.util.Utils;

import standin.pay.AlipayApp;

/**
 * 支付宝支付：把订单交给支付宝，结果回调给 listener（1 支付成功）
 */
public class Alipay {

	public static final int PAY_SUCC = 1;
	public static final int PAY_FAIL = 0;

	private Activity activity;

	public Alipay(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param type 1 星果币充值，2 游戏充值
	 */
	public void doAlipay(String productName, String money, final String orderNum, int type,
			final PayPlatformCallBackListener listener) {
		// For example, order A1, name Gem, money 6 and type 2 give
		// out_trade_no=A1&subject=Gem&total_fee=6&type=2.
		String orderInfo = "out_trade_no=" + orderNum + "&subject=" + productName + "&total_fee=" + money
				+ "&type=" + type;
		Log.i(SdkManager.BellaLioTag, "alipay -> " + orderInfo);
		AlipayApp.pay(activity, orderInfo, new AlipayApp.Callback() {

			@Override
			public void onResult(boolean paid) {
				if (paid) {
					listener.callBack(PAY_SUCC, orderNum);
				} else {
					// A failure shows a toast here as well as reporting PAY_FAIL, so listeners
					// need not show their own.
					Utils.getInstance().toast(activity, "支付未完成");
					listener.callBack(PAY_FAIL, "支付未完成");
				}
			}
		});
	}
}
