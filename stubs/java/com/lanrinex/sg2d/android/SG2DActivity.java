/*
 * Stand-in for the SG2D engine's activity (com.lanrinex.sg2d.android.SG2DActivity), a host that is
 * not rebuilt. onCreate(Bundle, int, boolean) shows the engine's GLESView, lets the subclass set up
 * the initializer and starts it through the main looper, so its terms run after the subclass's
 * onCreate has returned, one after another. The engine's own term brings its application up
 * (cApplication non-zero). The rest only logs what it is asked.
 */
package com.lanrinex.sg2d.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class SG2DActivity extends Activity {

	private static final String TAG = "SG2DActivity";

	public GLESView glView;

	/** The engine's native application; zero until the engine's term has run. */
	public long cApplication;

	protected void onCreate(Bundle savedInstanceState, int option, boolean flag) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate " + option + " " + flag);
		glView = new GLESView(this);
		setContentView(glView);
		SG2DAppIniter initer = new SG2DAppIniter(this);
		setupInitializer(initer);
		initer.start();
	}

	protected void setupInitializer(SG2DAppIniter initer) {
		initer.addInitializer(new SG2DAppIniter.InitTerm() {
			@Override
			public void run() {
				cApplication = 1;
				Log.i(TAG, "engine application up");
				complete();
			}
		});
	}

	public void reportError(String title, String description) {
		Log.e(TAG, "reportError " + title + ": " + description);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "onActivityResult " + requestCode);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i(TAG, "onNewIntent");
	}
}
