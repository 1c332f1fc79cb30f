// Host stand-in of the phone's contacts provider (authority com.android.contacts): one contacts
// table, a row per contact whose _id is also its raw contact id, serving the Contacts, RawContacts,
// Phone, Phone filter and Data (photo) URIs this app uses; every change notifies those URIs.
package com.elrara.call.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.List;

public class ContactsProvider extends ContentProvider {

	private static final String PHONES = "(select *, _id as contact_id, _id as raw_contact_id, cast(_id as text) as lookup from contacts where data1 is not null)";
	private static final String PHOTOS = "(select _id, _id as raw_contact_id, '" + Photo.CONTENT_ITEM_TYPE + "' as mimetype, data15 from contacts where data15 is not null)";
	private static final Uri[] URIS = { Contacts.CONTENT_URI, RawContacts.CONTENT_URI, Data.CONTENT_URI, Phone.CONTENT_URI };

	private SQLiteOpenHelper mHelper;

	/** Adds a contact with one mobile number; returns its id. */
	public static long addContact(Context ctx, String name, String number) {
		ContentValues values = new ContentValues();
		values.put(Phone.DISPLAY_NAME, name);
		values.put(Phone.NUMBER, number);
		return ContentUris.parseId(ctx.getContentResolver().insert(RawContacts.CONTENT_URI, values));
	}

	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("create table contacts(_id integer primary key autoincrement, display_name text, sort_key text collate nocase, data1 text, data2 integer default 2, version integer default 1, dirty integer default 0, data15 blob)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> seg = uri.getPathSegments();
		String table = "contacts";
		if ("data".equals(seg.get(0))) {
			// data/phones, data/phones/filter/<text>, or data (photos)
			table = seg.size() == 1 ? PHOTOS : PHONES;
			if (seg.size() == 4) {
				String q = seg.get(3);
				selection = DatabaseUtils.concatenateWhere(selection, "display_name like ? or sort_key like ? or data1 like ?");
				selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { q + "%", q + "%", "%" + q + "%" });
			}
		} else {
			selection = byId(uri, selection);
			selectionArgs = byIdArgs(uri, selectionArgs);
		}
		Cursor c = mHelper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		values.put("sort_key", sortKey(values.getAsString(Phone.DISPLAY_NAME)));
		long id = mHelper.getWritableDatabase().insert("contacts", null, values);
		changed();
		// Every insert lands in one table and gets a raw-contact uri, whatever uri was asked;
		// Android keeps contacts and data apart.
		return ContentUris.withAppendedId(RawContacts.CONTENT_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		if (values.containsKey(Phone.DISPLAY_NAME)) {
			values.put("sort_key", sortKey(values.getAsString(Phone.DISPLAY_NAME)));
		}
		selection = byId(uri, selection);
		selectionArgs = byIdArgs(uri, selectionArgs);
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.execSQL("update contacts set version = version + 1" + (selection == null ? "" : " where " + selection), selectionArgs == null ? new Object[0] : selectionArgs);
		int n = db.update("contacts", values, selection, selectionArgs);
		changed();
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int n = mHelper.getWritableDatabase().delete("contacts", byId(uri, selection), byIdArgs(uri, selectionArgs));
		changed();
		return n;
	}

	@Override
	public String getType(Uri uri) {
		// Null for every uri here; Android answers contact uris with their MIME types.
		return null;
	}

	private static String byId(Uri uri, String selection) {
		return uri.getPathSegments().size() > 1 ? DatabaseUtils.concatenateWhere(selection, "_id = ?") : selection;
	}

	private static String[] byIdArgs(Uri uri, String[] selectionArgs) {
		return uri.getPathSegments().size() > 1 ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() }) : selectionArgs;
	}

	/** The phone's sort key: each Chinese character preceded by its pinyin ("ZHANG 张 SAN 三"). */
	private static String sortKey(String name) {
		StringBuilder key = new StringBuilder();
		for (char ch : name.toCharArray()) {
			String[] py = PinyinHelper.toHanyuPinyinStringArray(ch);
			if (py != null && py.length > 0) {
				key.append(py[0].replaceAll("[^a-z]", "").toUpperCase()).append(' ').append(ch).append(' ');
			} else {
				key.append(ch);
			}
		}
		return key.toString().trim();
	}

	private void changed() {
		for (Uri uri : URIS) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
	}
}
