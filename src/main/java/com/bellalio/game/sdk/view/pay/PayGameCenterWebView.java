/*
 * Shows a game-center payment page in the inherited webview and routes its payment results to the
 * SDK's pay listener. The constructor copies the purchase details from the bundle, registers a
 * JavaScript bridge named appAndroidJS, and loads a URL that getUrl builds and signs. Through the
 * bridge the page can show or hide progress, report success, or start Alipay, WeChat, balance or
 * platform-SDK payment. Successes from the page, Alipay and balance pay all go through
 * callBackSucc, which reports code 223 and closes the view. Balance-pay results come back through
 * bablancePayHandler as a map.
 */
package com.bellalio.game.sdk.view.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.cd.ll.game.common.util.Md5;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.platform.PlatformPay;
import com.bellalio.game.sdk.task.PayPlatformCallBackListener;
import com.bellalio.game.sdk.task.alipay.Alipay;
import com.bellalio.game.sdk.task.wechat.WeChatPay;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.widget.SdkDialog;

import java.util.Map;

/**
 * 游戏中心充值视图
 * 
 */
public class PayGameCenterWebView extends PayWebView {
	/**
	 * Copied from the bundle in the constructor before getUrl runs, and each one is sent as a
	 * query parameter.
	 */
	private float money;
	private String productName;
	private String extInfo;
	private String serverid;
	private String roleId;
	private String roleName;
	/**
	 * Public and static, so it is shared by all instances; within this class only the WeChat
	 * bridge method writes it.
	 */
	public static String orderNum;
	/**
	 * Holds the map from the last balance-pay message; the handler reads status, orderNum and msg
	 * from it.
	 */
	private Map<String,Object> balancePayDataMap;
	/**
	 * Set by androidCoinPay and dismissed by the handler when a balance result arrives.
	 */
	private SdkDialog payBalanceDialog;
	
