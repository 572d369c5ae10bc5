package com.evdazo.f3.android.module.articlea;

public class InfobConstants {

	public static final String module_articlea_INTERFACE_SERVER = "http://news.example/articlea/";// 接口地址

	public static final String GET_INFOB_CATAGORY_PATH = "http://news.example/articlea/GetCatagory";// 获取资讯的分类

	public static final String GET_INFOB_LIST_PATH = "http://news.example/articlea/GetInfoListByPage";// 获得新闻列表

	public static final String GET_INFOB_GetNewsContent_PATH = "http://news.example/articlea/GetInfoContent";// 根据id获取新闻内容

	public static final String GET_INFOB_FAVORITES_PATH = "http://news.example/articlea/GetFavorites?ModuleType=";// 获取已收藏新闻列表

	public static final String GET_INFOB_FAVORITES_MANAGER_PATH = "http://news.example/articlea/ManageFavorites?ModuleType=";// 管理已收藏新闻（添加/删除）

	public static final String GET_INFOB_COMMENT_PATH = "http://news.example/articlea/GetComment";// 获得新闻评论
	public static final String GET_INFOB_ADD_COMMENT_PATH = "http://news.example/articlea/AddComment";// 发表新闻评论

	public static final String GET_INFOB_GetFile_PATH = "http://news.example/articlea/GetFile";// 获取资讯附件路径的地址

	// 设置
	public static final String CHANGE_FONT_SIZE = "change_font_size";// 更改字体大小
}
