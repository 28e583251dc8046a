/*
 * Installs and versions the read-only resource disk of the game. getReadOnlyDiskInstallLocation
 * picks a folder with enough free space, and installReadOnlyDisk remembers it and, on a background
 * thread, unpacks the shipped pack when the disk's version is older before completing the init
 * term. VersionUpdate later reads the same path and reuses getInstalledVersion, installPack and
 * readText to apply downloaded packs. The version file is written only after unpacking finishes,
 * so an interrupted install leaves the older number behind and is done again next time.
 */
package com.lanrinex.tdzmclient;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.lanrinex.sg2d.android.SG2DAppIniter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 资源/原始数据包管理: the read-only resource disk. The pack that ships in assets (PACK_FILE, a zip,
 * with its version number in VERSION_FILE) is unpacked into the disk folder, whose own VERSION_FILE
 * records the version installed there.
 */
public class RespackManager {

	private static final String TAG = "RespackManager";

	public static final String PACK_FILE = "respack.zip";
	public static final String VERSION_FILE = "respack.ver";
	private static final String DISK_FOLDER = "readonlydisk";
	/** The room the disk and its updates need. */
	private static final long DISK_SPACE = 64L * 1024 * 1024;

	private MainActivity mActivity;
	private MainActivity.GidType mGidType;
	private String mDiskPath;

	public RespackManager(MainActivity activity) {
		mActivity = activity;
	}

	public void setGidType(MainActivity.GidType gidType) {
		mGidType = gidType;
	}

	/**
	 * The disk folder: on external storage when it is mounted and roomy enough, else internal;
	 * null when neither has room.
	 */
	public String getReadOnlyDiskInstallLocation() {
		// External app-specific storage is preferred only when it is mounted and at least
		// DISK_SPACE (64 MiB, 67,108,864 bytes) is free; getExternalFilesDir can still return
		// null, which falls through to internal storage.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File external = mActivity.getExternalFilesDir(null);
			if (external != null && hasRoom(external)) {
				return new File(external, DISK_FOLDER).getAbsolutePath();
			}
		}
		// Internal storage gets the same free-space check, and null is returned when neither
		// location has room.
		File internal = mActivity.getFilesDir();
		if (hasRoom(internal)) {
			return new File(internal, DISK_FOLDER).getAbsolutePath();
		}
		return null;
	}

	private static boolean hasRoom(File dir) {
		// getAvailableBytes counts only the bytes usable by this app, not the total free space of
		// the volume.
		return new StatFs(dir.getPath()).getAvailableBytes() >= DISK_SPACE;
	}

	/** The folder installReadOnlyDisk was given. */
	public String getReadOnlyDiskPath() {
		return mDiskPath;
	}

	/**
	 * Unpacks the pack from assets into path off the UI thread unless the installed version is at
	 * least the shipped one, then completes the term.
	 */
	public void installReadOnlyDisk(final String path, final SG2DAppIniter.InitTerm term) {
		// Stored before the thread starts, so getReadOnlyDiskPath returns this path right away,
		// even while unpacking is still running.
		mDiskPath = path;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The shipped version file is trimmed before parsing, so a trailing newline
					// such as "12\n" still reads as 12.
					int shipped = Integer.parseInt(readText(mActivity.getAssets().open(VERSION_FILE)));
					// Installed version 0 (no disk yet) or any number below the shipped one
					// triggers unpacking; an equal or higher version, for example after a
					// downloaded update, skips it.
					if (getInstalledVersion(path) < shipped) {
						Log.i(TAG, "installing pack " + shipped + " into " + path);
						installPack(mActivity.getAssets().open(PACK_FILE), path, shipped);
					}
					// The term completes only on success; after an IOException it is never
					// completed, and the error is reported instead.
					term.complete();
				} catch (final IOException e) {
					Log.e(TAG, "install failed", e);
					// reportError is posted to the UI thread because this code runs on the worker
					// thread.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mActivity.reportError(localize(mGidType, "资源安装失败", "資源安裝失敗",
									"리소스 설치에 실패했습니다", "Cài đặt tài nguyên thất bại",
									"Failed to install resources"), String.valueOf(e));
						}
					});
				}
			}
		}).start();
	}

	/** The version recorded in the disk at path; 0 when none is. */
	public static int getInstalledVersion(String path) {
		try {
			// A missing version file throws FileNotFoundException, an IOException, and so reads as
			// version 0.
			return Integer.parseInt(readText(new FileInputStream(new File(path, VERSION_FILE))));
		} catch (IOException e) {
			return 0;
		}
	}

	/** Unpacks the zip pack into the disk at path, then records its version. */
	public static void installPack(InputStream pack, String path, int version) throws IOException {
		File disk = new File(path);
		byte[] buffer = new byte[8192];
		ZipInputStream zip = new ZipInputStream(pack);
		try {
			// Entries are written over existing files of the same name, so files absent from a new
			// pack stay on the disk.
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
				File file = new File(disk, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// A file entry may come without a directory entry for its folder, so the parent
				// folders are created first.
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				try {
					for (int n; (n = zip.read(buffer)) > 0; ) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			zip.close();
		}
		// Makes sure the disk folder exists even for a pack with no entries before the version
		// file is written into it.
		disk.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(disk, VERSION_FILE));
		try {
			out.write(String.valueOf(version).getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/** The stream's text, trimmed; the stream is closed. */
	public static String readText(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads until read returns -1 at end of stream; the buffer is never empty, so a 0 read
			// does not occur.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			// Decodes as UTF-8 and trims surrounding whitespace, which callers rely on before
			// parsing numbers.
			return out.toString("UTF-8").trim();
		} finally {
			in.close();
		}
	}

	/**
	 * The text for the GidType, as getConfirmText picks: zh_HK shares zh_TW's, and null or gtEnd
	 * take the simplified-Chinese one.
	 */
	public static String localize(MainActivity.GidType gidType, String zhCN, String zhTW, String koKR,
			String vnVN, String enAS) {
		// The checks run in a fixed order, so every other GidType value and null fall through to
		// the simplified-Chinese text.
		if (gidType == MainActivity.GidType.zh_TW || gidType == MainActivity.GidType.zh_HK)
			return zhTW;
		else if (gidType == MainActivity.GidType.ko_KR)
			return koKR;
		else if (gidType == MainActivity.GidType.vn_VN)
			return vnVN;
		else if (gidType == MainActivity.GidType.en_AS)
			return enAS;
		else
			return zhCN;
	}
}
