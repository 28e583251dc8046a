/*
 * Tests SdkManager.pay along each route: the argument checks, the amount-entry screen, the cashier
 * web page and its JavaScript bridge, balance pay behind a pay password, and the two channel
 * routes. Each test calls start, which runs TestSupport's server, inits the SDK on a fresh game
 * activity and creates the "player" account. Pay results then go to the shared Recorder rec, whose
 * codes and msgs lists are compared in arrival order. Robolectric only records the screens the SDK
 * starts, so the tests catch each intent and build the SDKActivity from it themselves. Some tests
 * change static flags on PayRoutes, YSDKApi and WGPlatform.
 */
package com.bellalio.game.sdk.view.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.TestSupport;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.platform.IPlatformSdk;
import com.bellalio.game.sdk.platform.PlatformCallBackListener;
import com.bellalio.game.sdk.platform.PlatformPay;
import com.bellalio.game.sdk.task.bellalio.LoginData;
import com.bellalio.game.sdk.task.bellalio.LoginSucc;
import com.cd.ll.game.common.util.Md5;
import com.cd.ll.game.common.util.UtilResources;
import com.cd.ll.game.sdk.SDKCallbackListenerNullException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.Callable;

import com.bellalio.game.sdk.util.Utils;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.ysdk.api.YSDKApi;

