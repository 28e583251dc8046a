/*
 * Abstract base that initializes the Wandoujia plugin before the base context is attached.
 * onCreate then builds one shared API instance with logging off before the common crash setup
 * runs. Subclasses supply both keys, which are read twice, so they must return the same values
 * each time.
 */
package com.bellalio.game.sdk.application;

import android.content.Context;

import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;

public abstract class BellaLioWanDouJiaSdkApplication extends BellaLioSdkApplication {

	private static WandouGamesApi wandouGamesApi;

	/**
	 * Returns null until onCreate has run.
	 */
	public static WandouGamesApi getWandouGamesApi() {
		return wandouGamesApi;
	}

	@Override
	protected void attachBaseContext(Context base) {
		//Plugin初始化， 放在OnCreate方法之前
		WandouGamesApi.initPlugin(base, setWanDouJiaSecurityKey(), setWanDouJiaAppKey());
		super.attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		wandouGamesApi = new WandouGamesApi.Builder(this, setWanDouJiaSecurityKey(), setWanDouJiaAppKey()).create();
		wandouGamesApi.setLogEnabled(false);
		super.onCreate();
	}

	public abstract long setWanDouJiaSecurityKey();

	public abstract String setWanDouJiaAppKey();
}
