/*
 * Lets the user edit a text and share it to Sina or Tencent Weibo, chosen by the share_way extra,
 * which defaults to Sina. The Sina path returns through onNewIntent to onResponse. The Tencent
 * path starts an activity whose return lands in onActivityResult.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.evdazo.f3.android.util.share.sinaweibo.SinaWeiboManagerV2;
import com.evdazo.f3.android.util.share.tencentweibo.ShareTencentWeiboActivity;
import com.evdazo.f3.ec609710.android.R;

/**
 * 分享到微博：编辑分享内容后发到新浪微博（share_way 1）或腾讯微博（share_way 2）
 */
public class ShareActivity extends UI implements IWeiboHandler.Response {
	private static final int SHARE_WAY_SINA = 1;
	private static final int SHARE_WAY_TENCENT = 2;
	private static final int REQUEST_TENCENT_SHARE = 1;
	/**
	 * The counter shows 140 minus the current length, so 150 characters show -10. Typing is not
	 * blocked.
	 */
	private static final int MAX_LENGTH = 140;

	private EditText etContent;
	private TextView tvWordNumber;
	private int shareWay;
	private String imageUrl;
	private SinaWeiboManagerV2 sinaManager;

	@Override
	public void initUIResource() {
		setContentView(R.layout.activity_shared);
		etContent = (EditText) findViewById(R.id.et_shared_content);
		tvWordNumber = (TextView) findViewById(R.id.tv_sharedContent_wordNumber);
		findViewById(R.id.share_btn).setOnClickListener(this);
		etContent.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				tvWordNumber.setText(getString(R.string.share_left_text_number, MAX_LENGTH - s.length()));
			}
		});
		super.initUIResource();
	}

	@Override
	public void initUIData() {
		super.initUIData();
		Intent intent = getIntent();
		shareWay = intent.getIntExtra("share_way", SHARE_WAY_SINA);
		imageUrl = intent.getStringExtra("imageUrl");
		tbSetBarTitleText(shareWay == SHARE_WAY_TENCENT ? "分享到腾讯微博" : "分享到新浪微博");
		String text = intent.getStringExtra("share_text");
		etContent.setText(text == null ? "" : text);
		if (shareWay == SHARE_WAY_SINA) {
			// The Sina manager is created only for the Sina way; the Tencent path does not use it.
			sinaManager = new SinaWeiboManagerV2(this, this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.share_btn) {
			String msg = etContent.getText().toString();
			if (shareWay == SHARE_WAY_TENCENT) {
				ShareTencentWeiboActivity.shareMsg(this, msg, imageUrl, REQUEST_TENCENT_SHARE);
			} else {
				sinaManager.shareToWeibo(this, msg);
			}
		}
		// Passing the click on lets the base class close the screen when its back button is
		// pressed.
		super.onClick(v);
	}

	/**
	 * 新浪微博客户端分享后回到本界面
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Hands the returning intent to the Sina API, which reports the result through onResponse.
		sinaManager.mIWeiboAPI.responseListener(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Code 0 shows a success toast and closes the screen. Code 1 is ignored. Any other code
		// shows a failure toast and keeps the text for another try.
		if (baseResp.errCode == 0) {
			showToast(R.string.share_sina_weibo_succeed);
			finish();
		} else if (baseResp.errCode != 1) {
			// 1: 用户取消
			showToast(R.string.share_sina_weibo_failed);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The screen closes after any return from the Tencent share, whatever the result code.
		if (requestCode == REQUEST_TENCENT_SHARE) {
			finish();
		}
	}
}
