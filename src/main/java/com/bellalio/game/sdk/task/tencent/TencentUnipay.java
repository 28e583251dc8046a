/*
 * Runs an in-app recharge through UnipayPlugin and, on success, asks the pay server to settle it.
 * pay stores the order fields, loads the current MSDK login into the token fields, converts money
 * to coins and starts the recharge. A cancel gives 221. A success leads to
 * checkTencentUnipayBalance, which reports 223 with the order number or 222. A second pay call
 * before the first finishes overwrites the shared fields.
 */
package com.bellalio.game.sdk.task.tencent;

import android.app.Activity;

import com.cd.ll.game.common.TwitterRestPayClient;
import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.sdk.SDKCallBackListener;
import com.bellalio.game.sdk.task.FetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpStandardResponseHandler;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.view.tencent.TencentData;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;

import java.util.HashMap;
import java.util.Map;

import standin.pay.UnipayPlugin;

/**
 * 应用宝（MSDK）支付：通过腾讯 unipay 充值游戏币，再由服务端扣除腾讯余额
 */
public class TencentUnipay {

	// 1元 = 10 游戏币
	private static final int PAY_RATE = 10;

	private Activity mActivity;
	private SDKCallBackListener mListener;

	private String openId = "";
	private String openKey = "";
	private String payToken = "";
	private String sessionId = "";
	private String sessionType = "";
	/**
	 * Nothing in this class changes zoneId, so every recharge uses zone "1".
	 */
	private String zoneId = "1";
	private String pf = "";
	private String pfKey = "";

	private float money;
	private String serverId;
	private String roleId;
	private String roleName;
	private String extInfo;

	public TencentUnipay(Activity activity, SDKCallBackListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	public void pay(float money, String serverId, String roleId, String roleName, String extInfo) {
		this.money = money;
		this.serverId = serverId;
		this.roleId = roleId;
		this.roleName = roleName;
		this.extInfo = extInfo;
		setPayParams();
		// For example, money 6.5 gives "65"; the cast drops any fraction left after multiplying.
		String saveValue = String.valueOf((int) (money * PAY_RATE));
		UnipayPlugin.recharge(mActivity, TencentData.offerId, openId, openKey, sessionId, sessionType, zoneId, pf,
				pfKey, saveValue, new UnipayPlugin.Callback() {

					@Override
					public void onResult(int resultCode, int realSaveNum, String msg) {
						switch (resultCode) {
						case UnipayPlugin.PAY_SUCCESS:
							// realSaveNum, the amount the plugin reports, is what the server later
							// receives as tencentcoin.
							checkTencentUnipayBalance(realSaveNum);
							break;
						case UnipayPlugin.PAY_CANCEL:
							mListener.callBack(221, "取消支付");
							break;
						default:
							mListener.callBack(222, "支付失败：" + msg);
							break;
						}
					}
				});
	}

	/**
	 * 登录票据：QQ 用户用 paytoken，微信用户用 accessToken
	 */
	private void setPayParams() {
		// These fields are reloaded from the login record on every pay, so a change of account is
		// picked up.
		LoginRet ret = new LoginRet();
		WGPlatform.WGGetLoginRecord(ret);
		openId = ret.open_id;
		openKey = ret.getAccessToken();
		pf = ret.pf;
		pfKey = ret.pf_key;
		// With several type-2 tokens, the last one wins; with none, payToken keeps its earlier
		// value.
		for (TokenRet token : ret.token) {
			if (token.type == 2) {// 支付票据
				payToken = token.value;
			}
		}
		// Non-QQ logins keep the access token as openKey along with this session pair; the QQ
		// branch below swaps in payToken and its own pair.
		sessionId = "hy_gameid";
		sessionType = "wc_actoken";
		if (EPlatform.getEnum(ret.platform) == EPlatform.ePlatform_QQ) {
			openKey = payToken;
			sessionId = "openid";
			sessionType = "kp_actoken";
		}
	}

	private void checkTencentUnipayBalance(int saveNum) {
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("userid", Utils.getInstance().getLoginUserid(mActivity));
		postMap.put("tAppid", TencentData.qqAppId);
		postMap.put("tAppkey", TencentData.qqAppKey);
		postMap.put("openid", openId);
		postMap.put("openkey", openKey);
		postMap.put("pay_token", payToken);
		postMap.put("pf", pf);
		postMap.put("pfkey", pfKey);
		postMap.put("zoneid", zoneId);
		postMap.put("sessionId", sessionId);
		postMap.put("sessionType", sessionType);
		postMap.put("tencentcoin", String.valueOf(saveNum));
		postMap.put("money", String.valueOf(money));
		postMap.put("serverid", serverId);
		postMap.put("roleid", roleId);
		postMap.put("rolename", roleName);
		postMap.put("extInfo", extInfo);

		// 充值成功后请求服务端扣除腾讯余额
		Utils.getInstance().showProgress(mActivity, "加载中");
		// Signed like SDK requests through FetchSdkUrlParams, but sent with TwitterRestPayClient
		// to a fixed path.
		TwitterRestPayClient.post("/tencen_msdk/mpay/get_balance_m", new FetchSdkUrlParams(mActivity).fetchParams(postMap),
				new SdkAsyncHttpStandardResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Map<String, String> responseHeaders, byte[] responseBody) {
						Utils.getInstance().dissmissProgress();
						Map<String, Object> dataMap = (Map<String, Object>) new JsonObjectCoder().decode(new String(responseBody), null);
						if ("1".equals(dataMap.get("status").toString())) {
							mListener.callBack(223, dataMap.get("orderNum").toString());
						} else {
							mListener.callBack(222, dataMap.get("msg").toString());
						}
					}

					@Override
					public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
						Utils.getInstance().dissmissProgress();
						// This failure comes after a recharge has already succeeded, hence its own
						// message.
						mListener.callBack(222, "支付成功，扣费失败，请联系星果技术支持");
					}
				});
	}
}
