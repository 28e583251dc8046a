/* Stand-in for vivo's login screen: answers at once with the account put on VivoAccountManager. */
package com.vivo.account.base.activity;

import android.app.Activity;
import android.os.Bundle;

import com.vivo.account.base.accounts.VivoAccountManager;

public class LoginActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VivoAccountManager.answerLogin();
		finish();
	}
}
