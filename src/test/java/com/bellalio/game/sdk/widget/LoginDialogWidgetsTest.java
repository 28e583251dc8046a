package com.bellalio.game.sdk.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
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
import com.cd.ll.game.sdk.SDKCallBackListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogWidgetsTest {
	private final List<Integer> codes = new ArrayList<Integer>();
	private SDKActivity activity;

	private void set(String name, Object value) throws Exception {
		Field f = SdkManager.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(SdkManager.defaultSDK(), value);
	}

	private EditText edt(String id) {
		return (EditText) activity.loginMainView.findViewById(UtilResources.getId(activity, id));
	}

	/** Opens screen 1 with the given accounts (password = account + "123") in the login history. */
	private SdkDialog openLogin(String... accounts) throws Exception {
		set("mBellalioSdkSetting", new BellalioSdkSetting());
		set("mOnLoginListener", new SDKCallBackListener() {
			@Override
			public void callBack(int code, String msg) {
				codes.add(code);
			}
		});
		LoginHistoryService service = new LoginHistoryService(RuntimeEnvironment.getApplication());
		String key = Utils.getInstance().getDeviceId(RuntimeEnvironment.getApplication());
		for (String a : accounts) {
			service.save(new LoginHistory(0, "1", a, new MD5Encode().authEncode(a + "123", key), null, "g", null));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDKActivity.class).putExtra("KEY_POSITION", 1);
		activity = Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
		for (int i = 0; i < 100 && !activity.loginMainView.findViewById(UtilResources.getId(activity, "ll_select_name")).hasOnClickListeners(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return (SdkDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void backCancelsLoginAndSwitchShowsPassword() throws Exception {
		SdkDialog dialog = openLogin();
		EditText pass = edt("ll_edt_login_user_password");
		SlipSwitch slip = (SlipSwitch) activity.loginMainView.findViewById(UtilResources.getId(activity, "ll_password_switch"));
		slip.performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT, pass.getInputType());
		slip.performClick();
		assertNotEquals(InputType.TYPE_CLASS_TEXT, pass.getInputType());

		dialog.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(212, (int) codes.get(codes.size() - 1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void historyDialogHandsDecodedPassword() throws Exception {
		openLogin("alice", "bobby");
		activity.loginMainView.findViewById(UtilResources.getId(activity, "ll_select_name")).performClick();
		SelectHistoriesUserDialog dialog = (SelectHistoriesUserDialog) ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(UtilResources.getId(activity, "ll_lv_histories"));
		shadowOf(list).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		String account = edt("ll_edt_login_user_username").getText().toString();
		assertEquals(list.getItemAtPosition(1), account);
		assertEquals(account + "123", edt("ll_edt_login_user_password").getText().toString());
	}
}
