/*
 * Thin static front for LogUtil; debug messages, exceptions and connection records pass straight
 * through.
 */
package com.evdazo.f3.android.util;

import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.base.StringUtil;

/**
 * 日志管理类，转交 LogUtil 输出与写日志文件
 */
public class LogManager {

	public static void d(String message) {
		LogUtil.d(message);
	}

	public static void d(String tag, String message) {
		LogUtil.d(tag, message);
	}

	/** 记录异常（写入日志文件） */
	public static void logEx(Exception e) {
		LogUtil.ex(e);
	}

	/** 记录一次服务器连接 */
	public static void logSysConnect(String url, boolean success, String notice) {
		LogUtil.net(url, success, notice);
	}

	/** 记录系统信息（写入日志文件） */
	public static void logSysInfo(String info) {
		// Builds "[time][INFO][Android][info]" with LogUtil's date format, then sends the same
		// line to debug output and to the log file.
		String content = "[" + StringUtil.getCurrentTime(LogUtil.dateFormat)
				+ "][INFO][Android][" + info + "]";
		LogUtil.d(content);
		LogUtil.writeLogFile(content);
	}
}
