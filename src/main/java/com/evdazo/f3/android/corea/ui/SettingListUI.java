/*
 * Builds the settings screen from three sources: fixed register and optional Weibo rows, module
 * rows added to groupModuleSetting from shell and tab-bar items, and a ListView of SettingItem
 * entries whose clicks are dispatched by item id. initUIData depends on listView and
 * groupModuleSetting being looked up in initUIResource, so it must run after it. Row clicks open
 * activities, URLs, an SMS composer or a version check. The unbind dialog edits the same
 * preferences that the PreferencesManager created in initUIResource reads.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.CheckVersionTask;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.manager.TTShellItem;
import com.evdazo.f3.android.util.DialogUtils;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec609710.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @summary 设置
 * 
 */
public class SettingListUI extends UI {
	/**
	 * Same key string that the Weibo unbind dialog clears by literal.
	 */
	private static final String wbUserNamePre = "SINA_WEIBO_USER_NAME_PREFERENCE";
	/**
	 * Filled by SetItems with one row per module that has a setting name.
	 */
	ViewGroup groupModuleSetting;
	View llMsg;

	private SettingListAdapte listAdapter;
	private ListView listView;
	private ProgressDialog progressDialog;
	private RelativeLayout registerItem;
	private PreferencesManager preferencesManager;
	public static final int PROGRESS_0 = 0;
	/** -----------SinaWeibo--------------- */
	private RelativeLayout sinaweiboItem;
	/**
	 * When true, tapping the Weibo row asks to clear the stored token and name. When false, that
	 * tap reaches only the base handler.
	 */
	private boolean isSinaBind = false;
	/** -----------SinaWeibo--------------- */

	@Override
	public void initUIResource() { // 初始化控件资源操作
		this.setContentView(R.layout.module_setting_list);
		this.groupModuleSetting = ((ViewGroup) this.findViewById(R.id.module_settings));
		/** --------------------注册设置-------------------- */

		registerItem = (RelativeLayout) findViewById(R.id.setting_register_item);
		registerItem.setOnClickListener(this);
		preferencesManager = new PreferencesManager(this);

		/** --------------------注册设置-------------------- */

		/** -----------------------微博设置---------------------- */
		sinaweiboItem = (RelativeLayout) findViewById(R.id.setting_sinaweibo_item);
		// The click listener is attached only when the row is shown, so a hidden row never reacts.
		if (ClientConfig.GP_WITH_WEIBO == 1) {
			sinaweiboItem.setOnClickListener(this);
			sinaweiboItem.setVisibility(View.VISIBLE);
		} else {
			sinaweiboItem.setVisibility(View.GONE);
		}
		/** --------------------微博设置-------------------- */
		listView = (ListView) findViewById(R.id.list);
		// Called after the views are bound, so any base-class setup sees them.
		super.initUIResource();
	}

