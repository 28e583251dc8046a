/*
 * Adds the common game and device fields to a request map and signs it, so every SDK server
 * request carries the same parameter set. fetchParams reads the app id, platform and private key
 * from SdkManager's settings. It writes the fields into the caller's own map and finally computes
 * sign over all the other entries.
 */
package com.bellalio.game.sdk.task;

import android.content.Context;

import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.util.Utils;
import com.cd.ll.game.common.util.Md5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 给发往SDK服务器的参数加上游戏和设备信息，以及用 privateKey 计算的签名
 */
public class FetchSdkUrlParams {

	private Context mContext;

	public FetchSdkUrlParams(Context context) {
		this.mContext = context;
	}

	/**
	 * 加入 appid、channel、platform、device_id、sdk_version、sdk_version_code、time 和 sign。
	 * sign = MD5(除 sign 外的全部参数按键名排序以 k=v 用 &amp; 连接 + privateKey)
	 *
	 * @param params 请求参数（在其上添加后返回）
	 */
	public Map<String, String> fetchParams(Map<String, String> params) {
		BellalioSdkSetting setting = SdkManager.defaultSDK().getBellalioSdkSetting();
		params.put("appid", setting.getAppid());
		params.put("channel", SdkManager.getChannel());
		params.put("platform", setting.getPlatform());
		params.put("device_id", Utils.getInstance().getDeviceId(mContext));
		params.put("sdk_version", SdkManager.SDK_VERSION_NAME);
		params.put("sdk_version_code", String.valueOf(SdkManager.SDK_VERSION_CODE));
		params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
		// sign must be added last because it covers every other entry, including time.
		params.put("sign", sign(params, setting.getPrivateKey()));
		return params;
	}

	private String sign(Map<String, String> params, String privateKey) {
		List<String> keys = new ArrayList<String>(params.keySet());
		// Dropping an existing sign keeps a reused map from signing its own old signature.
		keys.remove("sign");
		// Sorting makes the text independent of map order; for example, {b=2, a=1} with key K is
		// signed as "a=1&b=2K".
		Collections.sort(keys);
		StringBuilder text = new StringBuilder();
		for (String key : keys) {
			if (text.length() > 0) {
				text.append('&');
			}
			// 空值按空字符串发送，也按空字符串签名
			String value = params.get(key);
			text.append(key).append('=').append(value == null ? "" : value);
		}
		return Md5.MD5(text.append(privateKey).toString());
	}
}
