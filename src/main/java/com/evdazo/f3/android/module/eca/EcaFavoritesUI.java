/*
 * Shows one list that switches between the user's favorites and their product orders, loaded from
 * a server page by page. Each fetch builds a JSON request and runs the favorites task or the
 * order-list task, and that task's callback posts the result to mHandle. The handler either
 * replaces the adapter's rows with a first page or appends a further page, then sets the footer
 * from the hasMore flag. A first page is requested from SinceID 0 in descending order, while each
 * further page sends the smallest id already shown in ascending order. curTab records which tab a
 * footer click pages, and 0 counts as the favorites tab.
 */
package com.evdazo.f3.android.module.eca;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec609710.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 收藏夹 
 */
public class EcaFavoritesUI extends UI {
    /**
     * What codes for mHandle: 1 replaces the rows with a first page, LOAD_MORE appends a page, and
     * 3 and 4 show and hide favoritesPb.
     */
    private static final int HANDLER_ECA_FAVORITES_MESSAGE = 1;
    /**
     * Sent as Size in both the first-page and the load-more request.
     */
    private static final int ECA_LIST_PAGE_SIZE = 10;
    public static final int LOAD_MORE = 2;
    private static final int SHOW_ECA_PRODUCT_PROGRESSBAR = 3;
    private static final int HIDE_ECA_PRODUCT_PROGRESSBAR = 4;
    private ListView mListView;
    private ImageView collect;
    private ImageView orderlist;
    private EcaFavoritesAdapter favoritesAdapter;
    private List<EcaFavoritesBean> favoritesList;
    private Button back;
    private PreferencesManager manager = null;
    private int moduleType = 0;
    private View footerLayout;
    private View loadProgressBar;
    private TextView loadMore;
    /**
     * Set from the last bean of the latest page, and decides whether the footer stays visible.
     */
    private boolean hasMore;
    /**
     * Smallest id in the adapter's list at the last load-more click. It keeps its old value (0 at
     * start) when that list is empty.
     */
    private int currentMinID;
    private ProgressBar favoritesPb;

    /**
     * Stays 0 until a tab is clicked, then holds the view id of the chosen tab.
     */
    public int curTab = 0;

    public int getCurTab() {
        return curTab;
    }

