package com.elrara.call.utils;

import com.baidu.location.BDLocation;

//定位回调
public interface LocationBack{
	/**
	 * Called once per delivered location; an exception thrown here is caught and printed by
	 * MyLocationListener.
	 */
	void locBack(BDLocation location) throws Exception;
}
