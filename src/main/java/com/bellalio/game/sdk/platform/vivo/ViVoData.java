/*
 * Reads the vivo.ini asset line by line and stores the app ID, CP ID and CP key in static fields
 * that the login and payment code read later. A failure to open the asset is printed and rethrown
 * to the caller. A failure while reading is only printed, and any values parsed before it are
 * kept.
 */
package com.bellalio.game.sdk.platform.vivo;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ViVoData {
	public static String vivoCpId;
	public static String vivoAppID;
	public static String vivoCpKey;
	public static void getViVoData(Context context) throws IOException {
		BufferedReader in = null;
		InputStream is = null;
		try {
			is=context.getAssets().open("vivo.ini");
			in = new BufferedReader(new InputStreamReader(is));
		} catch (IOException e1) {
			e1.printStackTrace();
			throw e1;
		}
		try {
			while (true) {
				String temp = in.readLine();
				if (temp == null)
					break;
				if (temp.contains("vivoAppID")) {
					// The value is everything after the first "=", so "vivoAppID=123" gives "123".
					// A line without "=" gives indexOf -1, and substring(0) keeps the whole line.
					// A line naming several keys is taken by the first branch that matches, and a
					// later matching line overwrites an earlier one.
					vivoAppID= temp.substring(temp.indexOf("=") + 1);
				} else if (temp.contains("vivoCpId")) {
					vivoCpId = temp.substring(temp.indexOf("=") + 1);
				} else if(temp.contains("vivoCpKey")){
					vivoCpKey = temp.substring(temp.indexOf("=") + 1);
				}
			}
			in.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}
}
