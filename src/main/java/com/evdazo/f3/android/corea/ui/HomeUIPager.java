/*
 * Hosts a bottom tab bar and a ViewPager whose pages are decor views of activities started inside
 * this ActivityGroup through its LocalActivityManager. At creation, tab entries are read from the
 * first "Tabbar" element of the config.xml asset, and each entry yields a tab button plus a page
 * started from the module entry looked up by its plug id. The selected tab is kept in
 * currentTabId, which page changes and tab clicks update. Each tab has its own stack of
 * ViewClassData: the startNewActivity, backToIndex, goBack and goHome methods push and pop it and
 * add or remove views in that tab's FrameLayout. Those methods read currentTabId, so they act on
 * whichever tab is selected when called.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.TTShellItem;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec609710.android.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * 主页面，显示Tab和Tab上对应框架的内容。
 */
public class HomeUIPager extends ActivityGroup implements com.evdazo.f3.android.corea.ui.IActivtyManager,
		View.OnClickListener {

	protected static final String CURRENT_TAB_ID = "current_tab_id";

	/**
	 * Message.what value sent by HomeBroadcastReceiver when its broadcast arrives; mHandler then
	 * hides both progress bars.
	 */
	public static final int MSG_CREATED_ACTIVITY = 11;

	/**
	 * Tab count, overwritten in initUIResource with the size of the parsed tab list and used as
	 * the bound of every per-tab loop; being static, it is shared by all instances.
	 */
	public static int ENUM_COUNT_HOME_TAB = 5;

	/**
	 * One-based default tab: initUIResource reads it from the GP_DefaultBottomTabIndex string
	 * resource, falls back to 1 when that does not parse, and selects page value minus 1.
	 */
	public static int DEFAUL_TTAB_INDEX = 1;

	public static boolean versionIsChecked = false;

	/**
	 * Measured 100 ms after onPostCreate; it is 0 when only one tab exists, because the bar is
	 * then hidden.
	 */
	private static int bottomeBarHeight = 0;

	/**
	 * One stack per tab, indexed by tab position and created lazily by getCurrentStack or
	 * onTabChanged; the top entry is that tab's visible activity view.
	 */
	protected Stack<ViewClassData>[] activityStack;

	/**
	 * Zero-based selected tab; it picks which stack and which FrameLayout the start and back
	 * methods use.
	 */
	protected int currentTabId;

	/**
	 * Replaced by each startForwardActivity call with its forwarder, intent and request code.
	 */
	protected ForwarderData forwardActivity;

	/**
	 * Per-tab container that startNewActivity adds decor views to; the selection loops show only
	 * the selected tab's container.
	 */
	protected FrameLayout[] frameTab;

	private HomeBroadcastReceiver homeReceiver;

	protected Hashtable<String, Integer> barMap = new Hashtable<String, Integer>();

	protected boolean isRestored;

	ProgressDialog loadingDialog = null;

	ProgressBar homeProgres = null;

	LinearLayout llTabbar = null;

	/**
	 * Tab buttons indexed like listShell; each carries its index as a tag, which tabClick uses to
	 * pick the page.
	 */
	private View[] tabItem;

	/**
	 * When an entry is non-null for currentTabId, startNewActivityPager returns it instead of
	 * starting a new activity.
	 */
	private View[] contentItem;

	/**
	 * One entry per "item" element of config.xml, in document order.
	 */
	private List<TTShellItem> listShell;

	/**
	 * Pager position equals tab index, because list holds one page per tab in the same order.
	 */
	ViewPager mViewPager;
	MyPagerAdapter adapter;
	List<View> list;

	private ProgressBar progressBar;
	
	public PreferencesManager pManager;

	/**
	 * Created in a field initializer, so it runs on the thread that builds the activity; it runs
	 * the delayed starts and hides the progress bars on MSG_CREATED_ACTIVITY.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CREATED_ACTIVITY:
				progressBar.setVisibility(View.GONE);
				homeProgres.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Holds 0 or a value left by an earlier instance until the delayed measurement in onPostCreate
	 * has run.
	 */
	public static int getBottomeBarHeight() {
		return bottomeBarHeight;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The 100 ms delay gives the layout pass time to run, so getHeight reports the laid-out
		// size of the bar.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listShell.size() == 1) {
					bottomeBarHeight = 0;
				} else {
					bottomeBarHeight = llTabbar.getHeight();
				}
			}
		}, 100);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cancels the notification with id 0 each time this screen returns to the foreground.
		NotificationManager notifationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (notifationMgr != null) {
			notifationMgr.cancel(0);
		}
		LogUtil.d(HomeUIPager.class, "on Resume");
	}

	@Override
	protected void onPause() {
		LogUtil.d(HomeUIPager.class, "on pause");
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Engine and Constants are set up first because initUIResource uses Engine.getInstance()
		// and ModuleController.
		Engine.init(this);
		Constants.InitValue(this);
		initUIResource();
	}

	private void initUIResource() {
		try {
			// requestWindowFeature must come before setContentView; Android throws if it is
			// requested after the content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉应用程序标题
			setContentView(R.layout.framework_home_pager);
			LayoutInflater minflater = LayoutInflater.from(this
					.getApplicationContext());
			llTabbar = (LinearLayout) findViewById(R.id.home_bottom_layout);
			// 从配置文件中读取的Tabbar列表信息
			listShell = getShellList();
			// getShellList returns the list it created before parsing even when parsing throws, so
			// a missing or broken config.xml gives zero tabs rather than null.
			ENUM_COUNT_HOME_TAB = listShell.size();
			activityStack = new Stack[ENUM_COUNT_HOME_TAB];
			frameTab = new FrameLayout[ENUM_COUNT_HOME_TAB];
			tabItem = new View[ENUM_COUNT_HOME_TAB];
			contentItem = new View[ENUM_COUNT_HOME_TAB];

			if (null != listShell) {
				ENUM_COUNT_HOME_TAB = listShell.size();
				frameTab = new FrameLayout[ENUM_COUNT_HOME_TAB];
				
				list = new ArrayList<View>();
				for (int index = 0; index < listShell.size(); index++) {
					// An exception while building one entry skips only that tab: its tabItem slot
					// stays null and no page is added for it, while later entries are still
					// attempted.
					try {
						frameTab[index] = new FrameLayout(this
								.getApplicationContext());
						TTShellItem item = listShell.get(index);
						View tabView = minflater.inflate(
								R.layout.framework_tabbar_item, llTabbar,
								false);
						// tabClick reads this tag to choose the pager page.
						tabView.setTag(index);
						tabView.setOnClickListener(tabClick);
						TextView text = (TextView) tabView
								.findViewById(R.id.home_btn_text);
						ImageView imgView = (ImageView) tabView
								.findViewById(R.id.home_btn_icon);
						// Icons are fixed by position: tabs 0 to 4 get the five tabbar drawables,
						// and any later tab reuses the first one.
						switch (index) {
						case 0:
							imgView.setImageResource(R.drawable.framework_bottom_tabbar1);
							break;
						case 1:
							imgView.setImageResource(R.drawable.framework_bottom_tabbar2);
							break;
						case 2:
							imgView.setImageResource(R.drawable.framework_bottom_tabbar3);
							break;
						case 3:
							imgView.setImageResource(R.drawable.framework_bottom_tabbar4);
							break;
						case 4:
							imgView.setImageResource(R.drawable.framework_bottom_tabbar5);
							break;

						default:
							imgView.setImageResource(R.drawable.framework_bottom_tabbar1);
							break;
			}
						text.setText(item.getTabbarName());
						int plugId = item.getPlugId();
						// The page is the decor view of the module's entry activity, started with
						// the configured module type; startNewActivityPager does not push it onto
						// any stack.
						View homeView = startNewActivityPager(
								ModuleController.getModule(
										this.getApplicationContext()).get(
										plugId).getModuleEnter(), item.getModuleType());
						// The page's tag holds its tab index, matching the tag on its button.
						homeView.setTag(index);
						list.add(homeView);
						// Inserted at the entry's index so the buttons follow config order.
						llTabbar.addView(tabView, index);
						tabItem[index] = tabView;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				
				// With a single tab the bar is hidden, and onPostCreate then reports a bar height
				// of 0.
				if (listShell.size() == 1) {
					llTabbar.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		if (Engine.getInstance().isFullScreen()) {
			this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);// Hide status bar
		}
		FrameLayout contentView = (FrameLayout) findViewById(android.R.id.content);
		if (contentView != null) {
			contentView.setForeground(null);
		}
		// For example, a resource value "3" selects the third tab (page 2), and a non-numeric
		// value falls back to 1, the first tab.
		String indexConfg = this.getResources().getString(
				R.string.GP_DefaultBottomTabIndex);
		try {
			DEFAUL_TTAB_INDEX = Integer.parseInt(indexConfg);
		} catch (Exception ex) {
			DEFAUL_TTAB_INDEX = 1;
		}
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bbundle = intent.getExtras();
			if (bbundle != null
					&& bbundle.containsKey("showtab")) {
				String tabShow = bbundle.getString("showtab");
				if (tabShow.equalsIgnoreCase("inbox")) {
					DEFAUL_TTAB_INDEX = 1;
				}
			}
		}
		
		mViewPager = (ViewPager) findViewById(R.id.home_viewpager);
		adapter = new MyPagerAdapter(list);
		mViewPager.setAdapter(adapter);
		// onPageSelected only stores the position; the button highlight and frame visibility are
		// refreshed in onPageScrolled, which reads the stored currentTabId.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				HomeUIPager.this.currentTabId = position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				for (int index = 0; index < ENUM_COUNT_HOME_TAB; index++) {
					if (index == currentTabId) {
						tabItem[index].setSelected(true);
						frameTab[index].setVisibility(View.VISIBLE);
					}else {
						tabItem[index].setSelected(false);
						frameTab[index].setVisibility(View.GONE);
					}
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		// Registers this activity with Engine so other code can reach the start and back methods
		// through it.
		Engine.getInstance().setActivityManager(this);
		// Converts the one-based setting to a page index; for example, DEFAUL_TTAB_INDEX 2 gives
		// page 1.
		currentTabId = DEFAUL_TTAB_INDEX - 1;
		mViewPager.setCurrentItem(currentTabId);
		// Initial highlight pass; it skips tabs whose entries failed to build.
		for (int index = 0; index < ENUM_COUNT_HOME_TAB; index++) {
			if (tabItem[index] == null || frameTab[index] == null) {
				continue;
			}
			if (index == currentTabId) {
				tabItem[index].setSelected(true);
				frameTab[index].setVisibility(View.VISIBLE);
			}else {
				tabItem[index].setSelected(false);
				frameTab[index].setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reads only the first "Tabbar" element; each direct child named "item" (any case) becomes a
	 * TTShellItem filled from its TabbarName, ModuleId, ModuleType, InterfaceUrl and SettingName
	 * children, and other children are ignored. Any exception stops parsing and returns the items
	 * collected so far.
	 */
	private List<TTShellItem> getShellList() {
		List<TTShellItem> listShell = null;
		try {
			listShell = new ArrayList<TTShellItem>();

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = null;

			db = dbf.newDocumentBuilder();
			Document doc = db.parse(getAssets().open("config.xml"));
			if (null != doc) {
				NodeList tabbarNodes = doc.getElementsByTagName("Tabbar");
				if (null != tabbarNodes && tabbarNodes.getLength() > 0) {
					NodeList listChildren = tabbarNodes.item(0).getChildNodes();
					if (null != listChildren && listChildren.getLength() > 0) {
						NodeList itemChildren;
						TTShellItem item;
						for (int index = 0; index < listChildren.getLength(); index++) {
							if ("item"
									.equalsIgnoreCase(listChildren.item(index)
											.getNodeName())) {
								item = new TTShellItem(getApplicationContext());
								itemChildren = listChildren.item(index)
										.getChildNodes();
								for (int inner = 0; inner < itemChildren
										.getLength(); inner++) {
									String keyName = itemChildren.item(inner)
											.getNodeName();
									if ("TabbarName"
											.equalsIgnoreCase(keyName)) {
										item.setTabbarName(StringUtil
												.getNodeValue(itemChildren
														.item(inner), ""));
									} else if ("ModuleId"
											.equalsIgnoreCase(keyName)) {
										// The ModuleId text is parsed as the plug id used to look
										// up the module in ModuleController; non-numeric text
										// throws, and that item and all later ones are dropped.
										String plugId = StringUtil.getNodeValue(
												itemChildren.item(inner), "0");
										int plug = Integer.parseInt(plugId);
										// Every item gets an empty ContentValues as its plug
										// parameters.
										ContentValues cvValue = new ContentValues();
										item.setPlugId(plug);
										item.setCvPlugParam(cvValue);
									} else if ("ModuleType".equalsIgnoreCase(keyName)) {
										String moduleType = StringUtil.getNodeValue(itemChildren
												.item(inner), "0");
										// ModuleType is later passed as the "module_type" intent
										// extra when the tab's page is started.
										int moduleTypeInt = Integer.parseInt(moduleType);
										item.setModuleType(moduleTypeInt);
									} else if ("InterfaceUrl"
											.equalsIgnoreCase(keyName)) {
										item.setInterfaceUrl(StringUtil
												.getNodeValue(itemChildren
														.item(inner), ""));
									} else if("SettingName".equalsIgnoreCase(keyName)){
										item.setSettingName(StringUtil
												.getNodeValue(itemChildren
														.item(inner), ""));
									}
								}
								listShell.add(item);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return listShell;
	}

	View.OnClickListener tabClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Moving the pager fires onPageSelected, which updates currentTabId; this handler
			// changes no tab state itself.
			int index = (Integer) v.getTag();
			mViewPager.setCurrentItem(index);

		}
	};

	@Override
	public void onClick(View v) {
	}

	/**
	 * 在Tab切换时调用.
	 * 
	 * @param currentTabId
	 *            当前被选中的Tab的ID.
	 */
	private void onTabChanged(int currentTabId) {
		try {
			// The tab's module entry is started only when its stack is empty and ModuleController
			// knows the plug id, so returning to a tab keeps the activities already stacked there.
			this.currentTabId = currentTabId;
			if (activityStack[this.currentTabId] == null) {
				activityStack[this.currentTabId] = new Stack<ViewClassData>();
			}
			Stack<ViewClassData> stack = activityStack[this.currentTabId];
			TTShellItem item = listShell.get(this.currentTabId);
			int plugId = item.getPlugId();
			if (ModuleController.getModule(this.getApplicationContext())
					.containsKey(plugId)
					&& stack.isEmpty()) {
				startNewActivityWithLoading(
						ModuleController.getModule(
								this.getApplicationContext()).get(plugId)
								.getModuleEnter(), listShell.get(this.currentTabId).getModuleType());
			}
			for (int index = 0; index < ENUM_COUNT_HOME_TAB; index++) {
				if (index == this.currentTabId) {
					tabItem[index].setSelected(true);
					frameTab[index].setVisibility(View.VISIBLE);
				} else {
					tabItem[index].setSelected(false);
					frameTab[index].setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 处理返回键,返回上一个Activity
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			// With more than one activity in the current tab, the top one is popped and the key is
			// consumed; for example, size 3 calls backToIndex(2), which keeps two entries.
			// Otherwise default handling runs.
			Stack<ViewClassData> stack = getCurrentStack();
			if (stack.size() > 1) {
				backToIndex(stack.size() - 1);
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	public void startNewActivityWithLoading(final Class<?> classType) {
		// The progress bar is shown first, and the start is posted 100 ms later on mHandler so the
		// bar can be drawn before the start runs on the UI thread.
		homeProgres.setVisibility(View.VISIBLE);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startNewActivity(classType, null);
			}
		}, 100);

	}

	public void startNewActivityWithLoading(final String moduleName) {
		homeProgres.setVisibility(View.VISIBLE);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startNewActivity(moduleName, null);
			}
		}, 100);
	}

	public void startNewActivityWithLoading(final String moduleName,
			final int moduleType) {
		// Unlike the other two overloads, this one does not show homeProgres; it only adds
		// moduleType as the "module_type" extra.
		final Intent intent = new Intent();
		intent.putExtra("module_type", moduleType);
		
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startNewActivity(moduleName, intent);
			}
		}, 100);
	}

	public View startNewActivityPager(final String activityClass, int moduleType) {
		Intent intent = new Intent();
		intent.putExtra("module_type", moduleType);
		View decorView = startNewActivityPager(activityClass, intent);
		return decorView;
	}
	
	/**
	 * Each start uses a random UUID as the LocalActivityManager id, also put in the intent as
	 * "uuid", and sets "activity_level" to 0. The result is neither pushed nor added to a frame,
	 * because the caller places it in the pager.
	 */
	public View startNewActivityPager(final String activityClass, Intent intent) {
		View decorView = null;
		if (contentItem[currentTabId] == null) {
			if (intent == null) {
				intent = new Intent();
			}
			intent.setClassName(this, activityClass);

			Bundle bundle = new Bundle();
			bundle.putInt("activity_level", 0);
			intent.putExtras(bundle);

			String uuid = UUID.randomUUID().toString();
			intent.putExtra("uuid", uuid);
			Window window = getLocalActivityManager().startActivity(
					uuid, intent);
			if (null != window) {
				decorView = window.getDecorView();
			}
		}else {
			decorView = contentItem[currentTabId];
		}
		decorView.setVisibility(View.VISIBLE);
		decorView.setFocusableInTouchMode(true);
		((ViewGroup) decorView)
				.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		decorView.requestFocus();
		return decorView;
	}
	
	/**
	 * The new decor view goes on top of the current tab's stack and is added full-size to that
	 * tab's FrameLayout. The previous top is set to GONE but kept, so backToIndex can show it
	 * again. Nothing is pushed when the window, the decor view or its content frame is missing.
	 */
	public void startNewActivity(final String activityClass, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClassName(this, activityClass);

		Bundle bundle = new Bundle();
		bundle.putInt("activity_level", 0);
		intent.putExtras(bundle);

		String uuid = UUID.randomUUID().toString();
		intent.putExtra("uuid", uuid);
		Window window = getLocalActivityManager().startActivity(
				uuid, intent);
		View decorView = null;
		if (window != null) {
			decorView = window.getDecorView();
		}
		if (null != decorView) {
			// Remove default background.
			FrameLayout contentView = (FrameLayout) decorView
					.findViewById(android.R.id.content);
			if (contentView != null) {
				contentView.setForeground(null);
				Context mContext = null;
				ViewClassData data;
				CharSequence activityTitle = null;
				if (null != window) {
					mContext = window.getContext();
				}

				if (null != mContext
						&& mContext instanceof Activity) {
					activityTitle = ((Activity) mContext).getTitle();
				}
				Stack<ViewClassData> stack = getCurrentStack();
				// The previous top is captured before the push, so it can be hidden after the new
				// view is made visible.
				ViewClassData presentData = stack.isEmpty() ? null
						: stack.peek();

				data = new ViewClassData();
				data.uUId = uuid;
				data.intent = intent;
				data.view = decorView;
				data.titleCharSqc = activityTitle;

				stack.push(data);
				if (null != data.view) {
					data.view.setVisibility(View.VISIBLE);
					data.view.setFocusableInTouchMode(true);
					((ViewGroup) data.view)
							.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
				}
				if (presentData != null) {
					presentData.view.setVisibility(View.GONE);
				}
				frameTab[currentTabId].addView(data.view,
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
				data.view.requestFocus();
			}
		}
	}

	@Override
	public void startNewActivity(Class<?> classType, Intent intent, int requestCode) {
	}
	
	/**
	 * Same flow as the String overload, except that it keeps existing extras, records classType in
	 * the entry and adds FLAG_ACTIVITY_CLEAR_TOP.
	 */
	@Override
	public void startNewActivity(final Class<?> classType, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(this, classType);

		Bundle bundle;
		// For example, an intent carrying extra "x" keeps "x" and gains activity_level 0 and a
		// fresh uuid; an existing activity_level value is overwritten.
		if (intent.getExtras() != null) {
			bundle = intent.getExtras();
		} else {
			bundle = new Bundle();
		}
		bundle.putInt("activity_level", 0);
		intent.putExtras(bundle);

		String uuid = UUID.randomUUID().toString();
		intent.putExtra("uuid", uuid);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window = getLocalActivityManager().startActivity(
				uuid, intent);
		View decorView = null;
		if (window != null) {
			decorView = window.getDecorView();
		}
		if (null != decorView) {
			// Remove default background.
			FrameLayout contentView = (FrameLayout) decorView
					.findViewById(android.R.id.content);
			if (contentView != null) {
				contentView.setForeground(null);
				Context mContext = null;
				ViewClassData data;
				CharSequence activityTitle = null;
				if (null != window) {
					mContext = window.getContext();
				}

				if (null != mContext
						&& mContext instanceof Activity) {
					activityTitle = ((Activity) mContext).getTitle();
				}
				Stack<ViewClassData> stack = getCurrentStack();
				ViewClassData presentData = stack.isEmpty() ? null
						: stack.peek();

				data = new ViewClassData();
				data.uUId = uuid;
				data.classType = classType;
				data.intent = intent;
				data.view = decorView;
				data.titleCharSqc = activityTitle;

				stack.push(data);
				if (null != data.view) {
					data.view.setVisibility(View.VISIBLE);
					data.view.setFocusableInTouchMode(true);
					((ViewGroup) data.view)
							.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
				}
				if (presentData != null) {
					presentData.view.setVisibility(View.GONE);
				}
				frameTab[currentTabId].addView(data.view,
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
				data.view.requestFocus();
			}
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void goBack() {
		// With one entry or none left, the user is asked to confirm exit instead of popping.
		int size = getCurrentStack().size();
		if (size > 1) {
			backToIndex(size - 1);
		} else {
			this.showExitPannel();
		}
	}

	@Override
	public void goHome() {
		// Keeps only the bottom entry; for example, a stack of 4 pops 3.
		backToIndex(1);// 返回至当前模块的第一个Activity
	}

	/**
	 * 回退到某一模块的第index个Activity，即等于把栈pop到index个元素。
	 * 
	 * @param index
	 *            回退后栈中保留的元素个数.
	 */
	private void backToIndex(int index) {
		Stack<ViewClassData> stack = getCurrentStack();
		ViewClassData current;
		if (stack != null) {
			// Pops while the size exceeds index, destroying each activity by its UUID and removing
			// its view from the tab's frame; for example, size 4 and index 1 pops at i = 3, 2, 1.
			// An index of 0 would empty the stack.
			for (int i = stack.size() - 1; i >= index; i--) {
				current = stack.pop();
				this.getLocalActivityManager().destroyActivity(current.uUId,
						true);
				frameTab[currentTabId].removeView(current.view);
			}
			ViewClassData last = stack.isEmpty() ? null : stack.peek();
			if (last != null) {
				// The new top was hidden when the popped entry was pushed, so it is shown and
				// focused again here.
				last.view.setVisibility(View.VISIBLE);
				last.view.requestFocus();
			}
		}
	}

	private void showExitPannel() {
		// The positive button finishes this activity; the negative one only closes the dialog.
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon)
				.setTitle("提示")
				.setMessage("确定退出？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								HomeUIPager.this.finish();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// If restoring saved state throws, onCreate runs again with the same bundle.
		try {
			super.onRestoreInstanceState(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
			onCreate(savedInstanceState);
		}
	}

	@Override
	protected void onStart() {
		LogUtil.d("home on start");
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Any exception here, including one from unregisterReceiver, is caught so that
		// super.onDestroy still runs.
		try {
			// Release all instances, prevent from memory leak.
			for (Stack<ViewClassData> stack : activityStack) {
				if (stack != null) {
					stack.clear();
				}
			}
			activityStack = null;
			forwardActivity = null;
			unregisterReceiver(homeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void startForwardActivity(IActivityForwarder fowader,
			Intent intent, int requestCode) {
		// The request replaces any earlier one in forwardActivity before the activity is started
		// for a result.
		ForwarderData data = new ForwarderData();
		data.fowader = fowader;
		data.intent = intent;
		data.requestCode = requestCode;

		forwardActivity = data;

		startActivityForResult(intent, requestCode);
	}

	/**
	 * One stack entry: the LocalActivityManager id used to destroy the activity, the launch
	 * intent, the activity title and its decor view; only the Class overload of startNewActivity
	 * sets classType.
	 */
	protected static final class ViewClassData {
		String uUId;
		Class<?> classType;
		Intent intent;
		CharSequence titleCharSqc;
		View view;
	}

	protected static final class ForwarderData {
		IActivityForwarder fowader;
		Intent intent;
		int requestCode;
	}

	protected Stack<ViewClassData> getCurrentStack() {
		// Creates the selected tab's stack on first use, so callers never receive null.
		Stack<ViewClassData> stack = activityStack[currentTabId];
		if (stack == null) {
			stack = new Stack<ViewClassData>();
			activityStack[currentTabId] = stack;
		}
		return stack;
	}

	@Override
	public void startTopActivity(Class<?> classType, Intent intent) {
		// The current top is hidden and the stack is cleared, so the started activity becomes the
		// only entry; unlike backToIndex, this method calls neither destroyActivity nor removeView
		// for the cleared entries.
		Stack<ViewClassData> topStack = getCurrentStack();
		if (topStack != null) {
			if (!topStack.isEmpty()) {
				ViewClassData topData;

				topData = topStack.isEmpty() ? null : topStack.peek();
				if (topData != null) {
					topData.view.setVisibility(View.GONE);
				}
				topStack.clear();
			}
		}

		startNewActivity(classType, intent);
	}

	protected class HomeBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this one action, compared case-insensitively, triggers MSG_CREATED_ACTIVITY;
			// other broadcasts are ignored.
			if ("com.evdazo.tt.ec609710.BROADCAST_CREATED_ACTIVITY"
					.equalsIgnoreCase(intent.getAction())) {
				mHandler.sendEmptyMessage(MSG_CREATED_ACTIVITY);
			}
		}
	}

	public void exceptionTest() {
		// A toast is shown when the SD card is unusable. Otherwise a dialog is shown when
		// available space is below 20971520 bytes (20 × 1024 × 1024, i.e. 20 MiB). A separate
		// toast is shown when there is no internet.
		if (!Engine.IsCanUseSdCard()) {
			Toast toast = Toast.makeText(this, this.getResources().getText(
					R.string.msg_no_sdcard), Toast.LENGTH_LONG);
			toast.show();
		} else if (Engine.getAvailaleSize() < 20971520L) {
			new AlertDialog.Builder(this).setTitle("").setMessage(
					getResources().getText(R.string.msg_no_space)).setPositiveButton(R.string.ok,
					null).show();
		}

		if (!Engine.isCanUseSim(this)) {
		}

		if (!Engine.hasInternet(this)) {
			Toast.makeText(this,
					getResources().getText(R.string.msg_no_network), Toast.LENGTH_LONG).show();
		}

	}

	public void deleteReceivedMsg() {

	}
	
	/**
	 * Pages come straight from the list. instantiateItem adds the view at child index 0 and
	 * returns the view itself as the page key, which isViewFromObject compares by identity.
	 * destroyItem removes the view again, so page views are detached and reattached as the pager
	 * moves.
	 */
	class MyPagerAdapter extends PagerAdapter{
		List<View> mList;
		public MyPagerAdapter(List<View> mList){
			this.mList = mList;
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(mList.get(position));

		};
		
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(mList.get(position),0);
			return mList.get(position);
		};
		
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);

		};
	}
}
