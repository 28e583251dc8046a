/*
 * Vivo implementation of the platform interface. Init loads the vivo.ini values. Login registers
 * the account event relay and opens vivo's login screen. Payment first asks the game server to
 * create a vivo trade and then launches vivo's payment screen. Payment results come back through
 * the host activity's onActivityResult to the lifecycle object, which calls the listener handed
 * over in payPlatformSdk. initPlatformSdk must fill ViVoData before login or payment, because the
 * trade request and the payment bundle read its static fields.
 */
package com.bellalio.game.sdk.platform.vivo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bbk.payment.PaymentActivity;
import com.cd.ll.game.common.TwitterRestPayClient;
import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.sdk.SDKCallBackListener;
import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.platform.IPlatformSdk;
import com.bellalio.game.sdk.platform.IPlatformSdkLifecycle;
import com.bellalio.game.sdk.platform.PayData;
import com.bellalio.game.sdk.platform.PlatformCallBackListener;
import com.bellalio.game.sdk.task.FetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.widget.WaitingDialog;
import com.vivo.account.base.accounts.VivoAccountManager;
import com.vivo.account.base.activity.LoginActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ViVoSdkImp implements IPlatformSdk {

	private ViVoSDKLifecycleImp mViVoSDKLifecycle;
	/**
	 * This field is static, so it is shared by all instances and replaced on each init, login or
	 * pay call.
	 */
	private static PlatformCallBackListener mPlatformCallBackListener;
	private PayData payData;
	/**
	 * Holds the decoded server reply from the trade request until vivoPay copies its order number,
	 * access key and amount into the payment bundle.
	 */
	private Map<String, Object> orderResMap;
	private WaitingDialog waitingDialog;

	public ViVoSdkImp(Activity activity) {
		mViVoSDKLifecycle = new ViVoSDKLifecycleImp();
	}

	@Override
	public void initPlatformSdk(Activity activity,
			BellalioSdkSetting bellalioSdkSetting,
			PlatformCallBackListener platformCallBackListener) {
		try {
			ViVoData.getViVoData(activity);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mPlatformCallBackListener = platformCallBackListener;
	}

	@Override
	public void loginPlatformSdk(Activity activity,
			BellalioSdkSetting bellalioSdkSetting,
			PlatformCallBackListener platformCallBackListener) {
		mPlatformCallBackListener = platformCallBackListener;
		// The relay must be registered before the login screen opens, so that vivo's login result
		// reaches the listener just stored.
		MyVivoAccountManager.getInstance(activity, mPlatformCallBackListener);
		Intent loginIntent = new Intent(activity, LoginActivity.class);
		activity.startActivity(loginIntent);
	}

	@Override
	public void payPlatformSdk(Activity activity, PayData payData,
			BellalioSdkSetting bellalioSdkSetting,
			PlatformCallBackListener platformCallBackListener) {
		mPlatformCallBackListener = platformCallBackListener;
		// The lifecycle object reports the payment result later from onActivityResult, so it needs
		// the current listener before the payment screen starts.
		mViVoSDKLifecycle.setOnPayCallBackListener(mPlatformCallBackListener);
		vivoPlaceOrder(payData, activity);
	}

	@Override
	public void logout() {

	}

	@Override
	public void showFloatView(Activity activity) {
		VivoAccountManager.vivoAccountStartAssistView(activity);
	}

	@Override
	public void closeFloatView(Activity activity) {
		VivoAccountManager.vivoAccountStopAssistView(activity);
	}

	@Override
	public void exitGame(Activity activity,
			SDKCallBackListener onExitGameListener) {
		// Exit reports code 0 at once and shows no confirmation.
		onExitGameListener.callBack(0, null);
	}

	@Override
	public IPlatformSdkLifecycle getLifecycle() {
		return mViVoSDKLifecycle;
	}

	@Override
	public void setOnLogoutListener(SDKCallBackListener onLogoutListener) {

	}

	@Override
	public void onBellaLioInitComplete(Activity activity,
			BellalioSdkSetting bellalioSdkSetting) {

	}

	private void vivoPlaceOrder(PayData payData, final Activity activity) {
		this.payData = payData;
		Map<String, String> postMap = new HashMap<String, String>();
		// Sends "1" in debug builds and "0" otherwise, as read from the global SDK settings.
		postMap.put("isDebug", SdkManager.defaultSDK().getBellalioSdkSetting()
				.isDEBUG() ? "1" : "0");
		postMap.put("cpId", ViVoData.vivoCpId);
		postMap.put("appId", ViVoData.vivoAppID);
		postMap.put("cpKey", ViVoData.vivoCpKey);
		postMap.put("bellaLioOrderNumber", payData.getBellalioOrderNum());
		postMap.put("orderMoney", String.valueOf(payData.getMoney()));
		postMap.put("gameName", "gameName");
		postMap.put("productName", "gameProductName");
		showProgress(activity, "加载中");
		TwitterRestPayClient.post("/sdk/vivo/trade",
						new FetchSdkUrlParams(activity).fetchParams(postMap),
						new SdkAsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,Map<String, String> headers,byte[] response) {
								// The body is decoded before the status code is checked, and the
								// result is stored in the field for vivoPay.
								orderResMap = (Map<String, Object>) new JsonObjectCoder().decode(new String(response),null);
								if (statusCode == 200) {
									// Only a 200 reply with status "1" goes on to payment. Any
									// other status shows the server's msg and reports code 222 to
									// the global pay listener, not to the listener passed in. A
									// non-200 reply reports nothing here.
									if (orderResMap.get("status").toString().equals("1")) {
										vivoPay(activity);
									} else {
										Utils.getInstance().toast(activity,orderResMap.get("msg").toString());
										SdkManager.defaultSDK().getOnPayListener().callBack(222,orderResMap.get("msg").toString());
									}
								}
							}
							@Override
							public void onFinish() {
								// Runs after success or failure alike, so the loading dialog never
								// stays open.
								dissmissProgress();
								super.onFinish();
							}
						});
	}

	private void vivoPay(Activity activity) {
		Bundle localBundle = new Bundle();
		/*
		 * @param transNo:传递订单号 * @param accessKey:传递授权key *
		 * 
		 * @param productName:传递商品名称 * @param productDes:传递商品描述 * @param
		 * price:传递商品金额 * @param appId:传递appId * @param extInfo:回调信息
		 */
		localBundle.putString("transNo", orderResMap.get("vivoOrderNumber")
				.toString());
		localBundle.putString("accessKey", orderResMap.get("accessKey")
				.toString());
		localBundle.putString("productName", payData.getProductName());
		localBundle.putString("productDes", payData.getProductName());
		// The price comes from the server's orderAmount, not from payData, and it must parse as a
		// long.
		localBundle.putLong("price", Long.valueOf(orderResMap.get("orderAmount")
				.toString()));
		localBundle.putString("appId", ViVoData.vivoAppID);
		localBundle.putString("extInfo", ViVoData.vivoCpKey);
		localBundle.putBoolean("logOnOff", false);
		Intent target = new Intent(activity, PaymentActivity.class);
		target.putExtra("payment_params", localBundle);
		// Request code 1. The result returns through the host activity to
		// ViVoSDKLifecycleImp.onActivityResult.
		activity.startActivityForResult(target, 1);
	}

	private void showProgress(Context c, String paramString) {
		// A new dialog is created on every call and replaces the field, so dissmissProgress only
		// closes the most recent one.
		waitingDialog = new WaitingDialog(c);
		waitingDialog.setText(paramString);
		if (!waitingDialog.isShowing())
			waitingDialog.show();
	}

	private void dissmissProgress() {
		if (waitingDialog != null && waitingDialog.isShowing())
			waitingDialog.dismiss();
	}
}
