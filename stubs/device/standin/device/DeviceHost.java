/*
 * Stand-in for the device: starts the program on the Robolectric host as a launcher would
 * (-Dstart=main: the game client; -Dstart=example: the SDK example), with the engine, native and
 * server stand-ins; starts each activity the program asks for, lets it settle, prints the texts on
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
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import standin.server.SdkServer;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceHost {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if ("example".equals(System.getProperty("start"))) {
            SdkServer.games.put("1001", "example-private-key");
            Robolectric.buildActivity(SdkExampleActivity.class, launch).setup();
        } else {
            Robolectric.buildActivity(MainActivity.class, launch).setup();
        }
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Robolectric.buildActivity(type, next).setup();
            }
        }
        List<View> views = windows("mViews");
        List<WindowManager.LayoutParams> params = windows("mParams");
        System.out.println("== On screen");
        for (View root : views) {
            print(root);
        }
        System.out.println("== Handed to the native library");
        System.out.println(NativeLog.read());
        screenshot(views, params, System.getProperty("screenshot", "screen.png"));
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> windows(String field) throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        java.lang.reflect.Field f = global.getDeclaredField(field);
        f.setAccessible(true);
        return (List<T>) f.get(instance);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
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
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            WindowManager.LayoutParams lp = params.get(i);
            Rect out = new Rect();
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
