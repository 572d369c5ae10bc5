/*
 * Holds shared app constants and small helpers: lifecycle hooks, a background keyboard hider and
 * time formatting. getTimeSecFromStr parses the "yyyy-MM-dd HH:mm" prefix of a timestamp into
 * epoch seconds in the default time zone. getWiboTime compares that value with the current minute
 * to choose a relative or absolute label.
 */
package com.evdazo.f3.android.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Calendar;

/**
 * 工具类,放入不方便放到公用类的工具
 * 
 * 
 */
public class Utils {
	public static final int PLAY_NONE = 10;
	public static final int nomal_user_flower_num = 1;
	public static final int vip_user_flower_num = 10;
	public static final int PLAY_DING_CAI = 11;
	public static final int DOWN_ING = 0, DOWN_FINISH = 1, DOWN_FAIL = 2,
			DOWN_VIDEO = 3;
	public static final float gallery_scale = 1.86f;
	// 收藏来历 0视频 1咨询 2商家
	public static final int FAVORITE_VIDEO = 0, FAVORITE_NEWS = 1,
			FAVORITE_SHOP = 2;
	// 游戏ID号码
	public static final int gameid = 1;
	/**
	 * A mutable static that starts empty; it is not final like the constants.
	 */
	public static String termid = "";
	public static final int fly_rom = 4;

	public static void onPauseCode(Activity activity) {
	}

	public static void onResumeCode(Activity activity) {
	}

	// 循环尝试隐藏软键盘，直到成功或界面结束
	public static void hideSoftKeybord(final Context context) {
		// Polls on a background thread every 16 ms until hideSoftInputFromWindow reports success
		// or the activity is finishing; context must be an Activity because of the casts.
		new Thread() {
			@Override
			public void run() {
				boolean isSuc = false;
				while (!isSuc && !((Activity) context).isFinishing()) {
					View view = ((Activity) context).getCurrentFocus();
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (view != null && imm != null) {
						isSuc = imm.hideSoftInputFromWindow(
								view.getWindowToken(),
								0);
					}
					try {
						this.sleep(16L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * 格式化时间 xx'yy''
	 * 
	 * @param sec
	 * @return
	 */
	public static String getTimeFormat(int sec) {
		String time = "";
		// Example: 125 gives min 2 and 125 - 120 = 5, so the result is "2'5''", with no zero
		// padding.
		int min = sec / 60;
		time += min + "'";
		time += (min == 0 ? sec : (sec - (min * 60))) + "''";
		return time;
	}

	/**
	 * 计算从评论开始到现在的时间
	 * 
	 * @param s
	 *            2010-03-19 17:38:23
	 * @return
	 */
	public static String getWiboTime(String s) {
		// 分钟
		int inputTimeForMinute = getTimeSecFromStr(s) / 60;
		Calendar calendar = Calendar.getInstance();
		// The current time is counted in minutes since the epoch, which makes secendTime the
		// minutes elapsed since the input time.
		long firstTime = calendar.getTimeInMillis() / 1000 / 60;
		int secendTime = (int) (firstTime - inputTimeForMinute);
		// Subtracting the current hour and minute from the current minute gives the minute at
		// which today began.
		int jinriTime = (int) (firstTime - 60 * calendar.get(Calendar.HOUR_OF_DAY) - calendar
				.get(Calendar.MINUTE));

		String value = ""; // 返回值
		// After more than 60 minutes, an input from before today shows "MM-dd HH:mm" and an input
		// from earlier today shows a fixed prefix with "HH:mm". Under 1 minute gives fixed text,
		// and 1 to 60 minutes gives the count plus a suffix, e.g. 17:38 read at 17:45 gives 7.
		if (secendTime > 60) {
			// 60分钟之外
			if (inputTimeForMinute <= jinriTime) {
				value = s.substring(5, 16); // 显示 MM-dd HH:mm
			} else {
				value = "\ufffd\ufffd\ufffd\ufffd " + s.substring(11, 16);
			}
		} else if (secendTime < 1) {
			value = "1\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
		} else {
			value = secendTime + "\ufffd\ufffd\ufffd\ufffd\u01f0";
		}
		return value;
	}

	/**
	 * 将时间字符串转换为距 1970-01-01 的秒数（与 getWiboTime() 的规则一致）
	 * 
	 * @param s
	 *            2010-03-19 17:38:23
	 * @return
	 */
	public static int getTimeSecFromStr(String s) {
		// Null or blank input returns 0 before any parsing.
		if (s == null) {
			return 0;
		}
		if (s.trim().equals("")) {
			return 0;
		}
		// Fields are read at fixed positions, so the input must have the "yyyy-MM-dd HH:mm"
		// layout; any seconds part is ignored.
		int year = Integer.parseInt(s.substring(0, 4));
		int month = Integer.parseInt(s.substring(5, 7)) - 1;
		int day = Integer.parseInt(s.substring(8, 10));
		int hour = Integer.parseInt(s.substring(11, 13));
		int minute = Integer.parseInt(s.substring(14, 16));
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, day, hour, minute); // 月份下标从 0 开始

		int value = (int) (calendar.getTimeInMillis() / 1000);

		return value;
	}
}
