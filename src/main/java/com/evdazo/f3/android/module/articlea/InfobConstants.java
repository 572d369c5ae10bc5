/*
 * Holds the request URLs of the article module, each built as Constants.domainUrl plus "articlea/"
 * plus an endpoint name, along with one settings key.
 */
package com.evdazo.f3.android.module.articlea;

import com.evdazo.f3.android.corea.manager.Constants;

public class InfobConstants {

	public static final String module_articlea_INTERFACE_SERVER = Constants.domainUrl + "articlea/";// 接口地址

	/**
	 * This path carries no query; NewsCatagoryManager appends "?ModuleType=" and the module number
	 * itself.
	 */
	public static final String GET_INFOB_CATAGORY_PATH = module_articlea_INTERFACE_SERVER + "GetCatagory";// 获取资讯的分类

	public static final String GET_INFOB_LIST_PATH = module_articlea_INTERFACE_SERVER + "GetInfoListByPage";// 获得新闻列表

	public static final String GET_INFOB_GetNewsContent_PATH = module_articlea_INTERFACE_SERVER + "GetInfoContent";// 根据id获取新闻内容

	/**
	 * Ends with "ModuleType=" so callers append the module number directly, e.g. 2 gives
	 * "GetFavorites?ModuleType=2"; the manage path below follows the same pattern.
	 */
	public static final String GET_INFOB_FAVORITES_PATH = module_articlea_INTERFACE_SERVER + "GetFavorites?ModuleType=";// 获取已收藏新闻列表

	public static final String GET_INFOB_FAVORITES_MANAGER_PATH = module_articlea_INTERFACE_SERVER + "ManageFavorites?ModuleType=";// 管理已收藏新闻（添加/删除）

	public static final String GET_INFOB_COMMENT_PATH = module_articlea_INTERFACE_SERVER + "GetComment";// 获得新闻评论
	public static final String GET_INFOB_ADD_COMMENT_PATH = module_articlea_INTERFACE_SERVER + "AddComment";// 发表新闻评论

	public static final String GET_INFOB_GetFile_PATH = module_articlea_INTERFACE_SERVER + "GetFile";// 获取资讯附件路径的地址

	// 设置
	public static final String CHANGE_FONT_SIZE = "change_font_size";// 更改字体大小
}
