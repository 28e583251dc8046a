/*
 * Has the same log-only failure default as SdkAsyncHttpResponseHandler, but serves as a separate
 * base for other servers, such as TencentUnipay's pay-server call.
 */
package com.bellalio.game.sdk.task;

import android.util.Log;

import com.bellalio.game.sdk.SdkManager;
import com.cd.ll.game.common.BaseHttpResponseHandler;

import java.util.Map;

/**
 * 一般请求（渠道服务器等）的回调；失败默认只记录日志
 */
public abstract class SdkAsyncHttpStandardResponseHandler extends BaseHttpResponseHandler {

	@Override
	public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
		Log.e(SdkManager.BellaLioTag, "request failed: statusCode=" + statusCode
				+ (error != null ? " error=" + error.toString() : ""));
	}
}
