/*
 * Typed getters and setters over one named preference store, where each pair reads and writes one
 * string key declared below. Getters return a default when nothing was saved. The store holds the
 * user's number and password, server addresses and port, the RegToicp numbers, registration type
 * and status, and version and view settings.
 */
package com.evdazo.f3.android.util;

import android.content.Context;

import com.evdazo.f3.android.module.snsb.AppPreferencesManager;

/**
 * 客户端设置的SharePreferences管理类
 * 保存用户号码、密码、服务器参数、注册及版本等信息
 * 
 */
public class PreferencesManager extends AppPreferencesManager {
	/**
	 * Name of the store handed to the base class; changing it points every accessor at a
	 * different, empty store.
	 */
	public static final String PREFS_NAME = "com.evdazo.f3.ec609710.preferences";

	/**
	 * These key strings are what gets persisted, so changing one leaves data saved under the old
	 * key unreachable.
	 */
	public final static String USER_ID_PREFERENCE = "userId"; // 用户号码
	public final static String USER_PASSWORD_PREFERENCE = "password"; // 用户密码
	public final static String SIM_ID_PREFERENCE = "SIMId";
	public final static String CENTRAL_SERVER_PREFERENCE = "CentralServer"; // 中央服务器
	public final static String HTTP_MAIN_SERVER_PREFERENCE = "HttpMainServer"; // 模块服务器
	public final static String UDP_MAIN_SERVER_PREFERENCE = "UDPMainServer";
	public final static String UDP_MAIN_SERVER_PORT_PREFERENCE = "UDPMainServerPort";
	public final static String REG_TOICP_CMCC_PREFERENCE = "RegToicpCMCC";
	public final static String REG_TOICP_UNICOM_PREFERENCE = "RegToicpUNICOM";
	public final static String REG_TOICP_TELECOM_PREFERENCE = "RegToicpTELECOM";
	public final static String HTTP_PULL_TIME_RULE_PREFERENCE = "HttpPullTimeRule";
	public final static String USER_REGIST_TYPE_PREFERENCE = "UserRegistType"; // 注册方式
	public final static String LAST_REGIST_NUMBER = "LastRegistNumber"; // 最后一次注册的号码
	public final static String LAST_SEND_CODE_TIME = "LastSendCodeTime"; // 取得验证码时间
	public final static String LAST_SYN_MSG_TYPE_TIME = "LastSynMsgTypeTime";
	public final static String VERSION_CODE_PREFERENCE = "VersionCode";
	public final static String VIEW_TYPE_PREFERENCE = "ViewType";
	public final static String USER_REGIST_STATUS_PREFERENCE = "UserRegistStatus";

	public PreferencesManager(Context context) {
		super(context, PREFS_NAME, 0);
	}

	/**
	 * The caller picks the default here, while the server getters below fall back to "".
	 */
	public String getUserId(String defaultValue) {
		return this.getString(USER_ID_PREFERENCE, defaultValue);
	}

	public void setUserId(String userId) {
		this.savePreference(USER_ID_PREFERENCE, userId);
	}

	public String getUserPassword(String defaultValue) {
		return this.getString(USER_PASSWORD_PREFERENCE, defaultValue);
	}

	public void setUserPassword(String password) {
		this.savePreference(USER_PASSWORD_PREFERENCE, password);
	}

	/**
	 * SIM ID, view type and registration status are only read here; this class has no setter for
	 * them.
	 */
	public String getSIMId(String defaultValue) {
		return this.getString(SIM_ID_PREFERENCE, defaultValue);
	}

	public String getCentralServer() {
		return this.getString(CENTRAL_SERVER_PREFERENCE, "");
	}

	public void setCentralServer(String server) {
		this.savePreference(CENTRAL_SERVER_PREFERENCE, server);
	}

	public String getHttpMainServer() {
		return this.getString(HTTP_MAIN_SERVER_PREFERENCE, "");
	}

	public void setHttpMainServer(String server) {
		this.savePreference(HTTP_MAIN_SERVER_PREFERENCE, server);
	}

	public String getUDPMainServer() {
		return this.getString(UDP_MAIN_SERVER_PREFERENCE, "");
	}

	public void setUDPMainServer(String server) {
		this.savePreference(UDP_MAIN_SERVER_PREFERENCE, server);
	}

	/**
	 * Returns 0 until a port is saved.
	 */
	public int getUDPMainServerPort() {
		return this.getInt(UDP_MAIN_SERVER_PORT_PREFERENCE, 0);
	}

	public void setUDPMainServerPort(int port) {
		this.savePreference(UDP_MAIN_SERVER_PORT_PREFERENCE, port);
	}

	public String getRegToicpCMCC() {
		return this.getString(REG_TOICP_CMCC_PREFERENCE, "");
	}

	public void setRegToicpCMCC(String number) {
		this.savePreference(REG_TOICP_CMCC_PREFERENCE, number);
	}

	public String getRegToicpUNICOM() {
		return this.getString(REG_TOICP_UNICOM_PREFERENCE, "");
	}

	public void setRegToicpUNICOM(String number) {
		this.savePreference(REG_TOICP_UNICOM_PREFERENCE, number);
	}

	public String getRegToicpTELECOM() {
		return this.getString(REG_TOICP_TELECOM_PREFERENCE, "");
	}

	public void setRegToicpTELECOM(String number) {
		this.savePreference(REG_TOICP_TELECOM_PREFERENCE, number);
	}

	/**
	 * The pull-time rule and the last sync time are written by this class, which has no getter for
	 * them.
	 */
	public void setHttpPullTimeRule(String rule) {
		this.savePreference(HTTP_PULL_TIME_RULE_PREFERENCE, rule);
	}

	/** 注册方式：1 为强制注册（与 GetClientParams 的缺省值一致） */
	public int getUserRegistType() {
		return this.getInt(USER_REGIST_TYPE_PREFERENCE, 1);
	}

	public void setUserRegistType(int type) {
		this.savePreference(USER_REGIST_TYPE_PREFERENCE, type);
	}

	public String getLastRegistNumber() {
		return this.getString(LAST_REGIST_NUMBER, "");
	}

	public void setLastRegistNumber(String number) {
		this.savePreference(LAST_REGIST_NUMBER, number);
	}

	/**
	 * Stored as a string; an unsaved value reads "0", so parsing it as a number yields zero
	 * instead of failing on an empty string.
	 */
	public String getLastSendCodeTime() {
		return this.getString(LAST_SEND_CODE_TIME, "0");
	}

	public void setLastSendCodeTime(String time) {
		this.savePreference(LAST_SEND_CODE_TIME, time);
	}

	public void setLastSynMsgTypeTime(String time) {
		this.savePreference(LAST_SYN_MSG_TYPE_TIME, time);
	}

	/**
	 * Defaults to 0 when never saved, so any positive version code compares as higher.
	 */
	public int getVersionCode() {
		return this.getInt(VERSION_CODE_PREFERENCE, 0);
	}

	public void setVersionCode(int versionCode) {
		this.savePreference(VERSION_CODE_PREFERENCE, versionCode);
	}

	public int getViewType() {
		return this.getInt(VIEW_TYPE_PREFERENCE, 0);
	}

	/**
	 * Like the view type, reads 0 until a value is saved.
	 */
	public int getUserRegistStatus() {
		return this.getInt(USER_REGIST_STATUS_PREFERENCE, 0);
	}
}
