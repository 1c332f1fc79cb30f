/*
 * Binds call-log cursor rows to list rows: newView builds a CallLogItemView with the constructor's
 * context, and bindView has that view read its values from the cursor stored at construction
 * rather than the cursor argument.
 */
package com.elrara.call.dial.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.elrara.call.dial.widget.CallLogItemView;

public class CallLogsCursorAdapter extends CursorAdapter {
	private Context mContext;
	private Cursor mCursor;

	public CallLogsCursorAdapter(Context context, Cursor c) {
		super(context, c);
		mCursor = c;
		mContext = context;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		if (view != null) {
			((CallLogItemView)view).setValue(mCursor);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return new CallLogItemView(mContext);
	}

}
