/*
 * Tests the account screens of SDKActivity, each picked by the KEY_POSITION extra: user centre,
 * password change, phone binding, pay password and password retrieval. @Before runs the server,
 * inits the SDK and creates "player" with a phone, a security question and its answer; most tests
 * then log in through LoginSucc. A test opens a screen with open(intent(...)), acts on views by id
 * name, and follows the screen that opens next with next(position), which asserts its position.
 * Results are read back from the SdkServer.Account fields and from UserCentreRoutes.codes, where
 * the server keeps each SMS code by phone number. Toasts show each check's outcome.
 */
package com.bellalio.game.sdk.view.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.TestSupport;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.task.bellalio.LoginData;
import com.bellalio.game.sdk.task.bellalio.LoginSucc;
import com.cd.ll.game.common.util.UtilResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.server.SdkServer;
import standin.server.UserCentreRoutes;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
	/**
	 * Gets the init and login callbacks; only the login success code 213 is awaited.
	 */
	private final TestSupport.Recorder rec = new TestSupport.Recorder();
	private Activity game;
	private SdkServer.Account user;

	@Before
	public void start() throws Exception {
		TestSupport.server();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		SdkManager.defaultSDK().initSDK(game, TestSupport.setting("bellalio"), rec);
		user = SdkServer.create("player", "pw123456");
		user.phone = "13800138000";
		user.question = "我的小学";
		user.answer = "实验小学";
	}

	private void login() {
		LoginSucc.getInstance().succ(game, null, new LoginData(user.uid, "player", "g", "pw123456", "s"));
	}

	/**
	 * Sets the screen (KEY_POSITION), a title string (KEY_POSITION_STRING) and KEY_POSITION_NEXT.
	 * On position 10 the string prefills the account name, as the "nobody" and "player" cases
	 * show.
	 */
	private static Intent intent(int position, String title, int next) {
		return new Intent(RuntimeEnvironment.getApplication(), SDKActivity.class).putExtra("KEY_POSITION", position)
				.putExtra("KEY_POSITION_STRING", title).putExtra("KEY_POSITION_NEXT", next);
	}

	private static SDKActivity open(Intent intent) {
		return Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
	}

	/** The last screen started (waits for one); it must be position. */
	private static Intent started(int position) throws Exception {
		// Waits for at least one started screen, then drains the queue and keeps the last intent
		// it yields, so older intents cannot satisfy later calls.
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		Intent last = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			last = i;
		}
		// A screen other than position fails here rather than later in a confusing view lookup.
		assertEquals(position, last.getIntExtra("KEY_POSITION", 0));
		return last;
	}

	private static SDKActivity next(int position) throws Exception {
		return open(started(position));
	}

	private static View view(Activity a, String id) {
		// The login screen's views are found under loginMainView; every other screen is searched
		// from the decor view.
		View login = a instanceof SDKActivity ? ((SDKActivity) a).loginMainView : null;
		return (login != null ? login : a.getWindow().getDecorView()).findViewById(UtilResources.getId(a, id));
	}

	private static void type(Activity a, String id, String text) {
		((TextView) view(a, id)).setText(text);
	}

	private static void click(Activity a, String id) {
		view(a, id).performClick();
	}

	/** Clicks id; the toast shown at once must be msg (a check before any request). */
	private static void refused(Activity a, String id, String msg) {
		// Resets first so an older toast cannot pass. It reads the toast without idling, so only a
		// check made synchronously in the click, before any request, can match.
		ShadowToast.reset();
		click(a, id);
		assertEquals(msg, ShadowToast.getTextOfLatestToast());
	}

	private static void toast(final String text) throws Exception {
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Reset so the next toast() call cannot match this same toast.
		ShadowToast.reset();
	}

	private static void shows(final Activity a, final String id, final String text) throws Exception {
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				View v = view(a, id);
				// A null text waits for visibility only; otherwise the view's text must equal text
				// exactly.
				return v.getVisibility() == View.VISIBLE && (text == null || text.equals(((TextView) v).getText().toString()));
			}
		});
	}

	/** The login screen, as SdkManager.login opens it, ready for input. */
	private SDKActivity loginScreen() throws Exception {
		// SdkManager.login opens position 1; the submit button gets its listener later, so the
		// wait keeps typing from hitting an unwired screen.
		SdkManager.defaultSDK().login(game, rec);
		final SDKActivity a = next(1);
		TestSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return view(a, "ll_btn_login_user_submit").hasOnClickListeners();
			}
		});
		return a;
	}

	private static void passwords(Activity a, String password) {
		type(a, "ll_user_edt_password", password);
		type(a, "ll_user_edt_password_again", password);
		click(a, "ll_user_btn_submit");
	}

	@Test
	public void userCentreShowsAccountAndLeadsToEachJob() throws Exception {
		login();
		// With a pay password set, the pay password button leads to position 16 (change) instead
		// of 13 (set).
		user.payPassword = "paypw123";
		SDKActivity a = open(new Intent(game, SDKActivity.class).putExtra("KEY_POSITION", 2));
		// The phone line fills in after the server answers, so shows() waits for it.
		shows(a, "ll_user_txt_phone", "手机：13800138000");
		assertEquals("账号：player", ((TextView) view(a, "ll_user_txt_account")).getText().toString());
		click(a, "ll_user_btn_change_password");
		// Change password goes first to position 11, which carries 4 as its next screen.
		assertEquals(4, started(11).getIntExtra("KEY_POSITION_NEXT", 0));
		click(a, "ll_user_btn_bound_phone");
		started(6);
		click(a, "ll_user_btn_pay_password");
		started(16);
		click(a, "ll_user_btn_recharge");
		// The recharge amount box is in a dialog, so it is found through the dialog and its
		// confirm button through the same root view.
		View enter = ShadowDialog.getLatestDialog().findViewById(UtilResources.getId(a, "ll_user_enter_value"));
		((TextView) enter).setText("10");
		enter.getRootView().findViewById(UtilResources.getId(a, "ll_confirm_button")).performClick();
		assertEquals(10f, started(14).getFloatExtra("KEY_MONEY", 0), 0);
	}

	@Test
	public void changePasswordAfterCheckingTheOldOneAndLoginWithIt() throws Exception {
		login();
		SDKActivity a = open(intent(2, null, 0));
		click(a, "ll_user_btn_change_password");
		a = next(11);
		// Proving identity by old password goes to 5, and the correct old password leads on to 4
		// for the new one.
		click(a, "ll_user_auth_password");
		a = next(5);
		type(a, "ll_user_edt_password", "pw123456");
		click(a, "ll_user_btn_submit");
		a = next(4);
		passwords(a, "newpw789");
		toast("密码修改成功");
		assertEquals("newpw789", user.password);
		assertTrue(a.isFinishing());

		// Logging in with the new password through the real login screen proves the server took
		// it: rec gets 213.
		a = loginScreen();
		type(a, "ll_edt_login_user_username", "player");
		type(a, "ll_edt_login_user_password", "newpw789");
		click(a, "ll_btn_login_user_submit");
		rec.await(213);
	}

	@Test
	public void bindPhoneWithSmsCode() throws Exception {
		// No phone on the account, so the screen binds a new one.
		user.phone = null;
		login();
		SDKActivity a = open(intent(2, null, 0));
		click(a, "ll_user_btn_bound_phone");
		a = next(6);
		type(a, "ll_user_edt_phone", "13912345678");
		click(a, "ll_user_btn_get_code");
		toast("验证码已发送");
		// The code is read from the server's store under the number it was sent to.
		type(a, "ll_user_edt_code", UserCentreRoutes.codes.get("13912345678"));
		click(a, "ll_user_btn_submit");
		toast("绑定成功");
		assertEquals("13912345678", user.phone);
	}

	@Test
	public void setChangeAndResetPayPassword() throws Exception {
		login();
		SDKActivity a = open(intent(2, null, 0));
		// Without a pay password the button offers to set one, and setting it (position 13) asks
		// for no old password.
		shows(a, "ll_user_btn_pay_password", "设置支付密码");
		click(a, "ll_user_btn_pay_password");
		passwords(next(13), "paypw123");
		toast("支付密码设置成功");
		assertEquals("paypw123", user.payPassword);

		a = open(intent(2, null, 0));
		shows(a, "ll_user_btn_pay_password", "修改支付密码");
		click(a, "ll_user_btn_pay_password");
		a = next(16);
		type(a, "ll_user_edt_old_password", "paypw123");
		passwords(a, "paypw456");
		toast("支付密码修改成功");
		assertEquals("paypw456", user.payPassword);

		// forgotten: the balance pay's link, proven by phone code
		a = open(intent(15, null, 4));
		click(a, "ll_user_auth_phone");
		a = next(7);
		click(a, "ll_user_btn_get_code");
		toast("验证码已发送");
		type(a, "ll_user_edt_code", UserCentreRoutes.codes.get(user.phone));
		click(a, "ll_user_btn_submit");
		passwords(next(13), "paypw789");
		toast("支付密码设置成功");
		assertEquals("paypw789", user.payPassword);
	}

	@Test
	public void retrieveForgottenPasswordFromLoginScreen() throws Exception {
		// With no security question, the retrieval screen hides the question option and offers
		// only the phone.
		user.question = null;
		SDKActivity a = loginScreen();
		type(a, "ll_edt_login_user_username", "player");
		click(a, "ll_forget_pass");
		// Position 10 keeps its steps in one activity: account, way, phone or question, then
		// password; each shows as its step view turns visible.
		a = next(10);
		// The username typed on the login screen is carried into retrieval, so nothing is typed
		// here.
		click(a, "ll_user_btn_account_next");
		shows(a, "ll_user_step_way", null);
		assertEquals(View.GONE, view(a, "ll_user_auth_question").getVisibility());
		click(a, "ll_user_auth_phone");
		click(a, "ll_user_btn_get_code");
		toast("验证码已发送");
		type(a, "ll_user_edt_code", UserCentreRoutes.codes.get(user.phone));
		click(a, "ll_user_btn_phone_next");
		shows(a, "ll_user_step_password", null);
		passwords(a, "found123");
		toast("密码修改成功");
		assertEquals("found123", user.password);
	}

	@Test
	public void formatChecksStopRequests() throws Exception {
		login();
		SDKActivity a = open(intent(6, "绑定手机", 0));
		// Each refusal comes before any request; the empty code store below shows no SMS was asked
		// for.
		refused(a, "ll_user_btn_get_code", "请输入手机号");
		type(a, "ll_user_edt_phone", "12345");
		refused(a, "ll_user_btn_get_code", "请输入正确手机号");
		type(a, "ll_user_edt_phone", "13912345678");
		type(a, "ll_user_edt_code", "12");
		// "12" is too short for a code, so submit is refused locally.
		refused(a, "ll_user_btn_submit", "请输入正确的验证码");
		assertTrue(UserCentreRoutes.codes.isEmpty());

		a = open(intent(4, null, 0));
		type(a, "ll_user_edt_password", "abc123");
		type(a, "ll_user_edt_password_again", "abc124");
		refused(a, "ll_user_btn_submit", "两次输入不一致");
		type(a, "ll_user_edt_password_again", "abc123");
		type(a, "ll_user_edt_password", "abc 123");
		refused(a, "ll_user_btn_submit", "密码不能有空格");
		a = open(intent(13, null, 0));
		type(a, "ll_user_edt_password", "paypw12345678");
		type(a, "ll_user_edt_password_again", "paypw12345678");
		// 13 characters exceed the 6 to 12 range pay passwords must keep.
		refused(a, "ll_user_btn_submit", "密码要求6-12位之间");
		a = open(intent(9, "t", 4));
		refused(a, "ll_user_btn_submit", "请输入密保答案");
		a = open(intent(5, "t", 4));
		refused(a, "ll_user_btn_submit", "请输入密码");
		a = open(intent(10, "", 0));
		refused(a, "ll_user_btn_account_next", "请输入用户名");
		// None of the refused forms reached the server: password unchanged, and the pay password
		// still null.
		assertEquals("pw123456", user.password);
		assertNull(user.payPassword);
	}

	@Test
	public void wrongPasswordCodeOrAnswerShowsServerMessage() throws Exception {
		login();
		SDKActivity a = open(intent(5, "t", 4));
		type(a, "ll_user_edt_password", "wrongpw1");
		click(a, "ll_user_btn_submit");
		toast("密码错误");
		a = open(intent(7, "t", 4));
		type(a, "ll_user_edt_code", "0000");
		click(a, "ll_user_btn_submit");
		toast("验证码错误");
		a = open(intent(9, "t", 4));
		shows(a, "ll_user_txt_question", "我的小学");
		type(a, "ll_user_edt_answer", "错");
		click(a, "ll_user_btn_submit");
		toast("密保答案错误");
		type(a, "ll_user_edt_answer", "实验小学");
		click(a, "ll_user_btn_submit");
		// The right answer moves on to position 4.
		started(4);
		user.payPassword = "paypw123";
		a = open(intent(16, null, 0));
		type(a, "ll_user_edt_old_password", "paypw999");
		passwords(a, "paypw456");
		toast("原支付密码错误");
		// A wrong old pay password neither starts a screen nor closes this one, and the stored pay
		// password is untouched.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null || a.isFinishing());
		assertEquals("paypw123", user.payPassword);

		a = open(intent(10, "nobody", 0));
		click(a, "ll_user_btn_account_next");
		// Retrieval for an unknown account stops at the first step with the server's message.
		toast("账号不存在");
	}

	@Test
	public void retrieveBackStepsBackThenCloses() throws Exception {
		// No login is needed: retrieval starts from the account name carried in the intent.
		SDKActivity a = open(intent(10, "player", 0));
		click(a, "ll_user_btn_account_next");
		shows(a, "ll_user_step_way", null);
		click(a, "ll_user_auth_question");
		shows(a, "ll_user_txt_question", "我的小学");
		type(a, "ll_user_edt_answer", "实验小学");
		click(a, "ll_user_btn_question_next");
		shows(a, "ll_user_step_password", null);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		String[] steps = {"ll_user_step_question", "ll_user_step_way", "ll_user_step_account"};
		// Each back key shows the previous step and keeps the activity open; only back on the
		// first step closes it.
		for (String step : steps) {
			a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			assertEquals(View.VISIBLE, view(a, step).getVisibility());
			assertFalse(a.isFinishing());
		}
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());
	}
}
