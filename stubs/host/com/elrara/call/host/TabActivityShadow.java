// Host configuration for Robolectric: lets the real TabActivity run, so LocalActivityManager starts each tab's activity.
package com.elrara.call.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@SuppressWarnings("deprecation")
@Implements(TabActivity.class)
public class TabActivityShadow extends ShadowActivity {
}
