/*
 * Sends the feedback values given to the constructor to the central server's advice interface on a
 * background thread while a progress dialog is shown, then reports the outcome with a toast. On
 * success it also closes the calling screen when the context is an Activity.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evdazo.f3.android.util.DialogUtils;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.StringUtil;

/**
 * 提交问题建议
 */
public class AdiviceSettingTask extends AsyncTask<ContentValues, Object, Response> {
	private Context context;
	private ContentValues cv;
	private ProgressDialog loadingDialog;

	public AdiviceSettingTask(Context context, ContentValues cv) {
		this.context = context;
		this.cv = cv;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		loadingDialog = DialogUtils.getProgressDialog(context, "提交中...请稍等", true);
		loadingDialog.show();
	}

	/**
	 * Ignores the varargs and posts the values held in cv. An exception is only logged, and the
	 * Response built at the start is returned as it is.
	 */
	@Override
	protected Response doInBackground(ContentValues... params) {
		Response response = new Response();
		try {
			response = response.execute(Constants.getCentralInterfaceServer(context)
					+ Constants.INTERFACE_SSUBMITADVICETOECECC, cv);
		} catch (Exception e) {
			LogManager.logEx(e);
		}
		return response;
	}

	@Override
	protected void onPostExecute(Response response) {
		loadingDialog.dismiss();
		// The outcome is chosen in this order: success closes the screen; otherwise a non-empty
		// server notice is shown; only without a notice does the fixed failure text appear.
		if (response.isResult()) {
			Toast.makeText(context, "提交成功，谢谢您的建议！", Toast.LENGTH_SHORT).show();
			if (context instanceof Activity) {
				((Activity) context).finish();
			}
		} else if (!StringUtil.isNullOrEmpty(response.getNotice())) {
			Toast.makeText(context, response.getNotice(), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "提交失败，请稍后重试！", Toast.LENGTH_SHORT).show();
		}
	}
}
