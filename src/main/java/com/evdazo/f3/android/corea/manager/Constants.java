/*
 * Holds the client's shared configuration in static fields: server endpoint paths and URLs, local
 * storage folders, broadcast action names, UDP command codes and status numbers. Most URLs are
 * built once at class initialization from domainUrl, which is ClientConfig.ModuleServer plus a
 * slash. The central and module server bases are instead resolved lazily from stored preferences
 * by getCentralInterfaceServer and getModuleInterfaceServer. InitValue copies user credentials and
 * UDP settings from PreferencesManager into the mutable fields, then fills the module server
 * cache. A static list records per-screen refresh flags keyed by activity class and list view id.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Static-only holder: there is no instance state, and the mutable public fields are shared by
 * every user of the class in the process.
 */
public class Constants {

	/**
	 * Keys are the canonical activity class name, an underscore and the list view id. For example,
	 * an activity class a.b.InboxActivity with id 3 gives "a.b.InboxActivity_3". setUpdateStats
	 * adds entries and hasUpdate queries them; this class only adds, and the list is public, so
	 * removing an entry is left to callers.
	 */
	public static List<String> hasUpdateModleList = new ArrayList<String>();

	// 當更新?分頁列?的某??，不?立即更新，等到底?回到?分頁列?才真正去更新
	public static boolean hasUpdate(Activity activity, int listViewId) {

		// The int id becomes its decimal string, so 3 and "3" select the same key.
		return hasUpdate(activity, "" + listViewId);

	}

	// 當更新?分頁列?的某??，不?立即更新，等到底?回到?分頁列?才真正去更新
	public static boolean hasUpdate(Activity activity, String listViewId) {

		// Linear search over the list. getCanonicalName returns null for anonymous and local
		// classes, so such activities produce keys starting with "null_" and share them for the
		// same id.
		return hasUpdateModleList.contains(activity.getClass().getCanonicalName() + "_"
				+ listViewId);

	}

	// 當更新?分頁列?的某???，不?立即更新，只.標記,為再次用至動作時作?定刷新的判定
	public static void setUpdateStats(Activity activity, int listViewId) {

		// Delegates with the id as a decimal string, which matches the key form hasUpdate builds.
		setUpdateStats(activity, "" + listViewId);
	}

	// 當更新?分頁列?的某???，不?立即更新，只.標記,為再次用至動作時作?定刷新的判定
	public static void setUpdateStats(Activity activity, String listViewId) {
		// The contains check keeps each key at most once, so marking the same list twice still
		// leaves a single entry.
		if (!hasUpdateModleList.contains(activity.getClass().getCanonicalName() + "_"
				+ listViewId)) {
			hasUpdateModleList.add(activity.getClass().getCanonicalName() + "_" + listViewId);
		}
	}

	/**
	 * Computed once when the class is initialized. Top-level constants below that are built from
	 * domainUrl copy its value at that moment. Reassigning this field later only affects code that
	 * reads domainUrl itself, such as GetCsaUrl, and nested classes that have not yet been
	 * initialized.
	 */
	public static String domainUrl = ClientConfig.ModuleServer + "/";
	/** 用戶在服務端唯一 */
	public static String userId = "";
	/** 用戶密碼-- 其一:唯一 */
	public static String password = "";
	/** 手機唯一? */
	public static String imei = "";

	public static String getCentralInterfaceServer(Context context) {
		if (StringUtil.isNullOrEmpty(MAIN_INTERFACE_SERVER)) {
			PreferencesManager tempPref = new PreferencesManager(context);
			if (!tempPref.getCentralServer().equalsIgnoreCase("")) {
				MAIN_INTERFACE_SERVER = tempPref.getCentralServer();
				if (!MAIN_INTERFACE_SERVER.contains("http"))
					MAIN_INTERFACE_SERVER = "http://" + MAIN_INTERFACE_SERVER;
			}
			// 如果都 沒有點 指ECClient 公司的服務器
			else {
				MAIN_INTERFACE_SERVER = ClientConfig.Global_ServerDomain;
			}

		}
		return MAIN_INTERFACE_SERVER;
	}

	/**
	 * Builds domainUrl + "Csa/" + par + "?ModuleType=" + the first extra argument. With par
	 * CSA_SEND_MESSAGE and argument 7, the result is domainUrl followed by
	 * "Csa/sendmessage?ModuleType=7". At least one extra argument must be passed, because args[0]
	 * is read without a length check; arguments after the first are ignored.
	 */
	public static String GetCsaUrl(String par, Object... args) {

		return domainUrl + CSA_INTERFACE_FOLDER + par + "?ModuleType=" + args[0];

	}

