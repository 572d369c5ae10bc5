/*
 * Shows the account settings screen: the app's own account and whether Sina Weibo and Tencent
 * Weibo are bound, with a way to bind or unbind each. Sina binding goes through the Weibo SDK
 * authorize dialog, and LoginListener stores the returned OAuth2 token through AccessTokenKeeper.
 * Tencent binding is a two-step OAuth 1 flow. A background request-token call opens an
 * authorization WebView, its result comes back through onActivityResult, and a background
 * access-token call then saves the token pair in the "tencent_weibo_preferences"
 * SharedPreferences. The oAuth field carries the Tencent state across these steps. While the
 * screen is resumed, a broadcast receiver drives the handler, which refreshes the account row.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.weibo.oauthv1.OAuthV1;
import com.tencent.weibo.oauthv1.OAuthV1Client;
import com.tencent.weibo.webview.OAuthV1AuthorizeWebView;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.share.sinaweibo.AccessTokenKeeper;
import com.evdazo.f3.android.util.share.sinaweibo.SinaWeiboManagerV2;
import com.evdazo.f3.ec609710.android.R;

/**
 * 设置ui
 */
public class AccountManageUI extends UI {
    private final String TAG = AccountManageUI.class.getSimpleName();

    private PreferencesManager preferencesManager;
    private LinearLayout registerLayout;
    private RelativeLayout registerItem;
    private TextView registerText;
    private TextView tvRegStatus;
    /**
     * Label prefix for the account row, which shows as the prefix, two spaces, then the user id in
     * parentheses.
     */
    private String msgReg = "我的账号";

    /**
     * Records whether uiReceiver is currently registered, so unregisterUIReceiver only unregisters
     * a receiver that registerUIReceiver actually registered.
     */
    private boolean regUIReceiver = false;
    private UIReceiver uiReceiver = null;

    private TextView sinaLoginStatus;
    private TextView tencentLoginStatus;

    /**
     * Selects the branch taken in showUnbindDialog's confirm handler.
     */
    public static final int SINA_WEIBO = 1;
    public static final int TENCENT_WEIBO = 2;

    SinaWeiboManagerV2 manager; // 登陆验证的辅助类
    /**
     * Tencent OAuth 1 state, replaced by the object returned from each OAuthV1Client step.
     */
    private OAuthV1 oAuth = null;

    @Override
    public void initUIResource() {
        // The layout must be set before any findViewById call below, including those inside
        // setShareVisibleOrNot.
        setContentView(R.layout.module_setting_account);

        // Created here because setSinaLoginStatus and onClick call manager.hasLogin.
        manager = new SinaWeiboManagerV2(this);

        // 未设置微博key时，隐藏对应的绑定项
        setShareVisibleOrNot();

        // requestToken in loginToTencentWeibo sends this configured object, so the callback and
        // consumer credentials are set once here.
        oAuth = new OAuthV1(ClientConfig.TENCENT_WEIBO_AUTH_CALLBACK);
        oAuth.setOauthConsumerKey(ClientConfig.TENCENT_WEIBO_CONSUME_KEY);
        oAuth.setOauthConsumerSecret(ClientConfig.TENCENT_WEIBO_CONSUME_SECRET);

        registerLayout = (LinearLayout) findViewById(R.id.setting_register_layout);
        registerItem = (RelativeLayout) findViewById(R.id.setting_register_item);
        registerText = (TextView) findViewById(R.id.register_text);
        registerItem.setOnClickListener(this);
        tvRegStatus = (TextView) this.findViewById(R.id.setting_reg_status);

        preferencesManager = new PreferencesManager(this);
        registerText.setText(msgReg + "  (" + preferencesManager.getUserId("") + ")");
        // The account counts as bound only when the id read with default "9" starts with "1"; for
        // example "1023" shows 已绑定, while "9" shows 未绑定.
        if (preferencesManager.getUserId("9").startsWith("1")) {
            tvRegStatus.setText("已绑定");
        } else {
            tvRegStatus.setText("未绑定");
        }

        sinaLoginStatus = (TextView) findViewById(R.id.setting_sina_status);
        findViewById(R.id.setting_sina_item).setOnClickListener(this);
        findViewById(R.id.setting_tencent_item).setOnClickListener(this);

        tencentLoginStatus = (TextView) findViewById(R.id.setting_tencent_status);

        // Called after the status TextViews are looked up, because both methods write into them.
        setSinaLoginStatus();
        setTencentLoginStatus();

        super.initUIResource();
    }

