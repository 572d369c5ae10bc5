/*
 * Builds indeterminate progress dialogs without showing them; the caller decides when to call
 * show().
 */
package com.evdazo.f3.android.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 对话框工具类
 */
public class DialogUtils {

	/**
	 * 生成一个进度对话框（不显示，由调用者 show）
	 * 
	 * @param context
	 * @param message 提示信息
	 * @param cancelable 是否可取消
	 * @return
	 */
	public static ProgressDialog getProgressDialog(Context context, String message, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/**
	 * Resolves the string resource and delegates to the String overload, so both versions produce
	 * the same dialog.
	 */
	public static ProgressDialog getProgressDialog(Context context, int messageId, boolean cancelable) {
		return getProgressDialog(context, context.getString(messageId), cancelable);
	}
}
