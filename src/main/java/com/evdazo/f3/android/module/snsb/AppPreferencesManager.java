/*
 * Wraps one named SharedPreferences file for typed reads and writes. The constructor opens the
 * file and keeps a single Editor. Every write goes through savePreference, which picks the put
 * method from the value's runtime type and commits at once. The getters read straight from the
 * SharedPreferences and fall back to a default. savePreferences feeds each ContentValues entry
 * through the same path, and clearPreferences empties the file through the same editor.
 */
package com.evdazo.f3.android.module.snsb;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SharedPreference管理类
 * 将数据保存到SharedPrefence中
 * 
 */
public class AppPreferencesManager { 
    protected SharedPreferences settings;
     
    /**
     * One Editor is shared by all write methods, so edits pending from any of them go out with the
     * next commit.
     */
    private SharedPreferences.Editor editor;
    
    public AppPreferencesManager(Context context, String prefsName, int mode){
    	settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    	editor = settings.edit();
    }
    
    /**
     * 针对不同类型进行修改值的保存 
     * @param key
     * @param value
     */
    public void savePreference(String key, Object value) {
	// A value of any other type, for example a Double or null, matches no branch and is not
	// stored, though the commit below still runs.
	if(value instanceof Integer) {
	    editor.putInt(key, (Integer)value);
	} else if(value instanceof String) {
	    editor.putString(key, String.valueOf(value));
	} else if(value instanceof Boolean) { 
	    editor.putBoolean(key, (Boolean)value);
	} else if(value instanceof Float) {
	    editor.putFloat(key, (Float)value);
	} else if(value instanceof Long) {
	    editor.putLong(key, (Long)value);
	}
	editor.commit();
    }
    
    /**
     * 通过通过ContenValues中的类型进行确定保存的数据类型
     * @param preferences
     */
    public void savePreferences(ContentValues preferences) {
	// Each entry is committed on its own inside savePreference, so a failure partway leaves the
	// earlier keys already stored.
	for (Map.Entry<String, Object> entry : preferences.valueSet()) { 
	    Object value = entry.getValue(); 
	    savePreference(entry.getKey(), value);
	}
	editor.commit();
    }
    
    /**
     * 清除所有数据
     */
    public void clearPreferences() {
        editor.clear();
        editor.commit();
    }
    
    public String getString(String key, String defaultValue) {
        return settings.getString(key, defaultValue);
    }
    
    public String getString(String key) {
        return settings.getString(key, "");
    }
    
    public int getInt(String key, int defaultValue) {
        return settings.getInt(key, defaultValue);
    }
    
    public int getInt(String key) {
        return settings.getInt(key, 0);
    }
    
    public boolean getBoolean(String key, boolean defaultValue) {
        return settings.getBoolean(key, defaultValue);
    }
    
    public boolean getBoolean(String key) {
        return settings.getBoolean(key, false);
    }
    
    /**
     * The Long default is unboxed before it reaches SharedPreferences, so a null default throws
     * NullPointerException.
     */
    public Long getLong(String key, Long defaultValue) {
        return settings.getLong(key, defaultValue);
    }
    
    public Long getLong(String key) {
        return settings.getLong(key, 0);
    }
}
