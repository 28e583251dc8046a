/*
 * Owns the floating view's window. It builds one set of window layout params, creates the
 * FloatingView with them, and adds or removes that view through the window manager.
 * isShowingFloatingView tracks whether the view is currently added, so repeated show or hide calls
 * only log. Because FloatingView moves the window by editing the same params object, a view that
 * is hidden and shown again returns at its last position.
 */
package com.bellalio.game.sdk.widget.floating;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.cd.ll.game.common.util.UtilDPI;
import com.bellalio.game.sdk.SdkManager;
import com.bellalio.game.sdk.util.Utils;

public class FloatingViewWindow {

    private Activity mActivity;
    private WindowManager mWindowManager;
    private FloatingView mFloatingView;
    private WindowManager.LayoutParams mFloatingViewParams;
    /**
     * True only between a successful showFloatingView and the next hideFloatingView.
     */
    private boolean isShowingFloatingView;

    /**
     * 构造函数
     *
     * @param activity 宿主Activity
     */
    public FloatingViewWindow(Activity activity) {
        this.mActivity = activity;
        mWindowManager =
                (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        initViews();
    }

    /**
     * 初始化窗口
     */
    private void initViews() {
        mFloatingViewParams = new WindowManager.LayoutParams();
        mFloatingViewParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他地方的模块）
        mFloatingViewParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Top-left gravity makes x and y plain offsets from the screen's top-left, which
        // FloatingTouchListener relies on when converting raw touch coordinates.
        mFloatingViewParams.gravity = Gravity.LEFT | Gravity.TOP;
        mFloatingViewParams.format = PixelFormat.RGBA_8888;
        mFloatingViewParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mFloatingViewParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mFloatingViewParams.x = 0;
        // The icon starts at the left edge, halfway down; in portrait a 1920 px height gives y
        // 960, and other orientations halve the width instead.
        if (Utils.getInstance().getScreenOrientation(mActivity) ==
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            mFloatingViewParams.y = UtilDPI.getScreenHeight(mActivity) / 2;
        } else {
            mFloatingViewParams.y =
                    UtilDPI.getScreenWidth(mActivity) / 2;
        }

        mFloatingView = new FloatingView(mActivity, mFloatingViewParams);
    }


    /**
     * 显示window
     */
    public void showFloatingView() {
        if (isShowingFloatingView) {
            Log.i(SdkManager.BellaLioTag, "悬浮框调用异常:悬浮框显示中");
        } else {
            isShowingFloatingView = true;
            mWindowManager.addView(mFloatingView, mFloatingViewParams);
            Log.i(SdkManager.BellaLioTag, "榴莲悬浮框添加成功");
        }
    }

    /**
     * 隐藏window
     */
    public void hideFloatingView() {
        if (isShowingFloatingView) {
            isShowingFloatingView = false;
            // Removing the view keeps mFloatingView and its params, so a later showFloatingView
            // reuses both.
            mWindowManager.removeView(mFloatingView);
            Log.i(SdkManager.BellaLioTag, "悬浮框隐藏成功");
        } else {
            Log.i(SdkManager.BellaLioTag, "悬浮框隐藏失败（当前没有显示）");
        }
    }

}