    /**
     * 根据是否配置了微博key，显示或隐藏分享绑定项
     */
    private void setShareVisibleOrNot() {
        // If both keys are empty, the whole module_settings section is hidden; otherwise only the
        // rows without a key are hidden. For example, a Sina key with an empty Tencent key hides
        // just setting_tencent_item.
        if (TextUtils.isEmpty(ClientConfig.SINA_WEIBO_KEY)
                && TextUtils.isEmpty(ClientConfig.TENCENT_WEIBO_CONSUME_KEY)) {
            findViewById(R.id.module_settings).setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(ClientConfig.SINA_WEIBO_KEY)) {
                findViewById(R.id.setting_sina_item).setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(ClientConfig.TENCENT_WEIBO_CONSUME_KEY)) {
                findViewById(R.id.setting_tencent_item).setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(ClientConfig.QQZONE_CONSUME_KEY)) {
            }
        }
    }

    /**
     * 设置腾讯微博绑定显示状态
     */
    private void setTencentLoginStatus() {
        // Bound status comes only from the stored Tencent token pair; bound rows use the light
        // black colour and unbound rows use gray.
        if (hasLoginTTWB()) {
            tencentLoginStatus.setText("已绑定");
            tencentLoginStatus.setTextColor(getResources().getColor(R.color.setting_list_text_light_black));
        } else {
            tencentLoginStatus.setText("未绑定");
            tencentLoginStatus.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * 绑定新浪微博状态
     */
    private void setSinaLoginStatus() {
        // An exception from hasLogin or the resource lookup is printed, and the label keeps its
        // previous text.
        try {
            if (manager.hasLogin(this)) {
                sinaLoginStatus.setText("已绑定");
                sinaLoginStatus.setTextColor(getResources().getColor(R.color.setting_list_text_light_black));
            } else {
                sinaLoginStatus.setText("未绑定");
                sinaLoginStatus.setTextColor(getResources().getColor(R.color.gray));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_register_item: {
                intent = new Intent();
                // SettingRegisterUI receives " 返回" under the "BName" extra.
                intent.putExtra("BName", " 返回");
                intent.setClass(getApplicationContext(), SettingRegisterUI.class);
                startActivity(intent);

                break;
            }
            case R.id.setting_sina_item: {
                // When already bound, the tap asks to unbind; otherwise it starts SDK
                // authorization with the fixed scope list, and the result arrives in
                // LoginListener.
                if (manager.hasLogin(AccountManageUI.this)) {
                    showUnbindDialog(SINA_WEIBO);
                } else {
                    Weibo.getInstance(ClientConfig.SINA_WEIBO_KEY, ClientConfig.SINA_WEIBO_CALLBACK_URL,
                            "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write")
                            .anthorize(AccountManageUI.this, new LoginListener());
                    System.out.println("SINA_WEIBO_KEY---" + ClientConfig.SINA_WEIBO_KEY);
                    System.out.println("SINA_WEIBO_CALLBACK_URL---" + ClientConfig.SINA_WEIBO_CALLBACK_URL);
                }
                break;
            }
            case R.id.setting_tencent_item:
                // Same toggle as the Sina row: unbind when a Tencent token pair is stored,
                // otherwise start the OAuth 1 login.
                if (hasLoginTTWB()) {
                    showUnbindDialog(TENCENT_WEIBO);
                } else {
                    loginToTencentWeibo();
                }
                break;
            default:
                break;
        }
        // Runs after every branch, including default, so the superclass also sees each click.
        super.onClick(v);
    }

    /**
     * 显示解绑对话框
     */
    private void showUnbindDialog(final int weibo) {
        // Confirming clears the stored credentials for the chosen service and refreshes its label;
        // cancelling only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认取消绑定吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (weibo) {
                    case SINA_WEIBO: {
                        AccessTokenKeeper.clear(AccountManageUI.this);
                        showToast("解除新浪微博绑定");
                        // Recomputed after clear so the label reflects the emptied token storage.
                        setSinaLoginStatus();
                        break;
                    }
                    case TENCENT_WEIBO: {
                        // 用户登出微博账户，清空token信息即可
                        SharedPreferences prefs = getSharedPreferences("tencent_weibo_preferences", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // Writing null for either key is enough to make hasLoginTTWB report
                        // unbound, since it checks both keys for null.
                        editor.putString("token", null);
                        editor.putString("token_secret", null);
                        // commit writes synchronously, so the setTencentLoginStatus call below
                        // reads the cleared values.
                        editor.commit();

                        setTencentLoginStatus();
                        showToast("解除腾讯微博绑定");
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 腾讯微博是否登陆
     */
    public boolean hasLoginTTWB() {
        // The same preferences name and keys are used by saveTokenToFile and the unbind branch;
        // all three must stay in sync.
        SharedPreferences prefs = getSharedPreferences("tencent_weibo_preferences", MODE_PRIVATE);

        String token = prefs.getString("token", null);
        String tokenSecret = prefs.getString("token_secret", null);

        // Both the token and the secret must be present; a missing value for either key counts as
        // not logged in.
        if (token == null || tokenSecret == null) {
            return false;
        }
        return true;
    }

    /**
     * 腾讯微博登陆
     */
    private void loginToTencentWeibo() {

        LogUtil.d(TAG, "login");

        LogUtil.d(TAG, "正在获取未授权的request_token和request_token_secret...");

        // 1.先获取未授权的request_token和request_token_secret，保存起来
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // The returned object holds the request token and is stored back into oAuth so
                    // the WebView receives it.
                    oAuth = OAuthV1Client.requestToken(oAuth);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception maps to false, which shows the failure toast and finishes this
                    // screen.
                    return false;
                }
                return true;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Boolean result) {

                super.onPostExecute(result);
                LogUtil.d(TAG, "获取完毕");

                if (result == true) {
                    // 成功获取request_token和request_token_secret
                    LogUtil.d(TAG, "获取成功，开始打开浏览器就行授权");
                    Intent intent = new Intent(AccountManageUI.this, OAuthV1AuthorizeWebView.class);
                    // handleLoginInfo later reads the authorized object back from the result's
                    // "oauth" extra.
                    intent.putExtra("oauth", oAuth);
                    startActivityForResult(intent, REQUEST_CODE_LOGIN);
                } else {
                    // 获取失败，提示用户Toast，并退出
                    LogUtil.d(TAG, "获取授权信息失败");

                    showToast(R.string.share_tencent_weibo_authorize_failed);

                    finish();
                }
            }
        }.execute();
    }

    /**
     * Ties the startActivityForResult call in loginToTencentWeibo to the check in
     * onActivityResult.
     */
    protected static final int REQUEST_CODE_LOGIN = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_LOGIN) {
            // Only result code 1 is treated as success; any other code from the login request
            // finishes the screen.
            if (resultCode == 1) {
                handleLoginInfo(data);
            } else {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理登陆获取到的信息
     */
    public void handleLoginInfo(Intent data) {
        LogUtil.d(TAG, "handleLoginInfo:" + data);

        // Expects data with a serializable "oauth" extra and replaces the oAuth field with that
        // authorized object.
        oAuth = (OAuthV1) data.getExtras().getSerializable("oauth");

        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // Exchanges the authorized request token for the access token pair, which is
                    // stored in the returned object.
                    oAuth = OAuthV1Client.accessToken(oAuth);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Boolean result) {

                super.onPostExecute(result);
                hideLoading();
                if (result) {
                    LogUtil.d(TAG, "获取授权信息成功");
                    // 保存token和tokenSecret信息
                    saveTokenToFile(oAuth);
                    showToast("绑定腾讯微博成功");
                    setTencentLoginStatus();
                } else {
                    LogUtil.d(TAG, "获取授权信息失败");

                    showToast(R.string.share_tencent_weibo_authorize_failed);

                    finish();
                }
            }
        }.execute();
    }

    /**
     * 保存token信息到本地文件
     */
    public void saveTokenToFile(OAuthV1 oauth) {

        LogUtil.d(TAG, "save token & tokenSecret to file");

        SharedPreferences prefs = getSharedPreferences("tencent_weibo_preferences", MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        // The keys "token" and "token_secret" are the ones hasLoginTTWB reads and the unbind
        // branch clears.
        editor.putString("token", oauth.getOauthToken());
        editor.putString("token_secret", oauth.getOauthTokenSecret());

        editor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering in onResume and unregistering in onPause means refresh broadcasts update the
        // screen only while it is in the foreground.
        IntentFilter filter = new IntentFilter("com.evdazo.tt.ec609710.REFRESH_SETTING_LIST");
        registerUIReceiver(handler, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterUIReceiver();
    }

    /**
     * Ignores the message contents and, on each message, recomputes the account label and bound
     * status the same way initUIResource does. Any exception is printed instead of propagating.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                registerText.setText(msgReg + "  (" + preferencesManager.getUserId("") + ")");

                if (preferencesManager.getUserId("9").startsWith("1")) {
                    tvRegStatus.setText("已绑定");
                } else {
                    tvRegStatus.setText("未绑定");
                }

                // The whole register section is hidden only when the registration status is 30 and
                // Setting_SystemItems, compared in lower case, does not contain "register"; for
                // example, status 30 with "About,Register" keeps it visible.
                if (preferencesManager.getUserRegistStatus() == 30
                        && !ClientConfig.Setting_SystemItems.toLowerCase().contains("register")) {
                    registerLayout.setVisibility(View.GONE);
                }
            } catch (Exception x) {
                x.printStackTrace();
            }
        };
    };

    @Override
    protected void registerUIReceiver(Handler handler, IntentFilter filter) {
        // Sets the flag that unregisterUIReceiver checks before removing the receiver.
        regUIReceiver = true;

        uiReceiver = new UIReceiver(handler);
        registerReceiver(uiReceiver, filter);
    }

    @Override
    protected void unregisterUIReceiver() {
        try {
            // Guarded so that a pause without a matching registration does not unregister twice;
            // any exception is logged through LogManager rather than thrown.
            if (uiReceiver != null && regUIReceiver) {
                unregisterReceiver(uiReceiver);
                regUIReceiver = false;
            }
        } catch (Exception x) {
            LogManager.logEx(x);
            x.printStackTrace();
        }
    }

    /**
     * 新浪微博授权回调类，授权成功后保存access_token和expires_in信息。
     */
    private class LoginListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            LogUtil.d(TAG, "onComplete");
            // 从 Bundle 中解析 Token
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            System.out.println("expires_in---" + expires_in);

            Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);

            AccessTokenKeeper.keepAccessToken(AccountManageUI.this, accessToken);

            setSinaLoginStatus();
            showToast("绑定成功");
        }

        @Override
        public void onWeiboException(WeiboException arg0) {
            LogUtil.d(TAG, "onWeiboException:");
            arg0.printStackTrace();
        }

        @Override
        public void onError(WeiboDialogError arg0) {
            LogUtil.d(TAG, "onError");
            arg0.printStackTrace();
        }

        @Override
        public void onCancel() {
            LogUtil.d(TAG, "onCancle");
        }
    }
}
