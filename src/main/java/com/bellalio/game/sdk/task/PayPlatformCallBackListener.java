/*
 * Callback through which a payment app's result returns to the SDK, as used by Alipay.
 */
package com.bellalio.game.sdk.task;

/**
 * 支付应用（支付宝等）的结果回调：code 1 为支付成功，msg 为订单号；其他为失败或取消
 */
public interface PayPlatformCallBackListener {

	void callBack(int code, String msg);
}
