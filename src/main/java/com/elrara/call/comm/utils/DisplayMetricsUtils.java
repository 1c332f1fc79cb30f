package com.elrara.call.comm.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DisplayMetricsUtils {

	/**
	 * Both stay 0 until setDisplayMetrics has run.
	 */
	public static int screenWidth;
	public static int screenHeight;

	/**
	 * 保存屏幕尺寸
	 */
	public static void setDisplayMetrics(Activity activity) {
		// Call this from an activity before any code reads screenWidth or screenHeight.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
}
