package com.elrara.call.dial.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elrara.call.comm.manager.BaseCacheManager;
import com.elrara.call.comm.utils.AndroidUtils;
import com.elrara.call.ddh.R;
import com.elrara.call.dial.adapter.CallLogsCursorAdapter;
import com.elrara.call.dial.logic.DialCacheManager;
import com.elrara.call.dial.logic.DialLogic;
import com.elrara.call.dial.model.CallLogs;
import com.elrara.call.dial.widget.CallLogItemView;
import com.elrara.call.main.ui.MainActivity;

import java.util.List;

/**
 * 拨号界面
 */
public class DialActivity extends Activity implements BaseCacheManager.CacheManagerListener {

	/**
	 * Read by MainActivity and MainAdapter to show or hide the keypad and the ad.
	 */
	public static LinearLayout hideTabLinearLayout;
	public static ImageView mDialogAdve;

	private EditText mInputEditText;
	private ListView mListView;
	private Cursor mCursor;
	private List<CallLogs> mCallLogs;
	private CallLogsAdapter mCallLogsAdapter = new CallLogsAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dial);
		hideTabLinearLayout = (LinearLayout) findViewById(R.id.hide_tab_area);
		mDialogAdve = (ImageView) findViewById(R.id.ivDialogAdve);
		mInputEditText = (EditText) findViewById(R.id.key_input_textedit);
		mListView = (ListView) findViewById(R.id.dial_record_list);
		mInputEditText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				loadList();
				if (getParent() instanceof MainActivity) {
					((MainActivity) getParent()).showOrhide(s.length() > 0);
				}
			}
		});
		DialCacheManager.getInstance().registerCacheManagerListener(this);
		loadList();
	}

	/**
	 * 输入为空时显示通话记录，否则显示号码匹配的通话记录和联系人
	 */
	private void loadList() {
		String num = mInputEditText.getText().toString();
		if (TextUtils.isEmpty(num)) {
			// the adapter binds the cursor it was made with, so each reload gets a new adapter
			Cursor cursor = DialLogic.getInstance().queryCallLogCursor(this);
			mListView.setAdapter(new CallLogsCursorAdapter(this, cursor));
			AndroidUtils.closeCursor(mCursor);
			mCursor = cursor;
		} else {
			mCallLogs = DialLogic.getInstance().queryCallLogsViaNumber(num, this);
			mListView.setAdapter(mCallLogsAdapter);
		}
	}

	/**
	 * 数字键
	 */
	public void keyPress(View v) {
		mInputEditText.append((String) v.getTag());
	}

	/**
	 * 删除最后一位
	 */
	public void delete(View v) {
		Editable text = mInputEditText.getText();
		if (text.length() > 0) {
			text.delete(text.length() - 1, text.length());
		}
	}

	public void dial(View v) {
		DialLogic.getInstance().dial(this, mInputEditText.getText().toString(), null, -1);
	}

	public void addContact(View v) {
		DialLogic.getInstance().addContactByNum(this, mInputEditText.getText().toString());
	}

	@Override
	public void onCacheNotify() {
		runOnUiThread(new Runnable() {
			public void run() {
				loadList();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DialCacheManager.getInstance().unRegisterCacheManagerListener(this);
		AndroidUtils.closeCursor(mCursor);
	}

	class CallLogsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mCallLogs == null ? 0 : mCallLogs.size();
		}

		@Override
		public Object getItem(int position) {
			return mCallLogs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CallLogItemView view = convertView == null ? new CallLogItemView(DialActivity.this) : (CallLogItemView) convertView;
			view.setValue(mCallLogs.get(position));
			return view;
		}
	}
}
