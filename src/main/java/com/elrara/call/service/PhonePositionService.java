package com.elrara.call.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.server.request.RequestImpl;

/**
 * 上报绑定号码的位置, 然后停止
 */
public class PhonePositionService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String num = DomicallPreference.getNum(this);
		if (!TextUtils.isEmpty(num)) {
			try {
				RequestImpl.baiduLocation(this, num);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
