/*
 * Shows one news category as a pull-to-refresh list with a "load more" footer and a header
 * carousel of images with captions. Fields are restored from the arguments bundle. List pages are
 * requested through a server task using the page number held in startIndex. Its callback parses
 * the JSON and replaces or appends adapter data, or falls back to rows cached in the database when
 * parsing fails, the server reports failure, or there is no network. The carousel is read from the
 * database first; each refresh then asks the server, whose callback posts a message to mHandle
 * that reloads the carousel from the database or hides it.
 */
package com.evdazo.f3.android.module.newsb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.android.util.udview.TTListView;
import com.evdazo.f3.android.util.udview.viewflow.CircleFlowIndicator;
import com.evdazo.f3.android.util.udview.viewflow.ScrollCallBack;
import com.evdazo.f3.android.util.udview.viewflow.ViewFlow;
import com.evdazo.f3.ec609710.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * onClick reacts only to the footer's load-more area; any other view id is ignored.
 */
public class NewsbListFragment extends Fragment implements View.OnClickListener {
    /**
     * 标识是刷新
     */
    public static final boolean IS_REFRESH = false;
    /**
     * 标识是加载更多
     */
    public static final boolean IS_LOAD_MORE = true;
    /**
     * 列表每页最多显示20条
     */
    public static final int NEWS_LIST_PAGE_SIZE = 20;
    /**
     * 轮转图片最多显示5张
     */
    public static final int NEWS_CAROUSEL_PAGE_SIZE = 5;
    public static final String CAROUSEL_ON_TOUCH = "carousel_on_touch";
    /**
     * 显示列表数据
     */
    public static final int HANDLER_NEWSB_LIST_MESSAGE = 1;
    /**
     * 从数据库加载轮转图
     */
    public static final int HANDLER_NEWSB_CAROUSEL_MESSAGE = 2;
    /**
     * 当前栏目没有轮转图
     */
    public static final int HANDLER_NEWSB_NO_CAROUSEL_MESSAGE = 3;
    /**
     * Wraps mListView; its refresh listener reloads page 1 and the carousel, and
     * StringUtil.finishedRefresh stops its spinner.
     */
    private PullToRefreshListView mPullToRefresh;
    // 新闻列表容器
    private TTListView mListView;
    // 轮转图
    private FrameLayout newViewFlow;

    /**
     * Passed to both adapters, the managers and the server tasks; restored from the "moduleType"
     * argument.
     */
    private int moduleType = 0;
    // 当前栏目信息
    NewsbCatagoryBean bean = null;
    /**
     * Built once in onCreateView if still null; dealListDate replaces its list on refresh and
     * appends to it on load more.
     */
    private NewsbListAdapter mAdapter;
    // 新闻列表底部布局
    private View footerLayout;
    // 列表头部布局
    private View headerView;
    // 当前数据是否还有更多
    private boolean hasMore;
    /**
     * One-based page number sent as "pageindex". A load more increments it before the request, and
     * the callback steps it back if that page was not obtained, so the next tap asks for the same
     * page again. Example: page 2 is shown, the footer tap makes it 3, the network is down, so it
     * returns to 2.
     */
    private int startIndex = 1;
    // 轮转图数据
    private List<CarouselBean> carouselList;
    /**
     * Category position, restored from the "index" argument.
     */
    private int index;
    private ViewFlow viewFlow;
    private ImageAdapter imageAdapter = null;
    /**
     * Set true when a refresh starts and replaced by each StringUtil.finishedRefresh return value,
     * so it stays in step with the pull view.
     */
    private boolean isRefreshing = false;
    /**
     * Lets onStart trigger the automatic refresh only once per fragment instance, not each time
     * the fragment starts again.
     */
    private boolean isFirst = true;
    private View loadProgressBar;
    private String title = "";
    /**
     * Items appended to the adapter by the list message case when its count is positive.
     */
    private List<NewsbListBean> beans = null;
    // 屏幕宽度
    private static int SCREEN_WIDTH;

