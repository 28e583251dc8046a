/*
 * Tests the floating button and the pushed-message marquee, which SdkManager adds as windows over
 * the game, and the community and gift web pages. Those windows are found by reading the mViews
 * list of WindowManagerGlobal by reflection. setUp clears the static message list and sets the
 * channel's qqGroup on the server; init runs initSDK and waits for the game name and the 101
 * callback. Both windows appear only after init and a login, and the channel's floatingType and
 * notifyType of "0" keep them away.
 */
package com.bellalio.game.sdk.widget.floating;

import static com.bellalio.game.sdk.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.task.bellalio.LoginData;
import com.bellalio.game.sdk.task.bellalio.LoginSucc;
import com.bellalio.game.sdk.widget.notify.BaiduPushMessageReceiver;
import com.bellalio.game.sdk.widget.notify.NotifyView;
import com.cd.ll.game.common.util.UtilResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import standin.server.SdkRoutes;

@RunWith(RobolectricTestRunner.class)
public class FloatingAndNotifyTest {
    private Activity game;
    private final Recorder rec = new Recorder();

    @Before
    public void setUp() throws Exception {
        server();
        // msgList is static, so messages left by an earlier test would leak into the next one
        // without this.
        BaiduPushMessageReceiver.msgList.clear();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The group number the first test expects in the clipboard.
        SdkRoutes.channel(APPID).qqGroup = "654321";
    }

    private void init() throws Exception {
        SdkManager.defaultSDK().initSDK(game, setting("bellalio"), rec);
        idle(100);
        // The game name is filled from the server's answer, so its presence shows that the
        // settings have loaded.
        until(() -> SdkManager.defaultSDK().getBellalioSdkSetting().getGameName() != null);
        idle(2000);
        rec.await(101);
    }

    private void login() {
        // A fixed account "hero" with uid "10001"; the web login test expects this name in the
        // posted form.
        LoginSucc.getInstance().succ(game, null, new LoginData("10001", "hero", "示例游戏", "pw123456", "s"));
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> windows(String field) throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        java.lang.reflect.Field f = global.getDeclaredField(field);
        f.setAccessible(true);
        return new ArrayList<T>((List<T>) f.get(global.getMethod("getInstance").invoke(null)));
    }

    private static FloatingView floating() throws Exception {
        for (View v : FloatingAndNotifyTest.<View>windows("mViews")) {
            if (v instanceof FloatingView) {
                return (FloatingView) v;
            }
        }
        // Null means no floating button is shown.
        return null;
    }

    private static View marquee() throws Exception {
        for (View v : FloatingAndNotifyTest.<View>windows("mViews")) {
            // The marquee window is the one whose tree holds lay_notify.
            if (v.findViewById(UtilResources.getId(v.getContext(), "lay_notify")) != null) {
                return v;
            }
        }
        return null;
    }

    /** A touch at the screen point (rawX, rawY), 10 px inside the icon. */
    private static void touch(View v, int action, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        // obtain sets both the raw and the local position to (rawX, rawY); offsetLocation then
        // moves only the local one to (10, 10). For rawX 300, the offset is -290 and the view sees
        // x = 10 while getRawX stays 300.
        MotionEvent e = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        e.offsetLocation(10 - rawX, 10 - rawY);
        v.dispatchTouchEvent(e);
    }

    @Test
    public void floatingButtonDragsSnapsAndOpensTheMenuAwayFromItsEdge() throws Exception {
        init();
        SdkManager.defaultSDK().showFloatingButton(game);
        // Before login the button is not shown.
        assertNull(floating());
        login();
        SdkManager.defaultSDK().showFloatingButton(game);
        FloatingView icon = floating();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) icon.getLayoutParams();
        int width = game.getResources().getDisplayMetrics().widthPixels;

        touch(icon, MotionEvent.ACTION_DOWN, 10, 300);
        touch(icon, MotionEvent.ACTION_MOVE, width - 60, 300);
        // The touch began 10 px inside the icon, so moving to width - 60 puts its left at width -
        // 70.
        assertEquals(width - 70, lp.x);
        touch(icon, MotionEvent.ACTION_UP, width - 60, 300);
        // On release it snaps to the nearer side; width - 70 is near the right, so x becomes
        // width.
        assertEquals(width, lp.x);

