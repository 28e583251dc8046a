/*
 * Installs itself as the process-wide default uncaught-exception handler, writes each crash as a
 * text report to a new file under CRASH_PATH, then passes the same exception on to the handler
 * that was installed before it. getInstance returns the one shared object. init should run with a
 * Context before any crash so the report can include the package name. uncaughtException always
 * tries the file first and always delegates afterwards.
 */
package com.bellalio.game.sdk.crash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把崩溃信息（时间、设备、堆栈）写入 /sdcard/6lgame_crash/，
 * 下次启动时由 BellaLioSdkApplication 发送邮件；然后交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	@SuppressLint("SdCardPath")
	public static final String CRASH_PATH = "/sdcard/6lgame_crash/";

	private static CrashHandler instance;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// This guard keeps a repeated init from storing this object as its own predecessor, which
		// would make uncaughtException call itself without end.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			saveCrashInfo(ex);
		} catch (Exception e) {
			Log.e("CrashHandler", "保存崩溃信息失败", e);
		}
		// If no handler existed before init, the crash ends here once the file is written.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashInfo(Throwable ex) throws Exception {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		StringWriter stack = new StringWriter();
		ex.printStackTrace(new PrintWriter(stack));
		StringBuilder sb = new StringBuilder();
		sb.append("time=").append(time).append('\n');
		// The package name is left empty when init was never called.
		sb.append("package=").append(mContext == null ? "" : mContext.getPackageName()).append('\n');
		sb.append("device=").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
		sb.append("android=").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT).append(")\n");
		sb.append(stack);
		File dir = new File(CRASH_PATH);
		dir.mkdirs();
		// Each crash gets its own file, named after the current millisecond.
		FileOutputStream out = new FileOutputStream(new File(dir, "crash-" + System.currentTimeMillis() + ".log"));
		try {
			out.write(sb.toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
