/*
 * Shows the call history for one number handed in through the launching intent: a header with the
 * contact name or number, the call count and the contact photo, then a list of recent calls.
 * LoadDial reads the photo, the call list and the count off the main thread and rebuilds the list.
 * It runs at creation and again on each dial cache notification, routed through mHandler. DelDial
 * removes the number's call log rows after the user confirms, and isDelete tells a reload that
 * finds no rows whether a delete emptied them.
 */
package com.elrara.call.dial.ui;

import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrara.call.comm.BootApp;
import com.elrara.call.comm.dialog.MDialog;
import com.elrara.call.comm.loading.LoadingProgress;
import com.elrara.call.comm.manager.BaseCacheManager;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.comm.utils.AndroidUtils;
import com.elrara.call.comm.utils.DateUtils;
import com.elrara.call.comm.utils.ImageUtils;
import com.elrara.call.contact.widget.ContactNumDetail;
import com.elrara.call.db.OriginalDBOperator;
import com.elrara.call.ddh.R;
import com.elrara.call.dial.logic.DialCacheManager;
import com.elrara.call.dial.logic.DialLogic;
import com.elrara.call.dial.model.CallLogs;
import com.elrara.call.dial.widget.DialDetailListItem;

import java.util.List;

public class DialDetailActivity extends BaseActivity implements
		BaseCacheManager.CacheManagerListener {

	private ImageView head;
	private TextView name;
	private TextView allNum;
	private TextView phone_num;
	private LinearLayout linearNum;
	private ImageView imageView;
	private Bitmap mBitmap = null;
	private ContactNumDetail mContactNumDetail = null;
	/**
	 * Holds the list from the last LoadDial; it is cleared before the reference is replaced by a
	 * newer result.
	 */
	private List<CallLogs> lists = null;
	/**
	 * Set by LoadDial from the person and address, and used as the key into BootApp.maps.
	 */
	private int contactId = -1;
	private static final int DIAL_NOTIFY = 1;
	private CallLogs mCallLog;
	/**
	 * Set just before DelDial starts and reset when a reload finds the list empty, so that reload
	 * shows the deletion toast instead of the empty-history toast.
	 */
	private boolean isDelete = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dial_detail);
		head = (ImageView) findViewById(R.id.contact_head);
		name = (TextView) findViewById(R.id.contact_name);
		allNum = (TextView) findViewById(R.id.all_time);
		phone_num = (TextView) findViewById(R.id.num_name);
		linearNum = (LinearLayout) findViewById(R.id.contact_num_detail);
		imageView = (ImageView) findViewById(R.id.phoneDial);
		mContactNumDetail = (ContactNumDetail) findViewById(R.id.numdetail);
		// Precondition: the intent must carry a CallLogs under "dial", otherwise the getPerson
		// call below throws a NullPointerException.
		mCallLog = (CallLogs) getIntent().getSerializableExtra("dial");
		if (!TextUtils.isEmpty(mCallLog.getPerson())) {
			name.setText(mCallLog.getPerson());
		} else {
			name.setText(mCallLog.getAddress());
		}

		phone_num.setText(AndroidUtils.deleteHead(mCallLog.getAddress()));
		mContactNumDetail.setValue("其它:", mCallLog.getAddress());
		// First fills the count from the passed-in log; LoadDial later overwrites it with the
		// count queried from the call log.
		allNum.setText(String.format(getResources().getString(
				R.string.dial_count), mCallLog.getNumCount()));
		new LoadDial().execute();
		// Paired with the unregister in onDestroy, so cache notifications stop reaching this
		// activity once it is destroyed.
		DialCacheManager.getInstance().registerCacheManagerListener(this);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialLogic.getInstance().dial(DialDetailActivity.this, mCallLog.getAddress(),mCallLog.getPerson(), -1);
			}
		});

	}

	/**
	 * Created as the activity is built on the main thread, so handleMessage runs there; this lets
	 * onCacheNotify start an AsyncTask, which must be executed from the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DIAL_NOTIFY:
				new LoadDial().execute();
				break;
			}
		}
	};

	class LoadDial extends AsyncTask<Object, Object, Object[]> {

		@Override
		protected Object[] doInBackground(Object... params) {
			// Slot 0 holds the bitmap, slot 1 the call list and slot 2 the count; an exception
			// leaves later slots null, and a null list makes onPostExecute finish the activity.
			Object[] object = new Object[3];
			try {
				contactId = OriginalDBOperator.queryRowIdByNameAndNum(
						DialDetailActivity.this, mCallLog.getPerson(),
						mCallLog.getAddress());

				// Both decoded photos and the default head image are cached per contact id, so the
				// photo query runs once per id while BootApp.maps keeps it.
				if (BootApp.maps.containsKey(contactId)) {
					mBitmap = BootApp.maps.get(contactId);
				} else {
					byte mBuffer[] = OriginalDBOperator
							.queryContactHeaderImageById(
									DialDetailActivity.this,

									OriginalDBOperator.queryRowIdByNameAndNum(
											DialDetailActivity.this,
											mCallLog.getPerson(),
											mCallLog.getAddress()) + "");

					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inPurgeable = true;
					opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
					if (mBuffer != null) {
						mBitmap = ImageUtils.toRoundCorner(BitmapFactory
								.decodeByteArray(mBuffer, 0, mBuffer.length,
										opts), 70);
					} else {
						mBitmap = BitmapFactory
								.decodeResource(
										DialDetailActivity.this.getResources(),
										R.drawable.contact_detail_head);
					}
					BootApp.maps.put(contactId, mBitmap);
				}
				object[0] = mBitmap;
				object[1] = OriginalDBOperator.queryCallLogDetailList(
						DialDetailActivity.this, "number = "
								+ DatabaseUtils.sqlEscapeString(String.valueOf(mCallLog.getAddress())));
				object[2] = OriginalDBOperator.queryCallLogCount(
						DialDetailActivity.this, "number = "
								+ DatabaseUtils.sqlEscapeString(String.valueOf(mCallLog.getAddress())));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return object;

		}

		@Override
		protected void onPostExecute(Object[] result) {
			super.onPostExecute(result);
			head.setImageBitmap((Bitmap) result[0]);
			// Clears the previous list before dropping it for the new result.
			if (lists != null && lists.size() > 0) {
				lists.clear();
			}
			lists = (List<CallLogs>) result[1];
			// An empty or failed load ends the screen; which toast appears depends on whether a
			// delete was just confirmed.
			if (lists == null || lists.size() == 0) {
				if (isDelete) {
					Toast.makeText(DialDetailActivity.this, "通话记录删除成功!",
							Toast.LENGTH_LONG).show();
					isDelete = false;
				} else {
					Toast.makeText(DialDetailActivity.this, "该用户通话记录为空!",
							Toast.LENGTH_LONG).show();
				}
				finish();
				return;
			}
			allNum.setText(String.format(getResources().getString(
					R.string.dial_count), result[2].toString()));
			linearNum.removeAllViews();
			int index = 0;
			// show at most seven entries
			for (CallLogs objects : lists) {
				// A null row or a negative duration stops the loop, so any rows after it are not
				// shown either.
				if (objects == null || objects.getDuration() < 0) {
					break;
				}
				DialDetailListItem mDialDetail = new DialDetailListItem(
						DialDetailActivity.this);

				// dial_types is indexed by getType() - 1, so type 1 selects the first label; a
				// type below 1 or beyond the array length throws.
				mDialDetail
						.setValue(
								getResources().getStringArray(
										R.array.dial_types)[objects.getType() - 1],
								objects.getDuration() + "s", DateUtils
										.displayTime(objects.getDate()));
				linearNum.addView(mDialDetail);
				// index counts the rows added: after the seventh row it becomes 7, which is
				// greater than 6, so the loop stops.
				if (++index > 6)
					break;
			}
		}

	}

	class DelDial extends AsyncTask<Object, Object, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading indicator shown here is closed in onPostExecute, whatever the result.
			LoadingProgress.showLoading(DialDetailActivity.this, allNum);
		}

		/**
		 * Returns true when no calls remain for the number; an exception returns false.
		 */
		@Override
		protected Boolean doInBackground(Object... arg0) {
			try {
				// Deletes first and then recounts, so the result is true only if no rows for the
				// number survive.
				OriginalDBOperator.delCallLogByNum(DialDetailActivity.this,
						mCallLog.getAddress());
				int count = OriginalDBOperator
						.queryCallLogCount(DialDetailActivity.this,
								"number =" + DatabaseUtils.sqlEscapeString(String.valueOf(mCallLog.getAddress())));
				if (count == 0) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			LoadingProgress.dismissLoading();
			if (!result) {

				Toast.makeText(
						DialDetailActivity.this,
						DialDetailActivity.this.getResources().getString(
								R.string.call_logs_delete_fail),
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(DialDetailActivity.this, "通话记录删除成功!",
						Toast.LENGTH_LONG).show();
				finish();
			}

		}

	}

	public void del(View view) {
		// Deletion always goes through the confirmation dialog.
		showDelDialog();
	}

	public void dial(View view) {

	}

	public void edit(View view) {
	}

	public void share(View view) {
	}

	public void back(View view) {
		finish();
	}

	@Override
	public void onCacheNotify() {
		mHandler.sendEmptyMessage(DIAL_NOTIFY);

	}

	private void showDelDialog() {

		MDialog.Builder dialogBuilder = new MDialog.Builder(this);
		dialogBuilder
				.setTitle(getResources().getString(R.string.dialog_tips));
		dialogBuilder.setMessage(getResources().getString(
				R.string.dialog_delete_callLogs));
		// The negative button carries the ok label and starts the deletion; the positive button
		// carries the cancel label and only dismisses.
		dialogBuilder
				.setNegativeButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								isDelete = true;
								new DelDial().execute();
								arg0.dismiss();
							}
						})
				.setPositiveButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();
							}
						}).create().show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DialCacheManager.getInstance().unRegisterCacheManagerListener(this);
	}

}
