/*
 * Reads a channel name from the comment field of the installed APK's zip archive, with the APK
 * path taken from the application info; empty or whitespace-only comments and any read error all
 * give null.
 */
package com.cd.ll.game.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.zip.ZipFile;

/**
 * 读取写在APK（zip）注释中的渠道号
 */
public class ApkCommentChannelHelper {

    /**
     * @return APK 注释中的渠道号，没有或读取失败时为 null
     */
    public static String getChannel(Context context) {
        ZipFile zipFile = null;
        try {
            // sourceDir is the path of the installed APK, opened read-only as a zip to reach its
            // archive comment.
            zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
            String comment = zipFile.getComment();
            if (comment != null) {
                comment = comment.trim();
            }
            // A comment of only spaces trims to empty and is treated as no channel.
            return TextUtils.isEmpty(comment) ? null : comment;
        } catch (Exception e) {
            Log.w("coresdk", "read apk comment channel: " + e);
            return null;
        } finally {
            // The zip is closed on every path, and an error while closing is ignored so it cannot
            // replace the result already chosen.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
