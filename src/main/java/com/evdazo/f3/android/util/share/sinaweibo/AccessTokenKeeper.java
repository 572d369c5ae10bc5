/*
 * Keeps the Weibo OAuth token and its expiry time in a private SharedPreferences file: one method
 * saves them, one reads them back into a fresh Oauth2AccessToken, and one wipes the file. Writes
 * use commit, so they finish before the method returns.
 */
package com.evdazo.f3.android.util.share.sinaweibo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * 新浪微博 access_token 的保存、读取与清除
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	/**
	 * 保存 token 及过期时间
	 */
	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putString("token", token.getToken());
		// The expiry is stored exactly as the token reports it, so readAccessToken restores the
		// same value.
		editor.putLong("expiresTime", token.getExpiresTime());
		editor.commit();
	}

	/**
	 * 清空 token
	 */
	public static void clear(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		// clear removes every key in this preferences file, not just the two that keepAccessToken
		// writes.
		editor.clear();
		editor.commit();
	}

	/**
	 * 读取 token，没有保存时 token 为 ""、过期时间为 0（从不返回 null）
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		// A new token object is built on each call, so changes made to it are not stored until
		// keepAccessToken is called with it.
		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		token.setToken(pref.getString("token", ""));
		token.setExpiresTime(pref.getLong("expiresTime", 0));
		return token;
	}
}
