/*
 * Tests that the manifest's BellaLioSdkApplication writes crash reports and mails them at the next
 * start, and that the channel application subclasses pass their keys to their SDKs. restart()
 * calls onCreate on the running application again to act as a new launch. The crash directory and
 * OutboxTransport's static fail flag live for the whole JVM, so tearDown clears them after every
 * test. The outbox and the attempts counter are never reset, so the tests measure changes against
 * counts taken first.
 */
package com.bellalio.game.sdk.application;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.bellalio.game.sdk.crash.CrashHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import standin.mail.OutboxTransport;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
    /**
     * Directory where the crash handler writes reports and where onCreate looks for reports to
     * mail.
     */
    private final File crashDir = new File(CrashHandler.CRASH_PATH);

    @After
    public void tearDown() {
        OutboxTransport.fail = false;
        // Emptying the directory keeps the single-file count in the crash test true for whichever
        // test runs next.
        for (File f : crashDir.listFiles()) {
            f.delete();
        }
    }

    /** Creates the application as Android does: base context attached, then onCreate. */
    private static <T extends Application> T start(T app) throws Exception {
        // attachBaseContext is protected in ContextWrapper, so it is reached through reflection.
        // It must run before onCreate so that the application's context calls have a base to
        // delegate to.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication().getBaseContext());
        app.onCreate();
        return app;
    }

    /** Starts again the application that the manifest names, as the next launch of the program does. */
    private static void restart() {
        ((BellaLioSdkApplication) RuntimeEnvironment.getApplication()).onCreate();
    }

    @Test
    public void crashIsWrittenAndReachesThePreviousHandler() throws Exception {
        final List<Throwable> before = new ArrayList<Throwable>();
        // The recording handler is installed before restart() so that the handler the application
        // installs finds it as the previous one and passes the crash on to it.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                before.add(e);
            }
        });
        restart();
        RuntimeException boom = new RuntimeException("boom");
        // The installed handler is called directly on the test thread rather than by throwing, so
        // the test keeps running and can check the result.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);

        assertEquals(1, before.size());
        assertSame(boom, before.get(0));
        File[] files = crashDir.listFiles();
        assertEquals(1, files.length);
        String text = new String(java.nio.file.Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertTrue(text.contains("time="));
        assertTrue(text.contains("device="));
        assertTrue(text.contains("java.lang.RuntimeException: boom"));
        // The test method's name appears because the exception was created here and its stack
        // trace is in the report.
        assertTrue(text.contains("crashIsWrittenAndReachesThePreviousHandler"));
    }

    @Test
    public void crashFilesAreMailedAtTheNextStartAndKeptWhenTheMailFails() throws Exception {
        File outbox = OutboxTransport.outbox();
        outbox.mkdirs();
        // The outbox persists between tests, so mails are counted as growth from this starting
        // number.
        int mailed = outbox.list().length;
        crashDir.mkdirs();
        File crash = new File(crashDir, "crash-1.log");
        FileWriter w = new FileWriter(crash);
        w.write("java.lang.IllegalStateException: lost");
        w.close();

        OutboxTransport.fail = true;
        int attempts = OutboxTransport.attempts;
        restart();
        long end = System.currentTimeMillis() + 10000;
        // Mailing runs off the test thread, so this polls for up to 10 s of real time for the
        // attempt counter to move. The extra 200 ms lets a second attempt or a late file change
        // show before the exact counts are asserted.
        while (OutboxTransport.attempts == attempts && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        assertEquals(attempts + 1, OutboxTransport.attempts);
        // A failed mail leaves the crash file in place and adds nothing to the outbox, so the
        // report can be mailed at the next start.
        assertTrue(crash.exists());
        assertEquals(mailed, outbox.list().length);

        OutboxTransport.fail = false;
        restart();
        end = System.currentTimeMillis() + 10000;
        // A successful mail deletes the crash file, so its disappearance shows the second start
        // sent it.
        while (crash.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertFalse(crash.exists());
        String[] names = outbox.list();
        assertEquals(mailed + 1, names.length);
        File newest = null;
        for (String n : names) {
            File f = new File(outbox, n);
            // Using >= means that when timestamps tie, the file listed later is taken as newest.
            if (newest == null || f.lastModified() >= newest.lastModified()) {
                newest = f;
            }
        }
        String mail = new String(java.nio.file.Files.readAllBytes(newest.toPath()), "UTF-8");
        assertTrue(mail.contains("crash-reports@mail.example"));
        assertTrue(mail.contains("crash-1.log"));
    }

    @Test
    public void channelApplicationsHandTheirKeysToTheirSdks() throws Exception {
        // The anonymous subclasses supply the keys; each channel SDK logs under its own tag, and
        // the assertions read the first entry of each.
        start(new BellaLioBaiDuSdkApplication());
        start(new BellaLioXiaoMiSdkApplication() {
            public String setXiaoMiAppId() {
                return "mi-id";
            }

            public String setXiaoMiAppKey() {
                return "mi-key";
            }
        });
        start(new BellaLioWanDouJiaSdkApplication() {
            public long setWanDouJiaSecurityKey() {
                return 77L;
            }

            public String setWanDouJiaAppKey() {
                return "wdj-key";
            }
        });
        assertEquals("initApplication", ShadowLog.getLogsForTag("BDGameSDK").get(0).msg);
        assertTrue(ShadowLog.getLogsForTag("MiCommplatform").get(0).msg.contains("mi-id"));
        assertEquals("initPlugin 77 wdj-key", ShadowLog.getLogsForTag("WandouGamesApi").get(0).msg);
        assertNotNull(BellaLioWanDouJiaSdkApplication.getWandouGamesApi());
    }
}