    public void setCurTab(int curTab) {
        this.curTab = curTab;
    }

    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.module_eca_favorites);
        tbSetBarTitleText("我的商城");
        manager = new PreferencesManager(getApplicationContext());
        moduleType = getIntent().getIntExtra("module_type", 1);

        // 列表及底部“更多”栏
        mListView = (ListView) findViewById(R.id.favorites_lv);
        View footerView = LayoutInflater.from(this).inflate(
                R.layout.module_eca_list_footer, null);
        // Added before any adapter is attached, which older ListView versions require. The false
        // flag makes the footer row unselectable, so clicks are taken by footerLayout's own
        // listener.
        mListView.addFooterView(footerView, null, false);
        footerLayout = footerView.findViewById(R.id.list_footer_content);
        loadMore = (TextView) footerView.findViewById(R.id.list_text);
        footerLayout.setOnClickListener(this);
        loadProgressBar = footerView.findViewById(R.id.list_loading);

        // 首次进入系统加载
        favoritesAdapter = new EcaFavoritesAdapter(EcaFavoritesUI.this);
        favoritesList = new ArrayList<EcaFavoritesBean>();
        collect = (ImageView) findViewById(R.id.favorites_collect);
        orderlist = (ImageView) findViewById(R.id.favorites_orderlist);
        back = (Button) findViewById(R.id.btn_exit);
        favoritesPb = (ProgressBar)findViewById(R.id.favorites_pb);

        // The favorites tab starts highlighted, matching the first request posted below.
        collect.setBackgroundResource(R.drawable.module_eca_conllect_p);
        orderlist.setBackgroundResource(R.drawable.module_eca_orderlist_n);
        collect.setOnClickListener(this);
        orderlist.setOnClickListener(this);
        back.setOnClickListener(this);

        // 默认情况调用收藏夹
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs only after onCreate has returned, at least 100 ms after posting, so the
                // views above are already in place when the first request starts.
                getFavoritesFromServer(R.id.favorites_collect);
            }
        }, 100);
        super.onCreate(savedInstanceState);
    }

    /**
     * 从服务器加载记录
     *
     */
    private void getFavoritesFromServer(final int tabIndex) {
        // The page-wide bar is shown only for first-page requests, and both callbacks below hide
        // it again.
        mHandle.sendEmptyMessage(SHOW_ECA_PRODUCT_PROGRESSBAR);
        // Request fields: a fixed account id, the stored user id, the page size, SinceID 0 and
        // descending order, which together ask for the newest page.
        JSONObject jsonObject = new JSONObject();
        try {
            // 帐套
            jsonObject.put("ECID", "609710");
            // 用户Msisdn
            jsonObject.put("Msisdn", manager.getUserId("9999"));
            // 条数
            jsonObject.put("Size", ECA_LIST_PAGE_SIZE);
            // ID
            jsonObject.put("SinceID", 0);
            // 排序字段
            jsonObject.put("OrderType", "Desc");
            // tab栏下
            if (tabIndex == R.id.favorites_collect) {
                // A non-empty result goes to mHandle as code 1 and replaces the rows. A null or
                // empty result shows the no-data message and resets the footer spinner and text.
                new GetEcaCollectFromServerTask().execute(new CallBack() {
                    @Override
                    public void doCallBack(Object result) {
                        mHandle.sendEmptyMessage(HIDE_ECA_PRODUCT_PROGRESSBAR);
                        if (result != null
                                && ((List<EcaFavoritesBean>) result).size() > 0) {
                            Message endMsg = new Message();
                            endMsg.obj = result;
                            endMsg.what = HANDLER_ECA_FAVORITES_MESSAGE;
                            mHandle.sendMessage(endMsg);
                        } else {
                            showMsg(getString(R.string.global_request_nodata));
                            loadProgressBar.setVisibility(View.GONE);
                            loadMore.setText("更多");
                        }
                    }
                }, EcaFavoritesUI.this, jsonObject, moduleType);
            } else if (tabIndex == R.id.favorites_orderlist) {
                // Handled the same way as the favorites branch, but the rows come from the
                // order-list task.
                new GetEcaOrderListFromServerTask().execute(new CallBack() {
                    @Override
                    public void doCallBack(Object result) {
                        mHandle.sendEmptyMessage(HIDE_ECA_PRODUCT_PROGRESSBAR);
                        if (result != null
                                && ((List<EcaFavoritesBean>) result).size() > 0) {
                            // ListView显示data
                            Message endMsg = new Message();
                            endMsg.obj = result;
                            endMsg.what = HANDLER_ECA_FAVORITES_MESSAGE;
                            mHandle.sendMessage(endMsg);
                        } else {
                            showMsg(getString(R.string.global_request_nodata));
                            loadProgressBar.setVisibility(View.GONE);
                            loadMore.setText("更多");
                        }
                    }
                }, EcaFavoritesUI.this, jsonObject, moduleType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加数据
     *
     */
    @SuppressWarnings({"rawtypes" })
    private List<EcaFavoritesBean> setFavoritesList(List<EcaFavoritesBean> result, boolean hasMore) {
        // mHandle calls this with the page it just stored in favoritesList. The else branch hands
        // that list to the adapter and attaches the adapter again, so a first page replaces
        // whatever rows were shown before.
        try {
            // 返回data
            if (result != null && result.size() > 0) {
                // The adapter is already built in onCreate, so the else branch is the one that
                // supplies the data.
                if (favoritesAdapter == null) {
                    favoritesAdapter = new EcaFavoritesAdapter(EcaFavoritesUI.this);
                } else {
                    favoritesAdapter.setFavoritesList(favoritesList, moduleType);
                    mListView.setAdapter(favoritesAdapter);
                }
            }
            favoritesAdapter.notifyDataSetChanged();
            // The footer shows the load-more text only while the page reports that more rows
            // exist.
            if (hasMore) {
                footerLayout.setVisibility(View.VISIBLE);
                loadMore.setText("更多");
            } else {
                footerLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Created as a field with no Looper argument, so it binds to the thread that constructs the
     * activity. Every case, and so every view change made through it, runs on that thread.
     */
    public Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_ECA_FAVORITES_MESSAGE:
                    favoritesList = (List<EcaFavoritesBean>) msg.obj;
                    // Only the last bean's flag survives the loop: flags true, true, false leave
                    // hasMore false.
                    for (EcaFavoritesBean dto : favoritesList) {
                        hasMore = dto.isHasMore();
                    }
                    if (favoritesList != null && favoritesList.size() > 0) {
                        setFavoritesList(favoritesList, hasMore);
                    }
                    break;

                case LOAD_MORE:
                    // Unlike code 1, this page is added after the rows already shown instead of
                    // replacing them.
                    favoritesList = (List<EcaFavoritesBean>) msg.obj;
                    for (EcaFavoritesBean dto : favoritesList) {
                        hasMore = dto.isHasMore();
                    }
                    if (favoritesList != null && favoritesList.size() > 0) {
                        addMoreEcaToList(favoritesList, hasMore);
                    }
                    break;
                case SHOW_ECA_PRODUCT_PROGRESSBAR:
                    favoritesPb.setVisibility(View.VISIBLE);
                    break;
                case HIDE_ECA_PRODUCT_PROGRESSBAR:
                    favoritesPb.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.btn_exit:
                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // 更多
            case R.id.list_footer_content:
                try {
                    // 首次
                    int flag = getCurTab();
                    // 0 means no tab has been clicked yet, and the first screen shows favorites.
                    if (flag == 0) {
                        loadMore(R.id.favorites_collect);
                    } else {
                        loadMore(flag);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // 收藏页
            case R.id.favorites_collect:
                try {
                    collect.setBackgroundResource(R.drawable.module_eca_conllect_p);
                    orderlist.setBackgroundResource(R.drawable.module_eca_orderlist_n);
                    // Clearing the old rows and hiding the footer first keeps the previous tab's
                    // items and load-more state from lingering while the new request runs.
                    if (favoritesAdapter != null && favoritesAdapter.getCount() != 0) {
                        favoritesAdapter.getFavoritesList().clear();
                        favoritesAdapter.notifyDataSetChanged();
                        footerLayout.setVisibility(View.GONE);
                    }
                    curTab =  R.id.favorites_collect;
                    setCurTab(curTab);
                    getFavoritesFromServer(R.id.favorites_collect);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // 商品订单页面
            case R.id.favorites_orderlist:
                try {
                    collect.setBackgroundResource(R.drawable.module_eca_conllect_n);
                    orderlist.setBackgroundResource(R.drawable.module_eca_orderlist_p);
                    if (favoritesAdapter != null && favoritesAdapter.getCount() != 0) {
                        favoritesAdapter.getFavoritesList().clear();
                        favoritesAdapter.notifyDataSetChanged();
                        footerLayout.setVisibility(View.GONE);
                    }
                    // Recorded so that later footer clicks page this tab.
                    curTab =  R.id.favorites_orderlist;
                    setCurTab(curTab);
                    getFavoritesFromServer(R.id.favorites_orderlist);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * 加载更多
     *
     */
    private void loadMore(int flag) {
        // Switches the footer to its spinner and loading text, which the callback or
        // addMoreEcaToList resets afterwards.
        loadProgressBar.setVisibility(View.VISIBLE);
        loadMore.setText("加载中...");
        // 列表数据
        List<EcaFavoritesBean> favorites = favoritesAdapter.getFavoritesList();
        // 记录最小的id号
        if (favorites.size() > 0) {
            // A linear scan keeps the smallest id. For example, ids 15, 9, 12 give 9, which is
            // then sent as SinceID.
            currentMinID = favorites.get(0).getId();
            for (int i = 1; i < favorites.size(); i++) {
                if (currentMinID > favorites.get(i).getId()) {
                    currentMinID = favorites.get(i).getId();
                }
            }
        }
        // A flag other than the two tab ids sends no request.
        if (flag == R.id.favorites_collect) {
            getMoreFavoritesFromServer(flag,currentMinID);
        } else if (flag == R.id.favorites_orderlist) {
            getMoreFavoritesFromServer(flag,currentMinID);
        }
    }

    /**
     * 查询更多
     */
    private void getMoreFavoritesFromServer(final int tabIndex,int currentMinID) {
        // Same request as the first page, except SinceID carries the smallest id shown and the
        // order is ascending. Only the footer spinner signals progress here, not favoritesPb.
        JSONObject jsonObject = new JSONObject();
        try {
            // 帐套
            jsonObject.put("ECID", "609710");
            // 用户Msisdn
            jsonObject.put("Msisdn", manager.getUserId("9999"));
            // 条数
            jsonObject.put("Size", ECA_LIST_PAGE_SIZE);
            // ID  currentMinId为当前列表中的最小id
            jsonObject.put("SinceID", currentMinID);
            // 排序字段
            jsonObject.put("OrderType", "Asc");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (tabIndex == R.id.favorites_collect) {
            new GetEcaCollectFromServerTask().execute(new CallBack() {
                @Override
                public void doCallBack(Object result) {
                    // A non-empty page goes to mHandle as LOAD_MORE so that it is appended. An
                    // empty page shows the no-data message and resets the footer spinner and text.
                    Message msg = Message.obtain();
                    if (result != null
                            && ((List<EcaFavoritesBean>) result).size() > 0) {
                        msg.what = LOAD_MORE;
                        msg.obj = result;
                        mHandle.sendMessage(msg);
                    } else {
                        showMsg(getString(R.string.global_request_nodata));
                        loadProgressBar.setVisibility(View.GONE);
                        loadMore.setText("更多");
                    }
                }
            }, EcaFavoritesUI.this, jsonObject, moduleType);
        } else if (tabIndex == R.id.favorites_orderlist) {
            new GetEcaOrderListFromServerTask().execute(new CallBack() {
                @Override
                public void doCallBack(Object result) {
                    Message msg = Message.obtain();
                    if (result != null
                            && ((List<EcaFavoritesBean>) result).size() > 0) {
                        msg.what = LOAD_MORE;
                        msg.obj = result;
                        mHandle.sendMessage(msg);
                    } else {
                        showMsg(getString(R.string.global_request_nodata));
                        loadProgressBar.setVisibility(View.GONE);
                        loadMore.setText("更多");
                    }
                }
            }, EcaFavoritesUI.this, jsonObject, moduleType);
        }
    }

    /**
     * 加载更多后添加数据
     */
    private void addMoreEcaToList(List<EcaFavoritesBean> result, boolean hasMore) {
        if (result.size() >= 0) {
            // Appends to the list the adapter returns, then refreshes. The footer spinner is
            // hidden in both footer cases.
            favoritesAdapter.getFavoritesList().addAll(result);
        }
        favoritesAdapter.notifyDataSetChanged();
        if (hasMore) {
            footerLayout.setVisibility(View.VISIBLE);
            loadMore.setText("更多");
        } else {
            footerLayout.setVisibility(View.GONE);
        }
        loadProgressBar.setVisibility(View.GONE);
    }
}
