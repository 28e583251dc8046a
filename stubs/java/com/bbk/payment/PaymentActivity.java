/*
 * Stand-in for bbk payment's cashier screen (billing): it finishes at once with a "pay_info"
 * result, cancelled (6001) unless a test set `paid` (9000).
 */
package com.bbk.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PaymentActivity extends Activity {
	public static boolean paid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle params = getIntent().getBundleExtra("payment_params");
		Log.i("PaymentActivity", "pay " + params.getString("transNo") + " " + params.getLong("price"));
		Bundle info = new Bundle();
		info.putString("result_code", paid ? "9000" : "6001");
		info.putString("pay_msg", paid ? "paid" : "cancelled");
		setResult(RESULT_OK, new Intent().putExtra("pay_info", info));
		finish();
	}
}
