/*
 * Stores the signed-in user's basic data in the preferences file named by PREFS_NAME. It adds
 * typed accessors for the user ID and for the time a verification code was last sent. The key
 * constants name the other entries that callers store through the inherited methods.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.Context;

/**
 * SharePreferences功能類
 * 進行一些基本數據的存取，如用戶ID、用戶密碼、取得驗證碼時間等
 * 
 */
public class SNSPreferencesManager extends AppPreferencesManager{
    public static final String PREFS_NAME = "com.evdazo.yy.preferences";
    
    public final static String USER_AVATAR_PREFERENCE = "USER_AVATAR_PREFERENCE"; // 頭像
    public final static String USER_NICKNAME_PREFERENCE = "USER_NICKNAME_PREFERENCE"; // 昵稱 
    public final static String USER_PASSWORD_PREFERENCE = "pwdkeyx";  // 密碼的Key
    /**
     * This is the key, not a value: getUID and setUID read and write an int under "0", and a
     * missing entry reads as 0.
     */
    public final static String USER_ID_PREFERENCE = "0"; // 用戶ID的Key 
    public final static String IMSI_PREFERENCE = "IMSI_PREFERENCE"; 
    public final static String USER_JSON = "USER_JSON_";
    public final static String CIRCLE_JSON = "CIRCLE_JSON";
    public final static String CHAT_JSON = "CHAT_JSON_";
    public final static String LAST_REGIST_NUMBER = "last_regist_number" ;  // 最后一次 註冊电话     
	public final static String LAST_REG_TIME = "last_reg_time" ;  // 取得验证码时间  
    
    public SNSPreferencesManager(Context con) {
		super(con, PREFS_NAME, 0);
	}
    
    public int getUID(){
    	return this.getInt(SNSPreferencesManager.USER_ID_PREFERENCE, 0);
    }
    
    public void setUID(int uid){
    	this.savePreference(SNSPreferencesManager.USER_ID_PREFERENCE,uid);
    }

    public String getLastSendCodeTime() {
		// The send time is stored as a String and reads as "0" when it was never set.
		return this.getString(SNSPreferencesManager.LAST_REG_TIME, "0");
	}    
    
    public void setLastSendCodeTime(String time){
    	this.savePreference(SNSPreferencesManager.LAST_REG_TIME,time);
    }
}
