/*
 * Writes int settings into the private SharedPreferences file named by PREFERENCE_NAME.
 */
package com.bellalio.game.sdk.platform.baidu;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 百度渠道的本地设置（如屏幕方向）
 */
public class PreferenceHelper {
	private static final String PREFERENCE_NAME = "bellalio_baidu";

	public static void setIntValue(Context context, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, so the value is stored by the time the method returns.
		sp.edit().putInt(key, value).commit();
	}
}