import standin.pay.AlipayApp;
import standin.pay.UnipayPlugin;
import standin.pay.WeChatPayActivity;
import standin.server.PayRoutes;
import standin.server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * Receives every pay callback of the test in order; await(code) waits for that code and
	 * returns the message that came with it.
	 */
	private final TestSupport.Recorder rec = new TestSupport.Recorder();
	private Activity game;
	private SdkServer.Account user;

	/** A game started on platform, its user "player" logged in when login. */
	private void start(String platform, boolean login) throws Exception {
		TestSupport.server();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// A separate recorder for init, so the init callback never enters rec's lists, which the
		// tests compare exactly.
		final TestSupport.Recorder init = new TestSupport.Recorder();
		SdkManager.defaultSDK().initSDK(game, TestSupport.setting(platform), init);
		// Polls in 500 ms idle steps until init reports 101, so login and pay never run before
		// init has finished.
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				TestSupport.idle(500);
				return init.has(101);
			}
		});
		user = SdkServer.create("player", "pw123456");
		if (login) {
			// Logs in by handing LoginSucc the account directly, skipping the login screen;
			// user.uid is the server's id, which later shows up in the cashier URL.
			LoginSucc.getInstance().succ(game, null, new LoginData(user.uid, "player", "g", "pw123456", "s"));
		}
	}

	private void pay(float money) throws Exception {
		SdkManager.defaultSDK().pay(game, money, "宝石", "s1", "r1", "角色", "ext", rec);
	}

	/** The latest activity started since the last call (they are kept newest first). */
	private static Intent started() {
		// The queue yields the newest intent first, so the first one is kept and the loop drains
		// the rest; the next call then sees only intents started after this one.
		Intent latest = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		return latest;
	}

	/** Pays money; the screen the SDK opens for it. */
	private SDKActivity screen(float money) throws Exception {
		// Clears older intents so the wait below ends only on the screen this pay opens.
		started();
		pay(money);
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		// setup() runs create, start and resume, so the screen's views and WebView exist when the
		// test uses them.
		return Robolectric.buildActivity(SDKActivity.class, started()).setup().get();
	}

	private static View view(Object in, String id) {
		// Ids are looked up by resource name at run time. Dialogs are searched through their own
		// window, activities through the decor view, and anything else is cast to View.
		int i = UtilResources.getId(RuntimeEnvironment.getApplication(), id);
		return in instanceof Dialog ? ((Dialog) in).findViewById(i)
				: (in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in).findViewById(i);
	}

	private static Object page(Activity a, String... urlParts) {
		WebView w = (WebView) view(a, "ll_webview");
		String url = shadowOf(w).getLastLoadedUrl();
		for (String part : urlParts) {
			assertTrue(url, url.contains(part));
		}
		// The signed text is the query between '?' and "&sdkVersionCode". For
		// "?a=1&b=2&sdkVersionCode=3&sign=X", X must be the MD5 of "a=1&b=2&key=" followed by the
		// sign key.
		String signed = url.substring(url.indexOf('?') + 1, url.indexOf("&sdkVersionCode"));
		assertTrue(url.endsWith("&sign=" + Md5.MD5(signed + "&key=YOUR_SIGN_KEY")));
		// The object the page reaches as appAndroidJS; js() calls its methods.
		return shadowOf(w).getJavascriptInterface("appAndroidJS");
	}

	/** Calls the page's JavaScript interface as the page would. */
	private static void js(Object page, String name, Object... args) throws Exception {
		// Every public method with the given name is called with the same arguments, so overloads
		// of one name all run.
		for (Method m : page.getClass().getMethods()) {
			if (m.getName().equals(name)) {
				// Needed when the interface's class is not public: reflection refuses even a
				// public method of such a class from outside.
				m.setAccessible(true);
				m.invoke(page, args);
			}
		}
		// Runs what the call posted to the main looper before the caller asserts.
		TestSupport.idle(0);
	}

	private static void toast(final String text) throws Exception {
		// Waits rather than reading once, because some toasts appear only after a server round
		// trip.
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void payChecksListenerActivityNetworkAndLogin() throws Exception {
		start("bellalio", false);
		try {
			// A null listener throws at once and reaches no other check; fail() catches a call
			// that returns normally.
			SdkManager.defaultSDK().pay(game, 6f, "宝石", "s1", "r1", "角色", "ext", null);
			fail();
		} catch (SDKCallbackListenerNullException expected) {
		}
		// A null activity is reported as 222 with the missing-context message, not thrown.
		SdkManager.defaultSDK().pay(null, 6f, "宝石", "s1", "r1", "角色", "ext", rec);
		pay(6f);
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Still not logged in, yet the message is now the network one, so the network check runs
		// before the login check.
		pay(6f);
		assertEquals(Arrays.asList(222, 222, 222), rec.codes);
		assertEquals(Arrays.asList("Context 上下文不存在", "玩家未登录", "网络不可用"), rec.msgs);
	}

	@Test
	public void noAmountAsksForItThenOpensTheCashier() throws Exception {
		start("bellalio", true);
		// A new game activity replaces the one given to initSDK; the loop below proves the
		// progress dialog is built on this newer one.
		game = Robolectric.buildActivity(Activity.class).setup().get(); // the game's screen, recreated
		// Dialogs already shown are counted so get(shown) is the first dialog this pay opens.
		int shown = ShadowDialog.getShownDialogs().size();
		SDKActivity a = screen(0f);
		Context progressOn = ShadowDialog.getShownDialogs().get(shown).getContext();
		while (progressOn != game && progressOn instanceof ContextWrapper) {
			progressOn = ((ContextWrapper) progressOn).getBaseContext();
		}
		assertSame(game, progressOn);
		TextView value = (TextView) view(a.cRechargeUserEnterView, "ll_user_enter_value");
		View ok = view(a.cRechargeUserEnterView, "ll_confirm_button");
		// Empty, below the 0.01 minimum, and 10000, which the cap already rejects; each is refused
		// with a toast before anything is started.
		String[][] wrong = {{"", "充值金额不能为空"}, {"0", "充值金额最低不能小于0.01元"}, {"10000", "最大充值金额不能超过一万元"}};
		for (String[] w : wrong) {
			value.setText(w[0]);
			ok.performClick();
			assertEquals(w[1], ShadowToast.getTextOfLatestToast());
		}
		// 6.505 must arrive as 6.5 within 0.001, so the third decimal is dropped, not rounded up
		// to 6.51.
		value.setText("6.505");
		ok.performClick();
		Intent next = started();
		// Position 12 is the cashier; the product name travels under the key spelled
		// KEY_PRDUCTNAME.
		assertEquals(12, next.getIntExtra("KEY_POSITION", 0));
		assertEquals(6.5f, next.getFloatExtra("KEY_MONEY", 0), 0.001);
		assertEquals("宝石", next.getStringExtra("KEY_PRDUCTNAME"));
		TestSupport.idle(0);
		// The entry screen closes after handing over and reports nothing to rec.
		assertTrue(a.isFinishing() && rec.codes.isEmpty());

		// Rebuilt from the same intent to show the entry screen again and check that cancel
		// reports 221 with "取消支付".
		a = Robolectric.buildActivity(SDKActivity.class, a.getIntent()).setup().get();
		view(a.cRechargeUserEnterView, "ll_cancel_button").performClick();
		TestSupport.idle(0);
		assertEquals("取消支付", rec.await(221));
	}

	@Test
	public void cashierPageCallsReportThePay() throws Exception {
		start("bellalio", true);
		SDKActivity a = screen(6f);
		Object page = page(a, "/sdk/game/center?appid=1001&userid=" + user.uid, "&money=6.0&roleId=r1");
		// AlipayApp has not been told to pay, so A1 produces no callback at all.
		js(page, "androidAlipay", "宝石", "6.0", "A1");
		assertTrue(rec.codes.isEmpty());
		AlipayApp.payNext();
		js(page, "androidAlipay", "宝石", "6.0", "A2");
		js(page, "paySucc", "S1");
		js(page, "androidWechatPay", "宝石", "6.0", "W1");
		ShadowActivity.IntentForResult wx = shadowOf(a).getNextStartedActivityForResult();
		WeChatPayActivity.payNext();
		// The WeChatPayActivity intent is run by hand, and its result is fed back to the cashier
		// as the system would.
		ShadowActivity app = shadowOf(Robolectric.buildActivity(WeChatPayActivity.class, wx.intent).create().get());
		shadowOf(a).receiveResult(wx.intent, app.getResultCode(), app.getResultIntent());
		assertEquals(Arrays.asList(223, 223, 223), rec.codes);
		assertEquals(Arrays.asList("A2", "S1", "W1"), rec.msgs);

		// the channel's pay from the page: its codes 6, 7, 9 and others
		final int[] code = {0};
		// Every call on the proxy answers at once through the listener in args[3] with code[0] and
		// "ok", so whichever method the page uses must take that listener fourth.
		PlatformPay.getInstance(a).setPlatformSdk((IPlatformSdk) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {IPlatformSdk.class}, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] args) {
						((PlatformCallBackListener) args[3]).callBack(code[0], "ok");
						return null;
					}
				}));
		// Channel codes 6, 7, 9 and 8 add 223, 221, 223 and 222 after the three earlier 223s: 7
		// counts as a cancel and any other code as a failure.
		for (int c : new int[] {6, 7, 9, 8}) {
			code[0] = c;
			js(page, "platformSdkPay", "P1", "6.0");
		}
		assertEquals(Arrays.asList(223, 223, 223, 223, 221, 223, 222), rec.codes);
		// The order number the page passed is kept in SdkManager.payData.
		assertEquals("P1", SdkManager.payData.getBellalioOrderNum());

		js(page, "notifyPhone");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle(0);
		// Confirming the notifyPhone alert opens position 6.
		assertEquals(6, started().getIntExtra("KEY_POSITION", 0));
		a = screen(6f);
		view(a, "ll_recharge_back").performClick();
		// Index 7 is the first callback after the seven above; the back button cancels and closes
		// the cashier.
		assertEquals(Arrays.asList(221, "取消支付"), Arrays.asList(rec.codes.get(7), rec.msgs.get(7)));
		assertTrue(a.isFinishing());
	}

	@Test
	public void balancePayChecksPasswordAndCoins() throws Exception {
		start("bellalio", true);
		user.payPassword = "pay123";
		// 50 coins are too few for 6 yuan; at 100 coins the pay leaves 40, so 6 yuan costs 60
		// coins.
		user.coin = 50;
		SDKActivity a = screen(6f);
		// The order is placed on the server with pay way "coin" before the page asks for balance
		// pay.
		String order = PayRoutes.placeOrder(user.uid, 6f, "coin");
		js(page(a), "androidCoinPay", order);
		Dialog d = ShadowDialog.getLatestDialog();
		TextView password = (TextView) view(d, "ll_pay_password");
		// Empty, containing a space, five characters (outside 6 to 12) and a wrong password; the
		// last one needs the server, hence toast() waits.
		String[][] wrong = {{"", "请输入支付密码"}, {"pay 123", "密码不能有空格"}, {"pay12", "密码要求6-12位之间"},
				{"pay124", "支付密码错误"}};
		for (String[] w : wrong) {
			password.setText(w[0]);
			view(d, "ll_recharge_and_pay").performClick();
			toast(w[1]);
		}
		password.setText("pay123");
		view(d, "ll_recharge_and_pay").performClick();
		assertEquals("星果币余额不足", rec.await(222));
		user.coin = 100;
		view(d, "ll_recharge_and_pay").performClick();
		assertEquals(order, rec.await(223));
		assertEquals(40, user.coin);
		assertTrue(PayRoutes.orders.get(order).paid);
		view(d, "ll_forget_password").performClick();
		// The forget-password link opens position 15.
		assertEquals(15, started().getIntExtra("KEY_POSITION", 0));
	}

	@Test
	public void channelPayOrdersThenPaysThroughTheChannel() throws Exception {
		// On the "yingyongbao_ysdk" platform the order comes from the server and YSDKApi pays it;
		// the finally block resets YSDKApi.paid so later tests see an unpaid channel.
		start("yingyongbao_ysdk", true);
		PayRoutes.channelPay = true;
		YSDKApi.paid = true;
		try {
			pay(6f);
			PayRoutes.Order o = PayRoutes.orders.get(rec.await(223));
			assertTrue(o.paid && o.money == 6f && "TencentYsdk".equals(o.payWay));
		} finally {
			YSDKApi.paid = false;
		}
	}

	@Test
	public void msdkPaysThroughTencentUnipay() throws Exception {
		// No LoginSucc here: the user logs in through WGPlatform, and the test waits until Utils
		// reports a login.
		start("yingyongbao", false);
		PayRoutes.channelPay = true;
		WGPlatform.account = "qq-openid";
		try {
			WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
			TestSupport.until(new Callable<Boolean>() {
				public Boolean call() {
					return Utils.getInstance().isLogin(game);
				}
			});
			pay(6f);
			// Before UnipayPlugin.payNext the channel pay ends as a cancel (221); after it the
			// same pay returns a paid 6-yuan order.
			assertEquals("取消支付", rec.await(221));
			UnipayPlugin.payNext();
			pay(6f);
			PayRoutes.Order o = PayRoutes.orders.get(rec.await(223));
			assertTrue(o.paid && o.money == 6f);
		} finally {
			WGPlatform.account = null;
			WGPlatform.WGLogout();
		}
	}

	@Test
	public void coinCentreOpensItsPage() throws Exception {
		start("bellalio", true);
		// Position 14 is the coin centre; its page URL carries the money as 10.0.
		Intent i = new Intent(game, SDKActivity.class).putExtra("KEY_POSITION", 14).putExtra("KEY_MONEY", 10f);
		SDKActivity a = Robolectric.buildActivity(SDKActivity.class, i).setup().get();
		Object page = page(a, "/sdk/coin/center?appid=1001&userid=" + user.uid, "&money=10.0");
		js(page, "androidWechatPay", "x", "10.0", "C1");
		Intent wx = shadowOf(a).getNextStartedActivityForResult().intent;
		// WeChat pay from this page always names the item 星果币 with type 1, ignoring the name "x"
		// the page sent.
		assertEquals("星果币", wx.getStringExtra("body"));
		assertEquals(1, wx.getIntExtra("type", 0));
		js(page, "androidAlipay", "x", "10.0", "C2");
		TestSupport.idle(1000);
		// An unpaid Alipay leaves the page open, while a paid one closes it within the second
		// idled.
		assertFalse(a.isFinishing());
		AlipayApp.payNext();
		js(page, "androidAlipay", "x", "10.0", "C3");
		TestSupport.idle(1000);
		assertTrue(a.isFinishing());
	}
}
