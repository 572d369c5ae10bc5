/*
 * Shows a bottom popup of share targets for one piece of content and sends each button to its own
 * share path: WeChat chat or moments through WeiXinManager, an SMS compose screen, or
 * ShareActivity with a "share_way" code for Sina (1) or Tencent (2) weibo. Buttons whose
 * ClientConfig key is empty are hidden before the popup is shown. The constructor only stores its
 * arguments, and showShareMenu then builds the view, attaches one shared click listener and shows
 * the window. shareWeiXin writes default values back into mTitle, mText and mUrl, so later shares
 * from the same instance see those defaults.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.evdazo.f3.android.corea.ui.ShareActivity;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.share.weixin.WeiXinManager;
import com.evdazo.f3.ec609710.android.R;

public class ShareMenu {
    public Context mContext;
    public String mTitle;
    public String mText;
    public String mUrl;
    /**
     * Keeps its last value between clicks; if mSource is neither source constant, the weibo paths
     * send whatever was built before, starting from the empty string.
     */
    private String shareText = "";
    private String mType = "";
    public String mImageUrl;
    private String TAG = getClass().getSimpleName();
    //来源
    private int mSource;
    /**
     * The weibo and SMS paths build text only for these two source values; any other value leaves
     * shareText unchanged and the SMS body empty.
     */
    private final int SOURCE_NEWSA_AND_ARTICLEA_AND_PICA = 1;
    private final int SOURCE_SHAKEA = 2;

    /**
     * @param context
     * @param title
     * @param text
     * @param url
     * @param imageUrl
     * @param type
     * @param source
     */
    public ShareMenu(Context context, String title, String text, String url, String imageUrl, String type, int source) {
        mContext = context;
        mTitle = title;
        mText = text;
        mUrl = url;
        this.mType = type;
        this.mImageUrl = imageUrl;
        mSource = source;
    }


    /**
     * Hidden buttons still get the listener below, because GONE only removes them from layout and
     * touch.
     */
    public void showShareMenu() {
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View shareGrideview = inflater.inflate(R.layout.framework_shared_way, null);
        if (TextUtils.isEmpty(ClientConfig.SINA_WEIBO_KEY)) {
            shareGrideview.findViewById(R.id.btn_shared_tosinaweibo).setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(ClientConfig.TENCENT_WEIBO_CONSUME_KEY)) {
            shareGrideview.findViewById(R.id.btn_shared_totencent).setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(ClientConfig.QQZONE_CONSUME_KEY)) {
        }
        if (TextUtils.isEmpty(ClientConfig.WEIXIN_APP_ID)) {
            shareGrideview.findViewById(R.id.btn_shared_toweixin).setVisibility(View.GONE);
            shareGrideview.findViewById(R.id.btn_shared_toweixin_circle).setVisibility(View.GONE);
        }
        // The fourth argument makes the popup focusable, so it takes key input such as back while
        // open.
        final PopupWindow pw = new PopupWindow(shareGrideview, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

        // A single listener serves all six buttons and tells them apart by view id.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_shared_toweixin_circle:
                        //1：朋友圈
                        shareWeiXin(1);

                        pw.dismiss();
                        break;
                    case R.id.btn_shared_toweixin:
                        //0：微信会话
                        shareWeiXin(0);
                        pw.dismiss();
                        break;
                    // This is the only target that launches without dismissing the popup, so the
                    // menu is still there when the user returns.
                    case R.id.btn_shared_sms:
                        shareToSMS();
                        break;

                    case R.id.btn_shared_totencent:
                        Intent share = new Intent(mContext, ShareActivity.class);
                        //这边是新闻、文章、图片的分享
                        if (mSource == SOURCE_NEWSA_AND_ARTICLEA_AND_PICA) {
                            shareText = setShareContent();
                        }
                        //这里是摇一摇的分享
                        else if (mSource == SOURCE_SHAKEA) {
                            // With mType "X", mTitle "T" and mUrl "U", shareText becomes
                            // "#摇一摇分享X#：T,U"; a null field is written as "null".
                            shareText = "#摇一摇分享" + mType + "#：" + mTitle + "," + mUrl;
                        }
                        share.putExtra("share_text", shareText);
                        share.putExtra("imageUrl", mImageUrl);
                        //腾讯是2
                        share.putExtra("share_way", 2);
                        mContext.startActivity(share);
                        pw.dismiss();
                        break;

                    case R.id.btn_shared_tosinaweibo:
                        Intent share1 = new Intent(mContext, ShareActivity.class);
                        //这边是新闻、文章、图片的分享
                        if (mSource == SOURCE_NEWSA_AND_ARTICLEA_AND_PICA) {
                            shareText = setShareContent();
                        }
                        //这里是摇一摇的分享
                        else if (mSource == SOURCE_SHAKEA) {
                            shareText = "#摇一摇分享" + mType + "#：" + mTitle + "," + mUrl;
                        }
                        share1.putExtra("share_text", shareText);
                        share1.putExtra("imageUrl", mImageUrl);
                        //新浪是1
                        share1.putExtra("share_way", 1);
                        mContext.startActivity(share1);
                        pw.dismiss();
                        break;
                    case R.id.btn_shared_cancel:
                        pw.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

        shareGrideview.findViewById(R.id.btn_shared_toweixin_circle).setOnClickListener(onClickListener);
        shareGrideview.findViewById(R.id.btn_shared_toweixin).setOnClickListener(onClickListener);
        shareGrideview.findViewById(R.id.btn_shared_totencent).setOnClickListener(onClickListener);
        shareGrideview.findViewById(R.id.btn_shared_tosinaweibo).setOnClickListener(onClickListener);
        shareGrideview.findViewById(R.id.btn_shared_cancel).setOnClickListener(onClickListener);
        shareGrideview.findViewById(R.id.btn_shared_sms).setOnClickListener(onClickListener);

        // A transparent background drawable is set so the window has a background, which
        // PopupWindow uses for outside-touch dismissal on many platform versions.
        pw.setBackgroundDrawable(new ColorDrawable(0));

        pw.setAnimationStyle(R.style.mydialogstyle);
        // Casts mContext to Activity, so a non-Activity context fails here with
        // ClassCastException; the popup is anchored to the bottom of the window's decor view.
        pw.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 设置分享内容
     *
     * @return
     */
    private String setShareContent() {
        // With mType "X", mTitle "T" and mUrl "U", the result is "#X分享#：T，U。"; when mUrl is empty,
        // the download link from getUrl takes its place after the fixed invitation text.
        return StringUtil.isNullOrEmpty(mUrl) ?
                "#" + mType + "分享#：" + mTitle + "，下载客户端一起分享吧，" + getUrl()
                : "#" + mType + "分享#：" + mTitle + "，" + mUrl + "。";
    }

    /***
     * 分享到微信
     *
     * @param shareType [0：分享到微信会话;1：分享到朋友圈]
     */
    private void shareWeiXin(int shareType) {
        // Empty text and title fall back to the same placeholder, and the fallbacks are stored in
        // the fields rather than in locals.
        if (StringUtil.isNullOrEmpty(mText)) {
            mText = "点击查看详情";
        }
        String scontent = mText;


        if (StringUtil.isNullOrEmpty(mTitle)) {
            mTitle = "点击查看详情";
        }
        if (StringUtil.isNullOrEmpty(mUrl)) {
            // An empty link is replaced by the download URL and saved in mUrl, so a later SMS
            // share from this instance takes the with-URL template.
            mUrl = getUrl();
        }
        WeiXinManager sharemanager = new WeiXinManager();
        // Only the first 50 chars of the text are kept; an 80-char text keeps chars 0 to 49 before
        // being formatted into the description string.
        if (scontent.length() > 50)
            scontent = scontent.substring(0, 50);

        // Shares as a link card; the app icon is decoded from resources again on every call to
        // serve as the thumbnail.
        sharemanager.share2Weixin(
                mContext,
                mTitle,
                mContext.getString(R.string.more_share_app, scontent),
                mUrl,
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon),
                WeiXinManager.ShareType.LINK,
                shareType
        );
    }

    /**
     * 短信分享
     */
    protected void shareToSMS() {
        // A VIEW intent with the SMS MIME type set below opens the messaging app with the body
        // pre-filled.
        Intent intent = new Intent("android.intent.action.VIEW");
        String body = "";
        if (mSource == SOURCE_NEWSA_AND_ARTICLEA_AND_PICA) {
            // Without a content URL, the template gets the app name, title and download URL; with
            // one, it gets both the content URL and the download URL.
            body = StringUtil.isNullOrEmpty(mUrl) ? mContext.getResources().getString(
                    R.string.share_sms_text_nourl,
                    mContext.getString(R.string.Global_AppName),
                    mTitle,
                    getUrl()) : mContext.getResources().getString(
                    R.string.share_sms_text,
                    mContext.getString(R.string.Global_AppName),
                    mTitle,
                    mUrl,
                    getUrl()
            );
        } else if (mSource == SOURCE_SHAKEA) {
            // The shake template gets the app name, title and mUrl without checking it, so an
            // empty mUrl is formatted as is.
            body = mContext.getResources().getString(
                    R.string.share_sms_text_shakea,
                    mContext.getString(R.string.Global_AppName),
                    mTitle,
                    mUrl
            );
        }

        intent.putExtra(
                "sms_body",
                body
        );
        intent.setType("vnd.android-dir/mms-sms");
        mContext.startActivity(intent);
    }


    private String getUrl() {
        // Fills the share_url string resource with a fixed id argument; every fallback link in
        // this class comes from here.
        return mContext.getResources().getString(R.string.share_url, "609710");
    }
}
