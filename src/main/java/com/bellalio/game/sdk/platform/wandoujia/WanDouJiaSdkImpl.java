/*
 * Wandoujia implementation of the platform interface. It passes init, login and payment to the
 * games API from BellaLioWanDouJiaSdkApplication and turns that API's callbacks into the shared
 * listener codes. Login reports 3 with the player id, or 5 on cancel. Payment reports 6 on success
 * or 8 on failure, with the PayResult appended to the message. Logout, the float view and
 * logout-listener registration do nothing, and exit reports 0 at once.
 */
package com.bellalio.game.sdk.platform.wandoujia;

import android.app.Activity;

import com.cd.ll.game.sdk.SDKCallBackListener;
import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.application.BellaLioWanDouJiaSdkApplication;
import com.bellalio.game.sdk.platform.IPlatformSdk;
import com.bellalio.game.sdk.platform.IPlatformSdkLifecycle;
import com.bellalio.game.sdk.platform.PayData;
import com.bellalio.game.sdk.platform.PlatformCallBackListener;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnLoginFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnPayFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.model.LoginFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.PayResult;
import com.wandoujia.mariosdk.plugin.api.model.model.UnverifiedPlayer;

public class WanDouJiaSdkImpl implements IPlatformSdk {
	private WanDouJiaSDKLifecycleImp mWanDouJiaSDKLifecycle;

	public WanDouJiaSdkImpl(Activity activity){
		mWanDouJiaSDKLifecycle = new WanDouJiaSDKLifecycleImp();
	}

	@Override
	public void initPlatformSdk(Activity activity,
			BellalioSdkSetting bellalioSdkSetting,
			final PlatformCallBackListener platformCallBackListener) {
		// This must run before login or pay, because both go through the same API object.
		BellaLioWanDouJiaSdkApplication.getWandouGamesApi().init(activity);
	}

	@Override
	public void loginPlatformSdk(Activity activity,
			BellalioSdkSetting bellalioSdkSetting,
			final PlatformCallBackListener platformCallBackListener) {
		BellaLioWanDouJiaSdkApplication.getWandouGamesApi().login(new OnLoginFinishedListener() {
			@Override
			public void onLoginFinished(LoginFinishType loginFinishType,
					UnverifiedPlayer unverifiedPlayer) {
				/* 用户登录成功或失败在这里回调 */
				if(loginFinishType!=LoginFinishType.CANCEL){	
					/* 用户登陆成功后, 在unverifiedPlayer可得到游戏唯一标识(id:游戏通行证)和token(令牌)可供CP获取认证 */
					String id = unverifiedPlayer.getId();
					System.out.println(id);
					platformCallBackListener.callBack(3, id);
				}else{
					System.out.println("2121211221");
					// A cancelled login is reported with code 5, not the code 4 that the vivo
					// relay uses for a cancel.
					platformCallBackListener.callBack(5,"登录失败");
				}
			}
		});
	}
	

	@Override
	public void payPlatformSdk(Activity activity, PayData payData,
			BellalioSdkSetting bellalioSdkSetting,
			final PlatformCallBackListener platformCallBackListener) {
		String orderDesc=payData.getProductName();
		// Converts the amount to fen in float arithmetic and truncates it with the cast, so 6.5
		// becomes 650.
		long orderPriceInFen=(long) (payData.getMoney()*100.0F);
		// Sends the product name as the order description, together with the fen price and the
		// Bellalio order number.
		BellaLioWanDouJiaSdkApplication.getWandouGamesApi().pay(activity, orderDesc, orderPriceInFen, payData.getBellalioOrderNum(), new OnPayFinishedListener(){
			@Override
			public void onPaySuccess(PayResult payResult) {
				platformCallBackListener.callBack(6,"支付成功:"+payResult);
			}

			@Override
			public void onPayFail(PayResult payResult) {
				platformCallBackListener.callBack(8,"支付失败"+payResult);
			}});  
	}

	@Override
	public void logout() {

	}

	@Override
	public void showFloatView(Activity activity) {

	}

	@Override
	public void closeFloatView(Activity activity) {

	}

	@Override
	public void exitGame(Activity activity,
			SDKCallBackListener onExitGameListener) {
		// Exit reports code 0 at once and asks the games API for nothing.
		onExitGameListener.callBack(0, null);
	}

	@Override
	public void setOnLogoutListener(SDKCallBackListener onLogoutListener) {

	}

	@Override
	public IPlatformSdkLifecycle getLifecycle() {
		return mWanDouJiaSDKLifecycle;
	}
	@Override
	public void onBellaLioInitComplete(Activity activity,
			BellalioSdkSetting bellalioSdkSetting) {

		
	}
}
