/*
 * Routes an in-game purchase either to the SDK's own payment screen or to a third-party channel
 * SDK. platformPay asks the server at /sdk/init/channel which way to go. The channel route runs
 * platfromPay on the UI thread. That either starts showTencentPay directly or places a server
 * order at /sdk/platform/order and passes the returned order number and amount to the IPlatformSdk
 * given by setPlatformSdk. The channel's result comes back through mPlatformCallBackListener. The
 * flow shares one instance, mutates SdkManager.payData in place, and keeps the last order response
 * in fields.
 */
package com.bellalio.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;

import com.cd.ll.game.common.TwitterRestPayClient;
import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.common.util.Md5;
import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.platform.baidu.BaiDuData;
import com.bellalio.game.sdk.task.FetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.bellalio.game.sdk.task.tencent.TencentUnipay;
import com.bellalio.game.sdk.util.BellaLioProgress;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.view.pay.PayGameCenterWebView;

import java.util.HashMap;
import java.util.Map;

public class PlatformPay {

	private BellalioSdkSetting mBellalioSdkSetting;
	private Activity mActivity;
	private String mPlatform;
	private IPlatformSdk mPlatformSdk;
	private String payWayCode;
	private PayGameCenterWebView webView ;
	private Map<String, Object> orderResMap;
	private Map<String, Object> orderInfoMap;

	private static PlatformPay mInstance;
	/**
	 * Double-checked creation of the single shared instance. The activity is replaced on every
	 * call, so later requests, toasts and channel calls use the most recently passed activity.
	 */
	public static PlatformPay getInstance(Activity activity) {
		if (mInstance == null) {
			synchronized (PlatformPay.class) {
				if (mInstance == null) {
					mInstance = new PlatformPay(activity);

				}
			}
		}
		mInstance.mActivity = activity;
		return mInstance;
	}
	public PlatformPay setPlatformSdk(IPlatformSdk platformSdk) {
		this.mPlatformSdk = platformSdk;
		return this;
	}
	private PlatformPay(Activity activity) {
		this.mActivity = activity;
		// mPlatform is read once, when the first instance is created. The order and branching
		// methods below re-read the platform from the settings on each call.
		mBellalioSdkSetting = SdkManager.defaultSDK().getBellalioSdkSetting();
		this.mPlatform = mBellalioSdkSetting.getPlatform();
	}
	public void platformPay() {
		initPayChannel();
	}

	/**
	 * Translates channel state codes into the game's pay-listener codes. 6 and 9 become 223, 7
	 * becomes 221 (cancelled), and any other code becomes 222 (failure). For example, a channel
	 * reporting 9 makes the game receive 223 with the pending-result message.
	 */
	private PlatformCallBackListener mPlatformCallBackListener = new PlatformCallBackListener() {

		@Override
		public void callBack(int stateCode, String content) {
			switch (stateCode) {
			case 6:
				SdkManager.defaultSDK().getOnPayListener().callBack(223, content);
				break;
			case 7:
				SdkManager.defaultSDK().getOnPayListener().callBack(221, "支付已取消");
				break;
			case 9:
				SdkManager.defaultSDK().getOnPayListener().callBack(223, "支付成功，等待结果");
				break;
			default:
				SdkManager.defaultSDK().getOnPayListener().callBack(222, "支付失败");
				break;
			}

			// webView is only set when platFormSdkPay is called with a view. It is null on the
			// server-order route, so the close only happens for those two platforms when a view
			// was supplied.
			if ("baidu".equals(mPlatform) || "vivo".equals(mPlatform)) {
				if (webView != null) {
					webView.close();
				}
			}
		}
	};

