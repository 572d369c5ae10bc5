/*
 * Shares a text message to Sina Weibo from a UI screen, logging the user in first when needed.
 * shareToWeibo rejects empty text, caps it at 140 characters and checks for a stored, unexpired
 * access token. With a token it calls share directly; without one it starts authorization, and the
 * listener saves the new token and then calls share. share checks the installed Weibo app on a
 * background AsyncTask and sends a multi-message or single-message request depending on the app's
 * reported API level, all through the IWeiboAPI built in the constructor.
 */
package com.evdazo.f3.android.util.share.sinaweibo;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sina.weibo.sdk.WeiboSDK;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.ec609710.android.R;

import java.util.Date;

public class SinaWeiboManagerV2 {

	private String TAG = SinaWeiboManagerV2.class.getSimpleName();
	private final String CONSUMER_KEY = ClientConfig.SINA_WEIBO_KEY;
	private final String REDIRECT_URL = ClientConfig.SINA_WEIBO_CALLBACK_URL;
	/**
	 * Comma-separated permission list passed with the key and redirect URL when a Weibo instance
	 * is obtained for authorization.
	 */
	private final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read," + "follow_app_official_microblog,invitation_write";
	/**
	 * Upper bound applied by getLengthLimitedString, including the three-character "..." suffix.
	 */
	private final int MAX_WEIBO_LEGNTH = 140;

	private UI activity;

	/** 微博分享接口实例 */
	public IWeiboAPI mIWeiboAPI;

	public SinaWeiboManagerV2(UI activity) {
		this.activity = activity;
		mIWeiboAPI = WeiboSDK.createWeiboAPI(activity, CONSUMER_KEY);
	}

	public SinaWeiboManagerV2(UI activity, IWeiboHandler.Response response) {
		LogManager.d(TAG, "sinaWeiboManagerV2 create");
		mIWeiboAPI = WeiboSDK.createWeiboAPI(activity, CONSUMER_KEY);
		// Hands the activity's launching intent and the given handler to the API, so a response
		// carried by that intent is delivered to the handler.
		mIWeiboAPI.responseListener(activity.getIntent(), response);
	}