	/**
	 * Same lazy resolution as getCentralInterfaceServer, but for MODULE_INTERFACE_SERVER: it reads
	 * the stored HTTP main server and falls back to ClientConfig.ModuleServer. The result is
	 * independent of domainUrl, which is fixed from ClientConfig.ModuleServer at class
	 * initialization and never consults preferences.
	 */
	public static String getModuleInterfaceServer(Context context) {
		if (StringUtil.isNullOrEmpty(MODULE_INTERFACE_SERVER)) {
			PreferencesManager tempPref = new PreferencesManager(context);
			if (!tempPref.getHttpMainServer().equalsIgnoreCase("")) {
				MODULE_INTERFACE_SERVER = tempPref.getHttpMainServer();
				if (!MODULE_INTERFACE_SERVER.contains("http"))
					MODULE_INTERFACE_SERVER = "http://" + MODULE_INTERFACE_SERVER;
			}
			// 如果都 沒有點 指ECClient 公司的服務器
			else {
				MODULE_INTERFACE_SERVER = ClientConfig.ModuleServer;
			}

		}
		return MODULE_INTERFACE_SERVER;
	}

	/** 從本地設置載入用戶及服務器參數 */
	public static void InitValue(Context context) {
		// Each credential field is overwritten from preferences with "" as the default, so calling
		// this again after the stored user changes refreshes userId, password and imei.
		PreferencesManager tempPref = new PreferencesManager(context);
		userId = tempPref.getUserId("");
		password = tempPref.getUserPassword("");
		imei = tempPref.getSIMId("");
		// The UDP server is replaced only by a non-empty stored value; otherwise the previous
		// value, initially empty, stays.
		if (!tempPref.getUDPMainServer().equalsIgnoreCase(""))
			TT_UDP_SERVER = tempPref.getUDPMainServer();
		// The port is replaced only by a positive stored value; zero or a negative value keeps the
		// current port, 8080 by default.
		if (tempPref.getUDPMainServerPort() > 0)
			TT_UDP_PORT = tempPref.getUDPMainServerPort();
		// The three registration SMS numbers are replaced only when a UDP server is stored. The
		// condition tests the UDP server preference, not the numbers themselves, so with no stored
		// UDP server the built-in numbers remain.
		if (!tempPref.getUDPMainServer().equalsIgnoreCase(""))
			REGIST_SEND_MESSAGE_PHONENUM_CMCC = tempPref.getRegToicpCMCC();
		if (!tempPref.getUDPMainServer().equalsIgnoreCase(""))
			REGIST_SEND_MESSAGE_PHONENUM_UNICOM = tempPref.getRegToicpUNICOM();
		if (!tempPref.getUDPMainServer().equalsIgnoreCase(""))
			REGIST_SEND_MESSAGE_PHONENUM_NOTCMCC = tempPref.getRegToicpTELECOM();
		// Called to fill MODULE_INTERFACE_SERVER. The returned URL is discarded, and a value that
		// is already non-empty is left untouched.
		getModuleInterfaceServer(context);
	}

	/** 中央服務器的地址 */
	public static String MODULE_INTERFACE_SERVER = "";
	/** 中央服務器的地址 */
	public static String MAIN_INTERFACE_SERVER = "";
	/** 中央服務器根路徑 */
	public static String MAIN_INTERFACE_FOLDER = "/FrameworkA";
	/** "/GetECMobileClientParams" */
	public static String INTERFACE_GET_CLIENTPARAM = MAIN_INTERFACE_FOLDER
			+ "/GetECMobileClientParams";
	/** "/RegistMobileClient" */
	public static String INTERFACE_ASYNC_USER = MAIN_INTERFACE_FOLDER
			+ "/RegistMobileClient";
	/** "/GetRegVerificationCode" */
	public static String INTERFACE_GET_REG_VERIFICATIONCODE = MAIN_INTERFACE_FOLDER
			+ "/GetRegVerificationCode";

	/** "/SubmitAdviceToECECC" */
	public static String INTERFACE_SSUBMITADVICETOECECC = MAIN_INTERFACE_FOLDER
			+ "/SubmitAdviceToECECC";
	/** "/CheckClientVersion" */
	public static String INTERFACE_CHECKVERSION = MAIN_INTERFACE_FOLDER + "/CheckClientVersion";
	/** "/SubmitSystemLog" */
	public static String INTERFACE_SUBMITSYSTEMLOG = MAIN_INTERFACE_FOLDER + "/SubmitSystemLog";

	/** Udp 推送服务器的地址 */
	public static String TT_UDP_SERVER = "";
	/** Udp 推送服務器的? */
	public static int TT_UDP_PORT = 8080;

	/** 推送消息接口，post xml on server */
	public static String INTERFACE_RECEIVENMS = "/PushA/ReceiveNMSContent";
	/** getxml interface */
	public static String INTERFACE_ReceiveNMS_XMLINFO = "/PushA/ReceiveNMS";
	/** get file */
	public static String INTERFACE_GETFILE = "/PushA/File?fileid=";
	/** user log */
	public static String INTERFACE_UPLOADUSERLOG = "/PushA/SubmitUserLog";
	/** 获取消息列表 LIST */
	public static String INTERFACE_GETMSGNOTIFY = "/PushA/SearchNMSPushs";
	/** 同步消息类型 */
	public static String INTERFACE_ASYNC_MSGTYPE = "/PushA/SyncMsgType";
	/** 同步企业应用的 */
	public static String INTERFACE_ASYNC_COMAPP = "/PushA/SyncCompanyApp";

