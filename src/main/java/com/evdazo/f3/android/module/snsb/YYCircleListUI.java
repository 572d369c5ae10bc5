/*
 * Shows the list of circles for one module, first from the local database and then from the server
 * on pull-to-refresh. initUIResource must run before initUIData, because initUIData uses the list
 * and the pull view it looks up. A manual pull, or the one-time delayed auto refresh, calls
 * getCircleListFormServer. That starts a background task whose callback turns its result into a
 * Message for handler. handler swaps in the server list and a new adapter, toggles the no-circle
 * view and ends the refresh state.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.udview.PullToRefreshBaseNew;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec609710.android.R;

import java.util.LinkedList;

import org.json.JSONObject;

public class YYCircleListUI extends UI {

	private SNS_CircleListAdapter adapter;
	private PullToRefreshListView mPullToRefresh;
	protected boolean isRefreshing;
	// 动态圈列表
	private ListView list;
	// 动态圈列表集合
	private LinkedList<YYCircle> itemList = new LinkedList<YYCircle>();
	// 名片按钮
	private Button headBtn = null;
	// 動態圈
	private View llCircle;
	// 沒有動態圈
	private View llNocircle;
	PreferencesManager preferences = null;
	// 模块ID
	private int moduleType = 0;
	// 创建动态圈按钮
	private Button createBtn = null;
	private static final int GET_CIRCLE_SUCCESS = 1;
	private static final int GET_CIRCLE_FAIL = 2;
	/**
	 * Created during construction, so it uses the main thread's Looper and every list and view
	 * update below runs there. Success replaces itemList with the server list and builds a fresh
	 * adapter for it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case GET_CIRCLE_SUCCESS:
				itemList = (LinkedList<YYCircle>) msg.obj;
				if (itemList != null) {
					isRefreshing = StringUtil.finishedRefresh(isRefreshing,
							mPullToRefresh);

					adapter = new SNS_CircleListAdapter(YYCircleListUI.this,
							itemList, moduleType);
					adapter.setItemList(itemList);
					list.setAdapter(adapter);
					list.setTextFilterEnabled(true);

				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.global_request_nodata),
							Toast.LENGTH_SHORT).show();
				}
				break;

			case GET_CIRCLE_FAIL:
				Toast.makeText(getApplicationContext(), "网络连接失败了~",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// This runs for every message, failures included. A failed fetch keeps the previous
			// list, so the no-circle view shows only if that list was already empty.
			if (itemList != null && itemList.size()>0) {
				llNocircle.setVisibility(View.GONE);
			}else {
				llNocircle.setVisibility(View.VISIBLE);
			}
			// On failure this is the only place the refresh indicator is finished.
			isRefreshing = StringUtil.finishedRefresh(isRefreshing, mPullToRefresh);
		}
	};

	@Override
	public void setTopBarAndAction() {
		setContentView(R.layout.module_snsb_circle_list);
		// When the caller passes no module_type extra, the module falls back to 4; initUIResource
		// reads the same extra again.
		moduleType = getIntent().getIntExtra("module_type", 4);
		headBtn = (Button) findViewById(R.id.btn_top_right);
		headBtn.setVisibility(View.VISIBLE);
		headBtn.setText("名片");
		headBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The card screen gets the same module type, so it works on the same module's
				// data.
				intent.putExtra("module_type", moduleType);
				intent.setClass(YYCircleListUI.this, YYUserCardUI.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initUIResource() {
		super.initUIResource();
		moduleType = getIntent().getIntExtra("module_type", 4);
		llCircle = findViewById(R.id.ll_circle);
		llNocircle = findViewById(R.id.ll_nocircle);
		preferences = new PreferencesManager(getApplicationContext());
		mPullToRefresh = (PullToRefreshListView) findViewById(R.id.pullable_scroll);
		list = mPullToRefresh.getRefreshableView();
		mPullToRefresh
				.setOnRefreshListener(new PullToRefreshBaseNew.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The flag is set before the request, so the handler's finishedRefresh
						// call can clear it when the result arrives.
						isRefreshing = true;
						getCircleListFormServer();
					}
				});
	}

	@Override
	public void initUIData() {
		super.initUIData();
		// The module's table is created before initCircleList reads from it.
		new DataBaseHelper(this).createSNSTable(moduleType);
		new SNSPreferencesManager(getApplicationContext());
		// 初始化动态圈列表
		initCircleList();
		// The auto refresh runs only when hasUpdate is false, and setUpdateStats is called first.
		// Each run puts the view into its refreshing state and calls the same listener a manual
		// pull uses.
		if (!Constants.hasUpdate(YYCircleListUI.this, moduleType)) {
			Constants.setUpdateStats(YYCircleListUI.this, moduleType);
			// 延迟200毫秒,自动下拉刷新
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefresh.setRefreshing();
					mPullToRefresh.getOnRefreshListener().onRefresh();
					isRefreshing = true;
				}
			}, 200);
		}
	}

	// 初始化动态列表
	private void initCircleList() {
		// The adapter is built with the current, still empty, itemList; the database list is
		// handed to it right after through setItemList.
		adapter = new SNS_CircleListAdapter(YYCircleListUI.this, itemList, moduleType);
		itemList = setCircleList();
		adapter.setItemList(itemList);
		list.setAdapter(adapter);
		adapter.setNotLookMsgVisble(false);
		list.setTextFilterEnabled(true);
	}

	// 从数据库读取目前所存的动态列表
	private LinkedList<YYCircle> setCircleList() {
		return YYCircleListManager
				.getCircleListFromDB(YYCircleListUI.this, moduleType);
	}

	// 从后台获取动态列表数据
	private void getCircleListFormServer() {
		// The request body carries ECID, Msisdn (the stored user id, or "9999" when none is
		// stored) and CInfo.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ECID", "609710");
			jsonObject.put("Msisdn", preferences.getUserId("9999"));
			String cInfo = "";
			// Each cached circle adds "id:maxMsgId", and only the last one has no trailing comma.
			// Circles 3 and 7 with max ids 10 and 0 give "3:10,7:0"; an empty list sends "".
			if (itemList.size() != 0) {
				// 把动态圈的缓存消息最大ID传入，格式：动态圈ID:消息最大ID,动态圈ID:消息最大ID
				for (int i = 0; i < itemList.size(); i++) {
					if (i < itemList.size() - 1) {
						int cId = itemList.get(i).getId();
						int msgId = YYCircleListManager.getCircleMaxMsgId(
								YYCircleListUI.this, cId, moduleType);
						Log.i("CircleListUI", "取到的最大消息ID为：" + msgId);
						cInfo += cId + ":" + msgId + ",";
					} else {
						int cId = itemList.get(i).getId();
						int msgId = YYCircleListManager.getCircleMaxMsgId(
								YYCircleListUI.this, cId, moduleType);
						Log.i("CircleListUI", "取到的最大消息ID为：" + msgId);
						cInfo += cId + ":" + msgId;
					}
				}
			}
			jsonObject.put("CInfo", cInfo);
			Log.d("YYCircleListUI", "cInfo === " + cInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 从服务器获取动态圈列表数据
		new YYGetCircleListFromServerTask().execute(new CallBack() {
			@Override
			public void doCallBack(LinkedList objects) {
				Message msg = Message.obtain();
				mPullToRefresh.setPullToRefreshEnabled(true);
				if (objects != null) {
					msg.what = GET_CIRCLE_SUCCESS;
					msg.obj = objects;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(GET_CIRCLE_FAIL);
				}
			}
		}, YYCircleListUI.this, jsonObject, moduleType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
