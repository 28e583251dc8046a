/*
 * Abstract base that, after the common crash setup, initializes the Xiaomi game center with the
 * app id and key returned by the subclass.
 */
package com.bellalio.game.sdk.application;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

public abstract class BellaLioXiaoMiSdkApplication extends BellaLioSdkApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		//初始化游戏
		MiAppInfo appInfo = new MiAppInfo();
		appInfo.setAppId(setXiaoMiAppId());
		appInfo.setAppKey(setXiaoMiAppKey());

		MiCommplatform.Init(this, appInfo);
	}

	public abstract String setXiaoMiAppId();

	public abstract String setXiaoMiAppKey();
}
