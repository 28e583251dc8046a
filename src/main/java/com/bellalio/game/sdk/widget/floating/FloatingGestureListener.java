package com.bellalio.game.sdk.widget.floating;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.cd.ll.game.common.util.UtilDPI;
import com.bellalio.game.sdk.util.Utils;

/**
 * A tap on the floating icon opens or closes the menu, on the side away from the edge the icon
 * sits at: at the left edge the menu opens to the right, at the right edge to the left.
 */
public class FloatingGestureListener extends GestureDetector.SimpleOnGestureListener {
    private Activity activity;
    private FloatingView floatingView;

    FloatingGestureListener(Activity activity, FloatingView floatingView) {
        this.activity = activity;
        this.floatingView = floatingView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The window's params hold the icon's left edge, as FloatingTouchListener snaps it; the
        // extent is the one it snaps against.
        int x = ((WindowManager.LayoutParams) floatingView.getLayoutParams()).x;
        int extent = Utils.getInstance().getScreenOrientation(activity)
                == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                ? UtilDPI.getScreenWidth(activity) : UtilDPI.getScreenHeight(activity);
        floatingView.changeUserCenterShow(x <= extent / 2 ? FloatingView.SHOW_RIGHT : FloatingView.SHOW_LEFT);
        return true;
    }
}
