/*
 * Builds the content view for a dialog that asks the user to turn on the floating-window
 * permission. The caller passes in the dialog and an InitView, and the confirm button dismisses
 * that dialog and then closes the InitView.
 */
package com.bellalio.game.sdk.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.widget.SdkDialog;

/**
 * 小米用户提示开启悬浮窗权限
 */
public class XiaomiNotifyView {

    private View convertMainView;

    public XiaomiNotifyView(Activity activity, final SdkDialog sdkDialog, final InitView initView) {
        // Inflated with a null parent, so the root's layout params only take effect once the
        // caller puts the view into a container.
        this.convertMainView = LayoutInflater.from(activity).inflate(UtilResources.getLayoutId(activity, "ll_xiaomi_notify"), null);
        Button btnConfirm = (Button) convertMainView.findViewById(UtilResources.getId(activity, "ll_btn_xiaomi_notify_confirm"));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sdkDialog.dismiss();
                initView.close();
            }
        });
    }

    public View getMainView() {
        return this.convertMainView;
    }
}
