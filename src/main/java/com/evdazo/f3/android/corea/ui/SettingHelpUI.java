/*
 * Shows a swipeable help guide of three image pages followed by an empty page. setHelp inflates
 * the pages into list and hands them to MyPagerAdapter, which reports one more page than the list
 * holds. The page-change listener finishes the activity when that trailing page is selected, so
 * swiping past the last picture closes the guide. The Back key and the enter button on the third
 * page also close it.
 */
package com.evdazo.f3.android.corea.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.ec609710.android.R;

import java.util.ArrayList;
import java.util.List;

public class SettingHelpUI extends UI {
    MyPagerAdapter adapter;
    View btn_back;
    ViewPager mViewPager;
    List<View> list;
    int currentTabId = 0;
    
    @Override
    public void initUIResource() {
        super.initUIResource();
        setContentView(R.layout.setting_help_pager);
        setHelp();
    }
    
    @Override
    public void initUIData() {
        super.initUIData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case  KeyEvent.KEYCODE_BACK:
            exitHelp();
            break;
        }
        // All keys are reported as handled, so only Back has an effect and none reach the
        // superclass.
        return true;
    }
    
    public void exitHelp(){
    	try {
    		
    		this.finish();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onClick(View view) {
        try {
            switch(view.getId()) {
	            case R.id.help_btn_sure:
	            	exitHelp(); 
	            	break;
	            case R.id.help_btn_enter:
	            	exitHelp(); 
	            	break;
            }
        } catch( Exception e ) {
            LogManager.logEx( e );
        }
        super.onClick(view);
    }
    
    public void setHelp() {
        mViewPager = (ViewPager) findViewById(R.id.home_viewpager);
        list =new ArrayList<View>();
        View mView01 = LayoutInflater.from(this).inflate(R.layout.setting_help_pager_item, null);
        ImageView img01 = (ImageView) mView01.findViewById(R.id.help_item_img);
        img01.setImageResource(R.drawable.framework_help1);
        list.add(mView01);
        
        View mView02 = LayoutInflater.from(this).inflate(R.layout.setting_help_pager_item, null);
        ImageView img02 = (ImageView) mView02.findViewById(R.id.help_item_img);
        img02.setImageResource(R.drawable.framework_help2);
        list.add(mView02);
        
        View mView03 = LayoutInflater.from(this).inflate(R.layout.setting_help_pager_item, null);
        ImageView img03 = (ImageView) mView03.findViewById(R.id.help_item_img);
    	img03.setImageResource(R.drawable.framework_help3);
    	// Only the last page shows the enter button, and its click goes to onClick, which closes
    	// the guide.
    	View btnEnter = mView03.findViewById(R.id.help_btn_enter);
    	btnEnter.setVisibility(View.VISIBLE);
    	btnEnter.setOnClickListener(this);
    	list.add(mView03);
        
        adapter = new MyPagerAdapter(list);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            	currentTabId = position;
            	// 滑到最后的空白页时退出帮助
            	if(currentTabId == list.size())
            	{
            		exitHelp();
            	}
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public class MyPagerAdapter extends PagerAdapter {
        List<View> mList;
        public MyPagerAdapter(List<View> list) {
        	mList = list;
        }
        
        @Override
        public int getCount() {
        	// The extra count supplies the trailing empty page that triggers the exit.
        	return mList.size()+1;
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
        	return view==object;
        }
        
        @Override
        public void destroyItem(View container, int position, Object object) {
        	// The trailing page was never added to the pager, so there is nothing to remove for
        	// it.
        	if(position < mList.size()) {
        		((ViewPager) container).removeView(mList.get(position));
        	}
        }
        
        @Override
        public Object instantiateItem(View container, int position) {
        	if(position < mList.size()) {
        		((ViewPager)container).addView(mList.get(position),0);
        		return mList.get(position);
        	} else {
        		// The trailing page is a bare layout that is returned but never added to the
        		// container, so it shows as empty while the swipe to it still completes.
        		LinearLayout ll = new LinearLayout(SettingHelpUI.this);
        		return ll;
        	}
        }
        
        @Override
        public void finishUpdate(ViewGroup container) {
        	super.finishUpdate(container);
        }
    }
}
