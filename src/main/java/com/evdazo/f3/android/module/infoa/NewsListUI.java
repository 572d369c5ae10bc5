/*
 * Shows one module's news: a row of category buttons, a carousel of top news as the list header,
 * and a pull-to-refresh list with a "load more" footer. Screens always read rows from the local
 * database through NewsListManager. Server tasks (GetNewsListFromServerTask,
 * GetNewsCatagoryFromServerTask) report back through callbacks that post to mHandle, which then
 * re-reads the database. The static catagoryID and the field moduleType scope every query.
 * onCreate must find and wire the views before the carousel and category setup run, because both
 * touch those views.
 */
package com.evdazo.f3.android.module.infoa;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.android.util.udview.TTCarousel;
import com.evdazo.f3.android.util.udview.TTListView;
import com.evdazo.f3.android.util.udview.viewflow.ViewFlow;
import com.evdazo.f3.ec609710.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Activity for one news module; the module comes from the "module_type" intent extra and the title
 * from the "title" extra.
 */
public class NewsListUI extends UI {
    /**
     * Pixel width of the display, set in onCreate; used to size the carousel and to tell when a
     * tapped category button sits near a screen edge.
     */
    private static int SCREEN_WIDTH;

    private FrameLayout newViewFlow;
    private ViewFlow viewFlow;
    private LinearLayout newsCatagoryButtonLayout;
    private LinearLayout newsMoreLayout;
    private ListView newsMoreListView;
    private NewsListAdapter newsListAdapter;
    private PullToRefreshListView nmPullToRefresh;
    private TTListView nmListView;
    private HorizontalScrollView scrollView;
    /**
     * Both x values are window coordinates; changeTab adds the scroll offset before animating the
     * highlight.
     */
    private int toX;// 图层要去的x坐标
    private int startX;// 图层开始x坐标
    private ImageView ivBannerBg;
    private boolean isFromMoreButton = false;    // 标识是否为从更多页面过来的
    private Button lastButton;  // 最后被点击的按钮
    private TTCarousel ttCarousel = null;
    /**
     * Smallest message id among the rows the adapter holds, recomputed by loadMore and used as the
     * upper bound of the next page; it keeps its old value (0 at first) when the list is empty.
     */
    private int currentMinMsgId;
    private View footerLayout;
    private View loadProgressBar;
    /**
     * Shared page size for database reads and server requests; the footer is shown only when a
     * page comes back full.
     */
    private static final int NEWS_LIST_PAGE_SIZE = 10;
    /**
     * Overwritten by every onCreate; it is null when the intent has no "title" extra.
     */
    public static String TITLE_INFOA = "";

    /**
     * Static, so all instances share it; every database query and list request reads it, and
     * changeTab writes it.
     */
    private static String catagoryID = "0";
    /**
     * Set true when a pull refresh starts; StringUtil.finishedRefresh takes it with the view and
     * returns the new value.
     */
    private boolean isRefreshing = false;
    /**
     * Id of the selected category; a click on the button with this id is ignored.
     */
    private int curCategoryId;            //当前新闻分类id
    /**
     * Codes handled by mHandle: 1 reports a list refresh, 2 reloads the carousel, 3 rebuilds the
     * list and starts a refresh.
     */
    private static final int HANDLER_NEWS_LIST_MESSAGE = 1;
    private static final int HANDLER_NEWS_FLOW_MESSAGE = 2;
    public static final int HANDLER_NEWS_INIT_NEWSLIST = 3;
    /**
     * Kept equal to isHasHeader by onClickCatagory; while false, carousel reloads are skipped in
     * mHandle and addMoreNewsToList.
     */
    private boolean isDefaultFlag = true;
    /**
     * Whether the carousel header is shown, so onClickCatagory changes visibility only when the
     * state really changes.
     */
    private boolean isHasHeader = true;
    private List<NewsListBean> topNewsList;
    // headerview figure
    private ImageAdapter imageAdapter = null;    // 轮播的adapter
    private View loading;
    /**
     * Passed to every database and server call, so each module works in its own news table,
     * created in onCreate.
     */
    private int moduleType = 0;    // 模块id
    /**
     * List that setNewsList loaded last; updateReadInDB indexes into it.
     */
    List<NewsListBean> beans = null;

