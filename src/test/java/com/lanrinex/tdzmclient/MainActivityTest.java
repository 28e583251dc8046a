/*
 * Drives MainActivity through Robolectric. Each test sets manifest meta-data through the shadow
 * package manager and builds the activity. The activity installs its read-only disk and checks for
 * resource packs from ResourceServer. The test then inspects the key=value file named by the
 * tdzm.params property, the files on disk, the update view and any alert dialog. setUp gives the
 * root filesystem room and a fresh params file before every test. Background work is awaited by
 * polling while idling the main looper, and started() is the common build-and-wait-for-startup
 * path.
 */
package com.lanrinex.tdzmclient;

import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.lanrinex.sg2d.android.GLESView;
import com.lanrinex.tdzmclient.MainActivity.GidType;
import com.lanrinex.tdzmclient.update.VersionUpdateView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import standin.server.ResourceServer;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Its path is published as the tdzm.params system property, and params() parses it after the
     * activity has written it.
     */
    private File params;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        ResourceServer.reset();
        // Reports plenty of free blocks for the root, so the disk install passes its space check;
        // noRoomForDiskIsFatal overrides this for the files directory.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        params = File.createTempFile("params", ".txt");
        System.setProperty("tdzm.params", params.getPath());
    }

    @After
    public void tearDown() {
        // Puts language back to zh-CN and sets useAndroidEdit to null after each test.
        meta("language", "zh-CN");
        meta("useAndroidEdit", null);
    }

    @Test
    public void launchPassesManifestParamsToNativeLibrary() throws Exception {
        // The default zh-CN language must map to GidType.zh_CN, and with useAndroidEdit unset
        // GLESView.UseAndroidEdit stays false; readOnlyDisk must sit under the app's files
        // directory.
        MainActivity a = buildActivity(MainActivity.class).setup().get();
        Map<String, String> p = params();
        assertEquals(new File(a.getFilesDir(), "readonlydisk").getPath(), p.get("readOnlyDisk"));
        assertEquals(Arrays.asList("zh-CN", "http://res.tdzm.example/resource/",
                "http://res-backup.tdzm.example/resource/", "http://res.tdzm.example/serverlist.xml",
                "sp1001", "rc2001", "logo_default", "1.0.0"),
                Arrays.asList(p.get("language"), p.get("resourceURL"), p.get("resourceBackupURL"),
                        p.get("serverListFile"), p.get("spid"), p.get("rechargeid"), p.get("spLogo"), p.get("verName")));
        assertEquals(GidType.zh_CN, a.m_GidType);
        assertFalse(GLESView.UseAndroidEdit);

        // The language reaches the native library exactly as written (ZH-tw keeps its case), while
        // the GidType match ignores case; fr-FR has no GidType and gives null.
        meta("useAndroidEdit", "yes");
        String[] langs = {"ZH-tw", "zh-HK", "ko-kr", "vn-VN", "en-AS", "fr-FR"};
        GidType[] types = {GidType.zh_TW, GidType.zh_HK, GidType.ko_KR, GidType.vn_VN, GidType.en_AS, null};
        for (int i = 0; i < langs.length; i++) {
            meta("language", langs[i]);
            assertEquals(types[i], buildActivity(MainActivity.class).setup().get().m_GidType);
            assertEquals(langs[i], params().get("language"));
        }
        // UseAndroidEdit is a static on GLESView, so it is checked once after the loop's
        // activities with useAndroidEdit set to yes.
        assertTrue(GLESView.UseAndroidEdit);
        // A missing language also gives no GidType.
        meta("language", null);
        assertNull(buildActivity(MainActivity.class).setup().get().m_GidType);
    }

    @Test
    public void startInstallsDiskThenEngineThenDownloadsNewerPack() throws Exception {
        // The server offers version 2, newer than the shipped pack's version 1, so after
        // installing the disk the activity downloads the zip, unpacks it and records 2 in
        // respack.ver.
        ResourceServer.version = "2";
        ResourceServer.pack = zip("pack 2");
        MainActivity a = buildActivity(MainActivity.class).setup().get();
        File disk = new File(params().get("readOnlyDisk"));
        VersionUpdateView view = updateView(a);
        // Waits until the view reads 100% and is hidden; it keeps its last text after hiding.
        await(() -> view.getVisibility() == View.GONE && view.getText().toString().endsWith("100%"));
        assertEquals("正在下载资源 100%", view.getText().toString());
        assertEquals("2", read(new File(disk, "respack.ver")));
        assertEquals("pack 2", read(new File(disk, "res/info.txt")));
        // The partial file respack.zip.download must be gone once the pack is in place, and no
        // error dialog may have appeared.
        assertFalse(new File(disk, "respack.zip.download").exists());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // the disk is current (2 >= the shipped 1): the next start leaves it as it is
        ResourceServer.reset();
        started();
        assertEquals("pack 2", read(new File(disk, "res/info.txt")));
    }

    @Test
    public void firstInstallUnpacksShippedPackAndUpdateFallsBackOrTellsFailure() throws Exception {
        // With the primary server down, the first start must still unpack the shipped version 1
        // pack.
        ResourceServer.primaryDown = true;
        started();
        File disk = new File(params().get("readOnlyDisk"));
        assertEquals("pack 1", read(new File(disk, "res/info.txt")));
        assertEquals("1", read(new File(disk, "respack.ver")));

        // newer version at the backup, then a failed check, then a failed download: in the GidType's language
        meta("language", "ko-KR");
        // Version 3 is offered while the primary is still down, so it must be found and fetched
        // through the backup.
        ResourceServer.version = "3";
        ResourceServer.pack = zip("pack 3");
        started();
        assertEquals("3", read(new File(disk, "respack.ver")));
        // With both servers down the version check fails, and its message appears in Korean, the
        // language of ko-KR's GidType.
        ResourceServer.backupDown = true;
        started();
        assertError("리소스 버전 확인에 실패했습니다. 네트워크를 확인하세요");
        ResourceServer.primaryDown = ResourceServer.backupDown = false;
        // Both servers are up and version 4 is offered, but there is no pack to serve, so the
        // download fails and respack.ver stays at 3.
        ResourceServer.version = "4";
        ResourceServer.pack = null;
        started();
        assertError("리소스 다운로드에 실패했습니다. 네트워크를 확인하세요");
        assertEquals("3", read(new File(disk, "respack.ver")));
    }

    @Test
    public void noRoomForDiskIsFatal() throws Exception {
        // Only 10 free blocks under the files directory, against 100000 for the root, so the
        // install is refused: the no-space message shows, readOnlyDisk is written as (null) and
        // cApplication stays 0.
        ShadowStatFs.registerStats(getApplication().getFilesDir(), 100000, 10, 10);
        MainActivity a = buildActivity(MainActivity.class).setup().get();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("可用空间不足，请清理系统空间后重新开启程序！", shadowOf(error).getMessage().toString());
        assertEquals("(null)", params().get("readOnlyDisk"));
        assertEquals(0, a.cApplication);
        // the engine's application is not up: Back is the default one, no quit dialog
        a.onBackPressed();
        // assertSame proves Back opened no new dialog.
        assertSame(error, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void registeredHandlersRunAtTheirCalls() throws Exception {
        ActivityController<MainActivity> c = buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        List<String> calls = new ArrayList<>();
        // A throwing handler is registered first; pause is still recorded, so one handler's
        // exception must not stop the later handlers.
        Runnable boom = () -> { throw new RuntimeException("boom"); };
        a.registerPauseHandler(boom);
        a.registerPauseHandler(() -> calls.add("pause"));
        a.registerStopHandler(() -> calls.add("stop"));
        a.registerRestartHandler(() -> calls.add("restart"));
        a.registerStartHandler(() -> calls.add("start"));
        a.registerResumeHandler(() -> calls.add("resume"));
        // save true means the Bundle already has entries when the handler sees it, so the activity
        // writes its own state before the handlers run.
        a.registerSaveInstanceStateHandler(b -> calls.add("save " + !b.isEmpty()));
        a.registerWindowFocusChanged(f -> calls.add("focus " + f));
        a.registerConfigurationChanged(f -> calls.add("config"));
        // engineLogged tells whether the SG2DActivity tag has logged the call yet: pre-handlers
        // must run before that log (false), and plain handlers after it (true).
        a.registerPreNewIntentHandler(i -> calls.add("preIntent " + engineLogged("onNewIntent")));
        a.registerNewIntentHandler(i -> calls.add("intent " + engineLogged("onNewIntent")));
        a.registerPreActivityResultHandler((q, r, d) -> calls.add("preResult " + engineLogged("onActivityResult")));
        a.registerActivityResultHandler((q, r, d) -> calls.add("result " + engineLogged("onActivityResult")));
        // Driving restart() after stop() passes through onRestart and then onStart, which is why
        // start follows restart in the expected list.
        c.pause().stop().restart().resume();
        a.onSaveInstanceState(new Bundle());
        a.onWindowFocusChanged(true);
        a.onConfigurationChanged(new Configuration());
        a.onNewIntent(new Intent());
        a.onActivityResult(1, 0, null);
        assertEquals(Arrays.asList("pause", "stop", "restart", "start", "resume", "save true", "focus true", "config",
                "preIntent false", "intent true", "preResult false", "result true"), calls);

        // key and motion events reach super only when no handler took them
        boolean[] take = {true};
        // Again the first handler throws and the next decides; take[0] switches between consuming
        // and passing events.
        a.registerKeyEventHandler(e -> { throw new RuntimeException("boom"); });
        a.registerKeyEventHandler(e -> take[0]);
        a.registerMotionEventHandler(e -> take[0]);
        KeyEvent taken = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // When a handler takes Back, super.dispatchKeyEvent is skipped, so FLAG_START_TRACKING is
        // never set on the event.
        assertTrue(a.dispatchKeyEvent(taken));
        assertEquals(0, taken.getFlags() & KeyEvent.FLAG_START_TRACKING);
        List<MotionEvent> reached = new ArrayList<>();
        // This listener on the decor view records whether the scroll event got past the handlers
        // into normal dispatch.
        a.getWindow().getDecorView().setOnGenericMotionListener((v, e) -> reached.add(e));
        MotionEvent motion = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_SCROLL, 1, 1, 0);
        motion.setSource(InputDevice.SOURCE_MOUSE);
        // A taken event still returns true, and reached stays empty.
        assertTrue(a.dispatchGenericMotionEvent(motion));
        assertTrue(reached.isEmpty());
        take[0] = false;
        KeyEvent passed = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.dispatchKeyEvent(passed);
        // Once passed on, Back gets tracked by the default handling, and the scroll reaches the
        // decor view's listener.
        assertNotEquals(0, passed.getFlags() & KeyEvent.FLAG_START_TRACKING);
        assertTrue(a.dispatchGenericMotionEvent(motion));
        assertEquals(Arrays.asList(motion), reached);
    }

    @Test
    public void backHidesKeyboardElseRunsHandlersElseAsksToQuit() throws Exception {
        // The first Back only hides the soft keyboard shown on glView and opens no dialog.
        MainActivity a = started();
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(a.glView, 0);
        a.onBackPressed();
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With the keyboard hidden and no handlers, Back asks to quit.
        a.onBackPressed();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(quit).getTitle().toString());
        assertEquals("确定要退出游戏吗？", shadowOf(quit).getMessage().toString());
        assertEquals("取消", quit.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive click finishes the activity only after the main looper runs the posted
        // work.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());

        // Reset so the null check below sees only dialogs from activity b.
        ShadowAlertDialog.reset();
        MainActivity b = started();
        List<String> ran = new ArrayList<>();
        // Registered back handlers take the place of the quit dialog, and the throwing one must
        // not stop the next.
        b.registerOnBackPressedHandler(() -> { throw new RuntimeException("boom"); });
        b.registerOnBackPressedHandler(() -> ran.add("back"));
        b.onBackPressed();
        assertEquals(Arrays.asList("back"), ran);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(b.isFinishing());
    }

    @Test
    public void reportErrorShowsErrorDialogWithConfirmWord() {
        // Title and message are shown as passed, while the confirm button's word follows the
        // GidType of ko-KR.
        meta("language", "ko-KR");
        MainActivity a = buildActivity(MainActivity.class).setup().get();
        a.reportError("엔진", "오류");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("엔진", shadowOf(d).getTitle().toString());
        assertEquals("오류", shadowOf(d).getMessage().toString());
        assertEquals("결정", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    /**
     * Returns once cApplication is non-zero and the update view has shown some text and been
     * hidden, which the tests take as the end of startup.
     */
    private static MainActivity started() throws Exception {
        MainActivity a = buildActivity(MainActivity.class).setup().get();
        VersionUpdateView view = updateView(a);
        await(() -> a.cApplication != 0 && view.getText().length() > 0 && view.getVisibility() == View.GONE);
        return a;
    }

    /**
     * Polls for up to 30 seconds. Each round sleeps 20 ms so background threads progress, then
     * idles the main looper so the work they post runs. It fails with timed out past the deadline.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Also requires the ko-KR confirm word on the button, so it only fits tests that set that
     * language.
     */
    private static void assertError(String message) {
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("결정", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    /**
     * True once any SG2DActivity log entry starts with the given text, used to tell whether the
     * engine has already handled a call.
     */
    private static boolean engineLogged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SG2DActivity")) {
            if (item.msg.startsWith(message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Edits the meta-data in the installed package info, which the next activity built reads; a
     * null value is stored as a null string under the key.
     */
    private static void meta(String key, String value) {
        shadowOf(getApplication().getPackageManager()).getInternalMutablePackageInfo(getApplication().getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    /**
     * Splits each line at its first '=', so values may contain '='; a line without '=' makes
     * substring throw.
     */
    private Map<String, String> params() throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String line : Files.readAllLines(params.toPath())) {
            map.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
        }
        return map;
    }

    /**
     * Gives null for a missing or unreadable file, so assertions on absent files fail as a value
     * mismatch rather than an exception.
     */
    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a pack in memory with the single entry res/info.txt holding the text, which tests
     * read back from the disk to tell packs apart.
     */
    private static byte[] zip(String info) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("res/info.txt"));
        zip.write(info.getBytes("UTF-8"));
        zip.close();
        return bytes.toByteArray();
    }

    /**
     * Searches only the direct children of the content frame; null if no VersionUpdateView has
     * been added.
     */
    private static VersionUpdateView updateView(MainActivity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof VersionUpdateView) {
                return (VersionUpdateView) content.getChildAt(i);
            }
        }
        return null;
    }
}
