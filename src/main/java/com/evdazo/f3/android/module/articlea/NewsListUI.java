/*
 * Shows one module's news list, split into categories, with a strip of category buttons, a
 * load-more footer and a live search box. onCreate wires up the views and posts
 * initNewsCatagoryButton, which builds buttons from cached categories and then from the server,
 * and selects the first one. clickCatagory first shows cached rows from the database, then fetches
 * page 1 from the server. Each network callback stores its result in a field and posts a code to
 * mHandle, which saves the rows, updates the adapter, sets the footer and advances pageIndex. The
 * static catagoryID, pageIndex and hasMore (set as a side effect of parseJSONData) are shared by
 * all these paths, so parsing must happen before the handler reads hasMore.
 */
package com.evdazo.f3.android.module.articlea;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.android.util.udview.TTListView;
import com.evdazo.f3.ec609710.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the search box's TextWatcher, so each edit of the box sends a search request
 * to the server.
 */
public class NewsListUI extends UI implements TextWatcher{
	
    List<NewsListBean> beans=null;
    /**
     * Static, so the selected category is shared by every instance of this screen. clickCatagory
     * sets it; loadMore, getNewsListFromServer, setNewsList, clearMessage and the search intent
     * read it.
     */
    private static String catagoryID="0";// 资讯新闻的种类ID
    /**
     * Codes posted to mHandle by the server callbacks; each selects one branch of handleMessage.
     */
    private static final int HANDLER_NEWS_LIST_MESSAGE = 0x01;
    /**获取搜索数据成功*/
	private static final int GET_SEARCHS_SUCCSS = 0x7b;
	/**获取搜索数据失败*/
	public static final int GET_SEARCHS_FAIL = 0x7c;
	/**获取更多新闻列表数据成功*/
    public static final int GET_MORE_NEWS_SUCCESS = 0x04;
    /**加载新闻列表后，隐藏loading进度栏*/
    public static final int HIDE_LOADING = 0x05;
    /** 分页获取数据默认每页新闻的数量为10 */
    private static final int NEWS_PAGE_SIZE = 10;
    /** 新闻列表页面的记录数量的最大值 */
    private static final int NEWS_LIST_PAGE_SIZE = 10;
    /** 新闻列表当前的页面索引 */
    private int pageIndex = 1;
    
    private View titleView;//置顶没有多于2个分类，要隐藏分类，显示搜索按钮
    private View top_search;//顶部的搜索按钮，当分类少于2个时显示
    
    private PullToRefreshListView nmPullToRefresh;
    private TTListView nmListView;
    private NewsListAdapter newsListAdapter;
    List<NewsListBean> newsListResult;
    protected List<NewsListBean> moreNewsList;
    private View loadProgressBar;
    private View footerLayout;
    private int currentMinMsgId;
    private EditText one_searchEditText;//搜索文本框
    
    List<NewsCategoryBean> newsCatagoryButtonList;
    /**新闻资讯类别按钮容器**/
    private LinearLayout newsCatagoryButtonLayout;
    
    
    
    private ImageView  ivSearch;
    /** 是否有更多新闻标志 */
    private boolean hasMore;
    /**
     * Id of the selected category button, equal to its parsed category ID; a click on the button
     * with this id is ignored.
     */
    private int curCategoryId;
    /**
     * The button highlighted last; its position is the start point when the banner slides to a new
     * button.
     */
    private Button lastButton;
    
    /**
     * Underline banner under the category strip; its width is set to buttonWidth and changeTab
     * moves it beneath the selected button.
     */
    private ImageView ivBannerBg;
    /**
     * startX and toX hold the window x coordinates of the previous and the new selected button.
     */
    private int startX;
    private int toX;
    private HorizontalScrollView scrollView;
    
    /**
     * Read from the "module_type" extra, default 9, and passed to every database manager and
     * network task so each module keeps its own table and data.
     */
    private  int  moduleType;
    
    /**
     * 横向滚动按钮的宽
     */
    private int buttonWidth;
    
