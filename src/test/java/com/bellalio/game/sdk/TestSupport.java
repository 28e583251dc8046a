/*
 * Gives every Robolectric test a freshly reset SdkServer and SDK, a ready setting, and ways to
 * pump the main looper until callbacks from other threads land. server() must run before a test
 * first touches SdkManager.defaultSDK(), because it nulls the singleton fields that would
 * otherwise carry state from an earlier test into this one. until() and idle() are the only ways
 * the tests move queued main-thread work forward. Recorder's await keeps a cursor into what it has
 * heard, so repeated awaits of one code step through successive callbacks.
 */
package com.bellalio.game.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cd.ll.game.sdk.SDKCallBackListener;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.SdkServer;
import standin.server.StandInServer;

/**
 * Shared test plumbing.
 * <ul>
 * <li>{@link #server()}: starts the server stand-in (once per JVM; it points http:// at itself),
 * forgets its state and registers the game {@link #APPID} with {@link #PRIVATE_KEY}; it also drops
 * the SDK's singletons (SdkManager and every other class named in {@link #SINGLETONS}) so each test
 * starts as a fresh app.</li>
 * <li>{@link #setting(String)}: a complete BellalioSdkSetting for that game and platform.</li>
 * <li>{@link #until(Callable)}: idles the main looper until the condition holds (server answers come
 * from OkHttp's threads), failing after 20 s; {@link #idle(long)} runs posted work and moves the
 * clock on by ms (InitView reports 101 two seconds after the server answers).</li>
 * <li>{@link Recorder}: an SDKCallBackListener keeping every (code, msg) it hears;
 * {@code rec.await(213)} waits for the next 213 not yet awaited and returns its msg;
 * {@code rec.awaitMsg(text)} waits for a msg.</li>
 * </ul>
 */
public final class TestSupport {

    /**
     * APPID and PRIVATE_KEY are both registered in SdkServer.games and put into every setting, so
     * request signatures verify only while the two agree.
     */
    public static final String APPID = "1001";
    public static final String APPKEY = "appkey-1001";
    public static final String PRIVATE_KEY = "pk-1001";

    /** Classes whose static self-typed fields (singletons) are cleared by server(). */
    static final String[] SINGLETONS = {"com.bellalio.game.sdk.SdkManager",
            "com.bellalio.game.sdk.util.Utils", "com.bellalio.game.sdk.util.UtilSharedPreferences",
            "com.bellalio.game.sdk.task.bellalio.LoginSucc", "com.bellalio.game.sdk.task.bellalio.GameActivationTask",
            "com.bellalio.game.sdk.task.bellalio.UpdateGameRoleTask", "com.bellalio.game.sdk.platform.PlatformPay",
            "com.cd.ll.game.common.util.CommonUtils"};

    private TestSupport() {
    }

    /**
     * The game is registered after reset(), since reset() forgets all server state and would drop
     * the registration.
     */
    public static void server() throws Exception {
        StandInServer.start();
        SdkServer.reset();
        SdkServer.games.put(APPID, PRIVATE_KEY);
        for (String name : SINGLETONS) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                // Only static, non-final fields declared exactly as the class's own type are
                // cleared; fields of other types keep their values. A name in SINGLETONS that no
                // longer resolves makes Class.forName throw, which fails the test.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /**
     * Every field a test's initSDK needs is filled; the notify offsets are fixed at 10 and 10.
     */
    public static BellalioSdkSetting setting(String platform) {
        BellalioSdkSetting s = new BellalioSdkSetting();
        s.setAppid(APPID);
        s.setAppkey(APPKEY);
        s.setPrivateKey(PRIVATE_KEY);
        s.setPlatform(platform);
        s.setNotifyToX(10);
        s.setNotifyToY(10);
        return s;
    }

    /**
     * The deadline uses wall-clock time, not the Robolectric clock, because idle() runs queued
     * tasks without moving the paused clock. The 20 ms sleep gives OkHttp threads time to post
     * their results before the next pass. fail() throws, so the loop ends either way.
     */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /**
     * idleFor moves the scheduler clock forward and runs every task that falls due in that window,
     * so idle(2000) is enough for work delayed by two seconds.
     */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Records every callBack: codes and msgs in order of arrival. */
    public static class Recorder implements SDKCallBackListener {
        /**
         * codes and msgs grow together, so index i in one matches index i in the other.
         */
        public final List<Integer> codes = new ArrayList<Integer>();
        public final List<String> msgs = new ArrayList<String>();

        /**
         * Synchronized because callbacks can arrive from threads other than the test thread.
         */
        @Override
        public synchronized void callBack(int code, String msg) {
            codes.add(code);
            msgs.add(msg);
        }

        public synchronized boolean has(int code) {
            return codes.contains(code);
        }

        /**
         * Number of entries already consumed by await(); the next await only searches codes from
         * this index on.
         */
        private int awaited;

        /** Waits for code heard after the last call awaited (any since the start at first); its msg. */
        public String await(final int code) throws Exception {
            until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    synchronized (Recorder.this) {
                        return codes.subList(awaited, codes.size()).contains(code);
                    }
                }
            });
            synchronized (this) {
                // Example: with codes [101, 213, 213] and awaited 0, await(213) finds index 1 in
                // the sublist, sets awaited to 2 and returns msgs[1]. A second await(213) searches
                // [213], sets awaited to 3 and returns msgs[2].
                awaited += codes.subList(awaited, codes.size()).indexOf(code) + 1;
                return msgs.get(awaited - 1);
            }
        }

        /** Waits until msg is heard. */
        public void awaitMsg(final String msg) throws Exception {
            // Unlike await, this searches the whole history and does not move the awaited cursor.
            until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    synchronized (Recorder.this) {
                        return msgs.contains(msg);
                    }
                }
            });
        }
    }
}
