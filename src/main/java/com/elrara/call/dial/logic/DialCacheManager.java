/*
 * Lazily created singleton that, as a BaseCacheManager, reports the platform call-log content URI
 * through getUri and the fixed name "contactLists" through getFileName.
 */
package com.elrara.call.dial.logic;

import android.net.Uri;
import android.provider.CallLog;

import com.elrara.call.comm.manager.BaseCacheManager;

/**
 * 数据缓存管理器
 */
public class DialCacheManager extends BaseCacheManager {

	private static DialCacheManager mCacheManager;

	private static final Uri CALL_LOG_URI = CallLog.Calls.CONTENT_URI;

	private static final String fileName = "contactLists";

	/**
	 * Creation happens inside the class lock, so concurrent first calls still share one instance.
	 */
	public static DialCacheManager getInstance() {
		synchronized (DialCacheManager.class) {
			if (mCacheManager == null) {
				mCacheManager = new DialCacheManager();
			}
		}
		return mCacheManager;
	}

	private DialCacheManager() {
	}

	public Uri getUri() {
		return CALL_LOG_URI;
	}

	public String getFileName() {
		return fileName;
	}
}
