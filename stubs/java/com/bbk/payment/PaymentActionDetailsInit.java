/* Stand-in for bbk payment's init: logs what it was given. */
package com.bbk.payment;

import android.app.Activity;
import android.util.Log;

public class PaymentActionDetailsInit {
	public PaymentActionDetailsInit(Activity activity, String appId) {
		Log.i("PaymentActionDetailsInit", "appId=" + appId);
	}
}
