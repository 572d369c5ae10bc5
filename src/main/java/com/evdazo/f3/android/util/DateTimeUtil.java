/*
 * Date helpers: parsing a string with a given pattern, and a relative "time ago" label for a
 * millisecond timestamp.
 */
package com.evdazo.f3.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间工具类
 */
public class DateTimeUtil {

	/**
	 * 字符串转日期，格式不对时返回 null
	 * 
	 * @param str 如 2013-05-20 10:30
	 * @param format 如 yyyy-MM-dd HH:mm
	 * @return
	 */
	public static Date stringToDate(String str, String format) {
		try {
			// Only ParseException becomes null; other exceptions propagate.
			return new SimpleDateFormat(format).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 与当前时间比较，返回“刚刚”、“N分钟前”、“N小时前”、“N天前”或日期
	 * 
	 * @param time 毫秒
	 * @return
	 */
	public static String getCompareDateStr(long time) {
		// Counts whole seconds, so 5400 s gives 1小时前. Day labels run up to 30 days, after which
		// the date is printed. A future time gives a negative count and therefore 刚刚.
		long second = (System.currentTimeMillis() - time) / 1000;
		if (second < 60) {
			return "刚刚";
		} else if (second < 60 * 60) {
			return second / 60 + "分钟前";
		} else if (second < 24 * 60 * 60) {
			return second / (60 * 60) + "小时前";
		} else if (second < 30 * 24 * 60 * 60) {
			return second / (24 * 60 * 60) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}
}
