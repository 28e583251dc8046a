/*
 * Shows how a game drives the SDK through a single SDKCallBackListener: callBack reacts to the
 * result codes, calling login once init reports 101, setting the role and showing the floating
 * button and marquee once login reports 213, and finishing on 0, which exitGame sends. Every
 * lifecycle callback is forwarded to SdkManager.defaultSDK() after the super call, except
 * onDestroy, which hides the overlays and forwards before calling super.
 */
package com.lanrinex.tdzmclient.example;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.SdkManager;
import com.cd.ll.game.sdk.SDKCallBackListener;
import com.cd.ll.game.sdk.SDKCallbackListenerNullException;

/**
 * A game's part of the SDK, in one screen: initSDK in onCreate, the lifecycle handed on to
 * SdkManager, and login, pay, setGameRole, the floating button, the marquee and exitGame.
 * The game's appid, appkey, privateKey and platform come from the intent, or these defaults.
 */
public class SdkExampleActivity extends Activity implements SDKCallBackListener {

	private static final String TAG = "SdkExample";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BellalioSdkSetting setting = new BellalioSdkSetting();
		setting.setAppid(extra("appid", "1001"));
		setting.setAppkey(extra("appkey", "example-appkey"));
		setting.setPrivateKey(extra("privateKey", "example-private-key"));
		setting.setPlatform(extra("platform", "bellalio"));
		setting.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Position of the marquee notice.
		setting.setNotifyToX(10);
		setting.setNotifyToY(40);
		// Registered before initSDK, so logout results also reach callBack, where codes other than
		// 101, 213 and 0 are only logged.
		SdkManager.defaultSDK().setOnLogoutListener(this);
		try {
			SdkManager.defaultSDK().initSDK(this, setting, this);
		} catch (SDKCallbackListenerNullException e) {
			Log.e(TAG, "initSDK", e);
		}
	}

	/**
	 * Returns the intent string extra, or the fallback when the extra is absent.
	 */
	private String extra(String name, String fallback) {
		String value = getIntent().getStringExtra(name);
		return value != null ? value : fallback;
	}

	@Override
	public void callBack(int code, String msg) {
		Log.i(TAG, "callBack " + code + " " + msg);
		try {
			// 101 follows a successful initSDK, so login starts only after init has succeeded.
			if (code == 101) {
				SdkManager.defaultSDK().login(this, this);
			} else if (code == 213) {
				SdkManager.defaultSDK().setGameRole(this, "1", "一区", "r1", "勇者", "10", this);
				SdkManager.defaultSDK().showFloatingButton(this);
				SdkManager.defaultSDK().showNotifyMsg(this);
			} else if (code == 0) {
				finish();
			}
		} catch (SDKCallbackListenerNullException e) {
			Log.e(TAG, "callBack", e);
		}
	}

	/** The game's shop: buys an item of the given price. */
	public void buy(float money) throws SDKCallbackListenerNullException {
		// Pays the given amount for one item with fixed item, server and role values; the pay
		// result comes back through callBack.
		SdkManager.defaultSDK().pay(this, money, "元宝", "1", "r1", "勇者", "example", this);
	}

	@Override
	public void onBackPressed() {
		SdkManager.defaultSDK().exitGame(this, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SdkManager.defaultSDK().onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SdkManager.defaultSDK().onResume(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SdkManager.defaultSDK().onRestart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SdkManager.defaultSDK().onStop(this);
	}

	@Override
	protected void onDestroy() {
		// The floating button and the marquee are removed before SdkManager.onDestroy and before
		// super.onDestroy.
		SdkManager.defaultSDK().hideFloatingButton();
		SdkManager.defaultSDK().hideNotifyMsg();
		SdkManager.defaultSDK().onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SdkManager.defaultSDK().onNewIntent(this, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SdkManager.defaultSDK().onActivityResult(requestCode, resultCode, data);
	}
}
