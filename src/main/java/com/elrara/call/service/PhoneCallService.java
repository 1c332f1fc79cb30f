package com.elrara.call.service;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.elrara.call.contact.logic.ContactCacheManager;
import com.elrara.call.dial.logic.DialCacheManager;

/**
 * 监听通话记录和联系人的变化, 通知缓存管理器
 */
public class PhoneCallService extends Service {

	private ContentObserver mCallLogObserver = new ContentObserver(new Handler()) {
		public void onChange(boolean selfChange) {
			DialCacheManager.getInstance().queryQuickly();
		}
	};

	private ContentObserver mContactObserver = new ContentObserver(new Handler()) {
		public void onChange(boolean selfChange) {
			ContactCacheManager.getInstance().queryQuickly();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		getContentResolver().registerContentObserver(DialCacheManager.getInstance().getUri(), true, mCallLogObserver);
		getContentResolver().registerContentObserver(ContactCacheManager.getInstance().getUri(), true, mContactObserver);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new Binder();
	}

	@Override
	public void onDestroy() {
		getContentResolver().unregisterContentObserver(mCallLogObserver);
		getContentResolver().unregisterContentObserver(mContactObserver);
		super.onDestroy();
	}
}
