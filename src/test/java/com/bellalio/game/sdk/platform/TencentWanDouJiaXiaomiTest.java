/*
 * Drives Tencent YSDK, Tencent MSDK, WanDouJia and Xiaomi through SdkManager init, login, pay,
 * exit, logout and lifecycle calls. As in the other platform test, channel classes keep their
 * account, failure and paid flags in statics that @Before resets. Here start() waits for init's
 * 101 itself. Login on both Tencent platforms goes through a dialog that login() clicks or
 * cancels.
 */
package com.bellalio.game.sdk.platform;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.TestSupport;
import com.bellalio.game.sdk.TestSupport.Recorder;
import com.bellalio.game.sdk.application.BellaLioWanDouJiaSdkApplication;
import com.bellalio.game.sdk.platform.tencent.TencentYsdkData;
import com.bellalio.game.sdk.view.tencent.TencentData;
import com.lanrinex.tdzmclient.R;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.ysdk.api.YSDKApi;
import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;

import standin.pay.UnipayPlugin;
import standin.server.PayRoutes;
import standin.server.SdkRoutes;

/** The channel platforms Tencent YSDK and MSDK (应用宝), WanDouJia and Xiaomi driven through SdkManager. */
@RunWith(RobolectricTestRunner.class)
public class TencentWanDouJiaXiaomiTest {
	private static final String[] FAMILIES = {"yingyongbao_ysdk", "yingyongbao", "wandoujia", "xiaomi"};
	private Activity activity;
	private Recorder init;

	/**
	 * Both Tencent platforms are logged out so that no session survives from an earlier test.
	 */
	@Before
	public void standIns() throws Exception {
		signIn(null);
		failing(false);
		YSDKApi.paid = WandouGamesApi.paid = MiCommplatform.paid = false;
		YSDKApi.logout();
		WGPlatform.WGLogout();
		// What the game's WanDouJia application hands the SDK when it starts.
		Field api = BellaLioWanDouJiaSdkApplication.class.getDeclaredField("wandouGamesApi");
		api.setAccessible(true);
		api.set(null, new WandouGamesApi.Builder(RuntimeEnvironment.getApplication(), 1L, "wdj-key").create());
	}

	private static void signIn(String uid) {
		YSDKApi.account = WGPlatform.account = WandouGamesApi.account = MiCommplatform.account = uid;
	}

	private static void failing(boolean f) {
		YSDKApi.fails = WGPlatform.fails = MiCommplatform.fails = f;
	}

	/** initSDK on platform p (floating_type 0), logout listener set before it; waits for 101. */
	private SdkManager start(String p, Recorder logout) throws Exception {
		TestSupport.server();
		SdkRoutes.channel(TestSupport.APPID).floatingType = "0";
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkManager.defaultSDK().setOnLogoutListener(logout);
		SdkManager.defaultSDK().initSDK(activity, TestSupport.setting(p), init = new Recorder());
		await(init, 101);
		return SdkManager.defaultSDK();
	}

	/**
	 * Same pumping as in the other platform test: at most 300 × 100 ms of looper time, with 20 ms
	 * of real sleep per round.
	 */
	private static String await(Recorder r, int code) throws Exception {
		for (int i = 0; i < 300 && !r.has(code); i++) {
			TestSupport.idle(100);
			Thread.sleep(20);
		}
		assertTrue(code + " not in " + r.codes + r.msgs, r.has(code));
		return r.msgs.get(r.codes.lastIndexOf(code));
	}

	/** Logs in; on 应用宝 picks QQ (WeChat when wx) in its dialog, or cancels the dialog. */
	private void login(String p, int code, boolean cancel, boolean wx) throws Exception {
		Recorder r = new Recorder();
		SdkManager.defaultSDK().login(activity, r);
		// Only the two Tencent platforms show a dialog. For the others, cancel and wx are ignored,
		// and the outcome depends on the signed-in account and the failure flags.
		if (p.startsWith("yingyongbao")) {
			if (cancel) {
				ShadowDialog.getLatestDialog().cancel();
			} else {
				ShadowDialog.getLatestDialog().findViewById(wx ? R.id.wx_login : R.id.qq_login).performClick();
			}
		}
		await(r, code);
	}

	private String pay(int code) throws Exception {
		Recorder r = new Recorder();
		SdkManager.defaultSDK().pay(activity, 6, "元宝", "s1", "r1", "角色", "ext", r);
		return await(r, code);
	}

