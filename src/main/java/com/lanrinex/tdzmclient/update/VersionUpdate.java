/*
 * Updates the read-only resource disk from a server on a thread of its own. update reads the disk
 * path and installed version from RespackManager, asks the primary and then the backup URL from
 * the manifest meta-data for the latest version, and downloads PACK_FILE from whichever answered
 * when that version is newer. The pack is unpacked with RespackManager.installPack, which records
 * the new version only after all entries are written. VersionUpdateView reports each stage, and
 * its methods post to the UI thread themselves, so they can be called here.
 */
package com.lanrinex.tdzmclient.update;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.lanrinex.tdzmclient.MainActivity;
import com.lanrinex.tdzmclient.RespackManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Version update of the read-only resource disk. Asks the resource server at the manifest's
 * resourceURL (resourceBackupURL when that fails) for the current resource version
 * ("version?current=installed", answered with the number); when it is newer than the installed one,
 * downloads the new pack (PACK_FILE beside it) into the disk, showing progress on the view, unpacks
 * it and records the version. Runs on a thread of its own.
 */
public class VersionUpdate {

	private static final String TAG = "VersionUpdate";
	/**
	 * Connect and read timeouts in milliseconds, 15 seconds each.
	 */
	private static final int TIMEOUT = 15000;

	private MainActivity mActivity;
	private RespackManager mRespackManager;
	private VersionUpdateView mView;
	private MainActivity.GidType mGidType;

	public VersionUpdate(MainActivity activity, RespackManager respackManager, VersionUpdateView view) {
		mActivity = activity;
		mRespackManager = respackManager;
		mView = view;
	}

	public void setGidType(MainActivity.GidType gidType) {
		mGidType = gidType;
	}

	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				update();
			}
		}).start();
	}

	private void update() {
		// Relies on installReadOnlyDisk having already stored the disk path.
		String path = mRespackManager.getReadOnlyDiskPath();
		int installed = RespackManager.getInstalledVersion(path);
		mView.showChecking();
		String base = null;
		int latest = 0;
		try {
			Bundle meta = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// The meta-data URLs are used as prefixes, with "version?current=N" or PACK_FILE
			// appended directly; a missing key becomes the text "null", which fails as a URL and
			// moves on to the next one.
			for (String url : new String[] {meta.getString("resourceURL"), meta.getString("resourceBackupURL")}) {
				try {
					// The installed version is sent with the request, and the trimmed reply must
					// parse as an int; any failure, whether from network or parsing, tries the
					// backup URL.
					latest = Integer.parseInt(RespackManager.readText(
							open(url + "version?current=" + installed).getInputStream()));
					base = url;
					break;
				} catch (Exception e) {
					Log.w(TAG, "version check failed at " + url, e);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "no meta-data", e);
		}
		// base stays null only when both URLs failed, and then the error dialog is shown without
		// downloading anything.
		if (base == null) {
			mView.showError(RespackManager.localize(mGidType, "检查资源版本失败，请检查网络",
					"檢查資源版本失敗，請檢查網路", "리소스 버전 확인에 실패했습니다. 네트워크를 확인하세요",
					"Kiểm tra phiên bản tài nguyên thất bại, vui lòng kiểm tra mạng",
					"Failed to check the resource version, please check the network"));
			return;
		}
		Log.i(TAG, "installed " + installed + ", latest " + latest);
		// An equal or older server version simply hides the overlay.
		if (latest <= installed) {
			mView.hide();
			return;
		}
		// The download is stored inside the disk folder under a temporary name and deleted
		// afterwards whatever the outcome.
		File download = new File(path, RespackManager.PACK_FILE + ".download");
		boolean done = false;
		try {
			HttpURLConnection connection = open(base + RespackManager.PACK_FILE);
			// getContentLength returns -1 when the server sends no length, and the progress then
			// stays at 0.
			long total = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(download);
			try {
				byte[] buffer = new byte[8192];
				long read = 0;
				int shown = -1;
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
					read += n;
					// For example, 500,000 bytes read out of 2,000,000 gives 25; the read count is
					// a long so that read * 100 cannot overflow an int.
					int percent = total > 0 ? (int) (read * 100 / total) : 0;
					// The view is updated only when the whole percent changes, so at most about
					// 101 UI posts happen however many buffers are read.
					if (percent != shown) {
						shown = percent;
						mView.showProgress(percent);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// installPack closes the FileInputStream through the ZipInputStream and writes the new
			// version last, so a failed unpack leaves the old version recorded.
			RespackManager.installPack(new FileInputStream(download), path, latest);
			done = true;
		} catch (IOException e) {
			Log.e(TAG, "download failed", e);
		} finally {
			// Removes the partial or finished download in every case; the unpacked files already
			// live in the disk folder.
			download.delete();
		}
		if (done) {
			mView.hide();
		} else {
			mView.showError(RespackManager.localize(mGidType, "下载资源失败，请检查网络", "下載資源失敗，請檢查網路",
					"리소스 다운로드에 실패했습니다. 네트워크를 확인하세요",
					"Tải tài nguyên thất bại, vui lòng kiểm tra mạng",
					"Failed to download resources, please check the network"));
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		return connection;
	}
}