	/** 获取消息类型 */
	public static String INTERFACE_GET_MSGTYPE = "/PushA/GetMsgTypeInfo";
	/** 设置消息类型 */
	public static String INTERFACE_SET_MSGTYPE = "/PushA/MsgTypeSet";

	/** 获取所有文件信息接口地址 */
	public static String INTERFACE_GET_UPLOADFILE_INFO = "/SendA/GetUploadFileInfo";
	/** 用于断点续传的文件上传接口 */
	public static String INTERFACE_UPLOADFILE_BREAKPOINT = "/SendA/UploadFileBreakPoint";
	/** http 推送短信 接里方式 */
	public static String INTERFACE_SENDF3 = "/SendA/SendF3";

	/** 移动cmcc */
	public static String REGIST_SEND_MESSAGE_PHONENUM_CMCC = "10650000000000";
	/** 联通 */
	public static String REGIST_SEND_MESSAGE_PHONENUM_UNICOM = "10690000000000";
	/** 其它运营商 */
	public static String REGIST_SEND_MESSAGE_PHONENUM_NOTCMCC = "10690000000000";

	/**
	 * A relative path with a leading slash, unlike the domainUrl-based URLs further down, which
	 * rely on domainUrl already ending with a slash.
	 */
	public static String COVERA_INTERFACE_GETCOVERMESSAGE = "/Covera/GetCoverMessage";

	// ------------------------------------------Push B begin--------------------------------------------

	/** 推送消息接口，post xml on server */
	public static String PUSHB_INTERFACE_RECEIVENMS = "/PushB/ReceiveNMSContent";
	/** getxml interface */
	public static String PUSHB_INTERFACE_ReceiveNMS_XMLINFO = "/PushB/ReceiveNMS";
	/** get file */
	public static String PUSHB_INTERFACE_GETFILE = "/PushB/File?fileid=";
	/** user log */
	public static String PUSHB_INTERFACE_UPLOADUSERLOG = "/PushB/SubmitUserLog";
	/** 获取消息列表 LIST */
	public static String PUSHB_INTERFACE_GETMSGNOTIFY = "/PushB/SearchNMSPushs";
	/** 同步消息类型 */
	public static String PUSHB_INTERFACE_ASYNC_MSGTYPE = "/PushB/SyncMsgType";
	/** 同步企业应用的 */
	public static String PUSHB_INTERFACE_ASYNC_COMAPP = "/PushB/SyncCompanyApp";
	/** 获取消息类型 */
	public static String PUSHB_INTERFACE_GET_MSGTYPE = "/PushB/GetMsgTypeInfo";
	/** 设置消息类型 */
	public static String PUSHB_INTERFACE_SET_MSGTYPE = "/PushB/MsgTypeSet";
	/** 同步推送配置信息到服务端 */
	public static String PUSHB_INTERFACE_SyncPushNotification = "/PushB/SyncPushNotification";
	/** 根据IMEI 从服务端 获取 UDPServerIP */
	public static String PUSHB_INTERFACE_GetECParams = "/PushB/GetECParams";

	// -------------- shellb ---------------------
	static final String SHELLB_INTERFACE_FOLDER = "shellb/";
	/**
	 * Bare CSA names that fit GetCsaUrl's par argument, which is placed directly after "Csa/", so
	 * they carry no leading slash.
	 */
	public static final String CSA_NOTIFY_TRANS = "NotifyTrans";
	public static final String CSA_GET_LEAVE_MESSAGE = "getmessage";
	public static final String CSA_PUSH_MESSAGE = "pushmessage";
	public static final String CSA_SEND_MESSAGE = "sendmessage";
	public static final String CSA_UPLOAD_File = "uploadfile";
	public static final String CSA_GET_CUSTOM_SERVICE = "getcustomerservice";
	/**
	 * Resolves to domainUrl followed by "shellb/getshellad".
	 */
	public static final String SHELLB_GET_GETSHELLD = domainUrl + SHELLB_INTERFACE_FOLDER
			+ "getshellad";
	// ---------------Shelld
	static final String SHELLD_INTERFACE_FOLDER = "shelld/";
	/**
	 * Resolves to domainUrl followed by "shelld/getshellad".
	 */
	public static final String SHELLD_GET_GETSHELLD = domainUrl + SHELLD_INTERFACE_FOLDER
			+ "getshellad";



	/**
	 * The Push, Send and Cover folder prefixes have slashes on both sides. CSA_INTERFACE_FOLDER
	 * has only a trailing slash because GetCsaUrl appends it directly to domainUrl, which already
	 * ends with one.
	 */
	static final String PUSHA_INTERFACE_FOLDER = "/PushA/";
	static final String PUSHB_INTERFACE_FOLDER = "/PushB/";
	static final String SENDA_INTERFACE_FOLDER = "/SendA/";
	static final String COVERA_INTERFACE_FOLDER = "/Covera/";
	static final String CSA_INTERFACE_FOLDER = "Csa/";

	/**
	 * Read from Environment when the class is initialized. Every storage path below is therefore
	 * fixed for the life of the loaded class, even if this field is reassigned later.
	 */
	public static String SDCARD = Environment.getExternalStorageDirectory().toString();

