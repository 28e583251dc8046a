/*
 * Builds a web view screen that signs the saved account in by posting a form to the login
 * endpoint, with the subclass's page as the redirect target. The constructor inflates the layout,
 * configures the WebView and sends the post in one pass. Along the way it calls the subclass hooks
 * for the title and the redirect URL. The back button finishes the host activity at once, and
 * close() finishes it after a one-second delay.
 */
package com.bellalio.game.sdk.view.foaltting.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.cd.ll.game.common.code.impl.Base64;
import com.cd.ll.game.common.code.impl.MD5Decode;
import com.cd.ll.game.common.code.impl.MD5Encode;
import com.cd.ll.game.common.util.Md5;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.data.LoginHistoryService;
import com.bellalio.game.sdk.data.bean.LoginHistory;
import com.bellalio.game.sdk.util.UtilSharedPreferences;
import com.bellalio.game.sdk.util.Utils;
import com.bellalio.game.sdk.view.web.BellaLioWebViewDownLoadListener;
import com.bellalio.game.sdk.view.web.BellalioWebChromeClient;
import com.bellalio.game.sdk.view.web.BellalioWebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.util.EncodingUtils;

/**
 * 账号登入
 */
public abstract class LoginWebView implements View.OnClickListener {
	public TextView txtRechargeTitle;
	public Button btnRechargeBack;
	public WebView webview;
	public Activity activity;
	private View convertMainView;

	/**
	 * 
	 * 子类初始化title
	 * 
	 * @return
	 */
	public abstract String initTitle();

	/**
	 * 子类初始化跳转链接
	 * 
	 * @return
	 */
	public abstract String initRedirecturl();

	/**
	 * initView runs inside this constructor, before any subclass constructor body, so initTitle
	 * and initRedirecturl must not rely on subclass fields, which still hold default values when
	 * they are called.
	 */
	public LoginWebView(Activity activity) {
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
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// DOM storage is only available from API level 7
		if (Build.VERSION.SDK_INT >= 7) {
			webSettings.setDomStorageEnabled(true);
		}

		webview.setWebChromeClient(new BellalioWebChromeClient(activity));
		webview.setWebViewClient(new BellalioWebViewClient(activity));
		webview.setDownloadListener(new BellaLioWebViewDownLoadListener(activity));
		webview.requestFocus();
		// Cache, history and form data are cleared before the post, so the screen starts without
		// pages or input kept from an earlier load.
		webview.clearCache(true);
		webview.clearHistory();
		webview.clearFormData();

		// 设置标题

		txtRechargeTitle.setText(initTitle());

		// The account saved as the last login is looked up in the login history to get its stored
		// password.
		String account = UtilSharedPreferences.getInstance(activity).getLoginAccount();
		LoginHistoryService service = new LoginHistoryService(activity);
		LoginHistory loginHistory = service.findByAccount(account);

		String redirecturl = "";
		String password = "";
		try {

			// The redirect URL is Base64-encoded and then URL-encoded so that it travels as a
			// single form value; if UnsupportedEncodingException is thrown, the catch only prints
			// it and the empty defaults are posted.
			redirecturl = URLEncoder.encode(Base64.encode(initRedirecturl()), "UTF-8");

			// The stored password is decoded with the device id, re-encoded with
			// MD5Encode.authEncode, and only then URL-encoded for the form.
			password = URLEncoder.encode(new MD5Encode().authEncode(new MD5Decode().authcodeDecode(loginHistory.getPassword(), Utils
					.getInstance().getDeviceId(activity)), null), "UTF-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The first ten digits of the millisecond clock give whole seconds, e.g. 1234567890123
		// becomes 1234567890; sign is the MD5 of the account followed by that value.
		String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		String sign = Md5.MD5(account + time);

		String postData = "account=" + account + "&password=" + password + "&redirecturl=" + redirecturl + "&time=" + time + "&sign="
				+ sign;
		String url = "";
		// The debug flag in the SDK settings chooses between the test login host and the
		// production one.
		if (SdkManager.defaultSDK().getBellalioSdkSetting().isDEBUG()) {
			url = "https://test-user.example:8081/index.php/sdk/web/login";
		} else {
			url = "https://user.example/index.php/sdk/web/login";
		}
		webview.postUrl(url, EncodingUtils.getBytes(postData, "UTF-8"));
	}

	public View getMainView() {
		return convertMainView;
	}

	@Override
	public void onClick(View v) {
		if (v == btnRechargeBack) {
			activity.finish();
		}
	}

	public void close() {
		// Finishes the activity one second later; new Handler() binds to the looper of the thread
		// that constructs this object, so construction must happen on a thread with a looper, such
		// as the UI thread.
		handler.postDelayed(mRunnable, 1000L);
	}

	private Handler handler = new Handler();

	private Runnable mRunnable = new Runnable() {
		public void run() {
			activity.finish();
		}
	};
}
