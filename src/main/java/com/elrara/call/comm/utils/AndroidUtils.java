package com.elrara.call.comm.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AndroidUtils {

	public static void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	/**
	 * 去掉号码的国家码(+86/0086)
	 */
	public static String deleteHead(String num) {
		// num must not be null. Only a leading prefix is removed, for example "+8613912" becomes
		// "13912".
		if (num.startsWith("+86")) {
			return num.substring(3);
		}
		if (num.startsWith("0086")) {
			return num.substring(4);
		}
		return num;
	}

	/**
	 * 拨打用的号码: 只留数字, 去掉国家码
	 */
	public static String formatNum(String num) {
		// The plus sign survives the first pass so that deleteHead can still see the prefix. The
		// second pass drops any remaining plus. For example, "+86 139-12" becomes "+8613912", then
		// "13912".
		return deleteHead(num.replaceAll("[^0-9+]", "")).replaceAll("[^0-9]", "");
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// There is no active network info when no network is up, so null counts as disconnected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