    public void onCreate(Bundle savedInstanceState) {
    	setContentView(R.layout.module_articlea_newslist);
    	
    	// The layout is set and the module type read before super.onCreate runs.
    	moduleType=getIntent().getIntExtra("module_type", 9);
    	
        super.onCreate(savedInstanceState);

		// Creates the news table for this moduleType before any manager reads or writes it.
		DataBaseHelper dbHelper = new DataBaseHelper(getApplicationContext());
        InfobDababase.createNewsTable(moduleType, dbHelper.getWritableDatabase());
        
        nmPullToRefresh = (PullToRefreshListView)findViewById(R.id.news_listV);
        // Pull-to-refresh is turned off; the list reloads only through category clicks, search, or
        // the footer.
        nmPullToRefresh.setPullToRefreshEnabled(false);
        
		this.scrollView = (HorizontalScrollView)findViewById(R.id.horizontalScrollView1);
		
        nmListView = nmPullToRefresh.getRefreshableView();
		one_searchEditText=(EditText)findViewById(R.id.one_search);
		one_searchEditText.addTextChangedListener(this);
		top_search=findViewById(R.id.top_search);
		findViewById(R.id.clear_button).setOnClickListener(this);
        nmListView.setVerticalScrollBarEnabled(false);
        nmListView.setDivider(null);
        titleView=findViewById(R.id.linearLayout1);
        
        tbSetButtonRightText("我的收藏");
     	// The right title button opens the favourites screen for the same module.
     	tbGetButtonRight().setOnClickListener(new View.OnClickListener() {
     		public void onClick(View v) {
     			Intent intent = new Intent(NewsListUI.this, NewsFavoritesUI.class);
     			intent.putExtra("module_type", moduleType);
     			NewsListUI.this.startActivity(intent);
     		}
     	});
     	
        // 查看更多新闻
        View footerView = LayoutInflater.from(this).inflate(R.layout.module_articlea_list_footer, null);
        // The footer is added as non-selectable; clicks on its content go to onClick and then
        // loadMore, and loadProgressBar is shown while that request runs.
        nmListView.addFooterView(footerView, null, false);
        footerLayout = footerView.findViewById(R.id.list_footer_content);
        footerLayout.setOnClickListener(this);
        loadProgressBar = footerView.findViewById(R.id.list_loading);
        
        newsCatagoryButtonLayout = (LinearLayout) findViewById(R.id.newsCatagoryButtonLayout);
        newsCatagoryButtonLayout.setGravity(Gravity.CENTER);
        ivBannerBg = (ImageView) findViewById(R.id.imageView_banner_bg);
        // Deferred through mHandle so it runs after onCreate returns. addCatagoryButtonToLayout
        // divides the widths of scrollView and ivSearch, and these read as zero until the views
        // have been laid out.
        mHandle.postDelayed(new Runnable(){
            @Override
            public void run(){
            	initNewsCatagoryButton();
            }
        },10);
        
        ivSearch=(ImageView)findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(this);
    }
    
