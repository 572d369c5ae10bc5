/*
 * Posts a text or text-plus-image message to Tencent Weibo from a short-lived activity that a
 * caller opens through shareMsg and whose outcome comes back in the share_succeed result extra.
 * onCreate checks and trims the message. It then either loads a saved token pair and posts at
 * once, or runs the OAuth 1.0 sign-in first. In that sign-in, login fetches a request token, the
 * authorize web view hands back an updated OAuthV1, and handleLoginInfo trades it for an access
 * token, saves it and posts. Each network step runs in its own AsyncTask, and that task's
 * onPostExecute picks the next step on the UI thread. All steps share the oAuth field, and
 * credentials and an open id share one private SharedPreferences file.
 */
package com.evdazo.f3.android.util.share.tencentweibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv1.OAuthV1;
import com.tencent.weibo.oauthv1.OAuthV1Client;
import com.tencent.weibo.webview.OAuthV1AuthorizeWebView;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.ec609710.android.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance handles one share and finishes itself once the post or an authorization step ends,
 * whether it succeeds or fails.
 */
public class ShareTencentWeiboActivity extends UI {

    /**
     * The file name and token keys are public so other code can reach the same preferences; the
     * open-id key below lives in the same file.
     */
    public static final String PREF_FILE_NAME = "tencent_weibo_preferences";
    public static final String PREF_TOKEN = "token";
    public static final String PREF_TOKEN_SECRET = "token_secret";

    /**
     * Kept in the same file as the tokens, so clearUserInfo also wipes the open id.
     */
    private static final String PREF_OPENID = "token_openid";

    private static final String TAG = ShareTencentWeiboActivity.class.getSimpleName();

    private final String AUTH_CALLBACK = ClientConfig.TENCENT_WEIBO_AUTH_CALLBACK;
    private final String APP_CONSUME_KEY = ClientConfig.TENCENT_WEIBO_CONSUME_KEY;
    private final String APP_CONSUME_SECRET = ClientConfig.TENCENT_WEIBO_CONSUME_SECRET;
    /**
     * Upper bound on posted characters; onCreate trims longer messages to exactly this length,
     * ellipsis included.
     */
    private final int MSG_MAX_LENGTH = 140;
    /**
     * Request code for the authorize web view; onActivityResult only reacts to results carrying
     * this code.
     */
    private final int REQUEST_CODE_LOGIN = 0;
    /**
     * Replaced by the result of each OAuth step, so later steps and the share tasks always use the
     * newest token state.
     */
    private OAuthV1 oAuth = null;
    private String mMessage;
    /**
     * Static, so every instance shares one value; shareMsg writes it and onCreate then overwrites
     * it from the intent extra.
     */
    private static String mImageUrl = "";

    private AsyncTask<Void, Void, Boolean> mRequestTokenTask;
    private AsyncTask<Void, Void, Boolean> mAccessTokenTask;
    private AsyncTask<Void, Void, ShareResult> mShareTask;

