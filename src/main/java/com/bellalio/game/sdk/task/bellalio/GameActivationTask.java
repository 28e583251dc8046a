/*
 * Reports this install to the server once. doGameActivation returns early when the stored
 * activation flag is set. Otherwise it posts the device id along with the signed common fields,
 * and sets the flag only when the response status is "1". A failed or rejected report leaves the
 * flag false, so the next call tries again.
 */
package com.bellalio.game.sdk.task.bellalio;

import android.content.Context;
import android.util.Log;

import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.task.FetchSdkUrlParams;
import com.bellalio.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.bellalio.game.sdk.util.UtilSharedPreferences;
import com.bellalio.game.sdk.util.Utils;
import com.cd.ll.game.common.SdkUrl;
import com.cd.ll.game.common.TwitterRestUserClient;
import com.cd.ll.game.common.code.impl.JsonObjectCoder;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏激活：每次安装向服务器报告一次（成功后记在本地）
 */
public class GameActivationTask {

	private static GameActivationTask gameActivationTask;

	private Context mContext;

	public static synchronized GameActivationTask getInstance(Context context) {
		if (gameActivationTask == null) {
			gameActivationTask = new GameActivationTask();
		}
		// The context is replaced on every getInstance call, so doGameActivation uses the one
		// passed most recently.
		gameActivationTask.mContext = context;
		return gameActivationTask;
	}

	public void doGameActivation() {
		// Copied into a local so the response callback keeps this context even if getInstance is
		// called again before the reply.
		final Context context = mContext;
		if (UtilSharedPreferences.getInstance(context).getGameActivation()) {
			return;
		}
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("deviceid", Utils.getInstance().getDeviceId(context));
		TwitterRestUserClient.post(SdkUrl.USER_ACTIVATION, new FetchSdkUrlParams(context).fetchParams(postMap),
				new SdkAsyncHttpResponseHandler() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
						Map<String, Object> dataMap = (Map<String, Object>) new JsonObjectCoder().decode(
								new String(response), null);
						// Both HTTP 200 and status "1" are required; any other outcome is only
						// logged with the server's msg.
						if (statusCode == 200 && dataMap != null && dataMap.get("status") != null
								&& "1".equals(dataMap.get("status").toString())) {
							UtilSharedPreferences.getInstance(context).savaGameActivation(context);
						} else {
							Log.i(SdkManager.BellaLioTag, "激活失败：" + (dataMap != null ? dataMap.get("msg") : null));
						}
					}
				});
	}
}
