package com.elrara.call.comm.sharepreference;

import android.content.Context;

import com.elrara.call.utils.SharedPreferencesUtils;

/**
 * 帐号信息
 */
public class DomicallPreference {

	/**
	 * All values, including the account number and password, live in this one shared file.
	 */
	private static final String FILE = SharedPreferencesUtils.defaultFile;

	public static String getNum(Context context) {
		return SharedPreferencesUtils.getInstance(context).getString(FILE, "num");
	}

	public static void bindNum(Context context, String num) {
		SharedPreferencesUtils.getInstance(context).saveString(FILE, "num", num);
	}

	public static String getPaswd(Context context) {
		return SharedPreferencesUtils.getInstance(context).getString(FILE, "paswd");
	}

	public static void bindPaswd(Context context, String paswd) {
		SharedPreferencesUtils.getInstance(context).saveString(FILE, "paswd", paswd);
	}

	/**
	 * Only the flag is written here. This class has no getter for it.
	 */
	public static void init(Context context, boolean init) {
		SharedPreferencesUtils.getInstance(context).saveBoolean(FILE, "init", init);
	}

	/**
	 * 余额
	 */
	public static void setOtherMoney(Context context, String otherMoney) {
		// The balance is stored as text, exactly as given.
		SharedPreferencesUtils.getInstance(context).saveString(FILE, "othermoney", otherMoney);
	}

	/**
	 * 通话界面广告图片的路径, 没有时为""
	 */
	public static String getImagePath(Context context, String key) {
		// The key is chosen by the caller and shares the file with the account keys. For example,
		// passing "num" would return the bound number.
		String path = SharedPreferencesUtils.getInstance(context).getString(FILE, key);
		return path == null ? "" : path;
	}
}
