/*
 * Callback that SdkDialog invokes in place of its default back handling, receiving the dialog
 * itself.
 */
package com.bellalio.game.sdk.widget.listener;

import android.app.Dialog;

/**
 * SdkDialog返回键监听
 */
public interface DialogBackListener {
	void onDialogBack(Dialog dialog);
}
