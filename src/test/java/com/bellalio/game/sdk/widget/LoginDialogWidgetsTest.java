/*
 * Tests the login screen's widgets: the password visibility switch, cancelling with back, and
 * picking an account from the login history. openLogin sets SdkManager's private setting and login
 * listener by reflection instead of running initSDK. It saves history rows whose passwords are
 * encoded with the device id, then opens SDKActivity at position 1 and returns its dialog.
 */
package com.bellalio.game.sdk.widget;

import static org.junit.Assert.*;
import static com.bellalio.game.sdk.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bellalio.game.sdk.BellalioSdkSetting;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.data.LoginHistoryService;
import com.bellalio.game.sdk.data.bean.LoginHistory;
import com.bellalio.game.sdk.util.Utils;
import com.cd.ll.game.common.code.impl.MD5Encode;
import com.cd.ll.game.common.util.UtilResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogWidgetsTest {
	private final Recorder rec = new Recorder();
	private SDKActivity activity;

	/**
	 * Unchecked cast to whatever view type the caller expects; a wrong type fails with
	 * ClassCastException where the result is used.
	 */
	private <T extends View> T v(String id) {
		return (T) activity.loginMainView.findViewById(UtilResources.getId(activity, id));
	}

	/** Opens screen 1 with the given accounts (password = account + "123") in the login history. */
	private SdkDialog openLogin(String... accounts) throws Exception {
		server();
		// mBellalioSdkSetting gets an empty BellalioSdkSetting and mOnLoginListener gets rec, so
		// login callbacks reach rec without initSDK.
		for (String name : new String[] {"mBellalioSdkSetting", "mOnLoginListener"}) {
			Field f = SdkManager.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(SdkManager.defaultSDK(), name.endsWith("Setting") ? new BellalioSdkSetting() : rec);
		}
		Context app = RuntimeEnvironment.getApplication();
		// The device id is the key for authEncode, so the screen can decode these passwords on the
		// same device.
		String key = Utils.getInstance().getDeviceId(app);
		for (String a : accounts) {
			// Each account's password is its name plus "123", e.g. "alice123", which the history
			// test expects back in plain text.
			new LoginHistoryService(app).save(new LoginHistory(0, "1", a, new MD5Encode().authEncode(a + "123", key), null, "g", null));
		}
		activity = Robolectric.buildActivity(SDKActivity.class,
				new Intent(app, SDKActivity.class).putExtra("KEY_POSITION", 1)).setup().get();
		// The select-name button gets its listener once the screen is wired, so the tests wait for
		// it before touching anything.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return v("ll_select_name").hasOnClickListeners();
			}
		});
		return (SdkDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void backCancelsLoginAndSwitchShowsPassword() throws Exception {
		SdkDialog dialog = openLogin();
		EditText pass = v("ll_edt_login_user_password");
		SlipSwitch slip = v("ll_password_switch");
		slip.performClick();
		// Switched on, the password field becomes plain text; switched off, it takes some other
		// input type again.
		assertEquals(InputType.TYPE_CLASS_TEXT, pass.getInputType());
		slip.performClick();
		assertNotEquals(InputType.TYPE_CLASS_TEXT, pass.getInputType());

		dialog.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// Back closes the dialog, reports only 212 and finishes the activity.
		assertEquals(Arrays.asList(212), rec.codes);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void historyDialogHandsDecodedPassword() throws Exception {
		openLogin("alice", "bobby");
		v("ll_select_name").performClick();
		SelectHistoriesUserDialog dialog = (SelectHistoriesUserDialog) ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(UtilResources.getId(activity, "ll_lv_histories"));
		// Picking the second row fills in that row's account and its decoded password.
		shadowOf(list).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		String account = this.<EditText>v("ll_edt_login_user_username").getText().toString();
		assertEquals(list.getItemAtPosition(1), account);
		assertEquals(account + "123", this.<EditText>v("ll_edt_login_user_password").getText().toString());
	}
}
