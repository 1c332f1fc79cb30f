// Stand-in for the Baidu Frontia SDK (not served by any registry): only the members this app calls; no network.
package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

public class FrontiaApplication extends Application {

	public static void initFrontiaApplication(Context context) {
	}
}