    private void initNewsListFromDB() {
        String categoryName = "";
        try{
            if (!isFirstLevel()){
            	TextView titleTV = (TextView) findViewById(R.id.content_tv_title);
                if(titleTV != null) {
                	categoryName = titleTV.getText().toString();
                }
            }
            newsListAdapter = new NewsListAdapter(this, categoryName,moduleType);
            beans=setNewsList();
            newsListAdapter.setNewsList(beans);
            nmListView.setAdapter(newsListAdapter);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Records the key "<canonical class name>_<moduleType>" in the global list at most once; for
     * moduleType 9 the key ends in "NewsListUI_9". The contains check keeps repeated loads from
     * adding duplicates.
     */
    private void setUpdateStats() {
        if(!Constants.hasUpdateModleList.contains(getClass().getCanonicalName() + "_" + moduleType)) {
        	Constants.hasUpdateModleList.add(getClass().getCanonicalName() + "_" + moduleType);
        }
    }

    private void initNewsCatagoryButton() {
        try{
            List<NewsCategoryBean> tt = NewsCatagoryManager.getNewsCatagoryListFromDB(this,moduleType);
            // Cached categories are drawn and the first one selected at once, so a list appears
            // before the network answers.
            if(tt!=null&&tt.size()>0)
            addCatagoryButtonToLayout(tt);
            if (tt!=null&&tt.size() > 0) {
                clickCatagory(tt.get(0));
            }
            LogManager.d("need update");
            // The server request is always made, even when the cache had categories; the loading
            // indicator stays up until the callback hides it.
            showLoading();
            JSONObject json = new JSONObject();
            try {
                json.put("ECID", "609710");
                GetNewsCatagoryTask getNewsCatagoryTask = new GetNewsCatagoryTask();
                getNewsCatagoryTask.execute(new CallBack() {
                    public void doCallBack(Object recObj) {
                        // The callback result is taken as a Boolean success flag. On success the
                        // categories are read again from the database, the buttons are rebuilt,
                        // and the first category is selected again, which also fetches its news
                        // again. On failure only the loading indicator is hidden.
                        if ((Boolean) recObj) {
                            newsCatagoryButtonList = NewsCatagoryManager.getNewsCatagoryListFromDB(NewsListUI.this,moduleType);
                            if(newsCatagoryButtonList.size()>0){
                                addCatagoryButtonToLayout(newsCatagoryButtonList);
                                clickCatagory(newsCatagoryButtonList.get(0));
                                setUpdateStats();
                            } else {
                                showToast(getString(R.string.global_request_nodata));
                            }
                            hideLoading();
                        } else {
                            hideLoading();
                        }
                    }
                }, this, moduleType, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addCatagoryButtonToLayout(List<NewsCategoryBean> newsCatagoryButtonList) {

        try {
            // Clears the old buttons first, so rebuilding after the server reply does not double
            // them.
            newsCatagoryButtonLayout.removeAllViews();
            List<Button> newsBeans = new ArrayList<Button>();
            if (newsCatagoryButtonList != null && newsCatagoryButtonList.size() > 0) {
                // With only one category the strip's title area is hidden and the top search
                // button is shown instead; with two or more it is the other way round.
                if(newsCatagoryButtonList.size()<2){
                    titleView.setVisibility(View.GONE);
                    top_search.setVisibility(View.VISIBLE);
                }
                else{
                    top_search.setVisibility(View.GONE);
                    titleView.setVisibility(View.VISIBLE);
                }
                ivBannerBg.setVisibility(View.VISIBLE);
                for (int i = 0; i < newsCatagoryButtonList.size(); i++) {
                    final NewsCategoryBean bean = newsCatagoryButtonList.get(i);
                    Button btn = new Button(this);
                    btn.setTextAppearance(getApplicationContext(), R.style.NewsTypeButton);
                    btn.setText(bean.getCategoryName());
                    btn.setTextColor(getResources().getColor(R.color.global_black));
                    btn.setBackgroundDrawable(null);
                    // The button id is the numeric category ID, which is how changeTab and
                    // curCategoryId find it. A non-numeric ID throws, and the outer catch stops
                    // the loop, keeping only the buttons added so far.
                    btn.setId(Integer.parseInt(bean.getCategoryID()));
                    btn.setGravity(Gravity.CENTER);
                    
                    // Up to three categories share the free width equally; four or more each take
                    // a quarter, and the rest scroll. Example: scrollView 720 px and ivSearch 80
                    // px leave 640, so two categories get 320 each and six get 160 each.
                    if(4 > newsCatagoryButtonList.size()) {
                    	buttonWidth = (scrollView.getWidth() - ivSearch.getWidth())/newsCatagoryButtonList.size();
                    } else {
                    	buttonWidth = (scrollView.getWidth() - ivSearch.getWidth())/4;
                    }
                    // Keeps the underline as wide as one button.
                    setDwonLineWidth(buttonWidth);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonWidth,
                    		getResources().getDrawable(R.drawable.module_articlea_category_bg).getMinimumHeight() - 10);
                    params.setMargins(5, 0, 5, 1);

                    btn.setLayoutParams(params);
                    btn.setPadding(0, 5, 0, 5);
                    // Every button starts dark gray; changeTab turns the selected one black.
                    btn.setTextColor(getResources().getColor(R.color.global_dark_gray));
                    newsCatagoryButtonLayout.addView(btn);
                    btn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (v.getId() != curCategoryId) {
                            	int[] ps = new int[2];
                            	v.getLocationOnScreen(ps);
                            	int cPx = ps[0];
                            	int[] ps1 = new int[2];
                            	scrollView.getLocationOnScreen(ps1);
                            	int cPy = ps1[1];
                            	// If the clicked button's right edge is within 10 px of the
                            	// screen's right side, the strip scrolls so that edge sits 10 px
                            	// inside it. Example: screenWidth 720, width 160, x 640: 800 >
                            	// 710, so scrollX grows by 90. If instead the left edge is within
                            	// 10 px of the left side, the strip scrolls back by one button
                            	// width.
                            	if(cPx + v.getWidth() > screenWidth - 10) {
                            		scrollView.scrollTo(scrollView.getScrollX() - (screenWidth - v.getWidth() - cPx - 10), cPy);
                            	} else if(cPx < 10) {
                            		scrollView.scrollTo(scrollView.getScrollX() - v.getWidth(), cPy);
                            	}
                                clickCatagory(bean);
                            }
                        }
                    });
                }
            } else {
                // With no categories at all, the whole horizontal strip is hidden.
                scrollView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Order matters: catagoryID and the highlight are set first. initNewsListFromDB then creates
     * the adapter used by the next lines, and its cached load may raise pageIndex to 2. After 200
     * ms pageIndex is forced back to 1, and page 1 from the server replaces the cached rows. A
     * non-numeric ID throws at parseInt, and the catch skips the rest.
     */
    private void clickCatagory(NewsCategoryBean newsCatagoryButton) {
        try {
            footerLayout.setVisibility(View.GONE);
            loadProgressBar.setVisibility(View.GONE);
            catagoryID = newsCatagoryButton.getCategoryID();
            changeTab(Integer.parseInt(catagoryID));
            String categoryName = newsCatagoryButton.getCategoryName();
            pageIndex = 1;
            initNewsListFromDB();
            // 设置资讯列表顶部条目的资讯类别标题显示
            newsListAdapter.setWebTitle(categoryName);
            newsListAdapter.notifyDataSetChanged();
            mHandle.postDelayed(new Runnable(){
                @Override
                public void run(){
                    pageIndex = 1;
                    getNewsListFromServer();
                }
            },200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onClick(View v) {
		switch (v.getId()) {
    	// Footer tap loads the next page, the clear button empties the search box, and the search
    	// icon opens the search screen with the current category and module. Other ids go to the
    	// base class.
    	case R.id.list_footer_content:
    		loadMore();
    		break;
        case R.id.clear_button://清除edittext里的输入内容
        	clearEditContent();
        	break;
        case R.id.iv_search:
        	Intent intent=new Intent(this, NewsSearchUI.class);
        	intent.putExtra("catagoryID", NewsListUI.catagoryID);
        	intent.putExtra("moduleType", moduleType);
        	startActivity(intent);
        	break;
        default:
        	super.onClick(v);
        	break;
		}
    }

    private void clearEditContent() {
    	if(one_searchEditText!=null)
    		one_searchEditText.setText("");
	}

	private void setDwonLineWidth(int width){
        ViewGroup.LayoutParams lp=ivBannerBg.getLayoutParams();
        lp.width=width;
        ivBannerBg.setLayoutParams(lp);
    }
	
	/**
	 * Shows the footer spinner, then requests page pageIndex of the current category in descending
	 * order.
	 */
	private void loadMore(){
		try {
	       loadProgressBar.setVisibility(View.VISIBLE);
           List<NewsListBean> newsList = newsListAdapter.getNewsList();
           if (newsList.size() > 0) {
               // Starts from the last item and scans every item for the smallest MsgID. With an
               // empty list, the previous value is kept.
               currentMinMsgId = newsList.get(newsList.size() - 1).getMsgID();
               // 筛选并找到当前列表中那个对象的MsgID最小
               for (int i = 0; i < newsList.size(); i++) {
                   if (currentMinMsgId > newsList.get(i).getMsgID()) {
                       currentMinMsgId = newsList.get(i).getMsgID();
                   }
               }
               Log.i("NewsListUI", "当前列表中最小的msgID" + currentMinMsgId);
           }
           JSONObject json = new JSONObject();
           try {
               json.put("ECID", "609710");
               json.put("CategoryID", catagoryID);
               json.put("Size", NEWS_PAGE_SIZE);
               json.put("PageIndex", pageIndex);
               json.put("OrderType", "Desc");
           } catch (Exception e) {
               e.printStackTrace();
           }
           GetNewsListTask getNewsListTask = new GetNewsListTask();
           getNewsListTask.execute(new CallBack() {
               public void doCallBack(Object recObj) {
                   // Connectivity is checked when the callback runs, not from the result. Either
                   // way GET_MORE_NEWS_SUCCESS is posted, so the handler always hides the spinner
                   // and decides what happens to the footer.
                   if (Engine.hasInternet(getApplicationContext())) {
                       JSONObject jsonObject = (JSONObject) recObj;
                       moreNewsList = parseJSONData(jsonObject);
                       if(moreNewsList != null ) {
                    	   if(moreNewsList.size() <= 0) {
                    		   showToast(getString(R.string.global_request_nodata));
                    	   }
                       } else {
                    	   showToast(getString(R.string.global_request_nodata));
                       }
                   } else {
                	   showToast(getString(R.string.global_failed_network));
                   }
                   mHandle.sendEmptyMessage(GET_MORE_NEWS_SUCCESS);
               }
           }, this, json, moduleType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
     * Json数据转型为List
     */
    protected List<NewsListBean> parseJSONData(JSONObject jsonObject) {
        // Stays null only when jsonObject is null. Otherwise an empty list is returned when "Info"
        // is not an array. If a key is missing, get throws and the catch returns whatever was
        // parsed before that point.
        List<NewsListBean> msgList = null;
        int msgID;
        int version;
        int categoryID;
        int msgType;
        String title;
        String content;
        int iConFileID;
        int OrderNum;
        String source;
        String addTime;
        String linkURL;
        if (jsonObject != null) {
            try {
                msgList = new ArrayList<NewsListBean>();
                if (jsonObject.get("Info") instanceof JSONArray) {
                    JSONArray jsonArray = jsonObject.getJSONArray("Info");
                    // Side effect: hasMore is overwritten here, before any rows are parsed, and
                    // mHandle reads it later to decide the footer and paging.
                    hasMore = jsonObject.getBoolean("HasMore");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject pObject = jsonArray.getJSONObject(i);
                        msgID = pObject.getInt("MsgID");
                        // Version is optional and defaults to 0 through optInt; LinkUrl is
                        // optional and defaults to an empty string. Every other key is required.
                        version = pObject.optInt("Version");
                        categoryID = pObject.getInt("CategoryID");
                        msgType = pObject.getInt("MsgType");
                        title = pObject.getString("Title");
                        content = pObject.getString("Description");
                        iConFileID = pObject.getInt("IConFileID");
                        OrderNum = pObject.getInt("OrderNum");
                        source = pObject.getString("Source");
                        addTime = pObject.getString("AddTime");
                        linkURL = "";
                        if(pObject.has("LinkUrl")) {
                        	linkURL = pObject.getString("LinkUrl");
                        }
                        // New beans are created with the read flag false.
                        NewsListBean bean = new NewsListBean(msgID, version, categoryID, msgType,
                            title, content, iConFileID, OrderNum, source, addTime, false, linkURL);
                        msgList.add(bean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return msgList;
	}
	
	/**
	 * Fetches page pageIndex of the current category, with the ID sent as an int. A null reply
	 * shows the network error; a false "Result" shows no data. Otherwise the parsed rows go into
	 * newsListResult and HANDLER_NEWS_LIST_MESSAGE is posted. A missing "Result" key throws and is
	 * caught.
	 */
	private void getNewsListFromServer(){
		try {
            JSONObject json = new JSONObject();
            try {
            	json.put("ECID", "609710");
            	json.put("CategoryID", Integer.parseInt(catagoryID));
            	json.put("Size", NEWS_PAGE_SIZE);
            	json.put("PageIndex", pageIndex);
                json.put("OrderType", "Desc");
            } catch (Exception e) {
                e.printStackTrace();
            }
			GetNewsListTask getNewsListTask = new GetNewsListTask();
			getNewsListTask.execute(new CallBack() {
				public void doCallBack(Object recObj) {
					try {
    					if(recObj != null){
    						JSONObject result = (JSONObject)recObj;
    						if(result != null){
    							boolean hasdata = result.getBoolean("Result");
    	    					if (hasdata) {
    	    						newsListResult = parseJSONData(result);
    	    						mHandle.sendEmptyMessage(HANDLER_NEWS_LIST_MESSAGE);
    	    					} else {
    	    						showToast(getString(R.string.global_request_nodata));
    	    					}
    						} else {
    						    showToast(getString(R.string.global_request_nodata));
    						}
    					} else {
    					    showToast(getString(R.string.global_failed_network));
    					}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, this, json,moduleType);
		} catch (Exception e) {
            e.printStackTrace();
        }
	}
	
    private List<NewsListBean> setNewsList() {
        try {
            // Reads up to NEWS_PAGE_SIZE cached rows for catagoryID, and stores them in the beans
            // field as well as returning them.
            beans = NewsListManager.getNewsListFromDB(this, catagoryID,
                NEWS_PAGE_SIZE, 0, Integer.parseInt("0"), false,moduleType);
            
            if (beans.size()>0&&beans!=null)
            {
                    newsListAdapter.setNewsList(beans);
            }
            newsListAdapter.notifyDataSetChanged();
            // A full cached page of 10 rows means more may exist, so pageIndex moves to 2 and the
            // footer is shown; fewer rows hide the footer.
            if (beans.size() >= NEWS_PAGE_SIZE) {
                pageIndex++;
                footerLayout.setVisibility(View.VISIBLE);
            } else {
                footerLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beans;
    }
    
	/**
	 * Highlights the button whose id equals tabIndex, turns every other button dark gray, and
	 * slides the banner beneath the selected one.
	 */
	private void changeTab(int tabIndex) {
		try{
			this.curCategoryId = tabIndex;
			for (int i = 0; i < newsCatagoryButtonLayout.getChildCount(); i++) {
				Button btn = (Button) newsCatagoryButtonLayout.getChildAt(i);
				if (btn.getId() == tabIndex) {
					int[] location = new int[2];
					if(lastButton!=null){
						btn.getLocationInWindow(location);
						toX = location[0];
						int[] location1 = new int[2];
						lastButton.getLocationInWindow(location1);
						startX = location1[0];
						Log.d("touch","startX:"+startX+"   toX:"+toX);
						// The banner moves from the previous button to the new one, both shifted
						// by the strip's scroll offset, and the end point is 10 px to the left.
						// Example: old x 170, new x 330, scrollX 0 gives a move from 170 to 320.
						MoveBg.moveBackBg(ivBannerBg, startX+scrollView.getScrollX(), toX+scrollView.getScrollX() - 10, 0, 0);
					}else{
						btn.getLocationInWindow(location);
						toX = location[0];
						// On the first selection there is no previous button, so the banner moves
						// from 0 to 5 px left of the button.
						MoveBg.moveBackBg(ivBannerBg, 0, toX - 5, 0, 0);
					}
					lastButton = btn;
					btn.setTextColor(getResources().getColor(R.color.global_black));
					scrollView.invalidate();//重绘背景
				} else {
					btn.setTextColor(getResources().getColor(R.color.global_dark_gray));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
        
    public void clearMessage() {
        // The database cleanup runs on a new background thread so it stays off the UI thread.
        Thread newThread = new Thread(new Runnable() {
            @Override
            public void run() {
            	NewsListManager.clearMsg(getApplicationContext(), catagoryID,
                    20,moduleType);
            }
        });
        newThread.start();
    }

    /**
     * <p>Description: 将数据库记录的isRead字段修改为true</p>
     */
    public void updateReadInDB(int position) {
    	// position is looked up in beans, the list last loaded from the database by setNewsList.
    	NewsListManager.updateMsgIsRead(beans.get(position).getMsgID(), this,moduleType);
    }
    
    /**
     * Created during construction with the no-argument Handler constructor, so it runs on the
     * activity's main thread. Every adapter and footer change from the network callbacks is done
     * here.
     */
    public Handler mHandle = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
			/**获取搜索数据成功*/
			case GET_SEARCHS_SUCCSS:
				// There is no break after this branch, so execution falls through into
				// HANDLER_NEWS_LIST_MESSAGE.
				try {
					newsListAdapter.setNewsList(newsListResult);
		             newsListAdapter.notifyDataSetChanged();
		             showHasMore();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 搜索结果继续按新闻列表数据进行保存和显示
            case HANDLER_NEWS_LIST_MESSAGE://获取的新闻列表数据成功
                // Saves with false and replaces the adapter's whole list, unlike the load-more
                // branch, which appends.
                NewsListManager.saveNewsListToDB(NewsListUI.this, newsListResult,moduleType, false);
                newsListAdapter.setNewsList(newsListResult);
                newsListAdapter.notifyDataSetChanged();
                if (hasMore) {//如果服务器端说有更多了就显示加载更多的footer
                    // pageIndex advances only when the server reported more, so the next footer
                    // tap asks for the following page.
                    pageIndex++;
                    footerLayout.setVisibility(View.VISIBLE);
                } else {
                    footerLayout.setVisibility(View.GONE);
                }
                loadProgressBar.setVisibility(View.GONE);
                break;
            case GET_MORE_NEWS_SUCCESS:
                if (moreNewsList != null && moreNewsList.size() > 0) {
                    // Rows are appended only when the save returns non-zero. On zero, the list,
                    // footer and pageIndex stay as they were and only the spinner is hidden.
                    int operation = NewsListManager.saveNewsListToDB(NewsListUI.this, moreNewsList,moduleType, true);
                    if (operation != 0) {
                        // Appends in place to the adapter's own list object.
                        newsListAdapter.getNewsList().addAll(moreNewsList);
                        newsListAdapter.notifyDataSetChanged();
                        
                        if (hasMore) {
                            pageIndex++;
                            footerLayout.setVisibility(View.VISIBLE);
                        } else {
                            footerLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // An empty or null page hides the footer, so no further load-more is offered.
                    footerLayout.setVisibility(View.GONE);
                }
                // 隐藏加载更多新闻的进度条
                loadProgressBar.setVisibility(View.GONE);
                break;
            case HIDE_LOADING:
                // 隐藏加载更多新闻的进度条
                loadProgressBar.setVisibility(View.GONE);
                break;
            default:
                break;
            }
        }
    };

	@Override
	public void afterTextChanged(Editable arg0) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Fires on every change, including the empty text set by the clear button, and always asks
		// for page 1 with the trimmed text.
		sendRequestSearch(getText(),1);
	}
	
	/**
	 * The pageIndex parameter hides the field, so searching never changes the list's paging.
	 */
	private void sendRequestSearch(String getText, int pageIndex) {
		try {
            JSONObject json = new JSONObject();
            try {
            	json.put("ECID", "609710");
            	// CategoryID "0" is sent, so the filter is not limited to the selected category.
            	json.put("CategoryID", "0");
            	json.put("Filter", getText);
            	json.put("Size", NEWS_PAGE_SIZE);
            	json.put("PageIndex", pageIndex);
                json.put("OrderType", "Desc");
            } catch (Exception e) {
                e.printStackTrace();
            }
			GetNewsListTask getNewsListTask = new GetNewsListTask();
			getNewsListTask.execute(new CallBack() {
				public void doCallBack(Object recObj) {
					try {
    					if(recObj != null){
    						JSONObject result = (JSONObject)recObj;
    						new ArrayList<NewsListBean>();
    						if(result != null){
    							boolean hasdata = result.getBoolean("Result");
    	    					if (hasdata) {
    	    						List<NewsListBean> list = parseJSONData(result);
    	    						if (list != null && list.size() > 0) {
    	    							if (newsListResult == null) {
    	    								newsListResult = new ArrayList<NewsListBean>();
    	    							}
    	    							// newsListResult is cleared and refilled in place rather
    	    							// than replaced. An empty result shows a message and
    	    							// leaves the shown list unchanged.
    	    							newsListResult.clear();// 清除原有的数据
    	    							newsListResult.addAll(list);
    	    							mHandle.sendEmptyMessage(GET_SEARCHS_SUCCSS);
    	    						} else {
    	    							showMsg(getString(R.string.global_request_nodata));
    	    						}
    	    					} else {
    	    						showMsg(getString(R.string.global_request_nodata));
    	    					}
    						}
    					} else {
    					    showMsg(getString(R.string.global_request_nodata));
    					}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, this, json,moduleType);
		} catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**获取搜索框的文本内容*/
	private String getText() {
		// Leading and trailing spaces are trimmed, so "  abc " is sent as "abc".
		return one_searchEditText.getEditableText().toString().trim();
	}
	
    /**
     * Sets the footer from hasMore and hides the spinner without changing pageIndex.
     */
    private void showHasMore() {
        if (hasMore) {
            footerLayout.setVisibility(View.VISIBLE);
        } else {
            footerLayout.setVisibility(View.GONE);
        }
        loadProgressBar.setVisibility(View.GONE);
    }
}
