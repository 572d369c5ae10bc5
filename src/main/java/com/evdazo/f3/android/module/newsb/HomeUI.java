/*
 * Shows a news home screen whose pages are news categories. onCreate reads the module type and
 * title from the launching intent, makes sure that module's news table exists, builds the views
 * and starts a background category request. When the request calls back, categories are read from
 * the local database, the pager adapter is refreshed and, if there are at least two, a row of
 * radio-button tabs is built with a sliding cursor sized to the screen. Tab checks and page swipes
 * drive each other: checking a tab moves the cursor, pager and tab strip, and selecting a page
 * clicks the matching tab.
 */
package com.evdazo.f3.android.module.newsb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.manager.TTShellItem;
import com.evdazo.f3.android.corea.ui.BaseFragmentActivity;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.udview.SyncHorizontalScrollView;
import com.evdazo.f3.ec609710.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 新闻首页
 */

public class HomeUI extends BaseFragmentActivity{
	/**
	 * Static, so it holds the title of the most recently created instance; pages fall back to it
	 * when no tab labels exist yet.
	 */
	private static String TITLE_NESB = "";
	private ViewPager mViewPager;
	private RadioGroup tab_content;
	private LayoutInflater mInflater;
	private ImageView cursor;//活动块
	private ListFragmentAdapter listFragmentAdapter; //list adapter
	
	private SyncHorizontalScrollView mhsv;
	private RelativeLayout rl_scroll;//滚动条
	private ImageView main_iv_left;//左箭头
	private ImageView main_iv_right;//右箭头
	private ProgressBar mProgressBar;//滚动条滚动进度
	
	/**
	 * Left X of the checked tab, starting at 0; each tab change animates the cursor from here and
	 * then updates it.
	 */
	private int mCurrentCheckedRadioLeft; //当前活动块的最左边的X轴
	/**
	 * Screen width divided by the tab slots, shared by the cursor and every tab; e.g. a 1080 px
	 * screen with 3 categories gives 360 px.
	 */
	private int cursorWidth; //活动块的宽
	private String[] rb_pageStr; //topbar文字内容
	private RelativeLayout rlTab; //轮播条
	/**
	 * Tab order matches category order, and each tab's view id is its index, which is also its
	 * page index.
	 */
	private List<RadioButton> rb_pages = new ArrayList<RadioButton>();
	
	/**
	 * True only until the first setRadioButtonChecked call, which then checks tab 0 instead of
	 * reading the group's current choice.
	 */
	private boolean isFirst = true;
	private int moduleType = 0;
	
	private List<NewsbCatagoryBean> mCategoryList = null;
	
	private List<Integer> moduleTypeList = null; //moduletype容器
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so every findViewById in initUI can find its
		// view.
		setContentView(R.layout.module_newsb_home);
		
		moduleTypeList = new ArrayList<Integer>();
		Intent intent = getIntent();
		// Defaults to 1 when the extra is absent; it selects the module's news table and category
		// list.
		moduleType = intent.getIntExtra("module_type", 1);
		TITLE_NESB = getIntent().getStringExtra("title");
		
		DataBaseHelper baseHelper = new DataBaseHelper(this.getApplicationContext());
		NewsbDababase.createNewsTable(moduleType, baseHelper.getWritableDatabase());
		