	private static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(msg)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void initReadsIniAndStartsSdk() throws Exception {
		// The fields are nulled first, so the asserted values can only come from this run's init.
		TencentYsdkData.qqAppId = TencentData.qqAppId = TencentData.msdkKey = null;
		for (String p : FAMILIES) {
			start(p, null);
		}
		assertEquals(Arrays.asList("1100000001", "10", "1100000000", "msdkkey-placeholder"), Arrays.asList(
				TencentYsdkData.qqAppId, "" + TencentYsdkData.payRate, TencentData.qqAppId, TencentData.msdkKey));
		assertTrue(logged("WGPlatform", "Initialized qqAppId=1100000000 wxAppId=wx0000000000000000 offerId=1100000000"));
		assertTrue(logged("WandouGamesApi", "init"));
	}

	@Test
	public void channelLoginBecomesSdkLogin() throws Exception {
		for (String p : FAMILIES) {
			start(p, null);
			if (!"wandoujia".equals(p)) {
				failing(true);
				login(p, 211, false, false);
				failing(false);
			}
			// WanDouJia reports a cancelled login as a failure
			login(p, "wandoujia".equals(p) ? 211 : 212, true, false);
			signIn("u7");
			// MSDK ("yingyongbao") logs in through the WeChat button and YSDK through the QQ
			// button.
			login(p, 213, false, "yingyongbao".equals(p));
			// Tencent openids are keyed by the bare uid; the others are keyed by platform plus
			// uid.
			assertTrue(p, SdkRoutes.openids.containsKey(p.startsWith("yingyongbao") ? "u7" : p + "_u7"));
			signIn(null);
		}
	}

	@Test
	public void channelPayReachesPlatformPay() throws Exception {
		// The expected codes for an unpaid order, in FAMILIES order: WanDouJia gives 222 and the
		// rest give 221.
		int[] unpaid = {221, 221, 222, 221};
		for (int i = 0; i < FAMILIES.length; i++) {
			start(FAMILIES[i], null);
			signIn("u7");
			login(FAMILIES[i], 213, false, false);
			PayRoutes.channelPay = true;
			pay(unpaid[i]);
			YSDKApi.paid = WandouGamesApi.paid = MiCommplatform.paid = true;
			if (i == 1) {
				// Index 1 is MSDK; its payment only succeeds after UnipayPlugin.payNext() is
				// called.
				UnipayPlugin.payNext();
			}
			pay(223);
			assertEquals(PlatformSdkHelper.getPayWayCode(FAMILIES[i]), PayRoutes.orders.values().iterator().next().payWay);
			YSDKApi.paid = WandouGamesApi.paid = MiCommplatform.paid = false;
		}
		// These checks run once after the loop, so they see the log lines from the YSDK and
		// WanDouJia iterations.
		assertTrue(logged("YSDKApi", "recharge zone 1 60: paid"));
		assertTrue(logged("WandouGamesApi", "pay LL10001_1 600 元宝"));
	}

	@Test
	public void exitLogoutAndLifecycleReachPlatform() throws Exception {
		// The first element of each row is the log tag and the rest are messages, which is why the
		// check loop starts at index 1.
		String[][] calls = {{"YSDKApi", "onCreate", "onPause", "onResume", "onRestart", "onStop", "handleIntent null",
				"onActivityResult 7", "logout", "onDestroy"},
				{"WGPlatform", "onPause", "onResume", "onRestart", "onStop", "LoginPlatform is not Hall", "handleCallback null",
						"onActivityResult 7", "WGLogout", "onDestory"},
				{"WandouGamesApi", "onPause", "onResume"}, {"MiCommplatform", "miAppExit"}};
		Recorder out = new Recorder();
		Recorder after = new Recorder();
		for (int i = 0; i < FAMILIES.length; i++) {
			// Clearing the log each iteration means a family's expected lines can only come from
			// its own calls.
			ShadowLog.clear();
			SdkManager sdk = start(FAMILIES[i], "xiaomi".equals(FAMILIES[i]) ? out : null);
			sdk.exitGame(activity, out);
			if ("xiaomi".equals(FAMILIES[i])) {
				// The first miLogout reaches out, which was set before init. After the listener is
				// replaced, the second reaches only after. So out ends [0, 0, 0, 0, 215]: four
				// exits, then Xiaomi's first logout.
				MiCommplatform.getInstance().miLogout();
				sdk.setOnLogoutListener(after);
				MiCommplatform.getInstance().miLogout();
			}
			sdk.onPause(activity);
			sdk.onResume(activity);
			sdk.onRestart(activity);
			sdk.onStop(activity);
			sdk.onNewIntent(activity, null);
			sdk.onActivityResult(7, 0, null);
			sdk.onDestroy(activity);
			for (int c = 1; c < calls[i].length; c++) {
				assertTrue(calls[i][c], logged(calls[i][0], calls[i][c]));
			}
		}
		assertEquals(Arrays.asList(0, 0, 0, 0, 215), out.codes);
		assertEquals(Arrays.asList(215), after.codes);
	}
}