    public static String getCatagoryID() {
        return catagoryID;
    }

    public static void setCatagoryID(String catagoryID) {
        NewsListUI.catagoryID = catagoryID;
    }

    /**
     * Builds all views first and calls super.onCreate last, so everything below runs before the
     * superclass sets up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.module_infoa_newslist);
        // Falls back to 1 when the extra is missing.
        moduleType = getIntent().getIntExtra("module_type", 1);
        TITLE_INFOA = getIntent().getStringExtra("title");
        DataBaseHelper db = new DataBaseHelper(getApplicationContext());
        // The module's table must exist before initTopNewsList and initLocalNewsCatagory read from
        // it below.
        db.createNewsTable(moduleType);
        nmPullToRefresh = (PullToRefreshListView) findViewById(R.id.news_listV);
        scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
        SCREEN_WIDTH = getWindowManager().getDefaultDisplay().getWidth();
        nmListView = nmPullToRefresh.getRefreshableView();
        nmListView.setVerticalScrollBarEnabled(false);

        // A pull stamps the update label, marks the refresh as running and asks the server for
        // items of type 1 newer than the local maximum; the result comes back through
        // HANDLER_NEWS_LIST_MESSAGE.
        nmPullToRefresh.setOnRefreshListener(new PullToRefreshBaseNew.OnRefreshListener() {
            @Override
            public void onRefresh() {

                nmPullToRefresh.setLastUpdatedLabel(StringUtil.getCurRefreshTime(NewsListUI.this));
                isRefreshing = true;
                getNewsListFormService(1);
            }
        });
        if (imageAdapter == null) {
            imageAdapter = new ImageAdapter(this);
        }

        // 加载更多功能
        View footer = LayoutInflater.from(this).inflate(R.layout.module_infoa_list_footer, null);
        // The footer is not selectable as a list item; taps reach footerLayout instead, and
        // onClick sends them to loadMore.
        nmListView.addFooterView(footer, null, false);
        footerLayout = footer.findViewById(R.id.list_footer_content);  //可以点击的部分
        footerLayout.setOnClickListener(this);
        loadProgressBar = footer.findViewById(R.id.list_loading);     //加载更多会出现加载滚动条

        if (ttCarousel == null) {
            ttCarousel = new TTCarousel(this);
        }

        // The carousel is added as a header before initNewsList sets an adapter, an order that
        // older ListView versions require.
        nmListView.addHeaderView(ttCarousel, null, false);
        newViewFlow = ttCarousel.getFViewFlow();    //轮播图部分div1
        ttCarousel.setViewFlowSize(SCREEN_WIDTH, 2);
        viewFlow = ttCarousel.getMViewFlow();
        ttCarousel.setScollCallBack(nmListView);

        newsCatagoryButtonLayout = (LinearLayout) findViewById(R.id.newsCatagoryButtonLayout);
        newsCatagoryButtonLayout.setGravity(Gravity.CENTER);
        newsMoreLayout = (LinearLayout) findViewById(R.id.news_more_layout);
        newsMoreListView = (ListView) findViewById(R.id.news_more_listview);
        ivBannerBg = (ImageView) findViewById(R.id.imageView_banner_bg);  //栏目滚动条

        // Carousel first, then categories; selecting the first category builds the list, which
        // needs the header already added.
        initTopNewsList();  //轮播图初始化
        // 初始化新闻栏目按钮
        initLocalNewsCatagory();

        // 检查是否有新请求栏目
        if (!Constants.hasUpdate(this, moduleType + "")) {
            showLoading();
            // The 100 ms delay runs the requests on the main looper after onCreate has returned.
            // The loading view shown above is hidden only in the category callback.
            mHandle.postDelayed(new Runnable() {

                @Override
                public void run() {
                    initServerNewsCatagory();
                    getTopNewsListFormService();  //从服务器获取更多轮播图
                }
            }, 100);
        } else {
            LogManager.d("has update");
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * 加入轮播
     */
    private void initTopNewsList() {
        // The max id is looked up with category "0" and type 2, the same values
        // getTopNewsListFormService requests. The 3 matches that request's Size and the under-3
        // check in addMoreNewsToList.
        topNewsList = NewsListManager.getTopNewsListFromDB(this, 3, 0, Integer.parseInt(NewsListManager.getMaxID(getApplicationContext(), "0", 2, moduleType)), false, moduleType);
        int newsFlowSizeTemp = topNewsList.size();
        if (topNewsList != null && newsFlowSizeTemp > 0) {    //如果存在轮播图但之前隐藏了图片了显示,之前为ture.
            // While a non-first category is selected, the carousel gets new images but stays
            // hidden.
            if (isDefaultFlag) {
                //isDefaultFlag没改动默认为true
                newViewFlow.setVisibility(View.VISIBLE);
            }
            try {
                imageAdapter.setList(topNewsList);
                // Titles are collected in the same order as the adapter's list so each image gets
                // its own title.
                List<String> topList = new ArrayList<String>();
                if (topNewsList != null && topNewsList.size() > 0) {

                    for (int i = 0; i < topNewsList.size(); i++) {
                        topList.add(topNewsList.get(i).getTitle());
                    }
                }
                viewFlow.setTopList(topList);
                viewFlow.setAdapter(imageAdapter);
                // The auto-advance timer is stopped while the flow is reconfigured and restarted
                // afterwards; for example, 3 images give a side buffer of 3, a start selection of
                // 3000 and a time span of 4500.
                viewFlow.stopAutoFlowTimer();
                viewFlow.setmSideBuffer(newsFlowSizeTemp); // 实际图片张数
                viewFlow.setTimeSpan(4500);
                viewFlow.setSelection(newsFlowSizeTemp * 1000); // 设置初始位置
                viewFlow.startAutoFlowTimer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            newViewFlow.setVisibility(View.GONE);    //如果不存在隐藏此部分显示其他内容
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    /**
     * 初始化新闻列表
     */
    private void initNewsList() {
        // A new adapter per category drops the previous category's rows. It must exist before
        // setNewsList, which fills it through the field.
        newsListAdapter = new NewsListAdapter(this);
        beans = setNewsList();
        newsListAdapter.setNewsList(beans);
        nmListView.setAdapter(newsListAdapter);

    }

    /**
     * 初始化布局中新闻栏目按钮
     */
    private void initLocalNewsCatagory() {
        // Marking every local category as already clicked means selecting one never starts an
        // automatic refresh. The buttons' listeners hold these same bean objects, so later taps on
        // them skip it as well.
        List<NewsCatagoryBean> b = NewsCatagoryManager.getNewsCatagoryListFromDB(this, moduleType);
        addCatagoryButtonToLayout(b);
        if (b != null && b.size() > 0) {
            for (int i = 0; i < b.size(); i++) {
                b.get(i).setClickFlag(true);
            }
            // Selects the first category with the carousel shown, which also moves the highlight
            // and loads its list.
            onClickCatagory(b.get(0), true);
        }
    }

    /**
     * 重新从服务器初始化新闻分类
     */
    private void initServerNewsCatagory() {
        // A non-null result marks the module as updated, so later launches skip this request. It
        // then rebuilds the buttons and selects the first one. The loading view is hidden on every
        // path, and a null or empty result shows a toast.
        new GetNewsCatagoryFromServerTask().execute(new CallBack() {

            @SuppressWarnings("unchecked")
            @Override
            public void doCallBack(Object object) {

                List<NewsCatagoryBean> beans = (List<NewsCatagoryBean>) object;
                if (beans != null) {
                    Constants.setUpdateStats(NewsListUI.this, moduleType + "");
                    if (beans.size() > 0) {
                        addCatagoryButtonToLayout(beans);
                        onClickCatagory(beans.get(0), true);
                    } else {
                        showMessage(getString(R.string.global_request_noupdatedata));
                    }
                    hideLoading();
                } else {
                    hideLoading();
                    showMessage(getString(R.string.global_request_noupdatedata));
                }
            }

        }, Integer.parseInt("609710"), this, moduleType);
    }

    /**
     * 显示提示信息
     */
    private void showMessage(String s) {
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
    }

    /**
     * 添加按钮到横向滚动条
     *
     * @param newsCatagoryButtonList
     */
    private void addCatagoryButtonToLayout(final List newsCatagoryButtonList) {
        // Clearing first lets the server's categories replace the local buttons instead of adding
        // to them.
        newsCatagoryButtonLayout.removeAllViews();
        newsMoreList = new ArrayList<NewsCatagoryBean>();
        if (newsCatagoryButtonList != null && newsCatagoryButtonList.size() > 0) {
            // With one category the strip is hidden, but the highlight background is still made
            // visible.
            if (newsCatagoryButtonList.size() < 2) {
                scrollView.setVisibility(View.GONE);
            } else {
                scrollView.setVisibility(View.VISIBLE);
            }
            ivBannerBg.setVisibility(View.VISIBLE);
            for (int i = 0; i < newsCatagoryButtonList.size(); i++) {
                final NewsCatagoryBean bean = (NewsCatagoryBean) newsCatagoryButtonList.get(i);
                Button b = new Button(this);
                b.setTextAppearance(getApplicationContext(), R.style.NewsTypeButton);
                b.setText(bean.getCategoryName());
                b.setTextColor(Color.WHITE);
                b.setBackgroundDrawable(null);
                // The category id becomes the button id; changeTab finds the button by it and the
                // click listener compares it with curCategoryId. A non-numeric id throws
                // NumberFormatException here.
                b.setId(Integer.parseInt(bean.getCategoryID()));
                b.setGravity(Gravity.CENTER);
                //图片的大小
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDrawable(R.drawable.module_infoa_category_selected).getMinimumWidth(), getResources().getDrawable(R.drawable.module_infoa_category_bg).getMinimumHeight() - 10);
                params.setMargins(5, 0, 5, 1);
                b.setLayoutParams(params);
                b.setPadding(0, 5, 0, 5);
                newsCatagoryButtonLayout.addView(b);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (v.getId() == curCategoryId) {
                            return;
                        }

                        // Keeps the tapped button away from the screen edges. Example: screen 480,
                        // button 100 wide at x 420: its right edge 520 is past 470, so the strip
                        // scrolls right by 480-100-420-10 = -50, that is 50 pixels. A button left
                        // of x 10 scrolls it back one button width.
                        int[] position = new int[2];
                        v.getLocationOnScreen(position);
                        int x = position[0];

                        int[] position2 = new int[2];
                        scrollView.getLocationOnScreen(position2);
                        int y = position2[1];
                        if (x + v.getWidth() > SCREEN_WIDTH - 10) {
                            scrollView.scrollTo(scrollView.getScrollX() - (SCREEN_WIDTH - v.getWidth() - x - 10), y);
                        } else if (x < 10) {
                            scrollView.scrollTo(scrollView.getScrollX() - v.getWidth(), y);
                        }

                        // Only the first category of the list asks for the carousel; every other
                        // one hides it.
                        if (newsCatagoryButtonList.get(0).equals(bean)) {
                            onClickCatagory(bean, true);
                        } else {
                            onClickCatagory(bean, false);
                        }
                    }
                });
            }

        } else {
            scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * 新闻分类点击事件
     *
     * @param bean   字段内包含具体是哪个栏目分类
     * @param isShow 是否需要轮播图
     */
    private void onClickCatagory(NewsCatagoryBean bean, boolean isShow) {
        // Ends any refresh spinner still running before switching category.
        isRefreshing = StringUtil.finishedRefresh(isRefreshing, nmPullToRefresh);
        if (isShow) {
            if (!isHasHeader) {
                // The header comes back only if the carousel adapter actually holds images.
                if (imageAdapter.getList() != null && imageAdapter.getList().size() > 0) {
                    newViewFlow.setVisibility(View.VISIBLE);
                    isHasHeader = true;
                    isDefaultFlag = true;
                }
            }
        } else {
            if (isHasHeader) {
                newViewFlow.setVisibility(View.GONE);
                isHasHeader = false;
                isDefaultFlag = false;
            }
        }
        catagoryID = bean.getCategoryID();
        // changeTab also writes catagoryID and moves the highlight to the button with this id.
        changeTab(Integer.parseInt(catagoryID));
        // isFromMoreButton is not set anywhere in the code shown here.
        if (isFromMoreButton) {
            nmPullToRefresh.setVisibility(View.VISIBLE);
            newsMoreLayout.setVisibility(View.GONE);
            isFromMoreButton = false;
        }
        // Rebuilds the list from the database for the new category before any server refresh.
        initNewsList();
        // A category whose flag is still false gets one automatic refresh 200 ms later. The flag
        // is set first so later visits do not repeat it. The runnable shows the header spinner,
        // then calls the refresh listener itself, because setRefreshing alone does not start the
        // request.
        if (!bean.isClickFlag()) {
            bean.setClickFlag(true);
            mHandle.postDelayed(new Runnable() {

                @Override
                public void run() {
                    nmPullToRefresh.setRefreshing();
                    nmPullToRefresh.getOnRefreshListener().onRefresh();
                }
            }, 200);

        }
    }

    @Override
    public void onClick(View v) {
        // Only the footer is handled here; every other click goes to the UI superclass.
        switch (v.getId()) {
            case R.id.list_footer_content:
                loadMore();
                break;

            default:
                super.onClick(v);
                break;
        }

    }


    /**
     * Example: the adapter holds ids 50 down to 41, so currentMinMsgId becomes 41 and the next
     * page is read below that bound. If the database returns fewer than 10 rows, older items (Asc,
     * from the category's minimum stored id) are requested first and the page is read again.
     */
    private void loadMore() {
        loadProgressBar.setVisibility(View.VISIBLE);    //加载更多时候出现滚动条
        List<NewsListBean> msgs = newsListAdapter.getNewsList();
        if (msgs.size() > 0) {
            currentMinMsgId = msgs.get(0).getMsgID();
            for (int i = 1; i < msgs.size(); i++) {
                if (currentMinMsgId > msgs.get(i).getMsgID())
                    currentMinMsgId = msgs.get(i).getMsgID();
            }
        }

        // 先从本地数据库加载，如果不足一页，则从服务器加载
        final List<NewsListBean> resultList = NewsListManager.getNewsListFromDB(this, catagoryID, NEWS_LIST_PAGE_SIZE, 0, currentMinMsgId, 1, true, moduleType);
        if (resultList.size() < NEWS_LIST_PAGE_SIZE) {
            JSONObject object = new JSONObject();
            try {
                object.put("ECID", "609710");
                object.put("CategoryID", catagoryID);
                object.put("Size", NEWS_LIST_PAGE_SIZE);
                // SinceID comes from the database's minimum id for the category, not from the
                // adapter's rows.
                object.put("SinceID", NewsListManager.getMinID(getApplicationContext(), catagoryID, moduleType));
                object.put("OrderType", "Asc");
                object.put("IConType", 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            new GetNewsListFromServerTask().execute(new CallBack() {

                @SuppressWarnings("unchecked")
                @Override
                public void doCallBack(Object object) {
                    // The toast reflects the server result (rows, none, or a null result), but the
                    // page is re-read from the database with the same bound on every path.
                    List<NewsListBean> beans = (List<NewsListBean>) object;
                    if (beans != null) {
                        if (beans.size() > 0) {
                            Toast.makeText(NewsListUI.this, "更新成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(NewsListUI.this, "暂无更新", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(NewsListUI.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                    final List<NewsListBean> tmpList = NewsListManager.getNewsListFromDB(NewsListUI.this, catagoryID, NEWS_LIST_PAGE_SIZE, 0, currentMinMsgId, 1, true, moduleType);
                    addMoreNewsToList(tmpList);
                }
            }, this, object, moduleType);
        } else {
            addMoreNewsToList(resultList);

        }
    }

    /*
     * 更新新闻列表
     * @param list-更新的list内容
     */
    private void addMoreNewsToList(List<NewsListBean> list) {
        // Rows are appended to the adapter's own list. While the carousel is in use and holds
        // fewer than 3 images, it is reloaded from the database too.
        if (list.size() > 0) {
            newsListAdapter.getNewsList().addAll(list);
            if (isDefaultFlag) {
                if (imageAdapter.getList() != null && imageAdapter.getList().size() < 3) {
                    initTopNewsList();
                }
            }
        }
        newsListAdapter.notifyDataSetChanged();
        // A full page keeps the footer, so exactly 10 rows show it even when nothing older is
        // left; the next tap then gets fewer and hides it.
        if (list.size() >= NEWS_LIST_PAGE_SIZE) {
            footerLayout.setVisibility(View.VISIBLE);
        } else {
            footerLayout.setVisibility(View.GONE);
        }
        // The progress bar is hidden on every path, including an empty result.
        loadProgressBar.setVisibility(View.GONE);
    }

    private List<NewsCatagoryBean> newsMoreList;

    /*
     *
     * 从服务器获取当前栏目的最新新闻列表
     * @param s 图标类型
     */
    private void getNewsListFormService(final int s) {
        try {
            Log.d("touch", "getNewsListFormService" + s);
            String maxID = NewsListManager.getMaxID(getApplicationContext(), catagoryID, s, moduleType);
            JSONObject object = new JSONObject();
            try {
                object.put("ECID", "609710");
                object.put("CategoryID", catagoryID);
                object.put("Size", NEWS_LIST_PAGE_SIZE);
                object.put("SinceID", maxID);
                object.put("OrderType", "Desc");
                object.put("IConType", s);
            } catch (Exception e) {
                e.printStackTrace();
            }
            new GetNewsListFromServerTask().execute(new CallBack() {

                @SuppressWarnings("unchecked")
                @Override
                public void doCallBack(Object object) {
                    List<NewsListBean> beans = (List<NewsListBean>) object;
                    // The result is turned into a count (-2 for a null list) and posted to
                    // mHandle, so the UI work runs in handleMessage on the main thread, where the
                    // activity creates mHandle.
                    Message message = new Message();
                    Bundle extras = new Bundle();
                    if (beans != null) {
                        extras.putInt("count", beans.size());
                    } else {
                        // 服务器数据接收失败
                        extras.putInt("count", -2);
                    }
                    message.setData(extras);
                    message.what = HANDLER_NEWS_LIST_MESSAGE;
                    mHandle.sendMessage(message);
                }

            }, this, object, moduleType);
        } catch (Exception e) {
            // An exception while building or starting the request is only logged, so the refresh
            // spinner stays on until another call ends it.
            LogManager.logEx(e);
        }
    }

    /*
     *
     * 从服务器获取最新几条置顶新闻列表
     */
    private void getTopNewsListFormService() {
        try {
            String maxID = NewsListManager.getMaxID(getApplicationContext(), catagoryID, 2, moduleType);
            JSONObject object = new JSONObject();
            try {
                object.put("ECID", "609710");
                object.put("CategoryID", 0);
                object.put("Size", 3);
                object.put("SinceID", maxID);
                object.put("OrderType", "Desc");
                object.put("IConType", 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            new GetNewsListFromServerTask().execute(new CallBack() {

                @SuppressWarnings("unchecked")
                @Override
                public void doCallBack(Object object) {
                    List<NewsListBean> beans = (List<NewsListBean>) object;
                    if (beans != null && beans.size() > 0) {
                        Message message = new Message();
                        message.what = HANDLER_NEWS_FLOW_MESSAGE;
                        mHandle.sendMessage(message);
                    } else {
                        showMessage(getString(R.string.global_request_noupdatedata));
                    }
                }

            }, this, object, moduleType);
        } catch (Exception e) {
            LogManager.logEx(e);
        }
    }


    /*
     * 设置新闻列表内容
     */
    private List<NewsListBean> setNewsList() {
        String maxID = NewsListManager.getMaxID(getApplicationContext(), catagoryID, 1, moduleType);
        beans = NewsListManager.getNewsListFromDB(this, catagoryID, NEWS_LIST_PAGE_SIZE, 0, Integer.parseInt(maxID), 1, false, moduleType);
        if (beans.size() > 0) {
            newsListAdapter.setNewsList(beans);
        }
        newsListAdapter.notifyDataSetChanged();
        if (beans.size() >= NEWS_LIST_PAGE_SIZE) {
            footerLayout.setVisibility(View.VISIBLE);
        } else {
            footerLayout.setVisibility(View.GONE);
        }
        return beans;
    }

    /**
     * Runs on the main thread and turns callback results into UI updates; every branch is chosen
     * by msg.what.
     */
    public Handler mHandle = new Handler() {    //线程通信

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_NEWS_LIST_MESSAGE:
                    Bundle extras = msg.getData();
                    int newsCount = extras.getInt("count");
                    String tipsStr = "";
                    // Example: a count of 5 shows a toast with 5, reloads the first page and trims
                    // old stored messages in the background. A count of 0 shows nothing, and -2
                    // shows the no-update text.
                    switch (newsCount) {
                        case -2:
                            tipsStr = getString(R.string.global_request_noupdatedata);
                            break;
                        case -1:
                            tipsStr = "服务器错误";
                            break;
                        case 0:
                            tipsStr = "";
                            break;
                        default:
                            tipsStr = "已为您更新" + newsCount + "条内容";
                            break;
                    }
                    if (newsCount > 0) {
                        setNewsList();
                        clearMessage();
                    }
                    // The spinner is ended for every count, including failures.
                    isRefreshing = StringUtil.finishedRefresh(isRefreshing, nmPullToRefresh);
                    if (!tipsStr.equals(""))
                        Toast.makeText(getApplicationContext(), tipsStr, Toast.LENGTH_SHORT).show();
                    break;
                case HANDLER_NEWS_FLOW_MESSAGE:
                    if (isDefaultFlag) {
                        initTopNewsList();  //更新轮播图
                    }
                    break;
                // Rebuilds the list, then after 200 ms starts a refresh the same way a first visit
                // to a category does.
                case HANDLER_NEWS_INIT_NEWSLIST:
                    initNewsList();
                    mHandle.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            nmPullToRefresh.setRefreshing();
                            nmPullToRefresh.getOnRefreshListener().onRefresh();
                            isRefreshing = true;
                        }
                    }, 200);
                    break;

            }

        }
    };

    /**
     * 切换选择后底部彩条位置变换
     *
     * @param categoryId
     */
    private void changeTab(final int categoryId) {
        NewsListUI.this.curCategoryId = categoryId;
        setCatagoryID(String.valueOf(categoryId));
        int childCount = newsCatagoryButtonLayout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final Button b = (Button) newsCatagoryButtonLayout.getChildAt(i);
            if (b.getId() == categoryId) {
                int[] l1 = new int[2];
                if (lastButton != null) {
                    b.getLocationInWindow(l1);
                    toX = l1[0];
                    int[] l2 = new int[2];
                    lastButton.getLocationInWindow(l2);
                    startX = l2[0];
                    MoveBg.moveBackBg(ivBannerBg, startX + scrollView.getScrollX(), toX + scrollView.getScrollX() - 10, 0, 0);
                } else {
                    b.getLocationInWindow(l1);
                    toX = l1[0];
                    MoveBg.moveBackBg(ivBannerBg, 0, toX - 5, 0, 0);
                }
                // Remembered as the start point of the next animation.
                lastButton = b;
                scrollView.invalidate();
                break;
            }

        }
    }

    /**
     * 清除本地新闻过期的消息
     */
    public void clearMessage() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                NewsListManager.clearMsg(getApplicationContext(), catagoryID, 20, moduleType);
            }
        }).start();

    }

    /**
     * 更新数据库为已读状态
     */
    public void updateReadInDB(final int position) {
        NewsListManager.updateMsgIsRead(beans.get(position).getMsgID(), this, moduleType);
    }

    @Override
    protected void onDestroy() {
        if (ttCarousel != null) {
            ttCarousel = null;
        }
        super.onDestroy();
    }

}
