/*
 * Hosts a ViewPager of DetaiFragment pages, one per article ID from the intent's "articleIdArray",
 * opening at the intent's "position". A toolbar closes the screen, toggles a font menu, refreshes
 * the visible article or opens a share menu built from its loaded DetailBean. The visible fragment
 * is found through the tag FragmentPagerAdapter gives it, "android:switcher:<pagerId>:<position>".
 * A chosen font level is stored per module type and broadcast under CHANGE_FONT_SIZE so every live
 * page applies it.
 */
package com.evdazo.f3.android.module.newsb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.ShareMenu;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec609710.android.R;

import java.util.Arrays;
import java.util.List;

public class DetailUI extends BaseFragmentActivity implements View.OnClickListener{

	private ViewPager mPager;
	private ImageView ivBack;
	private ImageView ivSetFont;
	private ImageView ivRefresh;
	private ImageView ivShare;
	private RelativeLayout llSetFont;
	private TextView tvMiddle;
	private TextView tvNormal;
	private TextView tvExtralLarge;
	ArticleFragmentAdapter articleFragmentAdapter;
	private int pagePosition;
	private int screenWidth;

	int moduleType = 0;
	private int fontSize =2;
	/**
	 * Action shared with DetaiFragment's receiver; the level travels in the "fontSize" int extra.
	 */
	public static final String CHANGE_FONT_SIZE = "change_font_size";
	private int startPosition= 0;
	private String[] msgIdArray = null;
	private List<String> articleIdList = null;
	public InputMethodManager imm; //  键盘管理器
	PreferencesManager manager = null;

	/**
	 * FragmentPagerAdapter calls getItem only when no fragment with the position's tag exists yet,
	 * so each article fragment is built once and then reused.
	 */
	class ArticleFragmentAdapter extends FragmentPagerAdapter {
		public ArticleFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public DetaiFragment getItem(int i) {
			DetaiFragment fragment = DetaiFragment.newInstance(i,
					articleIdList.get(i), moduleType);
			return fragment;
		}
		
		@Override
		public int getCount() {
			return articleIdList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}
	}