	/**
	 * Root folder for app files under external storage. It and each subfolder below end with
	 * File.separator, so a file name can be appended directly; for example, TT_CRASH + name gives
	 * <storage>/F3/.../crash/name.
	 */
	public static final String TT_ROOT = SDCARD + File.separator + "F3" + File.separator
			+ "ec609710v25" + File.separator;

	public static final String TT_STORE = TT_ROOT + "store" + File.separator;

	public static final String TT_CRASH = TT_ROOT + "crash" + File.separator;

	public static final String TT_TEMP = TT_ROOT + "temp" + File.separator;

	/** 文件下載目? */
	public static final String TT_DOWNLOAD_ROOT = SDCARD + File.separator + "F3Download"
			+ File.separator;

	/** 企業? 目? */
	public static final String TT_COMPANY_APP_FOLDER = TT_ROOT + "com_app" + File.separator;

	public static final String TT_HELP_FOLDER = TT_ROOT + "help" + File.separator;

	public static final String TT_IMG_CACHE_FOLDE = TT_ROOT + "Cache" + File.separator;

	public static final String TT_CACHE_FOLDE_RNAME = "LocalCache";

	/**
	 * Nested under the store folder, giving <storage>/F3/.../store/LocalCache/.
	 */
	public static final String TT_LOCAL_CACHE = TT_STORE + TT_CACHE_FOLDE_RNAME + File.separator;

	public static final String NEW_VIDEO = TT_ROOT + "new_video" + File.separator;
	public static final String NEW_VOICE = TT_ROOT + "new_voice" + File.separator;
	public static final String NEW_PIC = TT_ROOT + "new_pic" + File.separator;

	/**
	 * News endpoints are domainUrl + "newsa/" + method name; for example, GET_NEWS_LIST_PATH ends
	 * in "newsa/GetNewsList".
	 */
	public static final String MODULE_NEWS_INTERFACE_SERVER = domainUrl + "newsa/";
	public static final String GET_NEWS_CATAGORY_PATH = MODULE_NEWS_INTERFACE_SERVER + "GetCatagory";
	public static final String GET_NEWS_LIST_PATH = MODULE_NEWS_INTERFACE_SERVER + "GetNewsList";
	public static final String GET_NEWS_GetNewsContent_PATH = MODULE_NEWS_INTERFACE_SERVER + "GetNewsContent";
	public static final String GET_NEWS_GetFile_PATH = MODULE_NEWS_INTERFACE_SERVER + "GetFile";

	public static final int IPPUSH_FLAG_OPEN = 1;
	public static final int IPPUSH_FLAG_CLOSE = 0;

	/**
	 * Intent action strings are matched by exact text. Changing a value means every sender and
	 * receiver of that action must use the new text.
	 */
	public static final String TT_BROADCAST_ACTION_RECEIVENMS = "com.evdazo.tt.ec609710.android.braodcast_action_receive_msg";

	public static final String TT_BROADCAST_ACTION_SEND_MSG_DONE = "com.evdazo.tt.ec609710.android.braodcast_action_send_msg_done";
	public static final String TT_BROADCAST_ACTION_SEND_MSG_FAIL = "com.evdazo.tt.ec609710.android.braodcast_action_send_msg_fail";

	public static final int TEST_CODE_SEND_DISTANCE = 180;
	/**
	 * Request command codes. Each response code below is its request code with the top bit set;
	 * for example, TT_UDPCOMMAND_BIND 1 pairs with 0x80000001, which as a Java int is negative
	 * (-2147483647).
	 */
	public static final int TT_UDPCOMMAND_BIND = 1;
	public static final int TT_UDPCOMMAND_UNBIND = 2;
	public static final int TT_UDPCOMMAND_RECEIVE_MSG = 3;
	public static final int TT_UDPCOMMAND_BIND_RESP = 0x80000001;
	public static final int TT_UDPCOMMAND_UNBIND_RESP = 0x80000002;
	public static final int TT_UDPCOMMAND_RECEIVE_MSG_RESP = 0x80000003;

	/**
	 * ACTIVE follows the same pairing: 5 and 0x80000005.
	 */
	public static final int TT_UDPCOMMAND_ACTIVE = 5;
	public static final int TT_UDPCOMMAND_ACTIVE_RESP = 0x80000005;
	public static final int TT_UDP_DELAYTIME = 10;
	public static final String TT_DOWNLOADTHREADNAME = "download_ttmessage_thread";
	public static final int TT_UDP_DETECT_INNERVAL = 30;
	public static final int TT_UDP_LOGIN_INTERVAL = 20;
	public static final int TT_CHECK_RECEIVE_MESSAGE_INTERVAL = 150;
	public static final int TT_GET_MESSAGE_NOTIFY_DAYSPAN = 3;
	public static final int TT_GET_MESSAGE_NOTIFY_INTERVAL = 60;

	/** 提交? ---- 注册 */
	public static final int REGISTER_TYPE_FORCE = 1;
	/** 提交? ---- 推荐 */
	public static final int REGISTER_TYPE_ADVICE = 2;
	/** 提交? ---- 虚拟用? */
	public static final int REGISTER_TYPE_VIRTUAL = 3;
	/** 注?成功 */
	public static final int REGISTER_STATUS_SUCCESS = 9;
	/** 注?虚拟用? */
	public static final int REGISTER_STATUS_VIRTUAL = 1;
	/** 错? */
	public static final int REGISTER_STATUS_INVALID = 0;

