/*
 * Drags the floating view with the finger and, on release, snaps it to the left or right edge.
 * Each touch turns the raw screen position into a window offset. It subtracts the finger's offset
 * inside the view, caught on ACTION_DOWN, and the status bar height, fixed in the constructor,
 * then passes the result to FloatingView.updateViewPosition. The icon switches to its pressed
 * image on down and back to normal on up.
 */
package com.bellalio.game.sdk.widget.floating;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.cd.ll.game.common.util.UtilDPI;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.util.Utils;

public class FloatingTouchListener implements View.OnTouchListener {
    /**
     * Finger position inside the view at ACTION_DOWN; subtracting it keeps the grab point under
     * the finger while dragging.
     */
    private float mTouchX;
    private float mTouchY;
    private float x;
    private float y;
    private Activity activity;

    private FloatingView floatingView;
    private int mStatusBarHeight;
    private int screenWidth;
    private int screenHeight;

    FloatingTouchListener(Activity activity, FloatingView floatingView) {
        this.floatingView = floatingView;
        this.activity = activity;

        screenWidth = UtilDPI.getScreenWidth(activity);
        screenHeight = UtilDPI.getScreenHeight(activity);

        if ((activity.getWindow().getAttributes().flags &
                WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            mStatusBarHeight = 0;// 全屏模式下：无需减去状态栏高度
        } else {
            mStatusBarHeight = getStatusBarHeight(activity);
        }
    }

    /**
     * 获取状态栏高度
     */
    private static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system has no such dimension, and the height then stays
        // 0.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        x = event.getRawX();
        // Raw coordinates are screen based; removing the status bar height gives y relative to the
        // area below it.
        y = event.getRawY() - mStatusBarHeight;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                floatingView.imgFloating.setImageResource(
                        UtilResources.getDrawableId(activity, "ll_floating_icon_pressed"));
                mTouchX = event.getX();
                mTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: raw x 300 with a 20 px grab offset places the view's left edge at 280.
                floatingView.updateViewPosition((int) (x - mTouchX), (int) (y - mTouchY));
                break;

            case MotionEvent.ACTION_UP:
                // 只能左右停靠，修改这里 x 坐标为0或者屏幕宽度
                if (Utils.getInstance().getScreenOrientation(activity)
                        == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    // A view whose left edge is at or left of mid-screen goes to x 0, otherwise to
                    // x equal to the screen width; with width 1080, a left edge at 600 becomes
                    // 1080.
                    if (x - mTouchX <= (screenWidth / 2)) {
                        x = mTouchX;
                    } else {
                        x = mTouchX + screenWidth;
                    }
                } else {
                    // Outside portrait the same test uses the screen height as both the threshold
                    // and the right edge.
                    if (x - mTouchX <= (screenHeight / 2)) {
                        x = mTouchX;
                    } else {
                        x = mTouchX + screenHeight;
                    }
                }

                floatingView.updateViewPosition((int) (x - mTouchX), (int) (y - mTouchY));
                mTouchY = 0;
                mTouchX = 0;
                floatingView.imgFloating.setImageResource(
                        UtilResources.getDrawableId(activity, "ll_floating_icon_normal"));
                break;
        }
        // Returning false leaves the event unconsumed, so FloatingView.onTouchEvent and its
        // gesture detector still receive it.
        return false;
    }
}
