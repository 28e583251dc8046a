/*
 * Handler base that adds UI around a request: a toast on failure, and dismissal of the shared
 * progress dialog in onFinish.
 */
package com.bellalio.game.sdk.task;

import android.app.Activity;

import com.bellalio.game.sdk.util.Utils;

import java.util.Map;

/**
 * 带进度框的请求回调：调用方请求前用 Utils.showProgress 显示进度框，请求结束时关闭；请求失败时提示用户
 */
public abstract class SdkAsyncHttpProgressBarResponseHandler extends SdkAsyncHttpResponseHandler {

	private final Activity progressActivity;

	public SdkAsyncHttpProgressBarResponseHandler(Activity activity) {
		this.progressActivity = activity;
	}

	@Override
	public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
		super.onFailure(statusCode, headers, responseBody, error);
		// The toast is skipped when the activity is null or already finishing.
		if (progressActivity != null && !progressActivity.isFinishing()) {
			Utils.getInstance().toast(progressActivity, "网络请求失败，请稍后重试");
		}
	}

	@Override
	public void onFinish() {
		Utils.getInstance().dissmissProgress();
	}
}
