/*
 * Drives the Baidu, DownJoy, Huawei, jiuyou and vivo platforms through SdkManager init, login,
 * pay, floating button, exit, logout and lifecycle calls. The channel SDK classes keep their
 * account, failure and payment outcome in static fields that the helper methods set and @Before
 * resets. start() rebuilds the server, the SDK and the activity for each platform. await() pumps
 * the looper and completes any screen launched for a result. SdkRoutes and PayRoutes record what
 * reached the server, and ShadowLog records what reached each channel SDK.
 */
package com.bellalio.game.sdk.platform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.android.huawei.pay.plugin.MobileSecurePayHelper;
import com.baidu.gamesdk.BDGameSDK;
import com.bbk.payment.PaymentActivity;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.TestSupport;
import com.bellalio.game.sdk.TestSupport.Recorder;
import com.bellalio.game.sdk.platform.baidu.BaiDuData;
import com.bellalio.game.sdk.platform.downjoy.DownJoyData;
import com.bellalio.game.sdk.platform.huawei.HuaWeiData;
import com.bellalio.game.sdk.platform.jiuyou.JiuYouData;
import com.bellalio.game.sdk.platform.vivo.ViVoData;
import com.downjoy.Downjoy;
import com.huawei.opensdk.OpenSDK;
import com.vivo.account.base.accounts.VivoAccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Locale;

import cn.uc.gamesdk.UCGameSDK;
import standin.server.PayRoutes;
import standin.server.SdkRoutes;

/** The channel platforms Baidu, DownJoy, Huawei, jiuyou (UC) and vivo driven through SdkManager. */
@RunWith(RobolectricTestRunner.class)
public class BaiduDownJoyHuaweiJiuYouVivoTest {
	/**
	 * The order here must match the expected ini values asserted in the init test and the rows of
	 * calls in the lifecycle test.
	 */
	private static final String[] FAMILIES = {"baidu", "downjoy", "huawei", "jiuyou", "vivo"};
	private Activity activity;
	private Recorder init;

	/**
	 * These statics outlive a single test in the same JVM, so every test starts signed out, not
	 * failing and unpaid.
	 */
	@Before
	public void standIns() {
		signIn(null);
		failing(false);
		paid(false);
	}

	private static void signIn(String uid) {
		// The chained assignment sets the same account on every channel; UC also needs a sid,
		// which is derived from the uid or cleared with it.
		BDGameSDK.account = Downjoy.account = OpenSDK.account = VivoAccountManager.account = UCGameSDK.accountId = uid;
		UCGameSDK.sid = uid == null ? null : "sid-" + uid;
	}

	private static void failing(boolean f) {
		BDGameSDK.fails = Downjoy.fails = OpenSDK.fails = UCGameSDK.fails = f;
	}

	private static void paid(boolean p) {
		Downjoy.paid = MobileSecurePayHelper.paid = UCGameSDK.paid = PaymentActivity.paid = p;
		// Baidu reports its outcome as a result code: 0 when paid and -30 otherwise. The pay test
		// also sets -31 and -32 directly.
		BDGameSDK.payResultCode = p ? 0 : -30;
	}

	/** initSDK on platform p (floating_type 0), logout listener set before it. */
	private SdkManager start(String p, Recorder logout) throws Exception {
		// server() must come first so that the defaultSDK() calls below build a new SdkManager.
		// floatingType is set on the channel route before initSDK asks the server for it.
		TestSupport.server();
		SdkRoutes.channel(TestSupport.APPID).floatingType = "0";
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkManager.defaultSDK().setOnLogoutListener(logout);
		SdkManager.defaultSDK().initSDK(activity, TestSupport.setting(p), init = new Recorder());
		return SdkManager.defaultSDK();
	}

	/**
	 * Runs the main looper, moving the clock, until r hears code; a screen the code started (vivo's)
	 * is run as the system would, its result handed to SdkManager.onActivityResult.
	 */
	private String await(Recorder r, int code) throws Exception {
		// Up to 300 rounds of 100 ms of looper time each, or 30 s in total, plus 30 ms of real
		// sleep per round so that network threads can deliver.
		for (int i = 0; i < 300 && !r.has(code); i++) {
			TestSupport.idle(100);
			Thread.sleep(30);
			IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
			if (next != null) {
				Activity screen = Robolectric.buildActivity(Class.forName(next.intent.getComponent().getClassName())
						.asSubclass(Activity.class), next.intent).create().get();
				// Only launches made for a result with a requestCode of 0 or more are forwarded.
				// The screen is only created, and whatever result it set in onCreate is handed on.
				if (next.requestCode >= 0) {
					SdkManager.defaultSDK().onActivityResult(next.requestCode, shadowOf(screen).getResultCode(),
							shadowOf(screen).getResultIntent());
				}
			}
		}
		assertTrue(code + " not in " + r.codes + r.msgs, r.has(code));
		// Returns the msg of the last callback with this code, not the first.
		return r.msgs.get(r.codes.lastIndexOf(code));
	}

