/*
 * Records uncaught exceptions as timestamped .log files under the crash folder so the app can
 * later upload or delete them. init installs the single instance as the process-wide handler. That
 * handler writes the report first and then passes the exception on to the handler it replaced. On
 * a later launch, hasNoProcessCrashReports tells whether reports remain, and then
 * sendPreviousReportsToServer or delCrashReports deals with them.
 */
package com.evdazo.f3.android.corea.manager;

import android.content.Context;
import android.os.Build;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 程序异常处理：未捕获的异常写入 Constants.TT_CRASH 下的报告文件，下次启动时询问用户是否上传
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/** 错误报告文件的扩展名 */
	private static final String CRASH_REPORTER_EXTENSION = ".log";

	/**
	 * Created lazily under the class lock in getInstance, so all callers share one handler and its
	 * saved defaultHandler.
	 */
	private static CrashHandler instance;

	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * 设为程序默认的未捕获异常处理器
	 */
	public void init(Context context) {
		this.context = context.getApplicationContext();
		// 启动界面可能多次创建，只安装一次
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			// Without this guard, a second init would save this handler as its own default and
			// recurse on the next crash.
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfoToFile(ex);
		if (defaultHandler != null) {
			// Delegating keeps whatever the replaced handler did, after the report has been saved.
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 保存错误报告：设备信息、版本、异常堆栈
	 */
	private void saveCrashInfoToFile(Throwable ex) {
		try {
			StringWriter info = new StringWriter();
			PrintWriter printWriter = new PrintWriter(info);
			printWriter.println("time=" + StringUtil.getCurrentTime());
			if (context != null) {
				printWriter.println("versionName=" + Engine.getVersionName(context));
				printWriter.println("versionCode=" + Engine.getVersionCode(context));
			}
			printWriter.println("model=" + Build.MODEL);
			printWriter.println("sdk=" + Build.VERSION.SDK_INT);
			printWriter.println("userId=" + Constants.userId);
			ex.printStackTrace(printWriter);
			printWriter.close();

			File dir = new File(Constants.TT_CRASH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The millisecond timestamp in the name keeps reports from crashes at different
			// moments in separate files.
			FileOutputStream out = new FileOutputStream(new File(dir, "crash-" + System.currentTimeMillis()
					+ CRASH_REPORTER_EXTENSION));
			out.write(info.toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			LogManager.logEx(e);
		}
	}

	private File[] getCrashReportFiles() {
		File[] files = new File(Constants.TT_CRASH).listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(CRASH_REPORTER_EXTENSION);
			}
		});
		// listFiles gives null when the folder is missing or unreadable. Returning an empty array
		// lets callers loop and count without a null check.
		return files == null ? new File[0] : files;
	}

	/**
	 * 是否有未处理（未上传也未删除）的错误报告
	 */
	public boolean hasNoProcessCrashReports(Context context) {
		// Fills in the context when init has not run yet, because the uploads need it.
		if (this.context == null) {
			this.context = context.getApplicationContext();
		}
		return getCrashReportFiles().length > 0;
	}

	/**
	 * 把以前的错误报告逐个上传到服务器，上传后删除
	 */
	public void sendPreviousReportsToServer() {
		final File[] files = getCrashReportFiles();
		new Thread() {
			public void run() {
				for (File file : files) {
					// run is called directly, not start, so each upload finishes on this thread
					// before its file is deleted. The file is deleted whatever the upload did.
					new UploadFileThread(context, file.getPath(), Constants.COMMAND_UPLOAD_ERROR_LOG, "log").run();
					file.delete();
				}
			}
		}.start();
	}

	/**
	 * 删除错误报告
	 */
	public void delCrashReports() {
		for (File file : getCrashReportFiles()) {
			file.delete();
		}
	}
}
