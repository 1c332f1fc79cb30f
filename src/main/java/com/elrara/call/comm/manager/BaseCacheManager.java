package com.elrara.call.comm.manager;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据缓存管理器的基类: 数据变化时通知注册的监听者
 */
public abstract class BaseCacheManager {

	public interface CacheManagerListener {
		void onCacheNotify();
	}

	/**
	 * Guarded by this object's lock.
	 */
	protected List<CacheManagerListener> mCacheManagerListeners = new ArrayList<CacheManagerListener>();

	public synchronized void registerCacheManagerListener(CacheManagerListener listener) {
		mCacheManagerListeners.add(listener);
	}

	/**
	 * Only the first matching entry is removed. A listener registered twice is notified twice
	 * until removed twice.
	 */
	public synchronized void unRegisterCacheManagerListener(CacheManagerListener listener) {
		mCacheManagerListeners.remove(listener);
	}

	/**
	 * Skips null listeners and a null list, so notifying with nobody registered does nothing.
	 */
	public synchronized void queryQuickly() {
		// Listeners run on the caller's thread while the lock is held. A listener must not
		// register or unregister from onCacheNotify on that thread.
		if (mCacheManagerListeners != null) {
			for (CacheManagerListener mCacheManagerListener : mCacheManagerListeners) {
				if (mCacheManagerListener != null) {
					mCacheManagerListener.onCacheNotify();
				}
			}
		}
	}

	public abstract Uri getUri();

	public abstract String getFileName();
}
