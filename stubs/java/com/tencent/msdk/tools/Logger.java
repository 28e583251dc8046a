/*
 * Stand-in for the Tencent MSDK's logger (tag WGPlatform).
 */
package com.tencent.msdk.tools;

import android.util.Log;

public class Logger {
    public static void d(Object message) {
        Log.d("WGPlatform", String.valueOf(message));
    }
}