	public class ArticlePageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageSelected(int position) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
			try{
			getSupportFragmentManager()
					.findFragmentByTag("android:switcher:"+mPager.getId()+":"+mPager.getCurrentItem());
			}catch(Exception e){
				e.printStackTrace();
			}

		}

		public void onPageScrollStateChanged(int state) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before initWidget and the other findViewById calls that depend on it.
		setContentView(R.layout.module_newsb_newsdetail);
		manager =  new PreferencesManager(getApplicationContext());
		
		// Read before initWidget, which uses it to position the font menu.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		initWidget();
		// moduleType must be set before the font preference key is built on the next lines.
		moduleType = getIntent().getIntExtra("module_type", 7);
		startPosition = getIntent().getIntExtra("position", 0);
		fontSize = manager.getInt("NewsB_" + moduleType + "_fontsize" ,2);
		
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		msgIdArray = getIntent().getStringArrayExtra("articleIdArray");
		// The intent must carry "articleIdArray"; its order defines the page positions.
		articleIdList = Arrays.asList(msgIdArray);
		
		// On this first call isFirstIn skips showChangeFontState, but the level is still saved and
		// broadcast.
		setBtnState(fontSize);
		mPager = (ViewPager)findViewById(R.id.vPager);
		articleFragmentAdapter = new ArticleFragmentAdapter(
				getSupportFragmentManager());
		mPager.setAdapter(articleFragmentAdapter);
		mPager.setCurrentItem(startPosition);
		mPager.setOnPageChangeListener(new ArticlePageChangeListener());
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		sendBroadcast(new Intent("com.evdazo.tt.ec609710.BROADCAST_CREATED_ACTIVITY"));
	    super.onPostCreate(savedInstanceState);
	}
	
	private void initWidget() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivSetFont = (ImageView) findViewById(R.id.iv_setfont);
		ivRefresh = (ImageView) findViewById(R.id.iv_refresh);
		ivShare = (ImageView) findViewById(R.id.iv_share);
		llSetFont = (RelativeLayout) findViewById(R.id.ll_setfont);
		tvMiddle = (TextView) findViewById(R.id.tv_middle);
		tvNormal = (TextView) findViewById(R.id.tv_normal);
		tvExtralLarge = (TextView) findViewById(R.id.tv_extralarge);
		ivBack.setOnClickListener(this);
		ivSetFont.setOnClickListener(this);
		ivRefresh.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		llSetFont.setOnClickListener(this);
		tvMiddle.setOnClickListener(this);
		tvNormal.setOnClickListener(this);
		tvExtralLarge.setOnClickListener(this);
		
		//这里设置字体菜单的布局
		RelativeLayout.LayoutParams setFontParams = (RelativeLayout.LayoutParams) llSetFont.getLayoutParams();
		// The menu is shifted a quarter of the screen plus 15 px from the left, e.g. 1080 px wide
		// gives a 285 px margin, and 65 px from the bottom.
		setFontParams.setMargins(screenWidth/4+15, 0, 0, 65);
		llSetFont.setLayoutParams(setFontParams);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Menu entries map to levels: normal 2, middle 3, extra large 4, matching the font_N
		// classes in the article page.
		case R.id.tv_middle:
			fontSize =3;
			setFontMenu(fontSize);
			break;
		case R.id.tv_normal:
			fontSize = 2;
			setFontMenu(fontSize);
			break;
		case R.id.tv_extralarge:
			fontSize =4;
			setFontMenu(fontSize);
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_setfont:
			if(llSetFont.getVisibility() == View.GONE){
				showSetFont();
			}else{
				dismissSetFont();
			}
			break;
		case R.id.iv_refresh:
			getCurContent();
			break;
		case R.id.iv_share:
			showShareMenu();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reloads the visible article, parsing its ID from articleIdList at the pager's current
	 * position; a missing fragment or non-numeric ID is caught and printed.
	 */
	private void getCurContent(){
		try {
			Fragment f = getSupportFragmentManager().findFragmentByTag(
					"android:switcher:" + mPager.getId() + ":" + mPager.getCurrentItem());
			int articleId = Integer.parseInt(articleIdList.get(mPager.getCurrentItem()));
			((DetaiFragment) f).getNewsContent(articleId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Changes the visible page directly, then setBtnState saves the level and broadcasts it to all
	 * pages. If the fragment lookup fails, nothing is saved and the menu stays open.
	 */
	private void setFontMenu(int which) {
		try {
			Fragment f = getSupportFragmentManager().findFragmentByTag(
					"android:switcher:" + mPager.getId() + ":" + mPager.getCurrentItem());
			((DetaiFragment) f).resetFontSize(which);
			setBtnState(which);
			dismissSetFont();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the level under the per-module key and broadcasts it. Every call after the first also
	 * passes through showChangeFontState.
	 */
	private void setBtnState(int which) {
		try {
			this.fontSize = which;
			manager.savePreference("NewsB_" + moduleType + "_fontsize" , fontSize );
			if (isFirstIn) {
				isFirstIn = false;
			} else {
				showChangeFontState(which);
			}
			Intent intent = new Intent(CHANGE_FONT_SIZE);
			intent.putExtra("fontSize", fontSize);
			sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private boolean isFirstIn = true;

	private void showChangeFontState(int which) {
		switch (which) {
		case 1:
		
		case 2:
			
		case 3:
			
		case 4:
		
			break;

		default:
			break;
		}
	}

	private void setShareContent(String title, String content, String url) {
		new ShareMenu(DetailUI.this, title, content, url, "", "新闻", 1).showShareMenu();
	}

	/**
	 * Shares the title, the first content item's text, and the share URL, falling back to the
	 * original URL when the share URL is empty. If no detail is loaded yet, nothing happens; an
	 * empty content list throws, and the exception is caught.
	 */
	private void showShareMenu() {
		try {

			DetailBean detail = getNewsbContent();
			if (detail != null) {
				String title = detail.getTitle();
				String shareUrl = detail.getShareUrl();
				String content = detail.getContent().get(0).getLetter();
				if (!StringUtil.isNullOrEmpty(shareUrl)) {
					setShareContent(title, content, shareUrl);
				} else {
					setShareContent(title, content, detail.getOriginalUrl());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null while the visible fragment is still waiting for its article.
	 */
	private DetailBean getNewsbContent() {
		Fragment f = getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + mPager.getId() + ":" + mPager.getCurrentItem());
		return  ((DetaiFragment) f).getDetail();
	}

	private void showSetFont(){
		llSetFont.startAnimation(AnimationUtils.loadAnimation(this,R.anim.push_bottom_in));
		llSetFont.setVisibility(View.VISIBLE);
	}
	
	private void dismissSetFont(){
		llSetFont.startAnimation(AnimationUtils.loadAnimation(this,R.anim.push_bottom_out));
		llSetFont.setVisibility(View.GONE);
	}
}
