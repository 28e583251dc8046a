/*
 * Stand-in for the WeChat pay app's cashier, a billing service: started for a result with the
 * order in its extras, it finishes at once with the extra "respCode": "00" paid, "02" unpaid (the
 * user left). Every order is unpaid unless a test's own call to payNext() set the next one paid.
 */
package standin.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class WeChatPayActivity extends Activity {

    private static boolean payNext;

    /** The next order is paid. */
    public static synchronized void payNext() {
        payNext = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean paid;
        synchronized (WeChatPayActivity.class) {
            paid = payNext;
            payNext = false;
        }
        Log.i("standin.pay", "WeChat order " + getIntent().getExtras() + (paid ? ": paid" : ": unpaid"));
        setResult(RESULT_OK, new Intent().putExtra("respCode", paid ? "00" : "02"));
        finish();
    }
}
