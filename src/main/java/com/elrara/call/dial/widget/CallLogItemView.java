/*
 * A list row that shows one call-log entry: the cached contact name, or else the number passed
 * through AndroidUtils.deleteHead, plus the number, a direction icon and a formatted date. Data
 * arrives either as a ready CallLogs or as a Cursor over the system call log. Both paths store the
 * entry in callLogs and as the tag of the two clickable areas. Tapping the row dials through
 * DialLogic, and tapping the dial area opens DialDetailActivity with the entry.
 */
package com.elrara.call.dial.widget;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrara.call.comm.utils.AndroidUtils;
import com.elrara.call.comm.utils.DateUtils;
import com.elrara.call.db.OriginalDBOperator;
import com.elrara.call.ddh.R;
import com.elrara.call.dial.logic.DialLogic;
import com.elrara.call.dial.model.CallLogs;
import com.elrara.call.dial.ui.DialDetailActivity;

public class CallLogItemView extends LinearLayout implements View.OnClickListener,
		View.OnLongClickListener {
	private final static String TAG = "CallLogItemView";

	private Context mContext;
	private ImageView callLogTypeImageView;
	private TextView nameTextView;
	private TextView callLogDateTextView;
	private ImageView callLogHeadImageView;
	/**
	 * The entry currently shown; setValue(Cursor) refills this same instance in place rather than
	 * creating one per row.
	 */
	private CallLogs callLogs;
	private LinearLayout calllog_dial;
	private Handler handler;
	private LinearLayout relative;
	private TextView dialnum;

	public CallLogItemView(Context context, Handler _handler) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.dial_record_item, this);
		handler = _handler;
		initView();

	}

	public CallLogItemView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.dial_record_item, this);
		initView();
	}

	/**
	 * Must run after inflation, since each lookup expects the ids from dial_record_item to exist
	 * as children of this view.
	 */
	private void initView() {
		callLogHeadImageView = (ImageView) findViewById(R.id.calllog_headImage);
		callLogTypeImageView = (ImageView) findViewById(R.id.dial_record_type);
		nameTextView = (TextView) findViewById(R.id.dial_record_name);
		callLogDateTextView = (TextView) findViewById(R.id.dial_record_date);
		relative = (LinearLayout) findViewById(R.id.calllog_item_relative);
		dialnum = (TextView) findViewById(R.id.dial_record_num);
		calllog_dial = (LinearLayout) findViewById(R.id.calllog_dial);

		relative.setOnClickListener(this);
		relative.setOnLongClickListener(this);
		calllog_dial.setOnClickListener(this);
		callLogHeadImageView.setOnClickListener(this);

		setOrientation(VERTICAL);
	}

	public void setValue(CallLogs callLogs) {
		this.callLogs = callLogs;

		relative.setTag(callLogs);
		calllog_dial.setTag(callLogs);

		// A blank or null cached name falls back to the stripped number, so the name line still
		// shows something.
		if (!TextUtils.isEmpty(callLogs.getPerson())) {
			nameTextView.setText(callLogs.getPerson());
		} else {
			nameTextView
					.setText(AndroidUtils.deleteHead(callLogs.getAddress()));
		}

		dialnum.setText(AndroidUtils.deleteHead(callLogs.getAddress()));
		setCallType(callLogs.getType());

		callLogDateTextView.setText(DateUtils.displayTime(callLogs.getDate()));

		// A date of 0 clears the date text instead of showing a formatted epoch time, overriding
		// the text set just above.
		if (callLogs.getDate() == 0) {
			callLogDateTextView.setText("");
		} else {
			callLogDateTextView.setText(DateUtils.displayTime(callLogs.getDate()));
		}

		setHeadImage();
	}

	public void setValue(Cursor cursor) {
		cursorToCallLog(cursor);

		calllog_dial.setTag(callLogs);
		relative.setTag(callLogs);

		if (!TextUtils.isEmpty(callLogs.getPerson())) {
			nameTextView.setText(callLogs.getPerson());
		} else {
			nameTextView
					.setText(AndroidUtils.deleteHead(callLogs.getAddress()));
		}

		dialnum.setText(AndroidUtils.deleteHead(callLogs.getAddress()));
		setCallType(callLogs.getType());

		callLogDateTextView.setText(DateUtils.displayTime(callLogs.getDate()));

		setHeadImage();
	}

	/**
	 * Copies the current cursor row into callLogs. The cursor must be positioned on a row, and its
	 * projection must hold NUMBER, DATE, DURATION, _ID, CACHED_NAME and TYPE, because a missing
	 * column gives index -1 and the getter then fails.
	 */
	private synchronized void cursorToCallLog(Cursor cursor) {
		if (callLogs == null) {
			callLogs = new CallLogs();
		}
		callLogs.setAddress(cursor.getString(cursor
				.getColumnIndex(CallLog.Calls.NUMBER)));
		callLogs.setDate(cursor
				.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)));
		callLogs.setDuration(cursor.getLong(cursor
				.getColumnIndex(CallLog.Calls.DURATION)));
		callLogs.setId(cursor.getInt(cursor
				.getColumnIndex(CallLog.Calls._ID)));
		callLogs.setPerson(cursor.getString(cursor
				.getColumnIndex(CallLog.Calls.CACHED_NAME)));
		callLogs.setType(cursor.getInt(cursor
				.getColumnIndex(CallLog.Calls.TYPE)));
	}

	/**
	 * Incoming, outgoing and missed calls get their own icons. Type 0 keeps whatever image is
	 * already set. Any other type, such as rejected or voicemail, falls back to the incoming icon.
	 */
	private void setCallType(int mType) {
		switch (mType) {
		case CallLog.Calls.INCOMING_TYPE:
			callLogTypeImageView.setImageResource(R.drawable.calllog_incoming);
			break;

		case CallLog.Calls.OUTGOING_TYPE:
			callLogTypeImageView.setImageResource(R.drawable.calllog_outgoing);
			break;

		case CallLog.Calls.MISSED_TYPE:
			callLogTypeImageView.setImageResource(R.drawable.calllog_miss);
			break;
		case 0:
			break;
		default:
			callLogTypeImageView.setImageResource(R.drawable.calllog_incoming);
			break;
		}
	}

	private void setHeadImage() {
		if (null == callLogHeadImageView) {
			Log.e(TAG, "callLogHeadImageView Is Null");
		}
	}

	// 长按事件
	public boolean onLongClick(View view) {
		setLongEvent();
		// Returning false leaves the long press unconsumed, so lifting the finger still delivers
		// the row's normal click, which dials.
		return false;
	}

	private void setLongEvent() {
	}

	/**
	 * setValue gives the row and the dial area the same CallLogs tag, so either case may read
	 * either one.
	 */
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.calllog_item_relative:
			CallLogs mcCallLogs = (CallLogs) calllog_dial.getTag();
			DialLogic.getInstance().dial(getContext(),
					mcCallLogs.getAddress(), mcCallLogs.getPerson(), -1);
			break;
		case R.id.calllog_dial:
			 intent = new Intent(getContext(), DialDetailActivity.class);
			 intent.putExtra("dial",(CallLogs) relative.getTag());
			getContext().startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Counts the call-log rows whose NUMBER equals the given number on a background thread, then
	 * writes the count into a TextView. The number is quoted with sqlEscapeString before it goes
	 * into the selection. A query error leaves the count at 0.
	 */
	class LoadNumCount extends AsyncTask<Object, Object, Integer> {
		private TextView mTextView;
		private String number;

		public LoadNumCount(TextView mTextView, String number) {
			this.mTextView = mTextView;
			this.number = number;
		}

		@Override
		protected Integer doInBackground(Object... arg0) {
			Integer count = 0;
			try {
				count = OriginalDBOperator.queryCallLogCount(mContext,
						CallLog.Calls.NUMBER + " = " + DatabaseUtils.sqlEscapeString(this.number));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return count;
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The TextView's tag must be non-null and hold the number it now shows. If the view
			// was rebound to another number while the query ran, the result is dropped.
			if (mTextView.getTag().toString().equals(this.number)) {
				mTextView.setText(result + "");
			}

		}

	}
}