	/** 修改勿? */
	public static final int COMMON_MEG_EDIT = 0;
	/** 全新的信息 */
	public static final int MADE_NEW_EDIT = 1;
	/** 写信类型 ---- 新信息 */
	public static final int MSG_EDIT_TYPE_NEW = 0;
	/*** 写信类型 ---- 草稿 */
	public static final int MSG_EDIT_TYPE_DRAFT = 1;
	/*** 写信类型 ---- ?信 */
	public static final int MSG_EDIT_TYPE_REPLY = 2;
	/*** 读信 */
	public static final int MSG_EDIT_TYPE_VIEW = 3;
	/*** 转? */
	public static final int MSG_EDIT_TYPE_FORWARD = 4;

	/*** 信息在末取出? ---- 】有/撰写 */
	public static final int MSG_STATUS_WRITING = 10;
	/*** 信息在末慧? */
	public static final int MSG_STATUS_SENDING = 20;
	/*** 信息于服?器成功 */
	public static final int MSG_STATUS_SEND_DONE = 30;
	/*** 信息送?. */
	public static final int MSG_STATUS_SEND_ARRIVED = 35;
	/*** 信息送立即? */
	public static final int MSG_STATUS_SEND_READED = 45;
	/*** 信息于服?器失? */
	public static final int MSG_STATUS_SEND_FAIL = 40;
	/*** 信息在末取出? */
	public static final int MSG_STATUS_DOWNLOADING = 50;
	/*** 信息在末取出失? */
	public static final int MSG_STATUS_DOWNLOAD_FAIL = 60;
	/*** 信息在末取出完成 */
	public static final int MSG_STATUS_DOWNLOAD_DONE = 80;
	/*** 信息在末完成但 */
	public static final int MSG_STATUS_DOWNLOAD_DONE_ERROR = 70;
	/**
	 * READED 90 is the highest status. The numbers do not follow declaration order: SEND_FAIL 40
	 * lies between SEND_ARRIVED 35 and SEND_READED 45, and DOWNLOAD_DONE_ERROR 70 lies below
	 * DOWNLOAD_DONE 80. Any comparison of statuses by size follows the numbers, not the listing.
	 */
	public static final int MSG_STATUS_READED = 90;

	public static final int DELETE_MSG_HOW_DATE = 15;
	public static final int DELETE_MSG_HOW_RECORDS = 100;

	/** 設置? 下? */
	public static final int SETTING_ITEM_RECOMMEND = 10;
	/** 設置? 建? */
	public static final int SETTING_ITEM_SUGGEST = 20;
	/** 設置? 更新 */
	public static final int SETTING_ITEM_UPDATE = 30;
	/** 設置? ? */
	public static final int SETTING_ITEM_HELP = 40;
	/** 設置? 用 */
	public static final int SETTING_ITEM_ABOUT = 50;

	/**
	 * BROADCAST_TAB_CHANGE uses a different prefix from the other actions, and
	 * BROADCAST_CHAT_ADD_SUCCESS has no prefix at all. The PushB actions add a pushb part, so they
	 * never match their PushA counterparts.
	 */
	public static final String BROADCAST_OPEN_CLIENT ="com.evdazo.tt.ec609710.android.braodcast_action_open_client";
	public static final String BROADCAST_TAB_CHANGE = "com.ddo.pet.BROADCAST_TAB_CHANGE";
	public static final String BROADCAST_RECEIVED_NEW_MESSAGE = "com.evdazo.tt.ec609710.android.braodcast_action_received_new_message";
	public static final String BROADCAST_PUSHB_RECEIVED_NEW_MESSAGE = "com.evdazo.tt.ec609710.android.braodcast_pushb_action_received_new_message";
	public static final String BROADCAST_SETTING_CHANGED = "com.evdazo.tt.ec609710.BROADCAST_SETTING_CHANGED";

	public static final String COMMAND_UPLOAD_ERROR_LOG ="CMD_UPLOAD_SYSTEM_LOG";
	public final static String BROADCAST_APPWIDGET_DOWNWARD="com.evdazo.tt.ec609710.android.service.DownwardService";
	public final static String BROADCAST_APPWIDGET_UPWARD="com.evdazo.tt.ec609710.android.service.UpwardService";


	public static final String BROADCAST_GET_MSGTYPE_SUCCESS ="com.evdazo.tt.ec609710broadcast_get_msgtype_success";
	public static final String BROADCAST_PUSHB_GET_MSGTYPE_SUCCESS ="com.evdazo.tt.ec609710.pushb.broadcast_get_msgtype_success";
	public static final String BROADCAST_ASYNC_USER_SUCCESS="com.evdazo.tt.ec609710.ASYNC_USER_SUCCESS";
	public static final String BROADCAST_ASYNC_SERVERINFO_SUCCESS="com.evdazo.tt.ec609710.broadcast_async_serverinfo_success";

