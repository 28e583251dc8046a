/*
 * Maps the global SdkManager orientation setting to a Baidu orientation: value 1 gives portrait,
 * and any other value gives landscape.
 */
package com.bellalio.game.sdk.platform.baidu;

import com.baidu.gamesdk.BDGameSDKSetting;
import com.bellalio.game.sdk.SdkManager;

public class Utils {
	public static BDGameSDKSetting.Orientation getOrientation() {
		BDGameSDKSetting.Orientation mOrientation = BDGameSDKSetting.Orientation.LANDSCAPE;
		if(SdkManager.defaultSDK().getBellalioSdkSetting().getOrientation() == 1) {
			mOrientation = BDGameSDKSetting.Orientation.PORTRAIT;
		}else {
			mOrientation = BDGameSDKSetting.Orientation.LANDSCAPE;
		}
		return mOrientation;
	}
}
