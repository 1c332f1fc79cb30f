package com.elrara.call.comm.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * 通话计时 mm:ss
	 */
	public static String callTime(int seconds) {
		// Minutes are not capped at 60: 3725 seconds gives "62:05". Expects a non-negative value.
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * 通话记录的时间
	 */
	public static String displayTime(long time) {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
		// uses the device time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}
}
