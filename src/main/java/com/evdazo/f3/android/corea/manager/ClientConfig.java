/*
 * Holds mutable static client settings: server base addresses, the lists that build the settings
 * screen, feature switches where 1 means on, and sharing keys that start empty and are filled in
 * at run time. The extra link list is concatenated from ModuleServer once when the class loads, so
 * later changes to ModuleServer do not reach it.
 */
package com.evdazo.f3.android.corea.manager;

/**
 * 客户端配置：服务器地址、设置项、分享key（分享key由 GetClientParams 从服务器取得后填入）
 */
public class ClientConfig {

	/** 模块服务器 */
	public static String ModuleServer = "http://localhost:18609";
	/** 中央服务器 */
	public static String Global_ServerDomain = "http://localhost:18609";

	/** 设置中的系统项：推荐、建议、更新、关于、注册 */
	public static String Setting_SystemItems = "recommend,suggest,update,about,register";
	/** 设置中的额外链接项，格式 "名称:地址,名称:地址" */
	public static String Setting_ExtraUrlItems = "图片上传:" + ModuleServer + "/upload/page";

	/** 是否带微博功能 1:是 */
	public static int GP_WITH_WEIBO = 0;
	/** 是否显示新消息（收件箱） 1:是 */
	public static int GP_Show_NewMessage = 0;
	/** 新版本首次启动是否显示帮助 1:是 */
	public static int Global_ShowUserGuide = 1;

	// 分享key，空则不显示对应的分享项
	public static String SINA_WEIBO_KEY = "";
	public static String SINA_WEIBO_SECRET = "";
	public static String SINA_WEIBO_CALLBACK_URL = "";
	public static String TENCENT_WEIBO_CONSUME_KEY = "";
	public static String TENCENT_WEIBO_CONSUME_SECRET = "";
	public static String TENCENT_WEIBO_AUTH_CALLBACK = "";
	public static String QQZONE_CONSUME_KEY = "";
	public static String QQZONE_CONSUME_SECRET = "";
	public static String WEIXIN_APP_ID = "";
}
