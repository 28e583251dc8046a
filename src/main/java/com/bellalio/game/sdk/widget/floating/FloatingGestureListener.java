/*
 * Handles taps on the floating icon. onDown records the raw touch point, and onSingleTapUp counts
 * the gesture as a tap only if the finger stayed within the touch slop. It then tells FloatingView
 * which side to open the user center on.
 */
package com.bellalio.game.sdk.widget.floating;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.cd.ll.game.common.util.UtilDPI;
import com.bellalio.game.sdk.util.Utils;

/**
 * A tap on the floating icon opens or closes the menu, on the side away from the edge the icon
 * sits at: at the left edge the menu opens to the right, at the right edge to the left. The icon's
 * window follows the finger, so a drag is told from a tap by the screen (raw) coordinates.
 */
public class FloatingGestureListener extends GestureDetector.SimpleOnGestureListener {
    private Activity activity;
    private FloatingView floatingView;
    private float downRawX;
    private float downRawY;

    FloatingGestureListener(Activity activity, FloatingView floatingView) {
        this.activity = activity;
        this.floatingView = floatingView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        downRawX = e.getRawX();
        downRawY = e.getRawY();
        // Returning true claims the down event, so the detector keeps receiving the rest of the
        // gesture.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
        if (Math.abs(e.getRawX() - downRawX) > slop || Math.abs(e.getRawY() - downRawY) > slop) {
            // A move beyond the slop on either axis is a drag, so no menu toggle happens.
            return false;
        }
        // The window's params hold the icon's left edge, as FloatingTouchListener snaps it; the
        // extent is the one it snaps against.
        int x = ((WindowManager.LayoutParams) floatingView.getLayoutParams()).x;
        // In portrait the snapping extent is the width, otherwise the height; e.g. an extent of
        // 1080 with x 40 gives 40 <= 540, so the menu shows on the right.
        int extent = Utils.getInstance().getScreenOrientation(activity)
                == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                ? UtilDPI.getScreenWidth(activity) : UtilDPI.getScreenHeight(activity);
        floatingView.changeUserCenterShow(x <= extent / 2 ? FloatingView.SHOW_RIGHT : FloatingView.SHOW_LEFT);
        return true;
    }
}
