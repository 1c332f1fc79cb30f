// Host configuration for Robolectric: lets the real TabHost run (the default shadow only records tabs).
package com.elrara.call.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup {
}
