/*
 * Only launches WeChatPayActivity with the order details; it neither waits for nor reads the
 * result.
 */
package com.bellalio.game.sdk.task.wechat;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.bellalio.game.sdk.SdkManager;

import standin.pay.WeChatPayActivity;

/**
 * 微信支付：打开微信支付，结果（respCode）回到 SDKActivity.onActivityResult
 */
public class WeChatPay {

	/**
	 * The receiving onActivityResult compares against this value to recognise the result of this
	 * payment.
	 */
	public static final int REQUEST_CODE = 10;

	private Activity activity;

	public WeChatPay(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param type 1 星果币充值，2 游戏充值
	 */
	public void doWechatPay(String productName, String money, String orderNum, int type) {
		Log.i(SdkManager.BellaLioTag, "wechat pay -> " + orderNum + " " + money);
		Intent intent = new Intent(activity, WeChatPayActivity.class);
		intent.putExtra("body", productName);
		// money goes in as a String extra while type goes in as an int, so the reader must use the
		// matching getters.
		intent.putExtra("total_fee", money);
		intent.putExtra("out_trade_no", orderNum);
		intent.putExtra("type", type);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