	private Recorder login(int code) throws Exception {
		Recorder r = new Recorder();
		SdkManager.defaultSDK().login(activity, r);
		await(r, code);
		return r;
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
	public void initReadsIniAndStartDialogFollowsPlatform() throws Exception {
		// When Baidu init fails, the activity is finishing after 3 s and no dialog has been shown.
		BDGameSDK.fails = true;
		start("baidu", null);
		TestSupport.idle(3000);
		assertTrue(activity.isFinishing());
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		BDGameSDK.fails = false;
		for (String p : FAMILIES) {
			int before = ShadowDialog.getShownDialogs().size();
			start(p, null);
			// DownJoy shows one splash dialog: 1900 ms later still exactly one new dialog exists,
			// and once 101 arrives the splash has been dismissed. The await after the if returns
			// at once, because init already has 101.
			if ("downjoy".equals(p)) {
				Dialog splash = ShadowDialog.getLatestDialog();
				TestSupport.idle(1900);
				assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
				await(init, 101);
				assertFalse(splash.isShowing());
			}
			await(init, 101);
			assertFalse(activity.isFinishing());
		}
		assertEquals(Arrays.asList("1000001", "1001", "10000001", "500001", "vivo-app-id"), Arrays.asList("" + BaiDuData.baiduAppID,
				DownJoyData.merchantId, HuaWeiData.appId, "" + JiuYouData.jiuyouGameId, ViVoData.vivoAppID));
	}

	@Test
	public void channelLoginBecomesSdkLogin() throws Exception {
		for (String p : FAMILIES) {
			start(p, null);
			await(init, 101);
			signIn("u7");
			login(213);
			// The server keys the openid by platform name plus uid, e.g. "baidu_u7".
			assertTrue(p, SdkRoutes.openids.containsKey(p + "_u7"));
			SdkRoutes.refused.add(p + "_u7");
			// A uid in SdkRoutes.refused makes login fail with 211, and the server's refusal text
			// arrives as the msg.
			assertEquals("账号已冻结", login(211).msgs.get(0));
			SdkRoutes.refused.clear();
			signIn(null);
			login(212);
			signIn("u7");
			if ("jiuyou".equals(p)) {
				UCGameSDK.accountId = null;
				// For jiuyou, a sid with no accountId is still a failed login.
				login(211);
			}
			if (!"vivo".equals(p)) {
				// failing() sets no flag on vivo's classes, so vivo skips this case.
				failing(true);
				login(211);
				failing(false);
			}
		}
	}

	@Test
	public void channelPayReachesPlatformPay() throws Exception {
		for (String p : FAMILIES) {
			start(p, null);
			await(init, 101);
			signIn("u7");
			login(213);
			PayRoutes.channelPay = true;
			paid(false);
			pay(221);
			paid(true);
			Locale locale = Locale.getDefault();
			// Under German defaults decimals format with a comma. For Huawei, the second
			// MobileSecurePayHelper log line must still carry the amount as 6.00.
			Locale.setDefault(Locale.GERMANY); // a device that writes 6,00
			pay(223);
			Locale.setDefault(locale);
			if ("huawei".equals(p)) {
				assertTrue(ShadowLog.getLogsForTag("MobileSecurePayHelper").get(1).msg.contains("amount=6.00"));
			}
			// The first stored order must carry the pay-way code PlatformSdkHelper gives for this
			// platform.
			assertEquals(PlatformSdkHelper.getPayWayCode(p), PayRoutes.orders.values().iterator().next().payWay);
			if ("baidu".equals(p)) {
				BDGameSDK.payResultCode = -31;
				// Baidu -31 is expected to report 222, and -32 to report 223 with a
				// waiting-for-result msg.
				pay(222);
				BDGameSDK.payResultCode = -32;
				assertEquals("支付成功，等待结果", pay(223));
			}
		}
	}

	@Test
	public void floatingExitLogoutAndLifecycleReachPlatform() throws Exception {
		Recorder out = new Recorder();
		String[][] calls = {{"BDGameSDK", "showFloatView", "BDGameSDK", "closeFloatView", "BDGameSDK", "gameExit",
				"ActivityAnalytics", "onPause", "BDGameSDK", "onResume", "ActivityAdPage", "onStop", "ActivityAdPage", "onDestroy"},
				{"Downjoy", "showDownjoyIconAfterLogined true", "Downjoy", "pause", "Downjoy", "resume", "Downjoy", "destroy"},
				{"BuoyOpenSDK", "showSmallWindow", "BuoyOpenSDK", "hideBigWindow"},
				{"UCGameSDK", "showFloatButton", "UCGameSDK", "destoryFloatButton", "UCGameSDK", "exitSDK"},
				{"VivoAccountManager", "vivoAccountStartAssistView", "VivoAccountManager", "vivoAccountStopAssistView",
						"VivoAccountManager", "vivoAccountonDestroy"}};
		for (int i = 0; i < FAMILIES.length; i++) {
			String p = FAMILIES[i];
			// Baidu gets the logout listener before init and DownJoy only after init, so both ways
			// of setting it are covered.
			SdkManager sdk = start(p, "baidu".equals(p) ? out : null);
			await(init, 101);
			if ("downjoy".equals(p)) {
				sdk.setOnLogoutListener(out);
			}
			signIn("u7");
			login(213);
			sdk.showFloatingButton(activity);
			sdk.hideFloatingButton();
			sdk.exitGame(activity, out);
			if ("baidu".equals(p)) {
				BDGameSDK.logout();
			} else if ("downjoy".equals(p)) {
				Downjoy.getInstance().logout(activity);
			}
			sdk.onPause(activity);
			sdk.onResume(activity);
			sdk.onStop(activity);
			sdk.onDestroy(activity);
			// Each row of calls is read in tag/message pairs, hence the step of two.
			for (int c = 0; c < calls[i].length; c += 2) {
				assertTrue(calls[i][c + 1], logged(calls[i][c], calls[i][c + 1]));
			}
		}
		// Traced: Baidu's exit gives 0 and BDGameSDK.logout gives 215, DownJoy gives the same
		// pair, and Huawei, jiuyou and vivo each add one 0 from exit.
		assertEquals(Arrays.asList(0, 215, 0, 215, 0, 0, 0), out.codes);
	}
}
