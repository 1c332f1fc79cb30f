// Host configuration for Robolectric: lets the real TabHost.TabSpec run, so tab contents are real.
package com.elrara.call.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class TabSpecShadow {
}
