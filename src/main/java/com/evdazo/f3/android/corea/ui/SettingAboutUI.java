package com.evdazo.f3.android.corea.ui;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec609710.android.R;

/**
 * 用于显示APK的版本及关于信息
 *
 */
public class SettingAboutUI extends UI {

	private TextView help;
	private TextView versionName;
	private TextView row1;
	private String aboutUrl;
	private TextView tvWapUrl;
	private LinearLayout llBottom;
	public int	 screenWidth;
	public int     screenHeight;
	private TextView row1Title;

	/*
	 * 界面资源初始化
	 */
	@Override
	public void initUIResource() {
		super.initUIResource();
		setContentView(R.layout.module_setting_about);
        Display wd = getWindowManager().getDefaultDisplay();
        screenWidth = wd.getWidth();
        screenHeight = wd.getHeight();
        llBottom = (LinearLayout)findViewById(R.id.ll_settting_bottom);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llBottom.getLayoutParams();
        // The bottom block takes 90% of the display width, for example 648 pixels on a
        // 720-pixel-wide screen.
        params.width = (int) (screenWidth*0.9);
        llBottom.setLayoutParams(params);		
		versionName = (TextView) findViewById(R.id.setting_about_version_name);
		row1 = (TextView) findViewById(R.id.setting_about_support);
		row1Title = (TextView) findViewById(R.id.title_setting_about_support);
		help = (TextView) findViewById(R.id.copyright);
		tvWapUrl = (TextView) findViewById(R.id.tv_wapurl);
		aboutUrl = getIntent().getStringExtra("aboutUrl");
	}

	/*
	 * 初始化UI数据（如控件）
	 */
	@Override
	public void initUIData() {
		super.initUIData();
		versionName.setText("版本："+Engine.getVersionName(getApplicationContext()));
		tvWapUrl.setText(getWapUrl(aboutUrl));
		// An empty support part hides both the support row and its title.
		if(!StringUtil.isNullOrEmpty(getSurport(aboutUrl))) {
		    row1.setText(Html.fromHtml(getSurport(aboutUrl)));
		    row1.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
		    row1.setVisibility(View.GONE);
		    row1Title.setVisibility(View.GONE);
		}
		help.setText(Html.fromHtml(getResources().getString(R.string.setting_about_row1)));
		help.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	// aboutUrl 格式为 "wap地址,支持信息"
	private String getWapUrl(String url) {
	    // A non-empty value must contain a comma: "abc,xyz" gives "abc", while a value without a
	    // comma makes substring(0, -1) throw.
	    if(!StringUtil.isNullOrEmpty(url)) {
	        return url.substring(0, url.indexOf(","));
	    } else {
	        return "";
	    }
	    
	}
	
	private String getSurport(String url) {
	    if(!StringUtil.isNullOrEmpty(url)) {
            // Without a comma indexOf gives -1, so the whole value is returned; "abc,xyz" gives
            // "xyz".
            return url.substring(url.indexOf(",")+1, url.length());
        } else {
            return "";
        }
    }
	
	
	/*
	 * keydown事件处理
	 */
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		switch ( keyCode )
		{
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return super.onKeyDown( keyCode, event );
	}
}
