/*
 * Shows a swipeable set of articles, one ArticleFragment per page, built from three parallel
 * string arrays passed in the launching Intent, and hosts the toolbar actions that act on the page
 * now shown. Each action finds the visible fragment by the tag FragmentPagerAdapter gives it, made
 * from the pager id and current item, and delegates to it. The font level lives here, stays
 * between 1 and 4, is saved per module type and is broadcast each time it is set.
 */
package com.evdazo.f3.android.module.articlea;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.evdazo.f3.android.corea.manager.ShareMenu;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec609710.android.R;

import java.util.Arrays;
import java.util.List;

public class ArticleDetailUI extends BaseFragmentActivity{

	ArticleFragmentAdapter articleFragmentAdapter;
	int moduleType = 0;
	/**
	 * Font level in the range 1 to 4; onCreate replaces this default with the saved value, which
	 * itself defaults to 2.
	 */
	private int fontSize = 2;
	private int startPosition = 0;
	public ImageView collectImage;
	
	private String[] articleIdArray = null;
	private String[] versionArray = null;
	private String[] imageUrlArray = null;
	/**
	 * The adapter reads all three lists at the same page index, so each must be at least as long
	 * as the id list, which sets the page count.
	 */
	private List<String> articleIdList =  null;
	private List<String> versionList =  null;
	private List<String> imageUrlList =  null;
	PreferencesManager manager = null;
	ImageView btnLarge;
	ImageView btnSmall;
	public InputMethodManager imm;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_articlea_detail);
		manager = new PreferencesManager(this.getApplicationContext());
		btnLarge = (ImageView) findViewById(R.id.enlarge_btn);
		btnSmall = (ImageView) findViewById(R.id.ensmall_btn);
		
		moduleType = getIntent().getIntExtra("module_type", 7);
		startPosition = getIntent().getIntExtra("position", 0);
		
		// The key is per module, e.g. module type 7 reads "ArticleA_7_fontsize".
		fontSize = manager.getInt("ArticleA_"+ moduleType+"_fontsize", 2);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		articleIdArray = getIntent().getStringArrayExtra("articleIdArray");
		versionArray = getIntent().getStringArrayExtra("versionArray");
		imageUrlArray = getIntent().getStringArrayExtra("imageUrlArray");
		
		articleIdList = Arrays.asList(articleIdArray);
		versionList = Arrays.asList(versionArray);
		imageUrlList = Arrays.asList(imageUrlArray);

		tbSetButtonRightText("评论");
		tbGetButtonRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ArticleDetailUI.this, NewsCommentUI.class);
				// FragmentPagerAdapter tags its fragments with the pager id and page index, so
				// this finds the fragment on screen; its article id goes to the comment screen as
				// "msgID".
				ArticleFragment as = (ArticleFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + mPager.getCurrentItem());
				intent.putExtra("msgID",as.articleId);
				intent.putExtra("module_type", moduleType);
				startActivity(intent);
			}
		});

		// The first call only syncs the buttons, saves and broadcasts the stored level; isFirstIn
		// makes it skip showChangeFontState this once.
		setBtnState(fontSize);
		collectImage = (ImageView) findViewById(R.id.collect_btn);
		mPager = (ViewPager) findViewById(R.id.vPager);
		articleFragmentAdapter = new ArticleFragmentAdapter(getSupportFragmentManager());
		mPager.setAdapter(articleFragmentAdapter);
		mPager.setCurrentItem(startPosition);
		mPager.setOnPageChangeListener(new ArticlePageChangeListener());
		
		super.onCreate(savedInstanceState);
	}

	private ViewPager mPager;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		sendBroadcast(new Intent("com.evdazo.tt.ec609710.BROADCAST_CREATED_ACTIVITY"));
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * 放大字体
	 * 
	 * @param v
	 */
	public void enLargeFont(View v) {
		try{
		// At the upper bound the level stays 4 and only the buttons are reset; otherwise, e.g., 3
		// becomes 4, the visible fragment re-renders and setBtnState disables enlarging.
		if (fontSize != 4) {
			fontSize++;

			ArticleFragment as = (ArticleFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + mPager.getCurrentItem());
			as.resetFontSize(fontSize);
			setBtnState(fontSize);
		} else {
			btnLarge.setEnabled(false);
			btnLarge.setImageResource(R.drawable.module_articlea_large_forbid_btn);
			btnSmall.setEnabled(true);
			btnSmall.setImageResource(R.drawable.module_articlea_ensmall_btn);
		}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 缩小字体
	 * 
	 * @param v
	 */
	public void enSmallFont(View v) {
		try {
			// Mirror of enLargeFont with lower bound 1: from 2 the level drops to 1 and
			// setBtnState disables shrinking.
			if (fontSize != 1) {
				fontSize--;
				ArticleFragment as = (ArticleFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + mPager.getCurrentItem());
				as.resetFontSize(fontSize);
				setBtnState(fontSize);
			} else {
				btnLarge.setEnabled(true);
				btnLarge.setImageResource(R.drawable.module_articlea_enlarge_btn);
				btnSmall.setEnabled(false);
				btnSmall.setImageResource(R.drawable.module_articlea_small_forbid_btn);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private boolean isFirstIn = true;

	/**
	 * Single place that applies a font level: it saves it under the module key, enables each
	 * button only while a further step is possible, and broadcasts "change_font_size" with the new
	 * level.
	 */
	private void setBtnState(int size) {
		try{
			this.fontSize = size;
			manager.savePreference("ArticleA_"+ moduleType+"_fontsize", this.fontSize);
			LogManager.d("TT", "存起来的fontsize = "+this.fontSize);
			
			if (size <= 1) {
				btnSmall.setEnabled(false);
				btnSmall.setImageResource(R.drawable.module_articlea_small_forbid_btn);
			} else {
				btnSmall.setImageResource(R.drawable.module_articlea_ensmall_btn);
				btnSmall.setEnabled(true);
			}
	
			if (size >= 4) {
				btnLarge.setImageResource(R.drawable.module_articlea_large_forbid_btn);
				btnLarge.setEnabled(false);
			} else {
				btnLarge.setEnabled(true);
				btnLarge.setImageResource(R.drawable.module_articlea_enlarge_btn);
			}
			
			if(isFirstIn){
				isFirstIn = false;
			} else {
				showChangeFontState(size);	
			}
			Intent intent = new Intent("change_font_size");
			intent.putExtra("fontSize", this.fontSize);
			sendBroadcast(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	private void showChangeFontState(int size) {
		switch (size) {
		}
	}

	/**
	 * 分享
	 * @param view
	 */
	public void shareArticle(View view) {
		try{
			ArticleFragment as = (ArticleFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + mPager.getCurrentItem());
			as.shareArticle();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Builds a ShareMenu from title, letter and url and shows it; any exception is printed, not
	 * thrown.
	 */
	public void showShareMenu(String title,String letter,String url,String image){
		try{
			new ShareMenu(this, title, letter, url, 
					"", "文章", 1).showShareMenu();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	public void collectArticle(View view) {
		try{
			ArticleFragment as = (ArticleFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + mPager.getCurrentItem());
			as.collectArticle();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Changes the icon only when index is the page now shown, so a report for any other page
	 * leaves it alone.
	 */
	public void setCollectImage(int index,boolean isCollected){
		try{
			if(mPager.getCurrentItem()==index){
				if (isCollected) {
					collectImage.setImageResource(R.drawable.module_articlea_collect_btn_p);
				} else {
					collectImage.setImageResource(R.drawable.module_articlea_collect_btn_n);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Keeps the collect icon in step with the page on screen; the refresh runs on every scroll
	 * callback, and any exception, such as no fragment yet for the current item, is printed and
	 * ignored.
	 */
	public class ArticlePageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			try{
				ArticleFragment as = (ArticleFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + mPager.getCurrentItem());
				if (as.detail.isCollected()) {
					collectImage.setImageResource(R.drawable.module_articlea_collect_btn_p);
				} else {
					collectImage.setImageResource(R.drawable.module_articlea_collect_btn_n);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void onPageSelected(int arg0) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	}

	
	class ArticleFragmentAdapter extends FragmentPagerAdapter {
		public ArticleFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public ArticleFragment getItem(int position) {
			// FragmentPagerAdapter calls this only when no fragment with this page's tag exists
			// yet; arguments come from the same index of the three lists.
			return ArticleFragment.newInstance(position, articleIdList.get(position),imageUrlList.get(position), versionList.get(position),moduleType);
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

}
