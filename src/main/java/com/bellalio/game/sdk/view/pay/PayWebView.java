/*
 * Abstract recharge web page. The constructor inflates the layout, wires the back button and sets
 * up the WebView with the SDK's chrome, page and download clients. Callers then add getMainView()
 * to their activity and load a page into the public webview. Subclasses supply btnRechargeBack(),
 * which runs just before the activity finishes on a back tap. showNotifyPhone() posts itself to
 * the UI thread, and close() finishes the activity one second later through a Handler.
 */
package com.bellalio.game.sdk.view.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.view.web.BellaLioWebViewDownLoadListener;
import com.bellalio.game.sdk.view.web.BellalioWebChromeClient;
import com.bellalio.game.sdk.view.web.BellalioWebViewClient;

/**
 * 充值网页（游戏充值、星果币充值）
 */
public abstract class PayWebView implements View.OnClickListener {
	public TextView txtRechargeTitle;
	public Button btnRechargeBack;
	public WebView webview;
	public Activity activity;
	private View convertMainView;

	/**
	 * 点击返回
	 */
	public abstract void btnRechargeBack();

	/**
	 * initView runs from the constructor, so subclass fields are not yet assigned while the views
	 * are built. activity must be set first because every resource lookup uses it.
	 */
	public PayWebView(Activity activity) {
		this.activity = activity;
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		convertMainView = LayoutInflater.from(activity).inflate(
				UtilResources.getLayoutId(activity, "ll_recharge_main"), null);
		btnRechargeBack = (Button) convertMainView.findViewById(UtilResources
				.getId(activity, "ll_recharge_back"));

		webview = (WebView) convertMainView.findViewById(UtilResources.getId(
				activity, "ll_webview"));

		txtRechargeTitle = (TextView) convertMainView
				.findViewById(UtilResources.getId(activity, "ll_recharge_title"));

		btnRechargeBack.setOnClickListener(this);

		webview.setVerticalScrollBarEnabled(false);
		webview.setHorizontalScrollBarEnabled(false);

		WebSettings webSettings = webview.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		// No-cache mode, together with the clearCache, clearHistory and clearFormData calls below,
		// makes each instance start from a fresh network load.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// DOM storage is turned on only from API 7, the level where this setting exists.
		if (Build.VERSION.SDK_INT >= 7) {
			webSettings.setDomStorageEnabled(true);
		}

		webview.setWebChromeClient(new BellalioWebChromeClient(activity));
		webview.setWebViewClient(new BellalioWebViewClient(activity));
		webview.setDownloadListener(new BellaLioWebViewDownLoadListener(activity));
		webview.requestFocus();
		webview.clearCache(true);
		webview.clearHistory();
		webview.clearFormData();
	}

	public View getMainView() {
		return convertMainView;
	}

	@Override
	public void onClick(View v) {
		// Only the back button uses this listener. The subclass hook runs before finish() so it
		// can still act while the activity is alive.
		if (v == btnRechargeBack) {
			btnRechargeBack();
			activity.finish();
		}
	}

	/**
	 * 网页提示绑定手机：提供绑定手机界面
	 */
	public void showNotifyPhone() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity)
						.setTitle("提示")
						.setMessage("为了您的账号和资金安全，请绑定手机")
						.setPositiveButton("绑定手机", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(activity, SDKActivity.class);
								// Sends the same extras as CenterUserView.open does for its
								// phone-binding button, but without KEY_POSITION_NEXT.
								intent.putExtra("KEY_POSITION", 6);
								intent.putExtra("KEY_POSITION_STRING", "绑定手机");
								activity.startActivity(intent);
							}
						})
						.setNegativeButton("以后再说", null).show();
			}
		});
	}

	public void close() {
		handler.postDelayed(mRunnable, 1000L);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so
	 * construct it on the UI thread for close() to finish there.
	 */
	private Handler handler = new Handler();

	private Runnable mRunnable = new Runnable() {
		public void run() {
			activity.finish();
		}
	};
}
