/*
 * Opens the coin recharge page for a chosen amount and lets the page call back into the app. The
 * constructor stores the amount, registers the appAndroidJS bridge, builds a signed query URL and
 * loads it. Page scripts use the bridge to drive the progress indicator, start Alipay or WeChat
 * payment, step back in history or finish the activity.
 */
package com.bellalio.game.sdk.view.pay;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.cd.ll.game.common.util.Md5;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.task.PayPlatformCallBackListener;
import com.bellalio.game.sdk.task.alipay.Alipay;
import com.bellalio.game.sdk.task.wechat.WeChatPay;
import com.bellalio.game.sdk.util.Utils;

/**
 * 充值中心
 */
public class PayCoinCenterWebView extends PayWebView {

	private float money;

	public PayCoinCenterWebView(Activity activity, float money) {
		super(activity);
		this.money = money;
		// money must be set before getUrl runs, because getUrl appends it to the query.
		initView();

		String url = getUrl();
		if (SdkManager.defaultSDK().getBellalioSdkSetting().isDEBUG()) {
			System.out.println(url);
		}
		webview.loadUrl(url);
	}

	private void initView() {
		txtRechargeTitle.setText("星果游戏充值");
		btnRechargeBack.setText("取消充值");

		// Methods marked @JavascriptInterface are callable from page scripts as
		// appAndroidJS.<name>; WebView invokes them on its own background thread rather than on
		// the UI thread.
		webview.addJavascriptInterface(new Object() {

			@JavascriptInterface
			public void httpStart() {
				Utils.getInstance().showProgress(activity, "加载中");

			}

			@JavascriptInterface
			public void httpSucc() {
				Utils.getInstance().dissmissProgress();
			}
			
			@JavascriptInterface
			public void paySucc(String orderNum){
				activity.finish();
			}

			@JavascriptInterface
			public void androidAlipay(String productName, String money, String orderNum) {
				// The productName argument is ignored and a fixed label is sent instead; close()
				// runs only when Alipay reports PAY_SUCC.
				new Alipay(activity).doAlipay("星果币", money, orderNum, 1, new PayPlatformCallBackListener() {
					
					@Override
					public void callBack(int code, String msg) {
						if(code==Alipay.PAY_SUCC){
							close();
						}
					}
				});
			}

			@JavascriptInterface
			public void androidWechatPay(String productName, String money, String orderNum) {
				// No result callback is registered for this payment, so nothing here reacts to its
				// outcome.
				new WeChatPay(activity).doWechatPay("星果币", money, orderNum, 1);
			}

			@JavascriptInterface
			public void webGoBack() {
				if (webview.canGoBack()) {
					webview.goBack();
				}
			}
			
			@JavascriptInterface
			public void notifyPhone(){
				showNotifyPhone();
			}

		}, "appAndroidJS");
	}

	@Override
	public void btnRechargeBack() {

	}

	public String getUrl() {
		String userid = Utils.getInstance().getLoginUserid(activity);

		// Shows a toast and returns null when nobody is logged in.
		if (userid == null) {
			Utils.getInstance().toast(activity, "没有登录");
			return null;
		}

		String appid = SdkManager.defaultSDK().getBellalioSdkSetting().getAppid();
		String channel = SdkManager.getChannel();

		StringBuilder paramStrBuilder = new StringBuilder();
		paramStrBuilder.append("appid=").append(appid).append("&userid=").append(userid)
				.append("&channel=").append(channel).append("&money=").append(money)
				 .append("&sdkVersion=").append(SdkManager.SDK_VERSION_NAME);

		StringBuilder finalUrlParams = new StringBuilder();
		// sdkVersionCode is appended after the signed part, so the sign covers only appid through
		// sdkVersion; money is a float, so an amount of 10 prints as 10.0.
		finalUrlParams.append(paramStrBuilder).append("&sdkVersionCode=")
				.append(SdkManager.SDK_VERSION_CODE).append("&sign=")
				.append(Md5.MD5(paramStrBuilder.toString() + "&key=" + "YOUR_SIGN_KEY"));

		String demoUrl = "";
		if (SdkManager.defaultSDK().getBellalioSdkSetting().isDEBUG()) {
			demoUrl = "https://test-pay.example:8081/index.php";
		} else {
			demoUrl = "https://pay.example/index.php";
		}

		return demoUrl + "/sdk/coin/center" + "?" + finalUrlParams.toString();
	}
}