		initResourceUI();
		super.onCreate(savedInstanceState);
	}

	private void initResourceUI()
	{
		initUI();
		// Starts empty so the adapter reports zero pages until initCatagoryFromDB assigns the real
		// list.
		mCategoryList = new ArrayList<NewsbCatagoryBean>();
		initCatagoryFromServer();
		// The adapter reads the mCategoryList field on each call, so it follows the list that the
		// callback assigns later.
		listFragmentAdapter = new ListFragmentAdapter(getSupportFragmentManager());  
		mViewPager.setAdapter(listFragmentAdapter);
		mViewPager.setCurrentItem(0);
	}
	
	private void initUI()
	{
		//加载
		mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
		rlTab = (RelativeLayout) findViewById(R.id.rl_tab);
		mhsv = (SyncHorizontalScrollView) findViewById(R.id.mhsv);
		rl_scroll = (RelativeLayout) findViewById(R.id.rl_scroll);
		tab_content = (RadioGroup) findViewById(R.id.tab_content);
		cursor = (ImageView) findViewById(R.id.cursor);

		main_iv_left = (ImageView) findViewById(R.id.main_iv_left);
		main_iv_right = (ImageView) findViewById(R.id.main_iv_right);
		mViewPager = (ViewPager) findViewById(R.id.vPager);
		mInflater = LayoutInflater.from(this);			
		
		mhsv.setSomeParam(rl_scroll, main_iv_left, main_iv_right, this);
		
		List<TTShellItem> tablist = ShellController.getShellTabbarList(this);
		if(tablist!=null && tablist.size()>0){
			moduleTypeList.clear();
			for (int i = 0; i < tablist.size(); i++) {
				moduleTypeList.add(tablist.get(i).getModuleType());
			}
			if(moduleTypeList!=null && moduleTypeList.size()>0){
				// A module reached through a shell tabbar entry gets no back button; any other
				// module shows the left button and closes on tap.
				if(moduleTypeList.contains(moduleType)){
					tbShowButtonLeft(false);
				}else{
					tbShowButtonLeft(true);
					backLeftButton();										
				}
			}
		}else{
			// With no tabbar entries the left button is always shown and closes the screen.
			tbShowButtonLeft(true);
			backLeftButton();
		}		
	}
	
	private void backLeftButton()
	{
		tbGetButtonLeft().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
		
	private void initCatagoryFromDB() 
	{
		try
		{
			// The page count changes with this list, so the adapter is notified right after it is
			// replaced.
			mCategoryList = NewsbCatagoryManager.getNewsCatagoryListFromDB(this, moduleType);
			listFragmentAdapter.notifyDataSetChanged();
			// One category gets a single page and no tab bar; none hides the bar and shows the
			// no-data toast. Two or three categories split the width evenly; four or more use
			// quarter-width tabs, so the strip scrolls.
			if(null!=mCategoryList && mCategoryList.size() > 1)
			{
				rlTab.setVisibility(View.VISIBLE);
				
				if(mCategoryList.size() == 2){
					setCategoryWidth(2);
				}else if(mCategoryList.size() == 3){
					setCategoryWidth(3);
				}else{
					setCategoryWidth(4);
				}
				
				// Widths are set first because initTabContent sizes each tab from cursorWidth. The
				// checked-change listener is attached only after setRadioButtonChecked, so the
				// initial check neither animates the cursor nor moves the pager.
				initTabContent(mCategoryList); 
				initTabValue(mCategoryList); 
				setRadioButtonChecked();
				tab_content.setOnCheckedChangeListener(tab_onCheckedChangeListener);
				mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			}else{
				if(mCategoryList.size()!=1){
					showShortToast(this.getString(R.string.global_request_nodata));
				}
				rlTab.setVisibility(View.GONE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}	
	}
	
	private void initCatagoryFromServer()
	{
		mProgressBar.setVisibility(View.VISIBLE);
		JSONObject jsobj = new JSONObject();
		
		try {
			jsobj.put("ecid", "609710");
			GetNewsCatagoryFromServerTask task = new GetNewsCatagoryFromServerTask();
			task.execute(new CallBack(){
				@Override
				public void doCallBack(Object result) {
					// A missing network only adds a toast; categories are still read from the
					// database and the loading views are hidden either way.
					if(!Engine.hasInternet(getApplicationContext()))
					{
						showShortToast(getString(R.string.global_failed_network));
					}
					initCatagoryFromDB();
					hideLoading();
					mProgressBar.setVisibility(View.GONE);
				}
			}, this, jsobj, moduleType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds one radio button per category, using its index as the view id so the checked id can
	 * serve as both a child index and a page index.
	 */
	private void initTabContent(List<NewsbCatagoryBean> mCategoryList){
		try{
			if(mCategoryList!=null && mCategoryList.size()>0){//集合非空
				rb_pageStr = new String[mCategoryList.size()];
				for (int i = 0; i < mCategoryList.size(); i++) {
					// String.valueOf turns a null category name into the text "null".
					rb_pageStr[i] = String.valueOf(mCategoryList.get(i).getCategoryName());
					RadioButton rb_page = (RadioButton) mInflater.inflate(R.layout.module_newsb_home_tabgroup_item, null);
					rb_page.setId(i);
					rb_page.setText(rb_pageStr[i]);
					rb_page.setLayoutParams(new ViewGroup.LayoutParams(cursorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
					rb_pages.add(rb_page);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}							
	}
	
	private void initTabValue(List<NewsbCatagoryBean> mCategoryList){
		try{
			// The group is emptied first so each tab is added once, in category order.
			tab_content.removeAllViews();
			for (int i = 0; i < mCategoryList.size(); i++) {
				rb_pages.get(i).setText(rb_pageStr[i]);
				tab_content.addView(rb_pages.get(i));
			}
		}catch(Exception e){
			e.printStackTrace();
		}							
	}	
	
	private void setRadioButtonChecked(){
		try{
			// The first call checks tab 0; later calls keep the checked id, which matches a child
			// index because ids were set to indices.
			int defaultCheckedId =0;
			if(isFirst){
				isFirst = false;
			}else{
				defaultCheckedId = tab_content.getCheckedRadioButtonId();
			}
			
			//加载按钮的显示顺序
			if(rb_pages!=null && rb_pages.size()>0){
				// Detaches and re-adds the last tab, leaving it as the group's final child.
				tab_content.removeView(rb_pages.get(rb_pageStr.length-1));
				tab_content.addView(rb_pages.get(rb_pageStr.length-1));
				if(null!=tab_content.getChildAt(defaultCheckedId)){
					((RadioButton)tab_content.getChildAt(defaultCheckedId)).setChecked(true);
				}
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}									
	}	
	
	private void setCategoryWidth(int divideTimes)
	{
		try{
			DisplayMetrics displayMetrics = new DisplayMetrics();    
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			// Integer division drops the remainder; e.g. 1080 px over 4 slots gives 270 px per
			// tab.
			cursorWidth = displayMetrics.widthPixels / divideTimes ;
			ViewGroup.LayoutParams cursorParams = cursor.getLayoutParams();
			cursorParams.width = cursorWidth;
			cursor.setLayoutParams(cursorParams);
		}catch(Exception e){
			e.printStackTrace();
		}	
	}
	
	/** 
	 * Activity(页面监听)
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			//获取当前页面
			String tag = "android:switcher:"+mViewPager.getId()+":"+mViewPager.getCurrentItem();
			getSupportFragmentManager().findFragmentByTag(tag);
		}
		@Override
		public void onPageSelected(int arg0) {
			// The click checks the tab, which runs tab_onCheckedChangeListener to move the cursor
			// and the strip; the pager is already on that page.
			if(rb_pages!=null && rb_pages.size()>arg0){
				rb_pages.get(arg0).performClick();
			}
		}
		@Override
		public void onPageScrollStateChanged(int arg0){
			
		}
	}
	
	/**  
	 * list adapter
	 */
	class ListFragmentAdapter extends FragmentPagerAdapter {
		
		public ListFragmentAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public NewsbListFragment getItem(int position) {
			// Uses the tab label when labels exist, otherwise the launch title.
			String title = (rb_pageStr!=null && rb_pageStr.length>0) ? rb_pageStr[position] : TITLE_NESB; 
			return NewsbListFragment.newInstance(position, mCategoryList.get(position),moduleType,title);
		}
				
		@Override
		public int getCount() {
			return mCategoryList.size();
		}
				
		@Override
		public CharSequence getPageTitle(int position) {
		
			// Empty titles, since the radio tabs carry the labels.
			return "";
		}
	}
	
	/** 
     * 头条切换监听器 
     */  
	private RadioGroup.OnCheckedChangeListener tab_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			try{
				//判断radio是否选中
				if (tab_content != null && tab_content.getChildCount()>0 && null != tab_content.getChildAt(checkedId)) 
				{
					
					// Slides the cursor from the old tab's left edge to the new one's over 100 ms;
					// fill-after keeps it drawn at the end position.
					TranslateAnimation animation = new TranslateAnimation(mCurrentCheckedRadioLeft,
							((RadioButton)tab_content.getChildAt(checkedId)).getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);
					cursor.startAnimation(animation);//开始动画
					mViewPager.setCurrentItem(checkedId);//让ViewPager同时设置为当前Item
					mCurrentCheckedRadioLeft = ((RadioButton)tab_content.getChildAt(checkedId)).getLeft();
					// Tabs 0 and 1 use 0, and the offset subtracts tab 2's left edge so the
					// checked tab ends up in the third slot. E.g. with 270 px tabs, tab 5 (left
					// 1350) scrolls to 1350 - 540 = 810; tab 0 gives -540, a position left of the
					// start.
					int scrollPosition  = (checkedId>1 )?((RadioButton)tab_content.getChildAt(checkedId)).getLeft():0;
					int offset = scrollPosition - ((RadioButton)tab_content.getChildAt(2)).getLeft(); 
					mhsv.smoothScrollTo(offset, 0);
				}
					
			}catch(Exception e){
				e.printStackTrace();
			}	
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	
}
