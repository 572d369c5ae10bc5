/*
 * Keeps one application-wide instance built from the application context and prepares the image
 * loader and local folders at startup. It also offers static helpers for device identity, version,
 * storage and network state, and for opening the in-app browser and image viewer. getInstance
 * returns null until init or getMe has run once. Every later getMe returns the first instance,
 * whatever context it is given.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evdazo.f3.android.corea.ui.IActivtyManager;
import com.evdazo.f3.android.corea.ui.ImageViewUI;
import com.evdazo.f3.android.corea.ui.WebViewUI;
import com.evdazo.f3.android.util.LogManager;

import java.io.File;

/**
 * 客户端引擎：全局初始化、设备信息、界面跳转
 */
public class Engine {

	private static Engine instance;

	private Context context;
	private IActivtyManager activityManager;
	private boolean fullScreen = false;

	private Engine(Context context) {
		// Holding the application context instead of the caller's keeps a screen from being
		// retained by the long-lived singleton.
		this.context = context.getApplicationContext();
	}

	/** 程序启动时初始化：图片加载器、本地目录 */
	public static void init(Context context) {
		// Creating the instance first makes getInstance usable from here on.
		getMe(context);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		String[] folders = { Constants.TT_ROOT, Constants.TT_STORE, Constants.TT_CRASH, Constants.TT_TEMP,
				Constants.TT_DOWNLOAD_ROOT, Constants.TT_COMPANY_APP_FOLDER, Constants.TT_HELP_FOLDER,
				Constants.TT_IMG_CACHE_FOLDE, Constants.TT_LOCAL_CACHE, Constants.TT_MUSIC };
		// Only missing folders are created; existing ones are left as they are.
		for (String folder : folders) {
			File file = new File(folder);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}

	public static Engine getInstance() {
		return instance;
	}

	public static Engine getMe(Context context) {
		if (instance == null) {
			instance = new Engine(context);
		}
		return instance;
	}

	/** 手机卡的 IMSI，取不到时为空串 */
	public String getImsi() {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			// A missing SIM and a failed lookup both end as an empty string, which callers test
			// for instead of null.
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			LogManager.logEx(e);
			return "";
		}
	}

	/** 手机的 IMEI，取不到时为空串 */
	public String getImei() {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			LogManager.logEx(e);
			return "";
		}
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public IActivtyManager getActivityManager() {
		return activityManager;
	}

	public void setActivityManager(IActivtyManager activityManager) {
		this.activityManager = activityManager;
	}

	public static int getVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (Exception e) {
			LogManager.logEx(e);
			// Returns 0 on failure, so a server reply with any positive version code then compares
			// as newer.
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			LogManager.logEx(e);
			return "";
		}
	}

	/** 机型 */
	public static String getUa() {
		return Build.MODEL;
	}

	/** SD卡可读写 */
	public static boolean IsCanUseSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean hasSDCard() {
		return IsCanUseSdCard();
	}

	/** SD卡可用空间（字节） */
	public static long getAvailaleSize() {
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// The cast to long comes before the multiply. For example, 1,000,000 blocks of 4096
			// bytes make 4,096,000,000, which would overflow int.
			return (long) stat.getAvailableBlocks() * stat.getBlockSize();
		} catch (Exception e) {
			LogManager.logEx(e);
			return 0;
		}
	}

	public static boolean isCanUseSim(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	public static boolean hasInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the info is null, and that counts as not connected.
		return info != null && info.isConnected();
	}

	/** 打开二级界面 */
	public static void startSecondActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context needs NEW_TASK; an Activity context
			// keeps the new screen in its own task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** 用内置浏览器打开网页 */
	public static void viewUrl(Context context, String url, String title) {
		Intent intent = new Intent(context, WebViewUI.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startSecondActivity(context, intent);
	}

	/** 查看图片：imgUrl 下载到 localPath 后显示 */
	public static void viewImage(Context context, String url, String localPath) {
		Intent intent = new Intent(context, ImageViewUI.class);
		intent.putExtra("imgUrl", url);
		intent.putExtra("imgPath", localPath);
		startSecondActivity(context, intent);
	}

	/** 网址加上客户端参数（屏幕宽高） */
	public static String getUrlWithClientPar(String url, int w, int h) {
		String par = "width=" + w + "&height=" + h;
		// Appends with & when the URL already has a query. For example, "p?a=1" with 480 and 800
		// gives "p?a=1&width=480&height=800", while "p" gives "p?width=480&height=800".
		return url + (url.contains("?") ? "&" : "?") + par;
	}
}
