/*
 * Stand-in for the Alipay payment app, a billing service: it takes an order and answers, on the
 * main looper as the app's return would, whether it was paid. Every order is answered unpaid
 * (the user left the cashier) unless a test's own call to payNext() set the next one paid.
 */
package standin.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class AlipayApp {

    public interface Callback {
        void onResult(boolean paid);
    }

    private static boolean payNext;

    private AlipayApp() {
    }

    /** The next order is paid. */
    public static synchronized void payNext() {
        payNext = true;
    }

    public static void pay(Activity activity, String orderInfo, final Callback callback) {
        final boolean paid;
        synchronized (AlipayApp.class) {
            paid = payNext;
            payNext = false;
        }
        Log.i("standin.pay", "Alipay order " + orderInfo + (paid ? ": paid" : ": unpaid"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(paid);
            }
        });
    }
}
