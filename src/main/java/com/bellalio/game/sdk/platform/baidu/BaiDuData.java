/*
 * Loads three Baidu SDK settings from the asset file baidu.ini into public static fields.
 * BaiDuSdkImp reads these fields when it configures SDK init and builds pay orders. Each line is
 * matched by substring, and its value is everything after the first '='.
 */
package com.bellalio.game.sdk.platform.baidu;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 获取百度SDK的信息                                                      
 * 
 */
public class BaiDuData {
	public static int baiduAppID; 
	public static String  baiduAppKey; 
	public static String  baiduSecretKey; 
	
	@SuppressWarnings("resource")
	public static void getBaiDuData(Context context) throws IOException {

		String temp = null;
		BufferedReader in = null;
		InputStream is = null;
		try {
			is = context.getAssets().open("baidu.ini");
			in = new BufferedReader(
					new InputStreamReader(is));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		try {
			while ((temp = in.readLine()) != null) {

				/* 获取baiduAppID */
				if(temp.contains("baiduAppID")) {
					// A line such as baiduAppID=123 yields 123. Any other character in the value,
					// such as a space, makes Integer.valueOf throw NumberFormatException, which
					// the IOException handler does not catch.
					baiduAppID = Integer.valueOf(temp.substring(temp.indexOf("=")+1));
					continue;
				}
				
				/* 获取baiduAppKey */
				if(temp.contains("baiduAppKey")) {
					// A line with no '=' gives indexOf -1, so the whole line becomes the value.
					baiduAppKey = temp.substring(temp.indexOf("=")+1);
					continue;
				}
				
				/* 获取baiduSecretKey */
				if(temp.contains("baiduSecretKey")) {
					baiduSecretKey = temp.substring(temp.indexOf("=")+1);
					continue;
				}
			}
			in.close();
			is.close();

		} catch (IOException ex) {
			ex.printStackTrace();
			
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

}
