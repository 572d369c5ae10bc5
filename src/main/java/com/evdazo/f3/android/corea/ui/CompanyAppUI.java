/*
 * Hosts a grid of company apps: it shows the locally stored list first, then syncs it in the
 * background and rebuilds the grid on success. GetAppTask reports the sync result to the handler
 * as message 1 (changed) or 0. The handler reloads the list, swaps in a new adapter and hides the
 * loading indicator. The same handler is registered for the refresh-list broadcast.
 */
package com.evdazo.f3.android.corea.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;

import com.evdazo.f3.android.corea.manager.MenuManager;
import com.evdazo.f3.android.corea.manager.SynComAppThread;
import com.evdazo.f3.android.corea.manager.TTCompanyApp;
import com.evdazo.f3.android.corea.manager.TTCompanyAppMananger;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.ec609710.android.R;

import java.util.ArrayList;
import java.util.List;

public class CompanyAppUI extends UI {

	private List<TTCompanyApp> itemList = null;

	CommpanyAppAdapter appAdapter = null;
	GridView mGrid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.framework_companyapp_icon);
		super.onCreate(savedInstanceState);
		mGrid = (GridView) findViewById(R.id.gv_companyapp_icons);
		itemList = new ArrayList<TTCompanyApp>();
		appAdapter = new CommpanyAppAdapter(this, itemList, screenWidth, screenHeight);
		// The adapter keeps the list object passed above, so it only shows loaded apps if
		// getComAppList fills that same list.
		setItemList();
		appAdapter.notifyDataSetChanged();
		mGrid.setAdapter(appAdapter);

		// 同步应用列表
		new GetAppTask().execute("");
		// 注册接收器
		IntentFilter filter = new IntentFilter("com.evdazo.tt.ec609710.REFRESH_COMPANYAPP_LIST");
		registerUIReceiver(handler, filter);

	}

	private void setItemList() {
		itemList = TTCompanyAppMananger.getComAppList(CompanyAppUI.this, itemList);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuManager.addMenuItem(menu, MenuManager.MENU_SETTING);
		MenuManager.addMenuItem(menu, MenuManager.MENU_EXIT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Only the settings item is handled here; every item, including exit, is also passed to
		// the superclass.
		switch (item.getItemId()) {
		case MenuManager.MENU_SETTING:
			Intent intentTopics = new Intent();
			intentTopics.setClass(this, SettingListUI.class);
			startActivity(intentTopics);
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Handler处理
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setItemList();
				// The application context is used here, which is why the adapter launches
				// activities with FLAG_ACTIVITY_NEW_TASK.
				appAdapter = new CommpanyAppAdapter(getApplicationContext(), itemList, screenWidth, screenHeight);
				mGrid.setAdapter(appAdapter);
				break;
			}
			// Runs for every message, including 0 (no successful sync).
			hideLoading();
		};
	};

	/**
	 * 获取应用任务
	 */
	class GetAppTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			try {
				SynComAppThread synApp = new SynComAppThread(getApplicationContext());
				// A true result posts 1 to rebuild the grid; false posts 0, which only hides the
				// loading indicator.
				if (synApp.getApp()) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				LogManager.logEx(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
		}
	}
}
