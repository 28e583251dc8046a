/*
 * Base for SDK server request handlers. Subclasses supply onSuccess, and onFailure only logs the
 * status and error unless it is overridden.
 */
package com.bellalio.game.sdk.task;

import android.util.Log;

import com.bellalio.game.sdk.SdkManager;
import com.cd.ll.game.common.BaseHttpResponseHandler;

import java.util.Map;

/**
 * SDK 服务器请求的回调；失败默认只记录日志
 */
public abstract class SdkAsyncHttpResponseHandler extends BaseHttpResponseHandler {

	@Override
	public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
		// When error is null, only the status code is logged.
		Log.e(SdkManager.BellaLioTag, "request failed: statusCode=" + statusCode
				+ (error != null ? " error=" + error.toString() : ""));
	}
}
