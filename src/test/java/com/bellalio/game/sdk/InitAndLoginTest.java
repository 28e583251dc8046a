/*
 * Robolectric tests that drive SdkManager against the routes and accounts of a test server,
 * checking result codes, messages and stored state the way a game sees them. One test walks
 * through a full init, login, role and exit; another checks that bad calls are rejected before any
 * request is made, that a channel is read from an APK comment, and that init waits for a dialog on
 * one platform and manufacturer; the third runs the login screen's input checks, phone login with
 * a code filled in from an SMS, and one-click registration. Screens are read through view ids
 * looked up by name, and asynchronous work is awaited with until, idle and rec.await.
 */
package com.bellalio.game.sdk;

import static com.bellalio.game.sdk.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.data.LoginHistoryService;
import com.bellalio.game.sdk.util.UtilSharedPreferences;
import com.bellalio.game.sdk.util.Utils;
import com.cd.ll.game.common.util.UtilResources;
import com.cd.ll.game.sdk.SDKCallbackListenerNullException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.server.SdkRoutes;
import standin.server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class InitAndLoginTest {
    private Activity game;
    private SDKActivity login;
    /**
     * Collects every callBack the SDK makes; rec.await returns the message for a code, and
     * rec.codes and rec.msgs keep the order in which they arrived.
     */
    private final Recorder rec = new Recorder();

    @Before
    public void setUp() throws Exception {
        server();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Finds a view on the login activity's main view by resource name, cast to whatever type the
     * call site expects.
     */
    private <T extends View> T v(String id) {
        return (T) login.loginMainView.findViewById(UtilResources.getId(login, id));
    }

    private void type(String id, String text) {
        this.<TextView>v(id).setText(text);
    }

    /** SdkManager.login, then screen 1 once its history is read. */
    private void openLogin() throws Exception {
        SdkManager.defaultSDK().login(game, rec);
        // The SDKActivity under test is built from the intent that login started on the game
        // activity.
        login = Robolectric.buildActivity(SDKActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // The login screen is ready once its submit button has a click listener, which is only set
        // after the saved history has been read.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return v("ll_btn_login_user_submit").hasOnClickListeners();
            }
        });
    }

    @Test
    public void initLoginAndRoleAsAGameDoes() throws Exception {
        SdkRoutes.GameChannel c = SdkRoutes.channel(APPID);
        c.gameName = "三国";
        c.bbsUrl = "http://bbs.game.example";
        c.type = "1";
        c.floatingType = "0";
        c.qqGroup = "123456";
        final BellalioSdkSetting s = setting("bellalio");
        // Init is asynchronous: the game settings arrive from the server first, and 101 is not
        // reported until time is advanced with idle.
        SdkManager.defaultSDK().initSDK(game, s, rec);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "三国".equals(s.getGameName());
            }
        });
        assertFalse(rec.has(101));
        idle(2000);
        assertEquals("榴莲SDK初始化成功", rec.await(101));
        assertEquals("bellalio", SdkManager.getChannel());
        assertEquals("http://bbs.game.example", s.getBbsUrl());
        assertEquals("http://a.gameportal.example", s.getGiftUrl());
        // The server's type "1" and floatingType "0" show up as lock statuses 1 and 2, and notify
        // as 1.
        assertEquals(1, s.getLockLoginCannelStatus());
        assertEquals(2, s.getLockFloatingCannelStatus());
        assertEquals(1, s.getLockNotifyCannelStatus());
        assertEquals("123456", UtilSharedPreferences.getInstance(game).getGameQQGroup());
        // Exactly one device activation is sent for this init.
        assertEquals(1, SdkRoutes.activations.size());

        SdkServer.Account hero = SdkServer.create("hero", "secret123");
        openLogin();
        type("ll_edt_login_user_username", "hero");
        type("ll_edt_login_user_password", "secret123");
        v("ll_btn_login_user_submit").performClick();
        // The 213 message carries a JSON payload whose userid is the server account's uid.
        assertTrue(rec.await(213).contains("\"userid\":\"" + hero.uid + "\""));
        assertTrue(Utils.getInstance().isLogin(game));
        assertEquals("hero", new LoginHistoryService(game).getAll().get(0).getAccount());
        // A successful login records the account first in the login history and closes the login
        // activity.
        assertTrue(login.isFinishing());

        SdkManager.defaultSDK().setGameRole(game, "1", "一区", "r1", "勇者", "10", rec);
        rec.await(231);
        // A role update reports 231 and stores the role name on the server under the user's id.
        assertEquals("勇者", SdkRoutes.roles.get(hero.uid).get("rolename"));

        SdkManager.defaultSDK().exitGame(game, rec);
        rec.await(0);
    }

    @Test
    public void initRejectsBadCallsAndReportsServerAndDeviceStates() throws Exception {
        SdkManager sdk = SdkManager.defaultSDK();
        try {
            // A null listener throws before anything is stored, so no setting is kept.
            sdk.initSDK(game, setting("bellalio"), null);
            fail();
        } catch (SDKCallbackListenerNullException e) {
            assertNull(sdk.getBellalioSdkSetting());
        }
        try {
            sdk.setGameRole(game, "1", "一区", "r1", "勇者", "10", null);
            fail();
        } catch (SDKCallbackListenerNullException expected) {
        }
        sdk.initSDK(null, setting("bellalio"), rec);
        sdk.initSDK(game, null, rec);
        sdk.initSDK(game, setting("zorblat"), rec);
        sdk.login(game, rec);
        sdk.setGameRole(game, "1", "一区", "r1", "勇者", "10", rec);
        // A null activity, a null setting, an unknown platform and a login without init each
        // report 103, and setGameRole without init reports 232.
        assertEquals(Arrays.asList(103, 103, 103, 103, 232), rec.codes);
        assertNull(sdk.getBellalioSdkSetting());
        assertNull(shadowOf(game).getNextStartedActivity());
        // None of those calls reaches the server or starts an activity.
        assertTrue(SdkServer.requests.isEmpty());
        // Calling onDestroy twice, without a successful init, must not throw.
        sdk.onDestroy(game);
        sdk.onDestroy(game);

        // A temporary APK with a zip comment becomes the app's sourceDir, so the channel is taken
        // from the comment rather than from the setting's platform.
        File apk = File.createTempFile("game", ".apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("classes.dex"));
        zip.setComment("qudao9");
        zip.close();
        game.getApplicationInfo().sourceDir = apk.getPath();
        BellalioSdkSetting bad = setting("bellalio");
        bad.setPrivateKey("wrong");
        bad.setNotifyToY(1);
        sdk.initSDK(game, bad, rec);
        assertEquals("qudao9", SdkManager.getChannel());
        // A wrong privateKey and a notifyToY of 1 each produce an error message, and 101 is never
        // sent.
        rec.awaitMsg("privateKey设置有误，请检查");
        assertTrue(rec.msgs.contains("榴莲通知信息Y未设置！"));
        idle(3000);
        assertFalse(rec.has(101));

        // On this manufacturer, the first platform's init waits for the confirm button of a dialog
        // before 101, while the second platform's init sends 101 without one.
        ShadowBuild.setManufacturer("Xiaomi");
        SdkRoutes.channel(APPID).type = "1";
        for (int i = 0; i < 2; i++) {
            final BellalioSdkSetting s = setting(i == 0 ? "bellalio" : "xiaomi");
            sdk.initSDK(game, s, rec);
            until(new Callable<Boolean>() {
                public Boolean call() {
                    return s.getGameName() != null;
                }
            });
            if (i == 0) {
                idle(3000);
                assertFalse(rec.has(101));
                ShadowDialog.getLatestDialog().findViewById(UtilResources.getId(game, "ll_btn_xiaomi_notify_confirm")).performClick();
            }
            idle(2000);
            assertEquals(i + 1, Collections.frequency(rec.codes, 101));
        }
        // Repeated inits on the same device still produce only one activation.
        assertEquals(1, SdkRoutes.activations.size());
        sdk.login(game, rec);
        // After a successful init, login opens SDKActivity.
        assertEquals(SDKActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    private void awaitToast(final String text) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Clicks the view and, when a toast text is given, waits until that text is the latest toast.
     */
    private void tap(String id, String toast) throws Exception {
        v(id).performClick();
        if (toast != null) {
            awaitToast(toast);
        }
    }

    /** One-click register, then into the game with the given password (null: the server's). */
    private String register(String password) throws Exception {
        openLogin();
        tap("ll_txt_login_user_to_register", null);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return v("ll_content_register_succ").getVisibility() == View.VISIBLE;
            }
        });
        String account = this.<TextView>v("ll_txt_res_succ_account").getText().toString();
        assertEquals(SdkServer.find(account).password, this.<TextView>v("ll_edt_res_succ_password").getText().toString());
        if (password != null) {
            tap("ll_res_succ_update_pass", null);
            type("ll_edt_res_succ_password", password);
        }
        tap("ll_register_succ_to_game", null);
        rec.await(213);
        assertTrue(login.isFinishing());
        return account;
    }

    @Test
    public void loginScreenChecksInputThenLogsInByPhoneOrRegister() throws Exception {
        SdkManager.defaultSDK().initSDK(game, setting("bellalio"), rec);
        SdkServer.create("hero", "secret123");
        openLogin();
        // An empty username and a six-letter repeated password are rejected with toasts before any
        // request.
        tap("ll_btn_login_user_submit", "请输入用户名");
        type("ll_edt_login_user_username", "hero");
        type("ll_edt_login_user_password", "aaaaaa");
        tap("ll_btn_login_user_submit", "密码太简单，请重新设置");
        tap("ll_img_login_user_other", null);
        type("ll_edt_login_phone", "12345");
        // Five digits fail the phone check, and a two-digit code fails the local code check, so no
        // login request reaches the server.
        tap("ll_lay_phone_resend", "请输入正确手机号");
        type("ll_edt_login_phone", "13800138000");
        type("ll_edt_login_phone_verify", "12");
        tap("ll_btn_login_phone_submit", "请输入正确的验证码");
        assertFalse(SdkServer.requests.toString().contains("/sdk/login"));
        type("ll_edt_login_phone_verify", "0000");
        // A well-formed but wrong code and a wrong password are rejected by the server, and no
        // login results.
        tap("ll_btn_login_phone_submit", "验证码错误");
        tap("ll_img_login_phone_other", null);
        type("ll_edt_login_user_password", "secret999");
        tap("ll_btn_login_user_submit", "密码错误");
        assertFalse(rec.has(213) || Utils.getInstance().isLogin(game));

        tap("ll_img_login_user_other", null);
        tap("ll_lay_phone_resend", null);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return SdkRoutes.phoneCodes.containsKey("13800138000");
            }
        });
        final String code = SdkRoutes.phoneCodes.get("13800138000");
        // Fakes one inbox SMS whose body column holds the code, with column index 0 for body and 1
        // for everything else; moveToNext is true only on its first call.
        shadowOf(login.getContentResolver()).setCursor(Uri.parse("content://sms/inbox"), new BaseCursor() {
            int row = -1;

            public int getCount() {
                return 1;
            }

            public boolean moveToNext() {
                return ++row == 0;
            }

            public int getColumnIndex(String column) {
                return "body".equals(column) ? 0 : 1;
            }

            public String getString(int column) {
                return column == 0 ? "您的验证码是" + code + "，请勿泄露" : "1069017001";
            }
        });
        // The change notification makes the login screen read the inbox and fill the code field.
        login.getContentResolver().notifyChange(Uri.parse("content://sms/"), null);
        idle(0);
        assertEquals(code, this.<TextView>v("ll_edt_login_phone_verify").getText().toString());
        tap("ll_btn_login_phone_submit", null);
        rec.await(213);
        // Phone login signs in the account the server keeps under that phone number.
        assertEquals(SdkServer.find("13800138000").uid, Utils.getInstance().getLoginUserid(game));

        String kept = register(null);
        String changed = register("newpass99");
        assertNotEquals(kept, changed);
        assertEquals("newpass99", SdkServer.find(changed).password);
        assertEquals(3, Collections.frequency(rec.codes, 213));
        openLogin();
        // The login screen fills in the most recently registered account and its changed password.
        assertEquals(changed, this.<TextView>v("ll_edt_login_user_username").getText().toString());
        assertEquals("newpass99", this.<TextView>v("ll_edt_login_user_password").getText().toString());

        // the server drops the new account before the player goes on, who then tries again
        tap("ll_txt_login_user_to_register", null);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return v("ll_content_register_succ").getVisibility() == View.VISIBLE;
            }
        });
        // The account shown on the success screen is removed from the server before entering the
        // game.
        SdkServer.accounts.remove(SdkServer.find(this.<TextView>v("ll_txt_res_succ_account").getText().toString()));
        tap("ll_register_succ_to_game", "账号不存在");
        ShadowToast.reset();
        // After the toast is reset, a second attempt shows the same toast again, and the count of
        // successful logins stays at 3.
        tap("ll_register_succ_to_game", "账号不存在");
        assertEquals(3, Collections.frequency(rec.codes, 213));
    }
}
