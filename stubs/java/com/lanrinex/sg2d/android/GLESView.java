/*
 * Stand-in for the SG2D engine's GL view (com.lanrinex.sg2d.android.GLESView), a host that is not
 * rebuilt: a plain view. checkHideKeyBoard() hides the soft keyboard and says whether one was up.
 */
package com.lanrinex.sg2d.android;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class GLESView extends View {

	public static boolean UseAndroidEdit;

	public GLESView(Context context) {
		super(context);
	}

	public boolean checkHideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		final boolean[] hidden = new boolean[1];
		imm.hideSoftInputFromWindow(getWindowToken(), 0, new ResultReceiver(null) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				hidden[0] = resultCode == InputMethodManager.RESULT_HIDDEN;
			}
		});
		return hidden[0];
	}
}
