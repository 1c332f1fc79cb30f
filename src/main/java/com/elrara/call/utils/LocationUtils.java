package com.elrara.call.utils;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

//定位工具
public class LocationUtils{
	protected static String TAG = LocationUtils.class.getSimpleName();
	
	/**
	 * 单次定位
	 * @param cxt 上下文
	 * @param locBack 定位回调
	 * @throws Exception
	 */
	public static void singleLocation(Context cxt,final LocationBack locBack) throws Exception{
		singleLocation(cxt,locBack,defaultLocationClientOption());
	}
	
	/**
	 * 单次定位
	 * 
	 * @param cxt 上下文
	 * @param locBack 定位回调
	 * @param lco 定位参数设置
	 * @throws Exception
	 */
	public static void singleLocation(Context cxt,final LocationBack locBack,LocationClientOption lco) throws Exception{
		// A null context or callback makes this a silent no-op; no client is created.
		if (cxt != null && locBack != null) {
			
			// A new client per call, so concurrent calls each run their own session.
			final LocationClient client = new LocationClient(cxt);
			//配置定位SDK各配置参数，比如定位模式、定位时间间隔、坐标系类型等
			client.setLocOption(lco);
			
			//定义用来接收LocationClient类的位置定位通知的监听函数。
			client.registerLocationListener(new MyLocationListener() {
				@Override
				protected void locationBack(BDLocation location) throws Exception{//调用接口回调
					// The client stops after the first result, even if the callback throws.
					try {
						locBack.locBack(location);
					} finally {
						Log.e(TAG, "stop location");
						client.stop();
					}
				}
			});
			
			// start must come before requestLocation, or the request has no running client to go
			// to.
			client.start();

			//发起定位请求
			client.requestLocation();
		}
	}
	
	//默认定位参数设置
	public static LocationClientOption defaultLocationClientOption(){
		// Scan span is 1000 ms, so updates repeat each second until the listener stops the client
		// after the first result.
		LocationClientOption lco = new LocationClientOption();
		//打开gps
		lco.setOpenGps(true);
		
		//定位SDK的定位模式有3种，分别是:
		//Hight_Accuracy - 高精度定位模式：这种定位模式下，同时使用网络定位和GPS定位，优先返回最高精度的定位结果，以及对应的地址描述信息。
		//Battery_Saving - 低功耗定位模式：这种定位模式下，不会使用GPS，只会使用网络定位（Wi-Fi和基站定位），可以方便且快速的获得网络定位结果。
		//Device_Sensors - 仅用设备定位模式：不需要连接网络，只使用GPS进行定位，这种模式下不支持室内环境的定位。
        lco.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        
        //设置返回坐标系类型，一共有如下几种可供选择：gcj02、bd09、bd09ll、all。默认为gcj02。
        lco.setCoorType("bd09ll");
        
        //设置定位周期
        lco.setScanSpan(1000);
        
        //设置是否需要返回地址信息：数组(详细到门牌)
        lco.setIsNeedAddress(true);
        
        //设置是否需要设备方向结果
        lco.setNeedDeviceDirect(false);
        
		return lco;
	}
}
