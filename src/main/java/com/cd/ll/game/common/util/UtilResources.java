/*
 * Looks up resource ids by name and type through Resources.getIdentifier in the app's own package,
 * so that code can find layouts, views, styles, drawables and strings without generated R fields.
 */
package com.cd.ll.game.common.util;

import android.content.Context;

/**
 * 按名称查找应用包中的资源id
 */
public class UtilResources {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource with that name and type exists, so callers
        // receive 0 rather than an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
