/*
 * Contract each platform adapter implements so the shared init, login, pay, logout and exit code
 * can drive any platform the same way. Init, login and pay results come back through
 * PlatformCallBackListener codes, which PlatformInit and PlatformLogin interpret.
 */
package com.bellalio.game.sdk.platform;

import android.app.Activity;

import com.cd.ll.game.sdk.SDKCallBackListener;
import com.bellalio.game.sdk.BellalioSdkSetting;

public interface IPlatformSdk {
	
	void initPlatformSdk(Activity activity,BellalioSdkSetting bellalioSdkSetting,PlatformCallBackListener l);
	
	void loginPlatformSdk(Activity activity,BellalioSdkSetting bellalioSdkSetting,PlatformCallBackListener l);
	
	void payPlatformSdk(Activity activity,PayData payData,BellalioSdkSetting bellalioSdkSetting,PlatformCallBackListener l);

	void logout();
	
	void setOnLogoutListener(SDKCallBackListener l);
	
	IPlatformSdkLifecycle getLifecycle();
	
	/**
	 * 渠道sdk开启FloatView
	 */
	void showFloatView(Activity activity);
	
	/**
	 * 渠道sdk关闭FloatView
	 */
	void closeFloatView(Activity activity);

	/**
	 * 渠道sdk退出游戏
	 */
	void exitGame(Activity activity,SDKCallBackListener l);

	void onBellaLioInitComplete(Activity activity,BellalioSdkSetting bellalioSdkSetting);
}