    public Handler getmHandle() {
        return mHandle;
    }

    /**
     * The carousel callback and onStart both read this field when they run, so a handler set here
     * receives their messages and posted work.
     */
    public void setmHandle(Handler mHandle) {
        this.mHandle = mHandle;
    }

    /**
     * Created with no Looper argument, so it runs on the thread that constructs the fragment. It
     * turns message codes into view changes, so work finished elsewhere reaches the views through
     * messages.
     */
    public Handler mHandle = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 显示数据
            case HANDLER_NEWSB_LIST_MESSAGE:
                try {
                    String message = "";
                    Bundle map = msg.getData();
                    // Negative counts are error codes with their own toast text, and 0 means
                    // nothing new with no toast. A positive count such as 5 gives "已为您更新5条内容" and
                    // appends beans.
                    int count = map.getInt("count"); // 获取的数据条数
                    switch (count) {
                    case -2:// 连接不上服务器
                        message = getString(R.string.global_request_nodata);
                        break;
                    case -3:// 无网络连接
                        message = getString(R.string.global_failed_network);
                        break;
                    case -1:// 数据不完整，出错
                        message = "服务器错误";
                        break;
                    case 0:// 没有数据更新
                        message = "";
                        break;
                    default:
                        message = "已为您更新" + count + "条内容";
                        break;
                    }

                    if (count > 0) {
                        mAdapter.getNewsList().addAll(beans);
                        mAdapter.notifyDataSetChanged();
                    }

                    System.out.println("startIndex===" + startIndex);
                    // The returned flag replaces isRefreshing so a later finish call sees that the
                    // spinner has already stopped.
                    isRefreshing = StringUtil.finishedRefresh(isRefreshing,
                            mPullToRefresh);

                    // An empty message, from count 0, shows no toast.
                    if (!message.equals("")) {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case HANDLER_NEWSB_CAROUSEL_MESSAGE:
                // The server callback only signals that carousel data exists; the images shown
                // here are read back from the database.
                initCarouselFromDB();
                break;
            case HANDLER_NEWSB_NO_CAROUSEL_MESSAGE:
                // Hides the whole header frame when the server returned no carousel items.
                newViewFlow.setVisibility(View.GONE);
                break;
            }
        };
    };

    /**
     * 获取新闻报栏目对应的新闻列表
     * 
     * @param index
     *            栏目索引
     * @param bean
     *            栏目信息
     * @param title
     *            网页标题
     * @param moduleType
     *            模块代码
     * @return
     */
    public static NewsbListFragment newInstance(int index,
            NewsbCatagoryBean bean, int moduleType, String title) {
        // Values are set on the fields and also copied into the arguments, so a fragment recreated
        // by the system can restore them in onCreate; bean must be Serializable for
        // putSerializable.
        final NewsbListFragment f = new NewsbListFragment();
        f.index = index;
        f.bean = bean;
        f.moduleType = moduleType;
        f.title = title;
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putSerializable("bean", bean);
        args.putInt("moduleType", moduleType);
        args.putString("title", title);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments override the fields. A missing int key reads as 0 and a missing object key
        // reads as null.
        Bundle args = getArguments();
        if (args != null) {
            index = args.getInt("index");
            bean = (NewsbCatagoryBean) args.getSerializable("bean");
            moduleType = args.getInt("moduleType");
            title = args.getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated without a parent, so the root gets no layout params from the container.
        View v = inflater.inflate(R.layout.module_newsb_home_fragment, null);
        // Static, so it is shared by every instance. The carousel height is half this width, e.g.
        // 1080 px gives 540.
        SCREEN_WIDTH = getActivity().getWindowManager().getDefaultDisplay()
                .getWidth();
        // 新闻列表
        mPullToRefresh = (PullToRefreshListView) v
                .findViewById(R.id.news_listV);
        // The inner list is the one that receives the header, the footer and the adapter.
        mListView = mPullToRefresh.getRefreshableView();

        mListView.setDividerHeight(0);// 设置分割线高度
        mListView.setVerticalScrollBarEnabled(false);// 隐藏滚动条
        mPullToRefresh
                .setOnRefreshListener(new PullToRefreshBaseNew.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        mPullToRefresh
                                .setLastUpdatedLabel(StringUtil
                                        .getCurRefreshTime(NewsbListFragment.this
                                                .getActivity()));
                        isRefreshing = true;

                        // Reset here as well as inside getNewsListFormService(false), so the
                        // refresh always asks for page 1.
                        startIndex = 1;
                        getNewsListFormService(IS_REFRESH);

                        // The carousel refresh runs as its own task alongside the list request,
                        // and the two finish independently.
                        getGetCarouselFormServer();
                    }
                });

        final View loadMoreView = inflater
                .inflate(R.layout.module_infoa_list_footer, null);
        // Added as non-selectable, and before any setAdapter call, which older Android versions
        // require for footers and headers.
        mListView.addFooterView(loadMoreView, null, false);
        footerLayout = loadMoreView.findViewById(R.id.list_footer_content);
        // Footer clicks go to onClick, which starts a load more.
        footerLayout.setOnClickListener(this);
        loadProgressBar = loadMoreView.findViewById(R.id.list_loading);
        // 轮转图容器
        headerView = inflater.inflate(R.layout.module_newsb_circle_layout,
                 null);
        // Added before dealListDate first calls setAdapter, for the same reason as the footer.
        mListView.addHeaderView(headerView, null, false);

        newViewFlow = (FrameLayout) headerView.findViewById(R.id.newsviewflow);
        ViewGroup.LayoutParams param = newViewFlow.getLayoutParams();
        // Makes the carousel area half as tall as the screen is wide.
        param.height = SCREEN_WIDTH / 2;
        newViewFlow.setLayoutParams(param);
        // 轮转图
        viewFlow = (ViewFlow) headerView.findViewById(R.id.viewflow);
        viewFlow.setScollCallBack(new ScrollCallBack() {
            public void doScollCallBack() {
                mListView.setHeaderScolling(true);
            }
        });
        CircleFlowIndicator indicColor = (CircleFlowIndicator) headerView
                .findViewById(R.id.viewflowindic);
        // The indicator and caption view are attached before an adapter is set in
        // initCarouselFromDB.
        viewFlow.setFlowIndicator(indicColor);
        // 轮转图上边的文字
        viewFlow.setText((TextView) headerView.findViewById(R.id.viewflowtext));

        // Adapters are created only when null, so a recreated view reuses the existing adapters
        // and their data.
        if (imageAdapter == null) {
            imageAdapter = new ImageAdapter(getActivity(), moduleType);
        }
        if (mAdapter == null) {
            mAdapter = new NewsbListAdapter(this, moduleType, title);
        }
        // 数据库加载轮转图
        initCarouselFromDB();

        // 加载数据
        getNewsListFormService(IS_REFRESH);
        // The view is returned with cached carousel data shown and the first page request already
        // sent.
        return v;
    }

    @Override
    public void onStart() {
        if (isFirst) {
            isFirst = false;
            // The 200 ms delay lets the view attach first. setRefreshing shows the spinner, and
            // calling the listener directly sends the automatic refresh down the same path as a
            // user pull.
            mHandle.postDelayed(new Runnable() {
                public void run() {
                    mPullToRefresh.setRefreshing();
                    mPullToRefresh.getOnRefreshListener().onRefresh();
                }
            }, 200);

        }
        super.onStart();
    }

    /**
     * 数据库加载轮转图
     */
    public void initCarouselFromDB() {
        // Reads at most NEWS_CAROUSEL_PAGE_SIZE items; the category ID must be numeric because
        // Integer.parseInt throws on anything else.
        carouselList = NewsbCarouselManager.getCarouselFromDB(getActivity(),
                Integer.parseInt(bean.getCategoryID()), NEWS_CAROUSEL_PAGE_SIZE,
                moduleType);
        int size = carouselList.size();
        if (carouselList != null && size > 0) {
            newViewFlow.setVisibility(View.VISIBLE);
            try {
                imageAdapter.setBeans(carouselList);
                // Titles are collected in list order so each caption lines up with its image by
                // position.
                List<String> carouselTextList = new ArrayList<String>();
                if (carouselList != null && carouselList.size() > 0) {
                    for (int i = 0; i < carouselList.size(); i++) {
                        carouselTextList.add(carouselList.get(i).getTitle());
                    }
                }
                viewFlow.setTopList(carouselTextList);
                viewFlow.setAdapter(imageAdapter);
                // The auto-flow timer is stopped before the buffer and start position change, then
                // restarted with the new settings.
                viewFlow.stopAutoFlowTimer();

                viewFlow.setmSideBuffer(size);
                viewFlow.setTimeSpan(3000);
                // The start position is a large multiple of the image count, e.g. 3 images give
                // 3000, which is 0 modulo 3.
                viewFlow.setSelection(size * 1000);
                viewFlow.startAutoFlowTimer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            newViewFlow.setVisibility(View.GONE);
        }
    }

    /**
     * 获取新闻列表
     * 
     * @param isLoadMore
     *            是否加载更多，即从第二页开始加载，true：加载更多，false：重新刷新列表
     */
    private void getNewsListFormService(final boolean isLoadMore) {
        try {
            JSONObject request = new JSONObject();
            try {
                // startIndex changes before the request is built, so the request and the callback
                // both see the new page.
                if (isLoadMore) {
                    startIndex++;
                } else {
                    startIndex = 1; // 重新获取数据
                }
                // Each request carries the fixed ecid, the numeric category ID, a page size of 20
                // and the page number.
                request.put("ecid", "609710");
                request.put("categoryid", Integer.parseInt(bean.getCategoryID()));// 栏目ID
                request.put("size", NEWS_LIST_PAGE_SIZE);// 每页显示条数
                request.put("pageindex", startIndex);// 获取第几页的新闻列表
            } catch (Exception e) {
                e.printStackTrace();
            }
            new GetNewsListFromServerTask().execute(new CallBack() {
                public void doCallBack(Object obj) {
                    // Every callback outcome first ends the refresh and hides the footer spinner.
                    isRefreshing = StringUtil.finishedRefresh(isRefreshing, mPullToRefresh);
                    loadProgressBar.setVisibility(View.GONE);
                    if (Engine.hasInternet(getActivity())) {
                        JSONObject data = (JSONObject) obj;
                        // Parsing gets the page number; a null result means the response could not
                        // be parsed.
                        NewsbListManager.Result result = new NewsbListManager().parseJson(
                                getActivity(), data, moduleType,
                                StringUtil.convertToInt(
                                        bean.getCategoryID(),
                                        0), startIndex
                                );
                        // Rollback only happens above page 1, so startIndex never drops below 1.
                        if ((result == null || !result.isSucceed()) && startIndex > 1) {// 没取到这一页，下次仍取它
                            startIndex--;
                        }
                        // On a parse failure the footer is hidden, a toast is shown and cached
                        // rows are loaded.
                        if (result == null) {// 解析出错
                            footerLayout.setVisibility(View.GONE);
                            showTost(getString(R.string.global_request_nodata));
                            getNewsbListFromDB(isLoadMore);
                        } else if (result.isSucceed()) {
                            isRefreshing = StringUtil.finishedRefresh(
                                    isRefreshing, mPullToRefresh);
                            // The footer appears only when the server reports more pages.
                            hasMore = result.isHasMorePage();
                            List<NewsbListBean> tempList = result
                                    .getNewsbList();
                            dealListDate(isLoadMore, tempList);

                            if (hasMore) {
                                footerLayout.setVisibility(View.VISIBLE);
                            } else {
                                footerLayout.setVisibility(View.GONE);
                            }
                            loadProgressBar.setVisibility(View.GONE);
                        } else {
                            // On a server-reported failure the cache is used without a toast, and
                            // the footer is left as it was.
                            getNewsbListFromDB(isLoadMore);
                        }
                    } else {
                        // Without network the page is rolled back, cached rows are shown and the
                        // footer is hidden.
                        showTost(getString(R.string.global_failed_network));
                        if (startIndex > 1) {
                            startIndex--;
                        }
                        getNewsbListFromDB(isLoadMore);
                        footerLayout.setVisibility(View.GONE);
                    }
                }
            }, request, Integer.valueOf(moduleType));
        } catch (Exception e) {
            // Failures in building or starting the task are logged through LogManager rather than
            // printed.
            LogManager.logEx(e);
        }
    }

    /**
     * 没有网络异常请况下，从数据库获取新闻列表数据
     * 
     * @param isLoadMore
     * @return
     */
    private List<NewsbListBean> getNewsbListFromDB(boolean isLoadMore) {
        // If the DB call throws, this empty list is what gets returned; a null from the manager is
        // returned as null.
        List<NewsbListBean> list = new ArrayList<NewsbListBean>();
        try {
            list = NewsbListManager.getNewsListFromDB(getActivity(),
                    StringUtil.convertToInt(
                            bean.getCategoryID(), 0), moduleType);

            if (list != null && list.size() > 0) {
                // Cached rows always replace the whole list, since false is passed, even after a
                // failed load more. A null or empty cache leaves the current list untouched.
                dealListDate(false, list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 获取到数据后的处理
     * 
     * @param isLoadMore
     * @param tempList
     */
    private void dealListDate(final boolean isLoadMore,
            List<NewsbListBean> tempList) {
        try {
            if (isLoadMore) {
                mAdapter.getNewsList().addAll(tempList);
            } else {
                // 没有请求到数据之前，新闻列表返回为null。需要将之前空数据替换为服务器那边的新数据，否则只会显示空数据
                mAdapter.setNewsList(tempList);
                // This is the only place the adapter is attached, so the list stays empty until
                // the first refresh result or cache load. setAdapter also returns the list to its
                // top.
                mListView.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getGetCarouselFormServer() {
        try {
            JSONObject request = new JSONObject();
            request.put("ecid", "609710");
            request.put("categoryid", Integer.parseInt(bean.getCategoryID()));// 栏目ID
            new GetCarouselFromServerTask().execute(new CallBack() {
                public void doCallBack(Object obj) {
                    Message msg = new Message();
                    // The result is cast to a list of CarouselBean; a null or empty result selects
                    // the no-carousel message.
                    if (obj != null && ((List<CarouselBean>) obj).size() > 0) {
                        msg.what = HANDLER_NEWSB_CAROUSEL_MESSAGE;
                    } else {

                        msg.what = HANDLER_NEWSB_NO_CAROUSEL_MESSAGE;
                    }
                    // Views are changed only by the handler, never inside this callback.
                    mHandle.sendMessage(msg);
                }
            }, getActivity(), request, Integer.valueOf(moduleType),
                    Integer.valueOf(
                            Integer.parseInt(bean.getCategoryID())));
        } catch (Exception e) {
            LogManager.logEx(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.list_footer_content:
            // The spinner stays visible until the request callback hides it.
            loadProgressBar.setVisibility(View.VISIBLE);
            getNewsListFormService(IS_LOAD_MORE);
            break;

        default:
            break;
        }
    }

    public void updateReadInDB(int position) {
        try {

            // position indexes the adapter's news list, not the ListView, whose positions include
            // the header. An index out of range throws and is printed.
            NewsbListManager.updateMsgIsRead(mAdapter.getNewsList().get(position).getMsgID(),
                    getActivity(), moduleType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a short toast with the given text in the fragment's activity.
     */
    private void showTost(String str) {
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
    }
}
