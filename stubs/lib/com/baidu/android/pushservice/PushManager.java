// Stand-in for the Baidu push SDK (not served by any registry): only the members this app calls; no network.
// It remembers the api key it was started with and the notification builders, for tests to check.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushManager {
	private static String sApiKey;
	private static final Map<Integer, CustomPushNotificationBuilder> sBuilders = new HashMap<Integer, CustomPushNotificationBuilder>();

	public static void startWork(Context context, int loginType, String apiKey) {
		sApiKey = apiKey;
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
		sBuilders.put(id, builder);
	}

	public static String getApiKey() {
		return sApiKey;
	}

	public static CustomPushNotificationBuilder getNotificationBuilder(int id) {
		return sBuilders.get(id);
	}
}
