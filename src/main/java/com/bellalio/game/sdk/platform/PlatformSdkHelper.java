/*
 * Maps the configured platform alias to its channel implementation, to the pay-way code sent with
 * server orders, to a validity check, and to whether the channel has its own start page. Every
 * lookup is an exact, case-sensitive string comparison, so a new platform needs an entry in each
 * relevant method.
 */
package com.bellalio.game.sdk.platform;

import android.app.Activity;
import android.text.TextUtils;

import com.bellalio.game.sdk.platform.baidu.BaiDuSdkImp;
import com.bellalio.game.sdk.platform.downjoy.DownJoySdkImpl;
import com.bellalio.game.sdk.platform.huawei.HuaWeiSdkImpl;
import com.bellalio.game.sdk.platform.jiuyou.JiuYouSdkImpl;
import com.bellalio.game.sdk.platform.tencent.TencentYsdkImp;
import com.bellalio.game.sdk.platform.vivo.ViVoSdkImp;
import com.bellalio.game.sdk.platform.wandoujia.WanDouJiaSdkImpl;
import com.bellalio.game.sdk.platform.xiaomi.XiaoMiSdkImp;

/**
 * 各个平台SDK帮助类
 * 
 */
public class PlatformSdkHelper {
	/**
	 * 根据平台别名返回平台实例
	 */
	public static IPlatformSdk findPlatformSDKimpl(Activity activity, String platform) {
		// Returns null for an empty or unknown alias, for "bellalio", and for "yingyongbao".
		// PlatformPay handles "yingyongbao" through showTencentPay without an IPlatformSdk.
		IPlatformSdk sdkImple = null;
		if (!TextUtils.isEmpty(platform) && !"yingyongbao".equals(platform)) {
			if ("yingyongbao_ysdk".equals(platform)) {
				sdkImple = new TencentYsdkImp(activity);
			} else if ("baidu".equals(platform)) {
				sdkImple = new BaiDuSdkImp(activity);
			} else if ("vivo".equals(platform)) {
				sdkImple = new ViVoSdkImp(activity);
			} else if ("xiaomi".equals(platform)) {
				// Unlike the other implementations, this one is built without the activity.
				sdkImple = new XiaoMiSdkImp();
			} else if ("wandoujia".equals(platform)) {
				sdkImple = new WanDouJiaSdkImpl(activity);
			}  else if ("jiuyou".equals(platform)) {
				sdkImple = new JiuYouSdkImpl(activity);
			} else if ("downjoy".equals(platform)) {
				sdkImple = new DownJoySdkImpl(activity);
			} else if ("huawei".equals(platform)) {
				sdkImple = new HuaWeiSdkImpl(activity);
			} 

		}

		return sdkImple;
	}

	public static String getPayWayCode(String paltform) {
		// Returns null for "bellalio" or an unknown alias. "yingyongbao" still gets a code here
		// even though findPlatformSDKimpl gives it no implementation.
		String payWayCode = null;
		if ("yingyongbao".equals(paltform)) {
			payWayCode = "TencentMsdk";
		} else if ("yingyongbao_ysdk".equals(paltform)) {
			payWayCode = "TencentYsdk";
		} else if ("baidu".equals(paltform)) {
			payWayCode = "baidu_sdk";
		} else if ("vivo".equals(paltform)) {
			payWayCode = "vivo_sdk";
		} else if ("xiaomi".equals(paltform)) {
			payWayCode = "xiaomi_sdk";
		} else if ("wandoujia".equals(paltform)) {
			payWayCode = "wandoujia_sdk";
		}  else if ("jiuyou".equals(paltform)) {
			payWayCode = "jiuyou_sdk";
		} else if ("downjoy".equals(paltform)) {
			payWayCode = "downjoy_sdk";
		} else if ("huawei".equals(paltform)) {
			payWayCode = "huawei_sdk";
		} 

		return payWayCode;

	}

	/**
	 * 验证平台是否存在
	 */
	public static boolean verifyPlatform(String platform) {
		if (!TextUtils.isEmpty(platform)) {
			// Accepts "bellalio" plus the nine channel aliases used in the two methods above.
			if ("bellalio".equals(platform)||
					"yingyongbao".equals(platform)||
					"baidu".equals(platform)||
					"vivo".equals(platform)||
					"xiaomi".equals(platform) ||
					"wandoujia".equals(platform)||
					"yingyongbao_ysdk".equals(platform)
					||"jiuyou".equals(platform)
					||"downjoy".equals(platform)
					||"huawei".equals(platform)) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasOneselfStartPage(String platform) {
		// Only these three aliases report a start page of their own. Every other value, including
		// null, gives false.
		if ("baidu".equals(platform)||
				"jiuyou".equals(platform) ||
				"downjoy".equals(platform)) {
			return true;
		}
		return false;
	}
}