	public static final String BROADCAST_REFRESH_INBOX_LIST ="com.evdazo.tt.ec609710.REFRESH_INBOX_LIST";
	/** 用戶改變,更新收件箱 */
	public static final String BROADCAST_REFRESH_INBOX_LIST_BYUSER ="com.evdazo.tt.ec609710.refresh_inbox_list_byuser";
	public static final String BROADCAST_REFRESH_OUTBOX_LIST ="com.evdazo.tt.ec609710.REFRESH_OUTBOX_LIST";
	public static final String BROADCAST_REFRESH_COMPANYAPP_LIST ="com.evdazo.tt.ec609710.REFRESH_COMPANYAPP_LIST";
	public static final String BROADCAST_REFRESH_INBOX_PROGRESS ="com.evdazo.tt.ec609710.REFRESH_INBOX_PROGRESS";
	public static final String BROADCAST_REFRESH_SETTING_LIST ="com.evdazo.tt.ec609710.REFRESH_SETTING_LIST";
	public static final String BROADCAST_REFRESH_NOFIGY ="com.evdazo.tt.ec609710.broadcast_refresh_nofigy";
	public static final String BROADCAST_CREATED_ACTIVITY ="com.evdazo.tt.ec609710.BROADCAST_CREATED_ACTIVITY";
	public static final String BROADCAST_CHAT_ADD_SUCCESS="BROADCAST_CHAT_ADD_SUCCESS";

	public static final String BROADCAST_PUSHB_REFRESH_NOFIGY ="com.evdazo.tt.ec609710.pushb.broadcast_refresh_nofigy";
	public static final String BROADCAST_OPEN_PUSHB ="com.evdazo.tt.ec609710.android.braodcast_action_open_pushb";

	public static final String BROADCAST_PUSHB_REFRESH_INBOX_LIST ="com.evdazo.tt.ec609710.pushb.refresh_inbox_list";
	public static final String BROADCAST_PUSHB_REFRESH_INBOX_PROGRESS ="com.evdazo.tt.ec609710.pushb.refresh_inbox_progress";
	/** 用戶改變,更新收件箱 */
	public static final String BROADCAST_PUSHB_REFRESH_INBOX_LIST_BYUSER ="com.evdazo.tt.ec609710.pushb.refresh_inbox_list_byuser";
	public static final String BROADCAST_PUSHB_REFRESH_ICON ="com.evdazo.tt.ec609710.pushb.broadcast_refresh_icon";


	public static final String UDP_BROADCAST_ACTION_BIND = "com.evdazo.tt.ec609710.udp_braodcast_action_bind";
	public static final String UDP_BROADCAST_ACTION_ACTIVE_ESP = "com.evdazo.tt.ec609710.udp_braodcast_action_active_resp";
	public static final String UDP_BROADCAST_ACTION_BIND_RESP = "com.evdazo.tt.ec609710.udp_braodcast_action_bind_resp";
	public static final String UDP_BROADCAST_ACTION_RECEIVENMS = "com.evdazo.tt.ec609710.udp_braodcast_action_receivenms";
	public static final String BROADCAST_PUSHB_ACTION_RECEIVENMS = "com.evdazo.tt.ec609710.android.braodcast_pushb_action_receive_msg";
	public static final int TT_UDPMSG_FORMAT_MESGRES = 2;
	public static final int TT_UDPMSG_FORMAT_IPPUSH = 3;
	public static final int MSGTYPE_STATUS_OPEN = 0;
	public static final int MSGTYPE_STATUS_BLOCK = 1;
	public static final int MSGTYPE_STATUS_DELETE = 2;
	public static final int COMPANY_APP_STATUS_GOT = 10;
	public static final int COMPANY_APP_STATUS_NO_GET = 0;

	public static final int COMPANYTYPE_ALL = 0;
	public static final int COMPANYTYPE_COMPANY = 1;
	public static final int COMPANYTYPE_PERSONAL = 2;

	public static final int LIST_VIEW_TYPE_LIST = 0;
	public static final int LIST_VIEW_TYPE_ICON = 1;

	/** ALAS YY FOLDER */
	public static final String YY_ROOT =SDCARD + File.separator + "F3Download" + File.separator;
	/**
	 * YY_ROOT resolves to the same folder as TT_DOWNLOAD_ROOT, so YY_FILE and YY_PICTURE are
	 * subfolders of that shared download folder.
	 */
	public static final String YY_FILE = YY_ROOT + "file" + File.separator;
	public static final String YY_PICTURE = YY_ROOT + "picture" + File.separator;

	public static final String TT_MUSIC = TT_ROOT + "music" + File.separator;

	public static final String SNSB_SERVER_PORT = "80";

	/**
	 * Bare method names with no path; this class does not join them to SNSB_SERVER_DOMAIN or
	 * SNSB_SERVER_PORT.
	 */
	public static final String METHOD_GETCIRCLES = "GetCircles";
	public static final String METHOD_GETCMTSBYMID = "GetCmtsByMID";
	public static final String METHOD_GETCONTACTS = "GetUsersByCID";
	public static final String METHOD_GETMESSAGES = "GetMessages";
	public static final String METHOD_GETUSERBYID = "GetUserByUID";
	public static final String METHOD_SENDMESSAGE = "SendMessage";
	public static final String METHOD_SENDVERIFYCODE = "SendVerifyCode";
	public static final String METHOD_UPDATEUSERBYUID = "UpdateUserByUID";
	public static final String METHOD_USERREGCLIENT = "UserRegClient";