	/**
	 * 分享到新浪微博
	 * 
	 * @param activity
	 */
	public void shareToWeibo(UI activity, String shareMsg) {
		// Any exception from truncation, login checking or authorization is printed and not
		// rethrown, so the caller gets no failure signal.
		try {
			if (TextUtils.isEmpty(shareMsg)) {
				activity.showMsg("分享内容不能为空");
			} else {
				String content = getLengthLimitedString(shareMsg);
				Weibo weibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL, SCOPE);
				// 判断是否有登陆
				if (hasLogin(activity)) {
					share(activity, content);
				} else {
					// 没有登陆则登陆
					weibo.anthorize(activity, new AuthLoginListener(activity, content));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享
	 * 
	 * @param activity
	 * @param shareMsg
	 */
	public void share(final UI activity, final String shareMsg) {
		new AsyncTask<String, String, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {
				boolean result = false;
				// The checks run in order and stop at the first failure, whose message is sent
				// through publishProgress so onProgressUpdate can show it on the UI thread.
				if (!mIWeiboAPI.isWeiboAppInstalled()) {
					LogManager.d(TAG, "没有安装微博");
					publishProgress(activity.getString(R.string.share_sina_weibo_not_installed));
					result = false;
				} else if (!mIWeiboAPI.isWeiboAppSupportAPI()) {
					LogManager.d(TAG, "微博版本不支持分享功能");
					publishProgress(activity.getString(R.string.share_sina_weibo_not_supported));
					result = false;
				} else if (!mIWeiboAPI.registerApp()) {
					LogManager.d(TAG, "微博注册失败");
					publishProgress(activity.getString(R.string.share_sina_weibo_register_failed));
					result = false;
				} else if (mIWeiboAPI.getWeiboAppSupportAPI() >= 10351) {
					LogManager.d(TAG, "当前微博版本支持多条消息分享");
					result = reqMultiMsg(activity, shareMsg, null);
				} else {
					LogManager.d(TAG, "当前微博版本仅支持单条消息分享");
					result = reqSingleMsg(activity, shareMsg);
				}
				return result;
			}

			@Override
			protected void onPreExecute() {
				activity.showMsg(activity.getResources().getString(R.string.loading_please_wait));
				super.onPreExecute();
			}

			@Override
			protected void onProgressUpdate(String... values) {
				activity.showMsg(values[0]);
				super.onProgressUpdate(values);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// The loading indicator is hidden whatever the result, including after an early
				// failure.
				activity.hideLoading();
				super.onPostExecute(result);
			}
		}.execute();

	}

	/**
	 * 分享多条信息到微博
	 * 
	 * @param activity
	 * @param shareMsg
	 * @param imageView
	 * @return
	 */
	private boolean reqMultiMsg(UI activity, String shareMsg, ImageView imageView) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = getTextObj(shareMsg);
		// With a null imageView, which is what share passes, the message carries text only.
		if (null != imageView) {
			weiboMessage.imageObject = getImageObj(imageView);
		}
		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		// 3. 发送请求消息到微博，唤起微博分享界面
		boolean flag = mIWeiboAPI.sendRequest(activity, request);
		LogManager.d(TAG, "flag:" + flag);
		return flag;
	}

	/**
	 * 单条信息到微博
	 * 
	 * @param activity
	 * @param shareMsg
	 * @return
	 */
	private boolean reqSingleMsg(UI activity, String shareMsg) {
		WeiboMessage weiboMessage = new WeiboMessage();
		weiboMessage.mediaObject = getTextObj(shareMsg);
		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		// 3. 发送请求消息到微博，唤起微博分享界面
		boolean flag = mIWeiboAPI.sendRequest(activity, request);
		LogManager.d(TAG, "flag:" + flag);
		return flag;
	}

	private TextObject getTextObj(String shareMsg) {
		TextObject textObject = new TextObject();
		textObject.text = shareMsg;
		return textObject;
	}

	private ImageObject getImageObj(ImageView imageView) {
		ImageObject imageObject = new ImageObject();
		// Requires the view's drawable to be a BitmapDrawable; any other drawable type makes the
		// cast throw ClassCastException.
		imageObject.setImageObject(((BitmapDrawable) imageView.getDrawable()).getBitmap());
		return imageObject;
	}

	/**
	 * 检查是否已经登陆
	 * 
	 * @param activity
	 * @return
	 */
	public boolean hasLogin(UI activity) {
		boolean flag = false;
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(activity);
		// Logged in means a non-empty token whose expiry time is still after the current time; an
		// expired token counts as not logged in.
		if (!TextUtils.isEmpty(accessToken.getToken())) {
			Date date = new Date(accessToken.getExpiresTime());
			if (new Date().before(date)) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 获取不超过140个字符的字符串，超出部分截断并以"..."结尾
	 * 
	 * @param str
	 * @return
	 */
	public String getLengthLimitedString(String str) {
		// Example: a 200-character string becomes its first 137 characters plus "...", exactly
		// 140; a string of 140 or fewer is returned unchanged. A null argument would throw here,
		// but shareToWeibo filters out empty input before calling.
		return str.length() > MAX_WEIBO_LEGNTH ? str.substring(0, MAX_WEIBO_LEGNTH - 3) + "..." : str;
	}

	/**
	 * 登录Listener
	 */
	private class AuthLoginListener implements WeiboAuthListener {

		private UI activity;
		private String shareMsg;

		public AuthLoginListener(UI activity, String shareMsg) {
			this.activity = activity;
			this.shareMsg = shareMsg;
		}

		@Override
		public void onCancel() {
			LogManager.d(TAG, "onCancel");
		}

		@Override
		public void onComplete(Bundle values) {
			LogManager.d(TAG, "onComplete");
			// The token and its lifetime are read from the bundle returned by authorization and
			// stored before sharing, so the next hasLogin call sees them.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
			AccessTokenKeeper.keepAccessToken(activity, accessToken);
			// 登录成功后 分享
			if (activity != null && !TextUtils.isEmpty(shareMsg)) {
				share(activity, shareMsg);
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			// Errors and cancellation are only logged; the pending message is dropped and no share
			// is attempted.
			LogManager.d(TAG, "onError");
			LogManager.d(TAG, e.getMessage());
		}

		@Override
		public void onWeiboException(WeiboException e) {
			LogManager.d(TAG, "onWeiboException");
			LogManager.d(TAG, e.getMessage());
		}

	}

	/**
	 * Declares two no-argument callbacks, one for a successful share and one for a failed share.
	 */
	public interface Listener {
		public void onShareSucceed();

		public void onShareFailed();
	}

}
