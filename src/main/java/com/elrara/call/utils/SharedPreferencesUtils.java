package com.elrara.call.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SharedPreferencesUtils {
	
	/**
	 * 共享文件的名字
	 */
	public static String defaultFile = "profile";
	
	private SharedPreferencesUtils(Context context) {
		this.context = context;
	}
	
	/**
	 * 保存键值对
	 * 
	 * 
	 * @Title: saveDefaultString
	 * @param key 键
	 * @param value 值
	 */
	public void saveDefaultString(String key, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(defaultFile,Context.MODE_PRIVATE);
		// commit writes synchronously on the calling thread and returns a success flag that is
		// ignored here.
		sharedPreferences.edit().putString(key, value).commit();
	}

	/**
	 * 获取键值对
	 * 
	 * 
	 * @Title: getDefaultString
	 * @param key           键
	 * @return String       值
	 */
	public String getDefaultString(String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				defaultFile, Context.MODE_PRIVATE);
		// Returns null when the key is absent, not an empty string.
		return sharedPreferences.getString(key, null);
	}
	
	
	/**
	 * 保存键值对
	 * 
	 * 
	 * @Title: saveString
	 * @param saveFileName 保存的文件名 
	 * @param key 键
	 * @param value 值
	 */
	public void saveString(String saveFileName, String key, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(saveFileName,Context.MODE_PRIVATE);
		sharedPreferences.edit().putString(key, value).commit();
	}
	
	/**
	 * 保存键值对
	 * 
	 * 
	 * @Title: saveBoolean
	 * @param saveFileName 保存的文件名 
	 * @param key 键
	 * @param value 值
	 */
	public void saveBoolean(String saveFileName, String key,boolean value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(saveFileName,Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean(key, value).commit();
	}
	
	/**
	 * 获取键值对
	 * 
	 * 
	 * @Title: getString
	 * @param saveFileName  文件名
	 * @param key           键
	 * @return String       值
	 */
	public String getString(String saveFileName, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(saveFileName, Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, null);
	}
	
	/**
	 * 获取键值对
	 * 
	 * 
	 * @Title: getBoolean
	 * @param saveFileName  文件名
	 * @param key           键
	 * @return boolean      值
	 */
	public boolean getBoolean(String saveFileName, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(saveFileName, Context.MODE_PRIVATE);
		// An absent key reads as false, the same as a stored false.
		return sharedPreferences.getBoolean(key, false);
	}
	
	public void remove(String saveFileName,String key){
		SharedPreferences sharedPreferences = context.getSharedPreferences(saveFileName, Context.MODE_PRIVATE);
		sharedPreferences.edit().remove(key).commit();
	}
	
	
	/**
	 * 保存键值对
	 * 
	 * 
	 * @Title: saveSet
	 * @param saveFileName 保存的文件名 
	 * @param key 键
	 * @param value 值
	 */
	@SuppressLint("NewApi")
	public void saveSet(String saveFileName, String key, Set value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(saveFileName,Context.MODE_PRIVATE);
		// The set is stored as given; changing it after saving is not guaranteed to be persisted.
		sharedPreferences.edit().putStringSet(key, value).commit();
	}
	
	
	/**
	 * 获取键值对
	 * 
	 * 
	 * @Title: getSet
	 * @param saveFileName  文件名
	 * @param key           键
	 * @param value         默认值
	 * @return Set          值
	 */
	@SuppressLint("NewApi")
	public Set getSet(String saveFileName, String key, Set value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(saveFileName, Context.MODE_PRIVATE);
		// The given default is returned as is when the key is absent, and may be null.
		return sharedPreferences.getStringSet(key, value);
	}

	/******* 以上获取键值对保存类  ********/


	private Context context;
	
	/**
	 * Only the first context passed to getInstance is kept, for the life of the process; an
	 * Activity passed here stays referenced.
	 */
	private static SharedPreferencesUtils instance;

	/**
	 * Double-checked lazy init; the field is not volatile, so the second null check under the lock
	 * is what prevents two instances.
	 */
	public static SharedPreferencesUtils getInstance(Context context) {
		if (instance == null) {
			synchronized (SharedPreferencesUtils.class) {
				if (instance == null) {
					instance = new SharedPreferencesUtils(context);
				}
			}
		}
		return instance;
	}
	
	
}