	@Override
	public void initUIData() { // 初始化其它数据变量操作
		super.initUIData();
		// Module rows are added before the list is built, so groupModuleSetting is filled first.
		SetItems();
		listAdapter = new SettingListAdapte(this, listView);
		this.listView.setAdapter(listAdapter);
		this.listView.setTextFilterEnabled(true);
		this.listView.setLongClickable(true);
		this.listView.setFocusable(true);
		// The cast requires the ListView's parent in the layout to be a LinearLayout, or it throws
		// ClassCastException.
		LinearLayout.LayoutParams detailParams = (LinearLayout.LayoutParams) this.listView.getLayoutParams();
		// 根据条目数设置listView 的高度（布局中的高度按 5 个条目计算）
		detailParams.height = detailParams.height / 5 * listAdapter.getCount();
		this.listView.setLayoutParams(detailParams);
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Ids map to actions: 10 SMS recommend, 20 advice, 30 version check, 40 help, 50
			// about. Any other id opens the item's URL or its activity.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				SettingItem adapterItem = (SettingItem) listAdapter.getItem(position);
				if (adapterItem != null) {
					switch (adapterItem.getItemId()) {
					case 10:
						// If no app can handle the smsto: intent, startActivity throws and the
						// catch shows an unsupported toast instead.
						try {
							Uri uri = Uri.parse("smsto:");
							Intent it = new Intent(Intent.ACTION_SENDTO, uri);
							it.putExtra("sms_body", getResources().getString(R.string.Setting_SMSRecommendMessage));
							startActivity(it);
						} catch (Exception e) {
							showToast(getResources().getString(R.string.Setting_nonsupport_SMSRecommendMessage));
						}
						break;
					case 40:
						intent.setClass(SettingListUI.this, SettingHelpUI.class);
						startActivity(intent);
						break;
					case 20:
						intent.setClass(SettingListUI.this, SettingAdviceUI.class);
						startActivity(intent);
						break;
					case 50:
						String url = getResources().getString(R.string.setting_about);
						if (getIsLinkWap(url)) {
							Engine.viewUrl(getApplicationContext(), url, adapterItem.getName());
						} else {
							intent.setClass(SettingListUI.this, SettingAboutUI.class);
							intent.putExtra("aboutUrl", url);
							startActivity(intent);
						}
						break;
					case 30:
						// The dialog is passed into CheckVersionTask, and the field keeps a
						// reference to it.
						progressDialog = DialogUtils.getProgressDialog(SettingListUI.this, getString(R.string.loadingdata), true);
						new CheckVersionTask(SettingListUI.this, progressDialog).execute("");
						preferencesManager.savePreference("", PROGRESS_0);
						break;
					default:
						// A non-empty URL takes priority over the enter activity. When both are
						// empty, the click does nothing.
						if (StringUtil.isNullOrEmpty(adapterItem.getUrl())) {
							if (!StringUtil.isNullOrEmpty(adapterItem.getEnterActivity())) {
								intent = new Intent();
								// The target class is named by string, so a misspelled name fails
								// only when the row is tapped.
								intent.setClassName(getApplicationContext(), adapterItem.getEnterActivity());
								SettingListUI.this.startActivity(intent);
							}
						} else {
							Engine.viewUrl(getApplicationContext(), adapterItem.getUrl(), adapterItem.getName());
						}
						break;
					}
				}
			}
		});

		this.listView.setOnCreateContextMenuListener(this);

	}

	/**
	 * @summary 是否是 网址 链接
	 * @param url
	 * @return
	 */
	private boolean getIsLinkWap(String url) {
		if (!StringUtil.isNullOrEmpty(url)) {
			// 包含“,”非网址链接
			if (url.startsWith("http://") && (!url.contains(","))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 模块仪列表
	 */
	public void SetItems() {
		List<TTShellItem> shellItems = ShellController.getShellItemList(getApplicationContext());
		// Replaces a null list with an empty one so addAll below does not throw.
		if(shellItems==null){
			shellItems = new ArrayList<TTShellItem>();
		}
		
		// 底部Tabbar加入设置
		shellItems.addAll(ShellController.getShellTabbarList(getApplicationContext()));
		if (shellItems != null && shellItems.size() > 0) {
			for (TTShellItem moduleItem : shellItems) {
				// Items without a setting name get no row.
				if(StringUtil.isNullOrEmpty(moduleItem.getSettingName())){
					continue;
				}
				View viewAdapter = View.inflate(SettingListUI.this, R.layout.module_setting_list_adapter, null);
				TextView settingTitile = (TextView) viewAdapter.findViewById(R.id.setting_adapter_title);
				settingTitile.setText(moduleItem.getSettingName());
				// Each inflated row is wrapped in its own LinearLayout before being added to the
				// group.
				LinearLayout ll = new LinearLayout(SettingListUI.this);
				ll.addView(viewAdapter);
				// When no settings intent exists, the row is still shown but has no click
				// listener.
				final Intent intent = ModuleController.getModuleSettingIntent(SettingListUI.this,moduleItem.getSettingName(),moduleItem.getPlugId(),moduleItem.getModuleType());
				if (intent != null) {
					viewAdapter.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(intent);
						}
					});
				}
				groupModuleSetting.addView(ll);
				// Set inside the loop, so the group keeps its layout visibility when no row is
				// added.
				groupModuleSetting.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) { // 统一监听事件绑定
		switch (v.getId()) {

		/** ---------------------注册设置----------------- */
		case R.id.setting_register_item:
			// Reuses the intent field inherited from UI rather than a local variable.
			intent = new Intent();
			intent.setClass(getApplicationContext(), AccountManageUI.class);
			startActivity(intent);

			break;
		/** ---------------------注册设置----------------- */
		/** ---------------------新浪微博设置----------------- */
		case R.id.setting_sinaweibo_item:
			if (isSinaBind == true) {// 解除绑定
				// OK writes empty strings for both the token key and the name key. Cancel does
				// nothing.
				new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle(R.string.will_unbind_msg).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						preferencesManager.savePreference("SINA_WEIBO_USER_TOKEN_PREFERENCE", "");
						preferencesManager.savePreference("SINA_WEIBO_USER_NAME_PREFERENCE", "");
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();

			}

			break;
		/** ---------------------新浪微博设置----------------- */

		}
		// The base handler runs after the switch for every view, including the two handled above.
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