	/**
	 * Ends with a slash like domainUrl, giving domainUrl followed by "SNSa/api/".
	 */
	public static final String SNSB_SERVER_DOMAIN = domainUrl + "SNSa/api/";


	public static final String INTERFACE_UPLOAD = SNSB_SERVER_DOMAIN + "/UploadFile?ECID=609710";
	public static final int NEW_EDIT_FILE_TYPE_PIC = 1;
	public static final int NEW_EDIT_FILE_TYPE_VOICE = 2;
	public static final int NEW_EDIT_FILE_TYPE_VIDEO = 3;
	public static final int NEW_EDIT_FILE_TYPE_ATTA = 4;

	/** 图文消息 */
	public static final int PACKAGETYPE_WITH_PICTURE = 2;
	/** 纯文本 */
	public static final int PACKAGETYPE_WITHOUT_PICTURE = 5;

	//-------------------------------自媒体---------------------------------------
	public static  final  String ARTICLEC_GET_MESSAGE_LIST =domainUrl+"ArticleC/GetMessageList";

	//--------------------------------微博---------------------------------------------------------

	public static String WEIBOA_INTERFACE_GET_WEIBOLIST = domainUrl+"WeiboA/Home/GetWeiboList";
	public final static String NativeTypeWeibo = "1";

	/** 获取简况详情 */
	public static final String ARTICLED_GET_CONTENT = domainUrl + "ArticleD/GetSingleMessage";
	/** 图片下载友班 */
	public static final String SHELLC_GET_CONTENT = domainUrl + "ShellC/GetShellAD";
	/**mapView*/
	public static final String LBSA_INTERFACE_GETMAP= domainUrl + "lbsawap/list.htm?ecid=";
	public static final String SHAKEA_GET_CONTENT= domainUrl + "ShakeA/GetMessageContent";
	public static final String SHAKEA_GET_MESSAGE= domainUrl + "ShakeA/GetShakeMessage";
	/**
	 * Ends with "msgid=", so the caller appends the message id; LBSA_INTERFACE_GETMAP above ends
	 * with "ecid=" in the same way.
	 */
	public static final String TDCODEA_GET_MESSAGE= domainUrl + "TDCodeA/GetSingleMessage?msgid=";

	/** 直播信息*/
	public static String VIDEOB_FIRST_PATH = Constants.domainUrl + "VideoB/";
	/**
	 * Built from VIDEOB_FIRST_PATH at class initialization. Although both fields are non-final,
	 * reassigning VIDEOB_FIRST_PATH later leaves these two URLs unchanged.
	 */
	public static String INTERFACE_VIDEOB_GET_LIVE_LIST = VIDEOB_FIRST_PATH + "GetVideoList";
	public static String INTERFACE_VIDEOB_ADD_PLAYNUM = VIDEOB_FIRST_PATH + "SetVideoAction";

	/** modul api */
	public static class getEcb {
		/**
		 * Fields of this nested class are set when getEcb is first used, reading domainUrl at that
		 * moment rather than when Constants was initialized. ecb_moduleType is a mutable shared
		 * value that starts at 0.
		 */
		public static  int  ecb_moduleType =0;
		public static final String MODULE_ECB_BASE_URL = domainUrl + "EComB/ashx/";
		public final static String MODULE_ECB_CATEGORY_LIST = MODULE_ECB_BASE_URL + "GetSortList.ashx";
		public final static String MODULE_ECB_CATEGORY_SHOPLIST = MODULE_ECB_BASE_URL + "GetProductByID.ashx";

		public final static String MODULE_ECB_GET_HOME_BANNERLIST = MODULE_ECB_BASE_URL + "GetBannerList.ashx";
		public final static String MODULE_ECB_GET_HOME_SHOPLIST = MODULE_ECB_BASE_URL + "GetProductList.ashx";

		/**
		 * Same URL as MODULE_ECB_GET_HOME_BANNERLIST. Likewise, MODULE_ECB_SHOW_SHOPDETAIL below
		 * equals MODULE_ECB_CATEGORY_SHOPLIST.
		 */
		public final static String  MODULE_ECB_SHOW_BANNERLIST = MODULE_ECB_BASE_URL + "GetBannerList.ashx";
		public final static String  MODULE_ECB_SHOW_WAPDETAIL = MODULE_ECB_BASE_URL + "GetProductinfoByID.ashx";
		public final static String  MODULE_ECB_SHOW_SHOPDETAIL = MODULE_ECB_BASE_URL + "GetProductByID.ashx";
		public final static String  MODULE_ECB_SELECT_SHOP = MODULE_ECB_BASE_URL + "GetAttribute.ashx";

