// Stand-in for the Baidu push SDK (not served by any registry): the notification style, kept in public fields for tests.
package com.baidu.android.pushservice;

import android.content.Context;

public class CustomPushNotificationBuilder {
	public final int mLayoutId, mIconId, mTitleId, mTextId;
	public int mNotificationFlags, mNotificationDefaults, mStatusbarIcon, mLayoutDrawable;

	public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int textId) {
		mLayoutId = layoutId;
		mIconId = iconId;
		mTitleId = titleId;
		mTextId = textId;
	}

	public void setNotificationFlags(int flags) {
		mNotificationFlags = flags;
	}

	public void setNotificationDefaults(int defaults) {
		mNotificationDefaults = defaults;
	}

	public void setStatusbarIcon(int icon) {
		mStatusbarIcon = icon;
	}

	public void setLayoutDrawable(int drawable) {
		mLayoutDrawable = drawable;
	}
}
