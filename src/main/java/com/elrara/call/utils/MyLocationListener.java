package com.elrara.call.utils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public abstract class MyLocationListener implements BDLocationListener{

	public MyLocationListener(){
		
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {//定位请求回调函数
		// Exceptions from locationBack are caught and printed; they never reach the SDK.
		try {
			locationBack(location);//调用接口回调
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives every location the client delivers; subclasses decide when to stop.
	 */
	abstract protected void locationBack(BDLocation location) throws Exception;//调用接口回调
}
