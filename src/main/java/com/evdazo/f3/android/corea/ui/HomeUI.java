/*
 * Runs a tabbed home screen in which each bottom-bar tab, read from an XML asset, gets its own
 * FrameLayout panel and its own stack of child activities hosted through the LocalActivityManager.
 * onCreate may first launch a cover module (request code 1) or the help screen (request code 2),
 * and onActivityResult then moves on to initHome. initHome builds the tabs once, registers the
 * broadcast receiver, runs device checks and starts the background tasks. Selecting a tab sets
 * currentTabId, which the push, pop and stack-lookup methods use to pick the stack and panel to
 * work on. Each tab's stack is written into the saved-state Bundle so the child activities can be
 * relaunched on restore.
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
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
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

import com.evdazo.f3.android.corea.manager.CheckVersionTask;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.CrashHandler;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.manager.TTShellItem;
import com.evdazo.f3.android.util.DialogUtils;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec609710.android.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HomeUI extends ActivityGroup implements IActivtyManager,View.OnClickListener {
	public PreferencesManager pManager;
	// 临时存储屏幕宽度和高度
	public int screenWidth;
	public int screenHeight;

	protected static final String CURRENT_TAB_ID = "current_tab_id";

	/**
	 * One stack per tab, indexed by tab position and sized to the tab count in initUIResource; a
	 * slot stays null until that tab is first selected or restored.
	 */
	protected Stack<ViewClassData>[] activityStack;
	protected int currentTabId;
	private HomeBroadcastReceiver homeReceiver;
	/**
	 * Pending startActivityForResult request made through startForwardActivity, kept so
	 * onSaveInstanceState can store its intent and request code.
	 */
	protected ForwarderData forwardActivity;
	protected boolean isRestored;
	protected Hashtable<String, Integer> barMap = new Hashtable<String, Integer>();
	ProgressDialog loadingDialog = null;
	ProgressBar homeProgres = null;
	LinearLayout llTabbar = null;
	FrameLayout flPanel = null;
	/**
	 * These statics are reassigned at runtime: ENUM_HOME_TAB_INBOX becomes the index of the tab
	 * whose plug id is -1, and ENUM_COUNT_HOME_TAB becomes the number of configured tabs.
	 */
	public static int ENUM_HOME_TAB_INBOX = -1;
	public static int ENUM_HOME_TAB_COMPANYAPP = 1;
	public static int ENUM_HOME_TAB_GROUP = 2;
	public static int ENUM_HOME_TAB_SETTING = 3;
	public static int ENUM_COUNT_HOME_TAB = 5;
	/**
	 * One-based tab number; initUIResource subtracts 1 before selecting the tab.
	 */
	public static int DEFAUL_TTAB_INDEX = 1;
	protected FrameLayout[] frameTab;
	private View[] tabItem;
	private List<TTShellItem> listShell;
	/**
	 * Stays 0 when only one tab exists, because the bar is hidden in that case; otherwise it is
	 * set from the laid-out bar 100 ms after initHome.
	 */
	private static int bottomeBarHeight =0;

	public static int getBottomeBarHeight() {
		return bottomeBarHeight;
	}
	public static final int MSG_CREATED_ACTIVITY = 11;
	CrashHandler crashHandler;
	/**
	 * Static, so the version check runs once per process even when the home activity is created
	 * again.
	 */
	public static boolean versionIsChecked = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LogManager.d("home onCreate");
		// Engine and Constants are initialised before anything below reads them, including
		// ShellController, ModuleController and isShowHelp.
		Engine.init(this);
		Constants.InitValue(this);
		Constants.hasUpdateModleList.clear();
		isRestored = false;
		pManager = new PreferencesManager(getApplicationContext());
		loadingDialog = DialogUtils.getProgressDialog(HomeUI.this,
				R.string.loadingui, true);
		
		//记录当前屏幕宽度和高度
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		
		setContentView(R.layout.framework_home);
		String coverIdStr = ShellController
				.getCoverIDByShellConfig(getApplicationContext());
		System.out.println("coverIdStr---" + coverIdStr);
		// A missing or non-numeric cover id leaves 0 here, which means no cover module is
		// launched.
		int coverId = 0;
		try {
			coverId = Integer.parseInt(coverIdStr);
		} catch (Exception ee) {

		}
		// Home setup is deferred while a cover or help screen is shown; onActivityResult continues
		// the chain when that screen returns.
		if (coverId != 0
				&& ModuleController.getModule(getApplicationContext())
						.containsKey(coverId)) {
			try {
				Intent it = new Intent();
				it.setClassName(getApplicationContext(),ModuleController
						.getModule(getApplicationContext()).get(coverId)
						.getModuleEnter());
				startActivityForResult(it, 1);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if(this.isShowHelp()){
			showHelp();
		}else{
			initHome();
		}
	}
	
	/**
	 * True only when the user-guide flag is 1 and the stored version code differs from the app's,
	 * so the guide appears once per installed version.
	 */
	private boolean isShowHelp(){
		return ClientConfig.Global_ShowUserGuide == 1
				&& pManager.getVersionCode() != Engine
						.getVersionCode(this);
		
	}
	
	private void initHome(){
		// The guard keeps the tab panels and bar items from being inflated and added a second
		// time.
		if (!this.hasLoadTab){
			hasLoadTab = true;
			initUIResource();
		}
		
		initUIData();
		homeReceiver = new HomeBroadcastReceiver();
		IntentFilter itFilter = new IntentFilter(
				"com.evdazo.tt.ec609710.BROADCAST_CREATED_ACTIVITY");
		registerReceiver(homeReceiver, itFilter);
		// The Runnable is invoked directly, so exceptionTest runs synchronously on the current
		// thread.
		new Runnable() {
			public void run() {
				exceptionTest();
			}
		}.run();

		if (ClientConfig.GP_Show_NewMessage == 1) {
			// 启动同步任务
			GetContactsListTask mGetContactsListTask = new GetContactsListTask();
			mGetContactsListTask.execute();
		}
		if(!HomeUI.versionIsChecked){
			new CheckVersionTask(this, null).execute();
			versionIsChecked = true;
		}
		
		// Delayed so the tab bar has been laid out and getHeight returns its real size; with a
		// single tab the bar is GONE, so 0 is stored instead.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if(listShell.size()==1){
					bottomeBarHeight = 0;
				}else{
					bottomeBarHeight =  llTabbar.getHeight();
				}
			}
		}, 100);
		
	}
	private void showHelp(){
		Intent intent = new Intent();
		intent.setClass(this, SettingHelpUI.class);
		this.startActivityForResult(intent, 2);
		// Storing the current version code right away makes isShowHelp false on the next launch of
		// the same version.
		pManager.setVersionCode(Engine.getVersionCode(this));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// resultCode is ignored; request 1 is the cover module returning, which may still lead to
		// help, and request 2 is the help screen returning. Other request codes fall through with
		// no action.
		switch(requestCode){
		case 1:
			if(isShowHelp()){
				showHelp();
			}else{
				initHome();
			}
			break;
		case 2:
			initHome();
			break;
		}
	}

	protected void onPostCreate(android.os.Bundle savedInstanceState) {
		LogManager.d("home onPostCreate");
		super.onPostCreate(savedInstanceState);
	};

	;

	protected void onPause() {
		LogManager.d("home onPause");
		super.onPause();
	};

	protected void onResume() {
		LogManager.d("home onResume");
		super.onResume();
		// 先通知栏上的消息取消掉
		NotificationManager mNotifyManage = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (mNotifyManage != null) {
			// Cancels the notification posted with id 0 whenever the home screen comes back to the
			// front.
			mNotifyManage.cancel(0);
		}
	};

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			LogManager.d("home onSaveInstanceState");
			// Key layout, for example for tab 1 holding two entries: stack_1_depth = 2, then
			// stack_1_0_class and stack_1_0_extra, then stack_1_1_class and stack_1_1_extra.
			if (this.activityStack != null) {
				outState.putInt(CURRENT_TAB_ID, this.currentTabId);
				for (int i = 0; i < this.activityStack.length; i++) {
					String stackKey = "stack_" + i;
					Stack<ViewClassData> stack = this.activityStack[i];
					if (stack != null) {
						int activityCount = stack.size();
						outState.putInt(stackKey + "_depth", activityCount);
						for (int j = 0; j < activityCount; j++) {
							String activityKey = stackKey + "_" + j + "_";
							ViewClassData data = stack.get(j);
							// classType is null for entries launched by class name, so restore
							// falls back to the component name in the stored intent.
							outState.putSerializable(activityKey + "class",
									data.classType);
							outState.putParcelable(activityKey + "extra",
									data.intent);
						}
					}
					// The forwarder keys are the same on every pass of the loop, so they hold a
					// single pending request.
					if (this.forwardActivity != null) {
						outState.putInt("prc", this.forwardActivity.requestCode);
						outState.putParcelable("pri",
								this.forwardActivity.intent);
					}
				}
			}
		} catch (Exception ex) {
			LogManager.logEx(ex);
		}
	};

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		try {
			LogManager.d("home onRestoreInstanceState");
			super.onRestoreInstanceState(savedInstanceState);
			// activityStack is non-null only after initUIResource has run; otherwise nothing is
			// restored.
			if (this.activityStack != null) {
				this.isRestored = true;
				int tabId = this.currentTabId;
				for (int i = 0; i < this.activityStack.length; i++) {
					String stackKey = "stack_" + i;
					int activityCount = savedInstanceState.getInt(stackKey
							+ "_depth");
					// currentTabId is switched to each tab in turn so startNewActivity pushes onto
					// that tab's stack and panel; the saved value is put back after the loop.
					this.currentTabId = i;
					if (activityCount > 0 && this.activityStack[i] == null) {
						this.activityStack[i] = new Stack<ViewClassData>();
					}
					for (int j = 0; j < activityCount; j++) {
						String activityKey = stackKey + "_" + j + "_";
						Class<?> clazz = (Class<?>) savedInstanceState.getSerializable(activityKey + "class");
						Intent it = (Intent) savedInstanceState.getParcelable(activityKey + "extra");
						if (clazz != null) {
							this.startNewActivity(clazz,it);
						} else if (it != null && it.getComponent() != null) {
							this.startNewActivity(it.getComponent().getClassName(), it);
						}
					}
				}
				this.currentTabId = tabId;
				Activity current = this.getCurrentActivity();
				// A pending forward request is reattached only when the top activity of the
				// restored current tab implements IActivityForwarder.
				if(current instanceof IActivityForwarder){
					Intent it = (Intent) savedInstanceState.getParcelable("pri");
					if(it!=null){
						int requestCode = savedInstanceState.getInt("prc");
						this.forwardActivity = new ForwarderData();
						this.forwardActivity.intent = it;
						this.forwardActivity.requestCode = requestCode;
						this.forwardActivity.fowader = (IActivityForwarder) current;
					}
				}
				int _currentTabId = savedInstanceState.getInt(CURRENT_TAB_ID);
				this.onClick(tabItem[_currentTabId]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onStart() {
		LogManager.d("home on start");
		super.onStart();
	}

	protected void onDestroy() {
		try {
			LogManager.d("home onDestroy");
			// Stacks are cleared and the receiver unregistered inside the try, so an exception
			// from either still lets super.onDestroy run.
			for (Stack<ViewClassData> stack : this.activityStack) {
				if (stack != null) {
					stack.clear();
				}
			}
			this.activityStack = null;
			this.forwardActivity = null;
			unregisterReceiver(homeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键先在当前标签页的界面栈内回退
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Stack<ViewClassData> stack = this.getCurrentStack();
			// With more than one entry, backToIndex(size - 1) pops only the top one; for example
			// size 3 removes index 2 and shows index 1. A single root entry lets the key reach the
			// default handling.
			if (stack.size() > 1) {
				this.backToIndex(stack.size()-1);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * One hosted child activity: uUId is its LocalActivityManager id, used later by
	 * destroyActivity; view is its decor view placed in the tab's panel; classType is set only by
	 * the Class-based launch.
	 */
	protected static final class ViewClassData {

		String uUId;
		CharSequence titleCharSqc;
		View view;
		Class<?> classType;
		Intent intent;
	}

	/**
	 * Holds the forwarder, intent and request code of the startActivityForResult call made by
	 * startForwardActivity.
	 */
	protected static final class ForwarderData {

		IActivityForwarder fowader;
		Intent intent;
		int requestCode;
	}

	@Override
	public void onClick(View v) {

	}

	private boolean hasLoadTab = false;
	/**
	 * 初始化主面板里的业务资源
	 */
	private void initUIResource() {
		try {
			LayoutInflater inflater = LayoutInflater
							.from(this.getApplicationContext());
			flPanel = (FrameLayout)findViewById(R.id.home_panel);	
			llTabbar = (LinearLayout)findViewById(R.id.home_bottom_layout);	
			// Tabs follow the order of the item elements in the asset, and each tab index is used
			// for its panel, its bar item and its stack slot.
			listShell = getShellList();
			ENUM_COUNT_HOME_TAB = listShell.size();
			activityStack = (Stack<ViewClassData>[]) new Stack<?>[ENUM_COUNT_HOME_TAB];
			frameTab = new FrameLayout[ENUM_COUNT_HOME_TAB];
			tabItem = new View[ENUM_COUNT_HOME_TAB];
			if(listShell!=null){
				ENUM_COUNT_HOME_TAB = listShell.size();
				frameTab = new FrameLayout[ENUM_COUNT_HOME_TAB];
				for(int i = 0 ; i < listShell.size(); i ++){
					try{
						frameTab[i] = new FrameLayout(this.getApplicationContext());
						flPanel.addView(frameTab[i], -1, -1);
						TTShellItem ttItem = listShell.get(i);
						View tabView = inflater.inflate(R.layout.framework_tabbar_item,llTabbar, false);
						// The index is stored as the tag so tabClick can map the clicked view back
						// to its tab.
						tabView.setTag(i);
						tabView.setOnClickListener(tabClick);
						TextView tvName = (TextView)tabView.findViewById(R.id.home_btn_text);					
						ImageView imgIcon =  (ImageView)tabView.findViewById(R.id.home_btn_icon);
						// Icons are assigned by position; positions beyond 4 reuse the first icon.
						switch(i){
						case 0:
							imgIcon.setImageResource(R.drawable.framework_bottom_tabbar1);
							break;
						case 1:
							imgIcon.setImageResource(R.drawable.framework_bottom_tabbar2);
							break;
						case 2:
							imgIcon.setImageResource(R.drawable.framework_bottom_tabbar3);
							break;
						case 3:
							imgIcon.setImageResource(R.drawable.framework_bottom_tabbar4);
							break;
						case 4:
							imgIcon.setImageResource(R.drawable.framework_bottom_tabbar5);
							break;
						default:
							imgIcon.setImageResource(R.drawable.framework_bottom_tabbar1);
							break;
						}
						switch(ttItem.getPlugId()){
						// Plug id -1 marks the inbox tab, and its index is recorded for the
						// default-tab logic below.
						case -1:
							ENUM_HOME_TAB_INBOX = i;
							tvName.setText(listShell.get(i).getTabbarName());
							break;
						default:
							tvName.setText(listShell.get(i).getTabbarName());
							break;
						}
						llTabbar.addView(tabView, i);										
						tabItem[i] = tabView;
					}catch(Exception ex){
						ex.printStackTrace();
					}
					
				}
				// A single tab needs no switcher, so the bar is hidden.
				if(listShell.size()==1){
					llTabbar.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		//界面不支持横屏
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		if (Engine.getInstance().isFullScreen()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		homeProgres = (ProgressBar)findViewById(R.id.home_progress_bar);
		FrameLayout content = (FrameLayout)findViewById(android.R.id.content);
		if(content !=null){
			content.setForeground(null);
		}		
		
		String showBarStr = getResources().getString(R.string.GP_DefaultBottomTabIndex);
		try{
			// If the resource is not a number, the inbox tab is used: inbox at index 2 gives
			// DEFAUL_TTAB_INDEX = 3, and onTabChanged receives 2.
			DEFAUL_TTAB_INDEX = Integer.parseInt(showBarStr);
		}catch(Exception ex){
			DEFAUL_TTAB_INDEX = ENUM_HOME_TAB_INBOX+1;
		}
		//判断是否默认显示收件箱
		Intent it = getIntent();
		if(it!=null){
			Bundle btd = it.getExtras();
			if(btd!=null){
				if(btd.containsKey("showtab")){
					// A "showtab" extra equal to "inbox", compared without case, overrides the
					// configured default tab.
					if(btd.getString("showtab").equalsIgnoreCase("inbox")){
						DEFAUL_TTAB_INDEX = ENUM_HOME_TAB_INBOX+1;
					}
				}
			}
		}
		this.onTabChanged(DEFAUL_TTAB_INDEX - 1);
		// Registers this activity with Engine as the manager that handles child-activity
		// navigation.
		Engine.getInstance().setActivityManager(this);
	}
	/**
	 * 初始加载业务数据
	 */
	private void initUIData() {

	}

	/**
	 * 读取底栏标签配置
	 * @return
	 */
	private List<TTShellItem> getShellList(){
		List<TTShellItem> listShell = null;
		try{
			listShell = new ArrayList<TTShellItem>();
			InputStream in = getAssets().open("module_shellb_config.xml");
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			Document doc = factory.newDocumentBuilder().parse(in);
			
			if(doc != null){
				NodeList listNode = doc.getElementsByTagName("Tabbar");
				if(listNode != null && listNode.getLength() > 0){
					Node nodeTTs = listNode.item(0);
					NodeList listInterface = nodeTTs.getChildNodes();
					if(listInterface != null && listInterface.getLength() > 0){
						for(int i = 0; i < listInterface.getLength(); i++){
							if("item".equalsIgnoreCase(listInterface.item(i).getNodeName())){
								TTShellItem item = new TTShellItem(getApplicationContext());
								NodeList listkey = listInterface.item(i).getChildNodes();
								for(int j = 0; j < listkey.getLength(); j++){
									String sNodeName = listkey.item(j).getNodeName();
									//菜单名称
									if("Title".equalsIgnoreCase(sNodeName)){
										String tmp = StringUtil.getNodeValue(listkey.item(j), "");
										item.setTabbarName(tmp);
									//模块编号
									}else if("ModuleId".equalsIgnoreCase(sNodeName)){
										// An empty ModuleId element defaults to "0" before
										// parsing; the plug parameter is set to an empty
										// ContentValues.
										int iModelID = Integer.parseInt(StringUtil.getNodeValue(listkey.item(j), "0"));
										ContentValues cv = new ContentValues();
										item.setPlugId(iModelID);	
										item.setCvPlugParam(cv);
									//模块类型
									}else if("ModuleType".equalsIgnoreCase(sNodeName)){
										item.setModuleType(Integer.parseInt(StringUtil.getNodeValue(listkey.item(j), "0")));	
									//模块地址
									}else if("InterfaceUrl".equalsIgnoreCase(sNodeName)){
										item.setInterfaceUrl(StringUtil.getNodeValue(listkey.item(j), ""));	
									//设置名称
									}else if("SettingName".equalsIgnoreCase(sNodeName)){
										item.setSettingName(StringUtil.getNodeValue(listkey.item(j), ""));	
									}
								}
								listShell.add(item);
							}
						}
					}					
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}		
		return listShell;
	}
	
	/**
	 * A tab's root activity is started only while its stack is empty, so selecting a tab again
	 * just shows the panel it already has. Plug ids -1, -2 and -3 are built-in cases; any other id
	 * is launched only if ModuleController knows it.
	 */
	private void onTabChanged(int tabSelectIndex) {
		try {	
			this.currentTabId = tabSelectIndex;
			if (this.activityStack[this.currentTabId] == null) {
				this.activityStack[this.currentTabId] = new Stack<ViewClassData>();
			}
			
			Stack<ViewClassData> stack = this.activityStack[this.currentTabId];
			int plugID = listShell.get(tabSelectIndex).getPlugId();
			if(plugID == -1){
				if (stack.isEmpty()) {
					PreferencesManager pM = new PreferencesManager(this);
					// The inbox tab only reads the stored view type here and starts no activity.
					pM.getViewType();
				}				
			}else if(plugID == -2){
				if (stack.isEmpty()) {
					startNewActivityWithLoading(CompanyAppUI.class);
				}
			}else if(plugID == -3){
				if (stack.isEmpty()) {
					startNewActivityWithLoading(SettingListUI.class);
				}
			}else {
				if (ModuleController.getModule(getApplicationContext()).containsKey(plugID)) {
					if (stack.isEmpty()) {
						startNewActivityWithLoading(ModuleController.getModule(getApplicationContext())
								.get(plugID).getModuleEnter(),listShell.get(tabSelectIndex).getModuleType(),listShell.get(tabSelectIndex).getInterfaceUrl());				
					}
				}
			}
			
			// Exactly one bar item is marked selected and one panel made visible; all others are
			// deselected and set to GONE.
			for (int id = 0; id < ENUM_COUNT_HOME_TAB; id++) {
				if (id == tabSelectIndex) {
					this.tabItem[id].setSelected(true);
					this.frameTab[id].setVisibility(View.VISIBLE);
				} else {
					this.tabItem[id].setSelected(false);
					this.frameTab[id].setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Sent by HomeBroadcastReceiver when a child activity reports it has been created;
			// this hides the home progress bar.
			case MSG_CREATED_ACTIVITY:
				homeProgres.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}

	};

	View.OnClickListener tabClick = new View.OnClickListener() {
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			onTabChanged(index);
		}
	};

	/**
	 * Launches are posted with a 10 ms delay, so the child starts on a later pass of the main
	 * thread's message queue rather than inside the caller.
	 */
	public void startNewActivityWithLoading(final Class<?> activity) {

		mHandler.postDelayed(new Runnable() {
			public void run() {
				startNewActivity(activity, null);			
			}
		}, 10);
	}
	public void startNewActivityWithLoading(final String activity) {

		mHandler.postDelayed(new Runnable() {
			public void run() {
				startNewActivity(activity, null);			
			}
		}, 10);
	}
	public void startNewActivityWithLoading(final String activity,int moduleType,String Interface) {
		final Intent it = new Intent();
		it.putExtra("module_type", moduleType);
		// The class-name match ignores case; only WebViewUI targets get the URL passed through
		// Engine.getUrlWithClientPar with the screen size, while others receive the configured URL
		// as it is.
		if(activity.toLowerCase().contains("WebViewUI".toLowerCase())){
			Interface=Engine.getUrlWithClientPar(Interface, screenWidth,screenHeight);
		}
		it.putExtra("url", Interface);
		
			mHandler.postDelayed(new Runnable() {
			public void run() {
				startNewActivity(activity, it);			
			}
		}, 10);
	}
	
	
	/**
	 * Launches by class name, so the entry keeps classType null. A fresh random UUID is both the
	 * LocalActivityManager id and the "uuid" extra, which keeps each launch distinct even for the
	 * same class.
	 */
	public void startNewActivity(String activity, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClassName(this, activity);
		Bundle bd = new Bundle();
		bd.putInt("activity_level", 0);
		intent.putExtras(bd);
		String uuid = UUID.randomUUID().toString();
		intent.putExtra("uuid", uuid);
		
		Window winRL = this.getLocalActivityManager().startActivity(uuid, intent);
		View rootView = winRL != null ? winRL.getDecorView() : null;
		// When the manager returns no window or the decor view has no content frame, nothing is
		// pushed and the stack is unchanged.
		if (rootView != null) {
			FrameLayout frm = (FrameLayout) rootView.findViewById(android.R.id.content);
			if (frm != null) {
				frm.setForeground(null);
				Context context = winRL == null ? null : winRL.getContext();

				CharSequence title = null;
				if (context instanceof Activity) {
					title = ((Activity) context).getTitle();
				}

				Stack<ViewClassData> stack = this.getCurrentStack();
				ViewClassData classData_old = null;
				if (!stack.isEmpty()) {
					classData_old = stack.peek();
				}

				ViewClassData classData = new ViewClassData();

				classData.uUId = uuid;
				classData.intent = intent;
				classData.view = rootView;
				classData.titleCharSqc = title;

				// The new entry is pushed and shown, then the previous top is hidden; only the top
				// entry's view stays visible in the panel.
				stack.push(classData);
				if (classData.view != null) {
					classData.view.setVisibility(View.VISIBLE);
					classData.view.setFocusableInTouchMode(true);
					((ViewGroup) classData.view)
							.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
				}
				if (classData_old != null) {
					classData_old.view.setVisibility(View.GONE);
				}
				this.frameTab[this.currentTabId].addView(classData.view,
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));

				classData.view.requestFocus();
			}
		}
	}
	/**
	 * Same push sequence as the String version, but it keeps any extras already in the intent,
	 * records classType for state saving, and adds FLAG_ACTIVITY_CLEAR_TOP.
	 */
	@Override
	public void startNewActivity(Class<?> cls, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}

		intent.setClass(this, cls);

		Bundle bd = intent.getExtras() != null ? intent.getExtras()
				: new Bundle();
		bd.putInt("activity_level", 0);
		intent.putExtras(bd);

		String uuid = UUID.randomUUID().toString();
		intent.putExtra("uuid", uuid);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window winRL = this.getLocalActivityManager().startActivity(uuid, intent);
		View rootView = winRL != null ? winRL.getDecorView() : null;
		if (rootView != null) {
			FrameLayout frm = (FrameLayout) rootView
					.findViewById(android.R.id.content);
			if (frm != null) {
				frm.setForeground(null);
				Context context = winRL == null ? null : winRL
						.getContext();

				CharSequence title = null;
				if (context instanceof Activity) {
					title = ((Activity) context).getTitle();
				}

				Stack<ViewClassData> stack = this.getCurrentStack();
				ViewClassData classData_old = null;
				if (!stack.isEmpty()) {
					classData_old = stack.peek();
				}

				ViewClassData classData = new ViewClassData();

				classData.uUId = uuid;
				classData.classType = cls;
				classData.intent = intent;
				classData.view = rootView;
				classData.titleCharSqc = title;

				stack.push(classData);
				if (classData.view != null) {
					classData.view.setVisibility(View.VISIBLE);
					classData.view.setFocusableInTouchMode(true);
					((ViewGroup) classData.view)
							.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
				}
				if (classData_old != null) {
					classData_old.view.setVisibility(View.GONE);
				}
				this.frameTab[this.currentTabId].addView(classData.view,
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));

				classData.view.requestFocus();
			}
		}
	}

	@Override
	public void startNewActivity(Class<?> cls, Intent intent,
			int requestCode) {
		
	}

	@Override
	public Context getContext() {
		return this;
	}

	/**
	 * Pops the top child when the current tab holds more than its root; at the root it asks
	 * whether to exit.
	 */
	@Override
	public void goBack() {
		try {
			Stack<ViewClassData> stack = this.getCurrentStack();
			int size = stack == null ? 0 : stack.size();
			if (size > 1) {
				this.backToIndex(size - 1);
			} else {
				this.showExitPannel();
			}
		} catch (Exception ex) {
			LogManager.logEx(ex);
		}
	}

	@Override
	public void goHome() {
		// Keeps only the root entry of the current tab, popping everything above position 0.
		this.backToIndex(1);
	}

	/**
	 * Pops every entry at positions index and above, destroying each child activity and removing
	 * its view from the panel, then shows the new top. For example size 4 with index 1 pops
	 * positions 3, 2 and 1, leaving 0.
	 */
	private void backToIndex(int index) {
		Stack<ViewClassData> stack = this.getCurrentStack();
		if (stack != null) {
			for (int i = stack.size() - 1; i >= index; i--) {
				ViewClassData classData = stack.pop();
				this.getLocalActivityManager().destroyActivity(
						classData.uUId, true);

				this.frameTab[this.currentTabId].removeView(classData.view);
			}
			ViewClassData classData = stack.isEmpty() ? null : stack.peek();
			if (classData != null) {
				classData.view.setVisibility(View.VISIBLE);
				classData.view.requestFocus();
			}
		}
	}

	/**
	 * The positive button logs and finishes the home activity; the negative button only closes the
	 * dialog.
	 */
	private void showExitPannel() {
		new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle("提示")
				.setMessage("确定退出？")

				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						try {
							LogManager.logSysInfo("start send log");
						} catch (Exception e) {
							e.printStackTrace();
						}
						HomeUI.this.finish();
					}

				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
					}
				}).create().show();
	}

	@Override
	public void startForwardActivity(IActivityForwarder fowader,
			Intent intent, int requestCode) {
		// Recorded before the launch so a save of instance state while the request is pending can
		// persist it.
		ForwarderData data = new ForwarderData();
		data.fowader = fowader;
		data.intent = intent;
		data.requestCode = requestCode;
		this.forwardActivity = data;
		this.startActivityForResult(intent, requestCode);
	}

	/**
	 * A tab whose slot is still null yields a new empty stack that is not stored in activityStack.
	 */
	protected Stack<ViewClassData> getCurrentStack() {
		Stack<ViewClassData> stack = this.activityStack[this.currentTabId];
		if (stack == null) {
			stack = new Stack<ViewClassData>();
		}
		return stack;
	}

	@Override
	public void startTopActivity(Class<?> cls, Intent intent) {
		// Only the current top view is hidden before the stack entries are cleared; the new
		// activity then becomes the only entry.
		Stack<ViewClassData> stack = this.getCurrentStack();
		if (stack != null && !stack.isEmpty()) {
			ViewClassData classData = stack.isEmpty() ? null : stack.peek();
			if (classData != null) {
				classData.view.setVisibility(View.GONE);
			}
			stack.clear();
		}
		this.startNewActivity(cls, intent);

	}

	protected class HomeBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.evdazo.tt.ec609710.BROADCAST_CREATED_ACTIVITY"
					.equalsIgnoreCase(intent.getAction())) {
				// Passes the event to mHandler, which hides the progress bar.
				mHandler.sendEmptyMessage(MSG_CREATED_ACTIVITY);
			}
		}
	};

	/**
	 * Shows warnings for the environment: the free-space check runs only when the SD card is
	 * usable, with a threshold of 1024*1024*20 = 20,971,520 in the units Engine.getAvailaleSize
	 * returns. Pending crash reports prompt the user to upload them (posted on mHandler) or to
	 * delete them.
	 */
	public void exceptionTest(){
		if (!Engine.IsCanUseSdCard()) {
			Toast.makeText(this, getResources().getText(R.string.msg_no_sdcard),
					Toast.LENGTH_LONG).show();

		} else if (Engine.getAvailaleSize() < (1024*1024* 20)) {
			new AlertDialog.Builder(this)
					.setTitle("")
					.setMessage(
							getResources().getText(
									R.string.msg_no_space))
					.setPositiveButton(R.string.ok, null).show();
		}
		if (!Engine.isCanUseSim(this)) {
			Toast.makeText(this,
					getResources().getText(R.string.msg_no_simcard),
					Toast.LENGTH_LONG).show();
		}
		if (!Engine.hasInternet(this)) {
			Toast.makeText(this,
					getResources().getText(R.string.msg_no_network),
					Toast.LENGTH_LONG).show();
		}
		crashHandler = CrashHandler.getInstance();
		if (crashHandler.hasNoProcessCrashReports(getApplicationContext())) {
			new AlertDialog.Builder(this)
					.setMessage(
							"系统检测到您的上次程序异常退出，请确认是否上传日志供我们分析？")
					.setPositiveButton("好", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mHandler.post(new Runnable() {
								public void run() {
									crashHandler.sendPreviousReportsToServer();

								}
							});
						}
					}).setNegativeButton("不，谢谢", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							crashHandler.delCrashReports();
						}
					}).show();
		}
	}
	
	/**
	 * 通知收件箱和发件箱列表刷新
	 */
	public class GetContactsListTask extends AsyncTask<Object, Object, Object>
	{
		/**
		 * Sends the inbox and outbox refresh broadcasts from the background thread and returns
		 * null, so onPostExecute receives null.
		 */
		protected Object doInBackground(Object... args){
			// 通知刷新收件箱列表
			sendBroadcast(new Intent(
					"com.evdazo.tt.ec609710.REFRESH_INBOX_LIST"));
			// 通知刷新发件箱列表
			sendBroadcast(new Intent(
					"com.evdazo.tt.ec609710.REFRESH_OUTBOX_LIST"));
			
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);	
		}

	}
}
