package com.elrara.call.contact.logic;

import android.net.Uri;
import android.provider.ContactsContract;

import com.elrara.call.comm.manager.BaseCacheManager;

/**
 * 联系人数据缓存管理器
 */
public class ContactCacheManager extends BaseCacheManager {

	private static ContactCacheManager mCacheManager;

	private static final Uri CONTACT_URI = ContactsContract.Contacts.CONTENT_URI;

	private static final String fileName = "nativeContactLists";

	/**
	 * The lock is taken on every call, not only the first.
	 */
	public static ContactCacheManager getInstance() {
		synchronized (ContactCacheManager.class) {
			if (mCacheManager == null) {
				mCacheManager = new ContactCacheManager();
			}
		}
		return mCacheManager;
	}

	private ContactCacheManager() {
	}

	public Uri getUri() {
		return CONTACT_URI;
	}

	public String getFileName() {
		return fileName;
	}
}
