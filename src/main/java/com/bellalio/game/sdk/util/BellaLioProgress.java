/*
 * Keeps one process-wide progress dialog behind a synchronized accessor. getInstance records the
 * latest Context in static state, and when the Context changes it drops the old dialog so that
 * showProgress builds a fresh one for the new Context. showProgress updates the text and shows the
 * dialog only when it is hidden, and dissmissProgress hides it. Both log and swallow any
 * exception.
 */
package com.bellalio.game.sdk.util;

import android.content.Context;
import android.util.Log;

import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.widget.WaitingDialog;

/**
 * 进度条单例
 *
 */
public class BellaLioProgress {

    private static BellaLioProgress bellaLioProgress = null;
    private static Context context = null;
    private static WaitingDialog waitingDialog = null;

    public static synchronized BellaLioProgress getInstance(Context act) {
        // This is an identity comparison, so passing a different Context object discards the
        // dialog and it is not reused on the previous screen.
        if (context != act) {
            waitingDialog = null;
        }
        context = act;
        if (bellaLioProgress == null) {

            bellaLioProgress = new BellaLioProgress();
            waitingDialog = new WaitingDialog(context);

        }
        return bellaLioProgress;
    }

    /**
     * 显示进度条
     *
     * @param txtParam
     */
    public void showProgress(String txtParam) {
        try {
            if (waitingDialog == null) {
                waitingDialog = new WaitingDialog(context);
            }
            waitingDialog.setText(txtParam);
            if (!waitingDialog.isShowing()) {
                waitingDialog.show();
            }
        } catch (Exception e) {
            Log.e(SdkManager.BellaLioTag, "Excp BellaLioProgress showProgress() " + e.toString());
        }
    }

    /**
     * 关闭进度条
     */
    public void dissmissProgress() {
        try {
            if (waitingDialog != null && waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e(SdkManager.BellaLioTag, "Excp BellaLioProgress dissmissProgress() " + e.toString());
        }
    }

}
