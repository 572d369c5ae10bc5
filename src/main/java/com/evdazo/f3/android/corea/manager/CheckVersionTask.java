/*
 * Asks the central server for the latest version. When the server's version code is higher than
 * the installed one and a download URL is given, it offers the update in a dialog. Accepting
 * starts a thread that downloads the package with progress in the status bar and then opens the
 * installer. A non-null progress dialog marks a manual check, and only a manual check gets a toast
 * for "already latest" or failure. The version fields are written by the response parser on the
 * background thread and read afterwards in onPostExecute.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec609710.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.w3c.dom.Document;

/**
 * 检查新版本；有新版本时提示下载，下载进度显示在通知栏
 * progressDialog 不为空时为用户手动检查（设置 - 检查更新）
 */
public class CheckVersionTask extends AsyncTask<String, Object, Response> {
	/**
	 * A single fixed id, so each progress update replaces the same status-bar entry and the error
	 * path can cancel it.
	 */
	private static final int NOTIFICATION_ID = 100;

	private Activity activity;
	private ProgressDialog progressDialog;

	/**
	 * Stays 0 unless the reply succeeds and carries a parseable VersionCode, so a failed parse
	 * never compares as newer.
	 */
	private int versionCode;
	private String versionName;
	private String downloadUrl;
	private String description;

	public CheckVersionTask(Activity activity, ProgressDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (progressDialog != null) {
			progressDialog.show();
		}
	}

	@Override
	protected Response doInBackground(String... params) {
		Response re = new Response() {
			public Response parseXML(Document doc) {
				Response re = new Response();
				try {
					getDefaultNode(doc, re);
					if (re.isResult()) {
						versionCode = StringUtil.convertToInt(getNodeByTagName(doc, "VersionCode"), 0);
						versionName = getNodeByTagName(doc, "VersionName");
						downloadUrl = getNodeByTagName(doc, "DownloadUrl");
						description = getNodeByTagName(doc, "Description");
					}
				} catch (Exception e) {
					LogManager.logEx(e);
				}
				return re;
			}
		};

		ContentValues cv = new ContentValues();
		cv.put("IMEI", Constants.imei);
		cv.put("ECID", "609710");
		cv.put("Platform", "a");
		cv.put("Msisdn", Constants.userId);
		cv.put("Version", Engine.getVersionCode(activity));
		try {
			re = re.execute(Constants.getCentralInterfaceServer(activity) + Constants.INTERFACE_CHECKVERSION, cv);
		} catch (Exception e) {
			LogManager.logEx(e);
		}
		return re;
	}

	@Override
	protected void onPostExecute(Response response) {
		super.onPostExecute(response);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// A screen that closed during the request gets neither a dialog nor a toast.
		if (activity.isFinishing()) {
			return;
		}
		// The update is offered only when all three conditions hold: success, a strictly higher
		// code (server 12 against installed 11 offers it, 11 against 11 does not) and a non-empty
		// URL.
		if (response.isResult() && versionCode > Engine.getVersionCode(activity)
				&& !StringUtil.isNullOrEmpty(downloadUrl)) {
			showNewVersionDialog();
		} else if (progressDialog != null) {
			if (response.isResult()) {
				Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "检查更新失败，请稍后重试！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void showNewVersionDialog() {
		String msg = "发现新版本 " + (versionName == null ? "" : versionName);
		if (!StringUtil.isNullOrEmpty(description)) {
			msg += "\n" + description;
		}
		new AlertDialog.Builder(activity).setIcon(R.drawable.icon).setTitle(R.string.update_title).setMessage(msg)
				.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The application context is passed so the download can outlive the
						// activity that showed the dialog.
						new DownloadThread(activity.getApplicationContext(), downloadUrl).start();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	/**
	 * 下载新版本安装包，进度显示在通知栏
	 */
	static class DownloadThread extends Thread {
		private Context context;
		private String url;
		private NotificationManager notificationManager;
		private Notification notification;
		private RemoteViews views;

		DownloadThread(Context context, String url) {
			this.context = context;
			this.url = url;
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			views = new RemoteViews(context.getPackageName(), R.layout.app_download_notification);
			views.setTextViewText(R.id.download_name, context.getString(R.string.downloading));
			notification = new Notification(R.drawable.icon, context.getString(R.string.update_title),
					System.currentTimeMillis());
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.contentView = views;
		}

		private void showProgress(int percent) {
			views.setProgressBar(R.id.update_notification_progressbar, 100, percent, false);
			views.setTextViewText(R.id.update_notification_progresstext, percent + "%");
			notificationManager.notify(NOTIFICATION_ID, notification);
		}

		@Override
		public void run() {
			// The package always goes to the same file name, so a new download overwrites the
			// previous one.
			File file = new File(Constants.TT_DOWNLOAD_ROOT, "ec609710.apk");
			try {
				showProgress(0);
				new File(Constants.TT_DOWNLOAD_ROOT).mkdirs();
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				int total = conn.getContentLength();
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				int len;
				int done = 0;
				int lastPercent = 0;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					done += len;
					// The notification is re-posted only after at least 5 more percent. For
					// example, with a total of 2,000,000 bytes the first update comes at 100,000
					// bytes (5%). The long multiply keeps done*100 from overflowing int above
					// about 21 MB, and an unknown length (total -1) skips the updates until the
					// end.
					if (total > 0 && done * 100L / total >= lastPercent + 5) {
						lastPercent = (int) (done * 100L / total);
						showProgress(lastPercent);
					}
				}
				out.close();
				in.close();
				conn.disconnect();

				views.setTextViewText(R.id.download_name, context.getString(R.string.update_done));
				// On completion the entry changes from ongoing to one that clears when tapped, and
				// then it shows 100%.
				notification.flags &= ~Notification.FLAG_ONGOING_EVENT;
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				showProgress(100);

				// 安装
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// NEW_TASK is required because the installer is started from an application
				// context, not from an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
				// Any failure, network or file, removes the progress entry, and no installer is
				// opened.
				LogManager.logEx(e);
				notificationManager.cancel(NOTIFICATION_ID);
			}
		}
	}
}
