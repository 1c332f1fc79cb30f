// Host stand-in of the phone's call-log provider (authority call_log): the calls table over SQLite
// with the columns this app reads and writes; every change notifies CallLog.Calls.CONTENT_URI.
package com.elrara.call.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog.Calls;

public class CallLogProvider extends ContentProvider {

	private SQLiteOpenHelper mHelper;

	/** Adds a call row as the phone does after a call; returns its uri. */
	public static Uri addCall(Context ctx, String number, String name, int type, long date, long duration) {
		ContentValues values = new ContentValues();
		values.put(Calls.NUMBER, number);
		values.put(Calls.CACHED_NAME, name);
		values.put(Calls.TYPE, type);
		values.put(Calls.DATE, date);
		values.put(Calls.DURATION, duration);
		return ctx.getContentResolver().insert(Calls.CONTENT_URI, values);
	}

	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("create table calls(_id integer primary key autoincrement, number text, name text, date integer, duration integer, type integer, new integer default 1)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The uri is ignored, so a row id in it filters nothing, unlike Android.
		Cursor c = mHelper.getReadableDatabase().query("calls", projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), Calls.CONTENT_URI);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insert("calls", null, values);
		changed();
		return ContentUris.withAppendedId(Calls.CONTENT_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int n = mHelper.getWritableDatabase().update("calls", values, selection, selectionArgs);
		changed();
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int n = mHelper.getWritableDatabase().delete("calls", selection, selectionArgs);
		changed();
		return n;
	}

	@Override
	public String getType(Uri uri) {
		// Same type for a single call's uri, where Android gives the item type.
		return Calls.CONTENT_TYPE;
	}

	private void changed() {
		getContext().getContentResolver().notifyChange(Calls.CONTENT_URI, null);
	}
}
