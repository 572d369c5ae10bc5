/*
 * Member card screen. It reads a YYUser from the starting intent, fills the text fields and gender
 * icon, and shows a default avatar that an asynchronous load may replace. The call and SMS buttons
 * become dial and message intents for the member's number. The layout is set in
 * setTopBarAndAction, views are found in initUIResource, and they are filled in initUIData.
 */
package com.evdazo.f3.android.module.snsb;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.AsyncImageLoader;
import com.evdazo.f3.android.util.base.IntentUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec609710.android.R;

/**
 * 圈子成员资料：头像、姓名、性别、电话、地址、公司、职位、QQ、邮箱，可拨号、发短信
 */
public class YYUserInfoUI extends UI {

	private YYUser user;
	private ImageView imgAvatar, imgGender;
	private TextView tvName, tvMsisdn, tvAddress, tvCompany, tvProfession, tvQQ, tvEmail;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	@Override
	public void setTopBarAndAction() {
		// The layout is set here, so the lookups in initUIResource depend on this method running
		// first.
		setContentView(R.layout.module_snsb_user_info);
		tbShowButtonRight(false);
		tbShowButtonLeft(true);
		tbGetButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initUIResource() {
		super.initUIResource();
		imgAvatar = (ImageView) findViewById(R.id.img_avatar);
		imgGender = (ImageView) findViewById(R.id.img_gender);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvMsisdn = (TextView) findViewById(R.id.tv_msisdn);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvCompany = (TextView) findViewById(R.id.tv_company);
		tvProfession = (TextView) findViewById(R.id.tv_profession);
		tvQQ = (TextView) findViewById(R.id.tv_qq);
		tvEmail = (TextView) findViewById(R.id.tv_email);
		findViewById(R.id.btn_call).setOnClickListener(this);
		findViewById(R.id.btn_sms).setOnClickListener(this);
	}

	@Override
	public void initUIData() {
		super.initUIData();
		// The intent must carry a YYUser under "user"; without it, the next line fails on null.
		user = (YYUser) getIntent().getSerializableExtra("user");
		tbSetBarTitleText(user.getUserName());
		tvName.setText(user.getUserName());
		tvMsisdn.setText(user.getMsisdn());
		// Joined with one space, so "A" and "B" give "A B".
		tvAddress.setText(user.getCity() + " " + user.getAddress());
		tvCompany.setText(user.getCompany());
		tvProfession.setText(user.getPosition());
		tvQQ.setText(user.getQq());
		tvEmail.setText(user.getEmail());
		imgGender.setImageResource(user.isGender() ? R.drawable.module_snsb_switch_male
				: R.drawable.module_snsb_switch_famale);
		// The default shows at once; the loader callback replaces it only when the avatar URL is
		// non-empty.
		imgAvatar.setImageResource(R.drawable.module_snsb_default_avatar);
		if (!StringUtil.isNullOrEmpty(user.getUserAvatar())) {
			asyncImageLoader.loadDrawable(user.getUserAvatar(), false, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap bm) {
					imgAvatar.setImageBitmap(bm);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Both buttons use the number of the user read in initUIData. Other IDs go to the base
		// class, so its own buttons keep working.
		switch (v.getId()) {
		case R.id.btn_call:
			// 拨号
			startActivity(IntentUtils.startDial(user.getMsisdn()));
			break;
		case R.id.btn_sms:
			// 发短信
			startActivity(IntentUtils.getSMS(user.getMsisdn(), ""));
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