    /**
     * Returns an empty string when no open id has been stored or after clearUserInfo ran.
     */
    public static String getOpenId(Context c) {
        SharedPreferences preferences = c.getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);
        return preferences.getString(PREF_OPENID, "");
    }

    public static void setOpenId(Context c, String openId) {
        Editor editor = c.getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE).edit();
        editor.putString(PREF_OPENID, openId);
        editor.commit();
    }

    /**
     * The caller's requestCode is passed through, so the share result arrives in the caller's own
     * onActivityResult.
     */
    public static void shareMsg(Activity context, String msg, String imageUrl, int requestCode) {
        LogUtil.d(TAG, "showMsg(activity = " + context + ", msg = " + msg + ")");

        mImageUrl = imageUrl;
        Intent intent = new Intent(context, ShareTencentWeiboActivity.class);
        intent.putExtra("msg", msg);
        intent.putExtra("imageUrl", mImageUrl);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d("onCreate");
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        mMessage = intent.getStringExtra("msg");
        mImageUrl = intent.getStringExtra("imageUrl");

        // A null or empty message ends the activity before any network call and without setResult,
        // so the caller gets no share_succeed extra.
        if (TextUtils.isEmpty(mMessage)) {
            // 无内容
            showToast(getResources().getString(R.string.share_tencent_weibo_no_content));
            finish();
            return;
        }

        // Example: a 200-character message keeps its first 137 characters and gains "...", giving
        // exactly 140.
        if (mMessage.length() > MSG_MAX_LENGTH) {
            mMessage = mMessage.substring(0, MSG_MAX_LENGTH - 3) + "...";
        }

        // Consumer key and secret must be set before any request, since requestToken and the API
        // calls sign with them.
        oAuth = new OAuthV1(AUTH_CALLBACK);
        // 设置从官网申请的appKey和secretKey
        oAuth.setOauthConsumerKey(APP_CONSUME_KEY);
        oAuth.setOauthConsumerSecret(APP_CONSUME_SECRET);

        // With both tokens saved, the sign-in steps are skipped; an empty image URL picks the
        // text-only post.
        if (hasLoginTTWB()) {
            LogUtil.d(TAG, "has logined");
            // 已登录，从文件中取出token，授权并发表微博
            readTokenFromFile(oAuth);
            if (TextUtils.isEmpty(mImageUrl)) {
                // 文本微博
                share2Weibo();
            } else {
                // 带图微博
                share2WeiboWithPic();
            }
        } else {
            LogUtil.d(TAG, "not has logined");
            // 未登录，跳转到授权页面
            login();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "onActivityResult  requestCode = " + requestCode);
        LogUtil.d(TAG, "onActivityResult  resultCode = " + resultCode);
        LogUtil.d(TAG, "onActivityResult  data = " + data);

        if (requestCode == REQUEST_CODE_LOGIN) {
            // The web view reports success with result code 1; any other code ends the activity
            // without setting a result.
            if (resultCode == 1) {
                handleLoginInfo(data);
            } else {
                // 失败
                finish();
            }
        }

        // Results for other request codes are only passed on to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean hasLoginTTWB() {
        SharedPreferences settings = this.getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);
        String oauth_token = settings.getString(PREF_TOKEN, null);
        String oauth_token_secret = settings.getString(PREF_TOKEN_SECRET, null);
        // Counts as logged in only when both the token and its secret are present.
        boolean hasLoginTTWB = !(oauth_token == null || oauth_token_secret == null);

        return hasLoginTTWB;
    }

    public void share2Weibo() {
        LogUtil.d(TAG, "share weibo");

        // The task is kept in a field so onDestroy can cancel it if the activity goes away
        // mid-request.
        mShareTask = new AsyncTask<Void, Void, ShareResult>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected ShareResult doInBackground(Void... params) {
                ShareResult shareResult = null;
                TAPI tapi = new TAPI("1.0");

                try {
                    // On success TAPI returns the server's JSON reply as text, which ShareResult
                    // then parses.
                    String content = tapi.add(oAuth, "json", mMessage, "");
                    LogUtil.d(TAG, "分享返回数据：" + content);

                    JSONObject jsonObject = new JSONObject(content);
                    shareResult = new ShareResult(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                    tapi.shutdownConnection();
                }

                return shareResult;
            }

            @Override
            protected void onPostExecute(ShareResult result) {
                super.onPostExecute(result);
                if (result == null) {
                    // 分享失败
                    LogUtil.d(TAG, "share failed");
                    showToast(R.string.share_tencent_weibo_failed);
                    setResultShareFailed();
                } else if (result.isSucceed()) {
                    // 分享成功
                    LogUtil.d(TAG, "share succeed");
                    showToast(R.string.share_tencent_weibo_succeed);
                    setResultShareSucceed();
                } else {
                    // 分享失败
                    LogUtil.d(TAG, "share failed");

                    String message = "";
                    // Codes 1, 3, 4, 5, 6 and 9 also wipe the saved credentials, so hasLoginTTWB
                    // is false next time and the user must sign in again; code 10 shows a
                    // network-reason message.
                    switch (result.getErrorCode()) {
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 9:
                        clearUserInfo(ShareTencentWeiboActivity.this);
                        message = getString(R.string.share_tencent_weibo_failed);
                        break;
                    case 10:
                        message = getString(R.string.share_tencent_weibo_authorize_failed_network_reason);
                        break;
                    default:
                        message = getString(R.string.share_tencent_weibo_failed);
                    }

                    showMsg(message);
                    setResultShareFailed();
                }
                // Runs after setResult on every branch, so the caller always sees the share
                // outcome once the post finishes.
                finish();
            }
        }.execute();
    }

    public void share2WeiboWithPic() {
        LogUtil.d(TAG, "share weibo");

        // Same flow and error mapping as share2Weibo; only the call differs, using addPic with
        // mImageUrl.
        mShareTask = new AsyncTask<Void, Void, ShareResult>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected ShareResult doInBackground(Void... params) {
                ShareResult shareResult = null;
                TAPI tapi = new TAPI("1.0");

                try {
                    String content = tapi.addPic(oAuth, "json", mMessage, "", mImageUrl);
                    LogUtil.d(TAG, "分享返回数据：" + content);

                    JSONObject jsonObject = new JSONObject(content);
                    shareResult = new ShareResult(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                    tapi.shutdownConnection();
                }

                return shareResult;
            }

            @Override
            protected void onPostExecute(ShareResult result) {
                super.onPostExecute(result);
                if (result == null) {
                    // 分享失败
                    LogUtil.d(TAG, "share failed");
                    showToast(R.string.share_tencent_weibo_failed);
                    setResultShareFailed();
                } else if (result.isSucceed()) {
                    // 分享成功
                    LogUtil.d(TAG, "share succeed");
                    showToast(R.string.share_tencent_weibo_succeed);
                    setResultShareSucceed();
                } else {
                    // 分享失败
                    LogUtil.d(TAG, "share failed");

                    String message = "";
                    switch (result.getErrorCode()) {
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 9:
                        clearUserInfo(ShareTencentWeiboActivity.this);
                        message = getString(R.string.share_tencent_weibo_failed);
                        break;
                    case 10:
                        message = getString(R.string.share_tencent_weibo_authorize_failed_network_reason);
                        break;
                    default:
                        message = getString(R.string.share_tencent_weibo_failed);
                    }

                    showMsg(message);
                    setResultShareFailed();
                }
                finish();
            }
        }.execute();
    }

    /**
     * Step 1.获取未授权的Request Token
     */
    private void login() {
        LogUtil.d(TAG, "login");
        LogUtil.d(TAG, "正在获取未授权的request_token和request_token_secret...");
        // Stored so onDestroy can cancel it; a success opens the authorize web view, which answers
        // through onActivityResult.
        mRequestTokenTask = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean ret;
                try {
                    // requestToken returns an OAuthV1 holding the unauthorized request token,
                    // which replaces the field for the web view to use.
                    oAuth = OAuthV1Client.requestToken(oAuth);
                    ret = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    ret = false;
                }
                return ret;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                LogUtil.d(TAG, "获取完毕");
                if (result) {
                    LogUtil.d(TAG, "获取成功，开始打开浏览器就行授权");
                    Intent intent = new Intent(ShareTencentWeiboActivity.this, OAuthV1AuthorizeWebView.class);
                    // The OAuthV1 is sent as a serializable extra; the web view sends it back
                    // under the same "oauth" key, which handleLoginInfo reads.
                    intent.putExtra("oauth", oAuth);
                    startActivityForResult(intent, REQUEST_CODE_LOGIN);
                } else {
                    LogUtil.d(TAG, "获取授权信息失败");
                    showToast(R.string.share_tencent_weibo_authorize_failed);
                    finish();
                }
            }
        }.execute();
    }

    /**
     * Step 2.获取到授权码，开始换取access token
     */
    public void handleLoginInfo(Intent data) {
        LogUtil.d(TAG, "handleLoginInfo:" + data);
        // The object coming back from the web view replaces the local one, so the access-token
        // exchange uses whatever the authorization step added.
        oAuth = (OAuthV1) data.getExtras().getSerializable("oauth");
        mAccessTokenTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean ret;
                try {
                    // Exchanges the authorized request token for an access token pair that
                    // saveTokenToFile then stores.
                    oAuth = OAuthV1Client.accessToken(oAuth);
                    ret = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    ret = false;
                }
                return ret;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                hideLoading();
                if (result) {
                    LogUtil.d(TAG, "获取授权信息成功");
                    // Saved before posting, so later shares skip sign-in even if this post fails,
                    // unless an error code then clears the file.
                    saveTokenToFile(oAuth);
                    if (TextUtils.isEmpty(mImageUrl)) {
                        share2Weibo();
                    } else {
                        share2WeiboWithPic();
                    }
                } else {
                    LogUtil.d(TAG, "获取授权信息失败");
                    showToast(R.string.share_tencent_weibo_authorize_failed);
                    finish();
                }
            };
        }.execute();
    }

    /**
     * Writes the saved pair into the given OAuthV1 and returns whether both values were present;
     * onCreate calls it only after hasLoginTTWB returned true.
     */
    private boolean readTokenFromFile(OAuthV1 oAuth) {
        LogUtil.d(TAG, "read token & tokenSecret from file");
        SharedPreferences settings = this.getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);
        String oauth_token = settings.getString(PREF_TOKEN, null);
        String oauth_token_secret = settings.getString(PREF_TOKEN_SECRET, null);
        boolean result = !(oauth_token == null || oauth_token_secret == null);

        if (result) {
            oAuth.setOauthToken(oauth_token);
            oAuth.setOauthTokenSecret(oauth_token_secret);
        }

        return result;
    }

    /**
     * Stores the access token and secret under the same keys that hasLoginTTWB and
     * readTokenFromFile read back.
     */
    public void saveTokenToFile(OAuthV1 oAuth) {
        LogUtil.d(TAG, "save token & tokenSecret to file");
        SharedPreferences settings = this.getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putString(PREF_TOKEN, oAuth.getOauthToken());
        editor.putString(PREF_TOKEN_SECRET, oAuth.getOauthTokenSecret());
        editor.commit();
    }

    /**
     * clear removes every key in the file, the open id included, not just the two tokens.
     */
    public void clearUserInfo(Context context) {
        Editor editor = context.getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        // cancel(true) may interrupt a running request; AsyncTask skips onPostExecute for a
        // cancelled task, so no toast, share or finish follows after destroy.
        if (mRequestTokenTask != null) {
            mRequestTokenTask.cancel(true);
        }
        if (mAccessTokenTask != null) {
            mAccessTokenTask.cancel(true);
        }
        if (mShareTask != null) {
            mShareTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Both outcomes use RESULT_OK; callers tell them apart only by the boolean share_succeed
     * extra.
     */
    private void setResultShareSucceed() {
        Intent data = new Intent();
        data.putExtra("share_succeed", true);
        setResult(RESULT_OK, data);
    }

    private void setResultShareFailed() {
        Intent data = new Intent();
        data.putExtra("share_succeed", false);
        setResult(RESULT_OK, data);
    }

    /**
     * Holds the ret, errcode and msg fields of the JSON reply to a post.
     */
    private class ShareResult {
        private int ret;
        private int errorCode;
        private String msg;

        public boolean isSucceed() {
            // A ret of 0 means the post went through; otherwise errorCode picks the failure
            // message.
            return ret == 0;
        }

        /**
         * getInt and getString throw JSONException when any of the three keys is missing, and the
         * share task then treats the reply as a failure.
         */
        public ShareResult(JSONObject jsonObject) throws JSONException {
            ret = jsonObject.getInt("ret");
            errorCode = jsonObject.getInt("errcode");
            msg = jsonObject.getString("msg");
        }

        public int getRet() {
            return ret;
        }

        public void setRet(int ret) {
            this.ret = ret;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

}
