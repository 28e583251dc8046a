/*
 * Converts dp to pixels with either the context's display density or the system resources'
 * density, rounding by adding 0.5 before the int cast, and reports the screen size in pixels.
 */
package com.cd.ll.game.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp 与像素换算、屏幕尺寸
 */
public class UtilDPI {

    /**
     * dp 转像素
     */
    public static int getInt(Context context, int dp) {
        // For example dp 3 at density 1.5 gives 4.5 plus 0.5, which is 5; a negative dp is
        // truncated toward zero after the 0.5 is added.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * dp 按屏幕纵向的实际dpi转像素
     */
    public static int getIntY(Context context, int dp) {
        // Uses the vertical physical dpi rather than the density bucket: with ydpi 320 and the
        // default density of 160, 10 dp gives 20 px.
        return (int) (dp * context.getResources().getDisplayMetrics().ydpi / DisplayMetrics.DENSITY_DEFAULT + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * dp 转像素（系统密度）
     */
    public static int dip2px(int dp) {
        // Uses the system Resources, which need no Context and carry the device's display metrics
        // rather than those of any particular app context.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