		public final  static String MODULE_ECB_CARD_ADD = MODULE_ECB_BASE_URL + "AddProToCar.ashx";
		public final static String MODULE_ECB_CARD_GETCARDLIST = MODULE_ECB_BASE_URL + "GetShoppingCar.ashx";
		public final static String  MODULE_ECB_CARD_SUBMIT = MODULE_ECB_BASE_URL + "ShoppingCarSubmit.ashx";
		public final static String  MODULE_ECB_ORDER_GETORDERLIST = MODULE_ECB_BASE_URL + "GetMyOrder.ashx";
		public final static String  MODULE_ECB_ORDER_GETDETAILLIST = MODULE_ECB_BASE_URL + "GetOrderProductList.ashx";

		public final static String  MODULE_ECB_GETGOODSANDMONEY = MODULE_ECB_BASE_URL + "OrderSubmit.ashx";
		public final static String  MODULE_ECB_ALIPY= MODULE_ECB_BASE_URL + "AlipayTrade.ashx";
		public final static String MODULE_ECB_GET_COUNSLINGLIST = MODULE_ECB_BASE_URL + "Consultation.ashx";
		public final static String MODULE_ECB_UPDATE_ADDRESS = MODULE_ECB_BASE_URL + "AddAddress.ashx";		//新加地址
		public final static String MODULE_ECB_SEARCH_SHOPDLIST = MODULE_ECB_BASE_URL + "Search.ashx";		//搜索
		public final static String MODULE_ECB_ORDER_GETAMOUNT = MODULE_ECB_BASE_URL + "GetOrder.ashx";
	}


	public static class getPicA {
		/**
		 * Set on first use of getPicA, like getEcb; endpoints are domainUrl + "pica/" + method
		 * name, e.g. GET_PICA_LIST_PATH ends in "pica/GetList".
		 */
		public static final String module_pica_INTERFACE_SERVER = domainUrl + "pica/";

		public final static String GET_PICA_CATAGORY_PATH = module_pica_INTERFACE_SERVER
				+ "GetCategory";

		public final static String GET_PICA_LIST_PATH = module_pica_INTERFACE_SERVER + "GetList";

		public final static String GET_PICA_DETAIL_PATH = module_pica_INTERFACE_SERVER
				+ "GetDetailList";

		public final static String GET_PICA_ADDCOUNT_PATH = module_pica_INTERFACE_SERVER
				+ "AddCount";
	}

	public static class getNewsB {

		/**
		 * Set on first use of getNewsB; endpoints are domainUrl + "newsb/" + method name, e.g.
		 * GET_NEWSB_LIST_PATH ends in "newsb/GetNewsListByPage".
		 */
		public static final String module_newsb_INTERFACE_SERVER = domainUrl + "newsb/";

		public final static String GET_NEWSB_CATAGORY_PATH = module_newsb_INTERFACE_SERVER
				+ "GetCatagory";
		public final static String GET_NEWSB_CAROUSEL_PATH = module_newsb_INTERFACE_SERVER
				+ "GetCarousel";
		public final static String GET_NEWSB_LIST_PATH = module_newsb_INTERFACE_SERVER
				+ "GetNewsListByPage";
		public final static String GET_NEWSB_CONTENT_PATH = module_newsb_INTERFACE_SERVER
				+ "GetNewsContent";

	}

	// ---------------------------------------------- 企业商城begin------------------------
	public static final String ECA_INTERFACE_PATH = domainUrl + "ecomA/";

	/** 获取分类 */
	public final static String GET_ECA_CATAGORY_PATH = ECA_INTERFACE_PATH + "GetCategory";
	public final static String GET_ECA_Carousel_PATH = ECA_INTERFACE_PATH + "GetCarousel";

	/** 获取商品列表 */
	public final static String GET_ECA_LIST_PATH = ECA_INTERFACE_PATH + "GetProductList";

	/** 获取商品详情 */
	public final static String GET_ECA_DETAIL_PATH = ECA_INTERFACE_PATH + "GetProductDetail";
	public final static String GET_ECA_FILE_PATH = ECA_INTERFACE_PATH + "GetFile";

	/**
	 * Paths ending in "?ModuleType=" or "?orderid=" expect the caller to append the value. The
	 * other ecomA paths carry no query in this class.
	 */
	public final static String GET_ECA_COLLECT_PATH = ECA_INTERFACE_PATH + "ManageFavorites?ModuleType=";

	public final static String GET_ECA_COLLECT_PRODUCT_PATH = ECA_INTERFACE_PATH + "GetFavorites";

	/** 订单列表 */
	public final static String GET_ECA_ORDER_LIST_PATH = ECA_INTERFACE_PATH + "GetOrderList";

	public static final String REPORT_FALSE_PRODUCT_PATH = ECA_INTERFACE_PATH + "AddComplaints?ModuleType=";

	/** 下订单获取订单号 */
	public final static String GET_ECA_ORDER_NO_PATH = ECA_INTERFACE_PATH + "AddOrder?ModuleType=";

	/** 支付宝提交订单 */
	public final static String SUBMIT_ORDER_PATH = ECA_INTERFACE_PATH + "alipay/Trade?orderid=";

	/** 获取订单详细列表 */
	public final static String GET_ORDER_DETAIL_PATH = ECA_INTERFACE_PATH + "GetOrderDetail";

}