        touch(icon, MotionEvent.ACTION_DOWN, width + 10, 300);
        touch(icon, MotionEvent.ACTION_UP, width + 10, 300);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // From the right edge the menu opens with right gravity, away from that edge; a second tap
        // closes it.
        assertEquals(Gravity.RIGHT, ((LinearLayout) menu.getContentView()).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        touch(icon, MotionEvent.ACTION_DOWN, width + 10, 300);
        touch(icon, MotionEvent.ACTION_UP, width + 10, 300);
        assertFalse(menu.isShowing());

        touch(icon, MotionEvent.ACTION_DOWN, 10, 300);
        touch(icon, MotionEvent.ACTION_MOVE, 40, 300);
        touch(icon, MotionEvent.ACTION_UP, 40, 300);
        // Released at x = 30, near the left, so it snaps to 0, and the next menu uses left
        // gravity.
        assertEquals(0, lp.x);
        touch(icon, MotionEvent.ACTION_DOWN, 10, 300);
        touch(icon, MotionEvent.ACTION_UP, 10, 300);
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(Gravity.LEFT, ((LinearLayout) menu.getContentView()).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        View content = menu.getContentView();
        content.findViewById(UtilResources.getId(game, "ll_floating_inter_gonglue")).performClick();
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
        content.findViewById(UtilResources.getId(game, "ll_floating_qq_group")).performClick();
        ClipboardManager clip = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("654321", clip.getText().toString());
        // The user centre, gift and community items open positions 2, 18 and 17, and each click
        // closes the menu.
        int[] positions = {2, 18, 17};
        String[] items = {"ll_floating_inter_user", "ll_floating_inter_gift", "ll_floating_inter_bbs"};
        for (int i = 0; i < items.length; i++) {
            touch(icon, MotionEvent.ACTION_DOWN, 10, 300);
            touch(icon, MotionEvent.ACTION_UP, 10, 300);
            menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            menu.getContentView().findViewById(UtilResources.getId(game, items[i])).performClick();
            Intent opened = shadowOf(game).getNextStartedActivity();
            assertEquals(SDKActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(positions[i], opened.getIntExtra("KEY_POSITION", 0));
            assertFalse(menu.isShowing());
        }

        SdkManager.defaultSDK().onPause(game);
        idle(1);
        // onPause removes the button and onResume brings it back, but after hideFloatingButton a
        // resume no longer restores it.
        assertNull(floating());
        SdkManager.defaultSDK().onResume(game);
        assertNotNull(floating());
        SdkManager.defaultSDK().hideFloatingButton();
        idle(1);
        assertNull(floating());
        SdkManager.defaultSDK().onPause(game);
        SdkManager.defaultSDK().onResume(game);
        assertNull(floating());
    }

    @Test
    public void floatingButtonStaysHiddenWhenTheChannelLocksIt() throws Exception {
        SdkRoutes.channel(APPID).floatingType = "0";
        SdkRoutes.channel(APPID).notifyType = "0";
        init();
        login();
        SdkManager.defaultSDK().showFloatingButton(game);
        SdkManager.defaultSDK().showNotifyMsg(game);
        assertNull(floating());
        assertNull(SdkManager.defaultSDK().getNotifyView());
    }

    private void push(String msg, String color, int count) {
        // The JSON carries the text, its colour and how many times to scroll it; idle(1) delivers
        // the broadcast.
        game.sendBroadcast(new Intent(BaiduPushMessageReceiver.ACTION_MESSAGE).setPackage(game.getPackageName())
                .putExtra(BaiduPushMessageReceiver.EXTRA_MESSAGE,
                        "{\"msg\":\"" + msg + "\",\"color\":\"" + color + "\",\"count\":" + count + "}"));
        idle(1);
    }

    /** Milliseconds until the marquee shows another message (or hides). */
    private static long showing(View marquee, TextView text, int color) {
        // Counts 50 ms steps while the marquee stays visible in the same colour, with a two-minute
        // cap so a stuck marquee still ends the loop.
        long ms = 0;
        while (marquee.getVisibility() == View.VISIBLE && text.getCurrentTextColor() == color && ms < 120000) {
            idle(50);
            ms += 50;
        }
        return ms;
    }

    @Test
    public void pushedMessagesScrollInTheirColourAsOftenAsTheirCountSays() throws Exception {
        init();
        SdkManager.defaultSDK().showNotifyMsg(game);
        assertNull(SdkManager.defaultSDK().getNotifyView());
        login();
        SdkManager.defaultSDK().showNotifyMsg(game);
        View marquee = marquee();
        View lay = marquee.findViewById(UtilResources.getId(game, "lay_notify"));
        TextView text = (TextView) marquee.findViewById(UtilResources.getId(game, "ll_txt_notify"));
        // After login the marquee window exists but does not scroll until a message arrives.
        assertFalse(SdkManager.defaultSDK().getNotifyView().isNotifyScroll());

        push("hello", "#ff0000", 2);
        assertEquals(View.VISIBLE, lay.getVisibility());
        assertEquals("hello", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());
        // The green message waits behind the red one, which is scrolled twice.
        push("hello", "#00ff00", 1);
        long first = showing(lay, text, Color.RED);
        assertEquals(Color.GREEN, text.getCurrentTextColor());
        long second = showing(lay, text, Color.GREEN);
        assertEquals(View.GONE, lay.getVisibility());
        assertTrue(BaiduPushMessageReceiver.msgList.isEmpty());
        // Red with count 2 takes about twice as long as green with count 1, within a tenth of the
        // red time, so the count sets how many runs each message gets.
        assertTrue(first + " " + second, first > 0 && Math.abs(first - 2 * second) <= first / 10);

        SdkManager.defaultSDK().hideNotifyMsg();
        idle(1);
        assertNull(marquee());
    }

    @Test
    public void marqueeWaitsForInitSurvivesHidingAndFollowsANewGameScreen() throws Exception {
        login(); // a login kept from an earlier run
        // A login alone is not enough: before init, showNotifyMsg creates no view.
        SdkManager.defaultSDK().showNotifyMsg(game);
        assertNull(SdkManager.defaultSDK().getNotifyView());
        init();
        login();
        SdkManager.defaultSDK().showNotifyMsg(game);
        NotifyView first = SdkManager.defaultSDK().getNotifyView();
        push("hello", "#ff0000", 1);
        SdkManager.defaultSDK().hideNotifyMsg();
        // Calling showNotify on the hidden view afterwards must not throw.
        first.showNotify();
        idle(1);

        SdkManager.defaultSDK().onPause(game);
        SdkManager.defaultSDK().onDestroy(game);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        init();
        login();
        SdkManager.defaultSDK().showNotifyMsg(game);
        // After the old game screen is paused and destroyed, the next showNotifyMsg builds a new
        // view and window for the new screen.
        assertNotSame(first, SdkManager.defaultSDK().getNotifyView());
        assertNotNull(marquee());
    }

    /** Keeps what the page was posted, as a browser would receive it. */
    @Implements(WebView.class)
    public static class PostedWebView extends ShadowWebView {
        static String url;
        static String data;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            PostedWebView.url = url;
            PostedWebView.data = new String(data);
        }
    }

    @Test
    @Config(shadows = PostedWebView.class)
    public void communityAndGiftPagesLogInOnTheWebWithTheAccount() throws Exception {
        // The channel's community address, which the page must pass along Base64-encoded as
        // redirecturl.
        SdkRoutes.channel(APPID).bbsUrl = "http://bbs.game.example";
        init();
        login();
        Intent intent = new Intent(game, SDKActivity.class).putExtra("KEY_POSITION", 17);
        SDKActivity bbs = Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
        assertEquals("社区", ((TextView) bbs.findViewById(UtilResources.getId(bbs, "ll_recharge_title"))).getText().toString());
        // The page is not loaded directly; it POSTs the account to the web login address with the
        // target in the body.
        assertEquals("https://user.example/index.php/sdk/web/login", PostedWebView.url);
        assertTrue(PostedWebView.data.startsWith("account=hero&password="));
        assertTrue(PostedWebView.data.contains("&redirecturl=" + java.net.URLEncoder.encode(
                com.cd.ll.game.common.code.impl.Base64.encode("http://bbs.game.example"), "UTF-8")));
        // The same intent reused with position 18 opens the gift page under its own title.
        SDKActivity gift = Robolectric.buildActivity(SDKActivity.class, intent.putExtra("KEY_POSITION", 18)).setup().get();
        assertEquals("游戏礼包", ((TextView) gift.findViewById(UtilResources.getId(gift, "ll_recharge_title"))).getText().toString());
    }
}
