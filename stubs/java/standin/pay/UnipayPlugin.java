/*
 * Stand-in for the Tencent unipay plug-in that MSDK games recharge game coins (Q点) through, a
 * billing service: it takes the recharge and answers on the main looper with a result code and
 * the number recharged. Every recharge is answered cancelled (unpaid) unless a test's own call to
 * payNext() set the next one paid.
 */
package standin.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class UnipayPlugin {

    public static final int PAY_SUCCESS = 0;
    public static final int PAY_CANCEL = 2;

    public interface Callback {
        void onResult(int resultCode, int realSaveNum, String msg);
    }

    private static boolean payNext;

    private UnipayPlugin() {
    }

    /** The next recharge is paid. */
    public static synchronized void payNext() {
        payNext = true;
    }

    /**
     * offerId, openKey, sessionId, pf and pfKey, which a real recharge is made with, are never
     * checked or used; any values are answered alike.
     */
    public static void recharge(Activity activity, String offerId, String openId, String openKey,
            String sessionId, String sessionType, String zoneId, String pf, String pfKey,
            final String saveValue, final Callback callback) {
        final boolean paid;
        synchronized (UnipayPlugin.class) {
            paid = payNext;
            payNext = false;
        }
        Log.i("standin.pay", "unipay recharge " + saveValue + " for " + openId + "/" + sessionType
                + " zone " + zoneId + (paid ? ": paid" : ": cancelled"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    callback.onResult(PAY_SUCCESS, Integer.parseInt(saveValue), "支付成功");
                } else {
                    callback.onResult(PAY_CANCEL, 0, "用户取消支付");
                }
            }
        });
    }
}