	/**
	 * 调用联联支付平台判断
	 */
	private void initPayChannel() {
		// 获取玩家ID
		String userid = Utils.getInstance().getLoginUserid(mActivity);
		// Without a logged-in user the game is told 222 and no request is sent.
		if (userid == null) {
			Utils.getInstance().toast(mActivity, "玩家未登录");
			SdkManager.defaultSDK().getOnPayListener().callBack(222, "玩家未登录");
			return;
		}
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("userId", userid);
		// The progress dialog shown here is dismissed in the handler's onFinish.
		BellaLioProgress.getInstance(mActivity).showProgress("加载中"); // 显示对话框
		// 向联联平台发送请求，判断是否调用平台
		TwitterRestPayClient.post("/sdk/init/channel", new FetchSdkUrlParams(mActivity).fetchParams(postMap),
				new SdkAsyncHttpProgressBarResponseHandler(mActivity) { @Override public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) { Map<String, Object> channelDataMap = (Map<String, Object>) new JsonObjectCoder().decode(new String(response), null); if (statusCode == 200) {

				// The own pay screen is used when payStatus is "1" or the configured platform is
				// "bellalio". For example, payStatus "0" on "vivo" goes to the channel SDK. A
				// non-200 status triggers neither route; only the dialog is dismissed.
				if (!channelDataMap.get("payStatus").toString().equals("1") && !"bellalio".equals(SdkManager.defaultSDK().getBellalioSdkSetting().getPlatform())) {
					toSdkPay();
				} else {
					bellalioPay();
				}
			}

		}

		@Override
		public void onFinish() {
			super.onFinish();
			dissmissProgress();
		}
	});
	}

	private void dissmissProgress() {//取消弹出框
		BellaLioProgress.getInstance(mActivity).dissmissProgress();
	}

	/**
	 * 联联直接支付
	 */
	private void bellalioPay(){
		// Starts SDKActivity with the current payData fields as extras, so the channel SDK is not
		// involved on this route.
		Intent intent = new Intent(mActivity,SDKActivity.class);
		intent.putExtra("KEY_POSITION", 12);
		intent.putExtra("KEY_MONEY", SdkManager.payData.getMoney());
		intent.putExtra("KEY_PRDUCTNAME", SdkManager.payData.getProductName());
		intent.putExtra("KEY_EXTINFO", SdkManager.payData.getExtInfo());
		intent.putExtra("KEY_SERVERID", SdkManager.payData.getServerId());
		intent.putExtra("KEY_ROLEID", SdkManager.payData.getRoleId());
		intent.putExtra("KEY_ROLENAME", SdkManager.payData.getRoleName());		
		mActivity.startActivity(intent);
	}
	/**
	 * 开始平台支付
	 */
	private void toSdkPay() {
		// Hands platfromPay to the activity's UI thread, because this is reached from the HTTP
		// response callback.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				platfromPay();
			}
		});
	}


	/**
	 * 平台支付
	 */
	private void platfromPay() {
		// payWayCode is stored in a field because bellalioPlaceOrder sends it both as a parameter
		// and inside the signature.
		payWayCode = PlatformSdkHelper.getPayWayCode(mBellalioSdkSetting.getPlatform());
		// This platform skips server order placement and reports to the game listener through
		// showTencentPay rather than mPlatformCallBackListener.
		if ("yingyongbao".equals(SdkManager.defaultSDK().getBellalioSdkSetting().getPlatform())){
			showTencentPay();
			return;
		}
		bellalioPlaceOrder();

	}
	/**
	 * 联联下单验证
	 */
	private void bellalioPlaceOrder() {
		// 获取玩家ID
		String userid = Utils.getInstance().getLoginUserid(mActivity);

		if (userid == null) {
			Utils.getInstance().toast(mActivity, "玩家未登录");
			SdkManager.defaultSDK().getOnPayListener().callBack(222, "玩家未登录");
			return;
		}

		String key = SdkManager.defaultSDK().getBellalioSdkSetting().getPrivateKey();

		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("userid", userid);
		postMap.put("money", String.valueOf(SdkManager.payData.getMoney()));
		postMap.put("serverid", SdkManager.payData.getServerId());
		postMap.put("roleid", SdkManager.payData.getRoleId());
		postMap.put("rolename", SdkManager.payData.getRoleName());
		postMap.put("extInfo", SdkManager.payData.getExtInfo());
		postMap.put("payWayCode", payWayCode);
		// The signature is the MD5 of seven values plus the private key, joined by '#' in a fixed
		// order. For example, userid "u1" and money 6.0 start the string with "u1#6.0#", because
		// String.valueOf(float) prints "6.0". Any change to the fields or their order changes the
		// digest.
		postMap.put("sign", Md5.MD5(userid + "#" + String.valueOf(SdkManager.payData.getMoney()) + "#" + SdkManager.payData.getServerId() + "#" + SdkManager.payData.getRoleId() + "#" + SdkManager.payData.getRoleName() + "#" + SdkManager.payData.getExtInfo() + "#" + payWayCode + "#" + key));
		Utils.getInstance().showProgress(mActivity, "加载中");
		TwitterRestPayClient.post("/sdk/platform/order", new FetchSdkUrlParams(mActivity).fetchParams(postMap),
				new SdkAsyncHttpProgressBarResponseHandler(mActivity) { @Override public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) { orderResMap = (Map<String, Object>) new JsonObjectCoder().decode(new String(response), null); orderInfoMap = (Map<String, Object>) orderResMap.get("orderInfo"); if (statusCode == 200) {

				// On status "1" the server's orderNum and money are used, so the charged amount
				// comes from the order response, not the local payData. Otherwise the server
				// message is toasted and reported as 222.
				if (orderResMap.get("status").toString().equals("1")) {
					platFormSdkPay(orderInfoMap.get("orderNum").toString(), orderInfoMap.get("money").toString(), null);
				} else {
					Utils.getInstance().toast(mActivity, orderResMap.get("msg").toString());
					SdkManager.defaultSDK().getOnPayListener().callBack(222, orderResMap.get("msg").toString());
					return;
				}

			}

		}

	});
}

	/**
	 * 平台支付
	 * 
	 */
	public void platFormSdkPay(String bellalioOrderNum,String money,PayGameCenterWebView webPayWayView) {
		// webPayWayView may be null. It is kept only so the callback listener can close it
		// afterwards.
		this.webView = webPayWayView;
		SdkManager.payData.setBellalioOrderNum(bellalioOrderNum);
		// payData is overwritten with the order number and amount. Float.valueOf throws if money
		// is not numeric.
		SdkManager.payData.setMoney(Float.valueOf(money));
		String platform = SdkManager.defaultSDK().getBellalioSdkSetting().getPlatform();
		// If setPlatformSdk was never called, nothing is charged and no callback reaches the game.
		if (mPlatformSdk != null) {
			if ("baidu".equals(platform)) {
				// For "baidu", the extInfo field is replaced with BaiDuData.baiduSecretKey before
				// the channel call.
				SdkManager.payData.setExtInfo(BaiDuData.baiduSecretKey);
			}
			mPlatformSdk.payPlatformSdk(mActivity, SdkManager.payData, mBellalioSdkSetting, mPlatformCallBackListener);
		}
	}
	private void showTencentPay() {
		TencentUnipay tencentUnipay = new TencentUnipay(mActivity,SdkManager.defaultSDK().getOnPayListener());
		tencentUnipay.pay(SdkManager.payData.getMoney(), SdkManager.payData.getServerId(), SdkManager.payData.getRoleId(), SdkManager.payData.getRoleName(), SdkManager.payData.getExtInfo());
	}


}
