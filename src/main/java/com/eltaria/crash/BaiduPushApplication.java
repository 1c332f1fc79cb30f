/*
 * Application subclass that starts the Baidu Frontia framework with the application context.
 */
package com.eltaria.crash;

import com.baidu.frontia.FrontiaApplication;

public class BaiduPushApplication extends FrontiaApplication {
	
	@Override
    public void onCreate() {
        super.onCreate();
        FrontiaApplication.initFrontiaApplication(getApplicationContext()); 
    }
}
