/* Stand-in for Baidu push's manager: logs what it is asked. */
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {
	public static void stopWork(Context context) {
		Log.i("PushManager", "stopWork");
	}
}