	@SuppressLint("HandlerLeak")
	public Handler bablancePayHandler = new Handler() {
		// Only BALANCE_PAY_SUCC is handled, and its obj must be the result map; despite the name,
		// the message also carries failures, told apart by the status entry.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BalancePay.BALANCE_PAY_SUCC:
				balancePayDataMap = (Map<String, Object>) msg.obj;
				if(payBalanceDialog != null) {
					if(payBalanceDialog.isShowing()) {
						payBalanceDialog.dismiss();
					}
				}
				// A status of "1" reports success with the map's orderNum. A status of "-1" sends
				// code 222 with the map's msg, and any other value sends 222 with fixed text.
				String status = balancePayDataMap.get("status").toString();
				
				if(status.equals("1")) {
					callBackSucc(balancePayDataMap.get("orderNum").toString());
				} else if(status.equals("-1")) {
					SdkManager.defaultSDK().getOnPayListener().callBack(222, balancePayDataMap.get("msg").toString());
				} else  {
					SdkManager.defaultSDK().getOnPayListener().callBack(222, "其他错误，请联系星果技术支持");
				}
				break;
			default:
				break;
			}
		};
	};
	
	public PayGameCenterWebView(Activity activity, Bundle bundle) {
		super(activity);
		money = bundle.getFloat("KEY_MONEY");
		productName = bundle.getString("KEY_PRDUCTNAME");
		extInfo = bundle.getString("KEY_EXTINFO");
		serverid = bundle.getString("KEY_SERVERID");
		roleId = bundle.getString("KEY_ROLEID");
		roleName = bundle.getString("KEY_ROLENAME");
		// initView comes before loadUrl so the bridge is already registered when the page's
		// scripts first run.
		initView();
		// When no user is logged in, getUrl returns an empty string, which is still loaded.
		String url = getUrl();
		if(SdkManager.defaultSDK().getBellalioSdkSetting().isDEBUG())
			System.out.println(url);
		webview.loadUrl(url);
	}
	
	private void initView() {
		txtRechargeTitle.setText("星果游戏充值");
		btnRechargeBack.setText("返回游戏");
		// Page scripts call these as appAndroidJS.method(...); only methods marked
		// @JavascriptInterface are exposed.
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
			public void paySucc(String orderNum) {
				callBackSucc(orderNum);
			}
			/*
			 * 支付宝支付
			 * orderNum 订单号
			 */
			@JavascriptInterface
			public void androidAlipay(String productName, String money, String orderNum ) {
				// Only the PAY_SUCC code is acted on, forwarding msg as the order number; any
				// other code leaves the view open and sends nothing to the pay listener.
				new Alipay(activity).doAlipay(productName, money, orderNum, 2, new PayPlatformCallBackListener() {
					
					@Override
					public void callBack(int code, String msg) {
						if(code == Alipay.PAY_SUCC) {
							callBackSucc(msg);
						}
					}
				});
			}
			
			@JavascriptInterface
			public void androidWechatPay(String productName, String money, String orderNum) {
				// No result listener is passed here; the order number is only stored in the static
				// field.
				PayGameCenterWebView.orderNum = orderNum;
				new WeChatPay(activity).doWechatPay(productName, money, orderNum, 2);
			}
			
			
			@JavascriptInterface
			public void androidCoinPay(String orderNum) {
				// Every call creates a new dialog and BalancePay view and replaces the reference
				// that the handler dismisses.
				payBalanceDialog = new SdkDialog(activity, UtilResources.getStyleId(activity, "ll_dialog_login"));
				payBalanceDialog.setContentView(new BalancePay(PayGameCenterWebView.this, activity, payBalanceDialog, orderNum).getMainView());
				payBalanceDialog.show();
			}
			
			@JavascriptInterface
			public void platformSdkPay(String orderNum, String money) {
				PlatformPay.getInstance(activity).platFormSdkPay(orderNum, money, PayGameCenterWebView.this);
			}

			@JavascriptInterface
			public void webGoBack() {
				// Goes back only if the webview has history; otherwise the call does nothing.
				if(webview.canGoBack()) {
					webview.goBack();
				}
			}
			
			@JavascriptInterface
			public void notifyPhone() {
				showNotifyPhone();
			}
			
		}, "appAndroidJS");
		
	}
	
	/**
	 * The query reads appid=..&userid=..&channel=..&...&sdkVersion=.., followed by sdkVersionCode,
	 * platform and sign.
	 */
	public String getUrl() {
		String url = "";
		
		String userid = Utils.getInstance().getLoginUserid(activity);
		if(userid == null) {
			Utils.getInstance().toast(activity, "没有登录");
			return url;
		}
		String appid = SdkManager.defaultSDK().getBellalioSdkSetting().getAppid();
		String channel = SdkManager.getChannel();
		StringBuilder paramStrBuilder = new StringBuilder();
		paramStrBuilder.append("appid=").append(appid)
				.append("&userid=").append(userid)
				.append("&channel=").append(channel)
				.append("&serverid=").append(serverid)
				.append("&money=").append(money)
				.append("&roleId=").append(roleId)
				.append("&roleName=").append(roleName)
				.append("&product=").append(productName)
				.append("&extInfo=").append(extInfo)
				.append("&sdkVersion=").append(SdkManager.SDK_VERSION_NAME);
		StringBuilder finalUrlParams = new StringBuilder();
		// The sign is the MD5 of paramStrBuilder's text plus "&key=" and the key. So
		// sdkVersionCode and platform fall outside it, and any change to the order or set of the
		// first ten parameters changes the signature.
		finalUrlParams.append(paramStrBuilder)
				.append("&sdkVersionCode=").append(SdkManager.SDK_VERSION_CODE)
				.append("&platform=").append(SdkManager.defaultSDK().getBellalioSdkSetting().getPlatform())
				.append("&sign=").append(Md5.MD5(paramStrBuilder.toString() + "&key=" + "YOUR_SIGN_KEY"));
		String demoUrl;
		// The debug setting picks the test base; both bases get the same path and query.
		if(SdkManager.defaultSDK().getBellalioSdkSetting().isDEBUG()) {
			demoUrl = "https://test.pay.example:8081/index.php";
		} else {
			demoUrl = "https://pay.example/index.php";
		}
		url = new StringBuilder(demoUrl)
				.append("/sdk/game/center")
				.append("?")
				.append(finalUrlParams.toString())
				.toString();
		
		return url;
	}
	
	
	/**
	 * Shared success path: it reports code 223 with msg, which the callers pass as an order
	 * number, then closes this view.
	 */
	public void callBackSucc(String msg) {
		SdkManager.defaultSDK().getOnPayListener().callBack(223, msg);
		close();
	}
	
	@Override
	public void btnRechargeBack() {
		SdkManager.defaultSDK().getOnPayListener().callBack(221, activity.getResources().getString(UtilResources.getStringId(activity, "ll_pay_cancel")));
	}
}
