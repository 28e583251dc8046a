/*
 * Stand-in for the device: starts the program on the Robolectric host as a launcher would
 * (-Dstart=main: the game client; -Dstart=example: the SDK example), with the engine, native and
 * server stand-ins; starts each activity the program asks for, lets it settle (-Dsettle, in ms of
 * the device's clock, 6000 unless given), prints the texts on
 * screen (every window: activities, dialogs, popups, floating windows) and what the native library
 * was handed, and saves a screenshot (-Dscreenshot). Run by `mvn -Pdevice test`; not a test.
 */
package standin.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanrinex.tdzmclient.MainActivity;
import com.lanrinex.tdzmclient.example.SdkExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import standin.server.SdkServer;
import standin.server.StandInServer;

/**
 * Reads the window views and their layout params by reflection from WindowManagerGlobal, pairs
 * them by index, and walks them in ascending window type for both the text dump and the
 * screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class DeviceHost {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        // the device's storage: room for the read-only disk
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        File nativeParams = File.createTempFile("native-params", ".txt");
        System.setProperty("tdzm.params", nativeParams.getPath());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if ("example".equals(System.getProperty("start"))) {
            SdkServer.games.put("1001", "example-private-key");
            Robolectric.buildActivity(SdkExampleActivity.class, launch).setup();
        } else {
            Robolectric.buildActivity(MainActivity.class, launch).setup();
        }
        long settle = Long.getLong("settle", 6000);
        String shown = "";
        for (long ms = 0; ms < settle; ms += 100) {
            String now = screen();
            if (!now.equals(shown)) {
                System.out.println("== On screen at " + ms + " ms\n" + now);
                shown = now;
            }
            Thread.sleep(50);
            // Each pass moves the main looper's clock on 100 ms but sleeps only 50 ms of real
            // time, so the settle time runs on the device's clock, unlike a device, whose clock is
            // real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // No system launches what the program starts. Each pass takes at most one started
            // intent and builds its activity, so a second start waits for the next pass.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Robolectric.buildActivity(type, next).setup();
            }
        }
        System.out.println("== On screen at " + settle + " ms\n" + screen());
        System.out.println("== Handed to the native library");
        System.out.println(new String(Files.readAllBytes(nativeParams.toPath()), "UTF-8"));
        screenshot(DeviceHost.<View>windows("mViews"), DeviceHost.<WindowManager.LayoutParams>windows("mParams"), System.getProperty("screenshot", "screen.png"));
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> windows(String field) throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        java.lang.reflect.Field f = global.getDeclaredField(field);
        f.setAccessible(true);
        return (List<T>) f.get(instance);
    }

    /** Window indexes from the bottom up: activities, then dialogs, then panels and system windows. */
    private static List<Integer> stacked(final List<WindowManager.LayoutParams> params) {
        List<Integer> order = new java.util.ArrayList<Integer>();
        for (int i = 0; i < params.size(); i++) {
            order.add(i);
        }
        java.util.Collections.sort(order, new java.util.Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return params.get(a).type - params.get(b).type;
            }
        });
        return order;
    }

    /** Each window, its title, and the texts shown in it. */
    private static String screen() throws Exception {
        StringBuilder out = new StringBuilder();
        List<WindowManager.LayoutParams> params = windows("mParams");
        for (int i : stacked(params)) {
            out.append("  [window ").append(params.get(i).getTitle()).append("]\n");
            texts(DeviceHost.<View>windows("mViews").get(i), out);
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("    ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    private static void screenshot(List<View> views, List<WindowManager.LayoutParams> params, String path)
            throws Exception {
        android.util.DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        Rect screen = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
        for (int i : stacked(params)) {
            View view = views.get(i);
            WindowManager.LayoutParams lp = params.get(i);
            Rect out = new Rect();
            // Windows are placed only by gravity and x/y offset, centred when no gravity is set,
            // at their current size; the window manager's own layout is not redone here.
            Gravity.apply(lp.gravity == 0 ? Gravity.CENTER : lp.gravity, view.getWidth(), view.getHeight(),
                    screen, lp.x, lp.y, out);
            canvas.save();
            canvas.translate(out.left, out.top);
            view.draw(canvas);
            canvas.restore();
        }
        FileOutputStream out = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== Screenshot: " + path);
    }
}
