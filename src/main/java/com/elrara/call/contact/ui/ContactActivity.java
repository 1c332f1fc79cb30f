package com.elrara.call.contact.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.elrara.call.comm.manager.BaseCacheManager;
import com.elrara.call.comm.manager.Han2CodeManager;
import com.elrara.call.contact.logic.ContactCacheManager;
import com.elrara.call.contact.logic.ContactLogic;
import com.elrara.call.contact.model.Contact;
import com.elrara.call.contact.widget.PriGroupPersonItemView;
import com.elrara.call.db.ContactDBHelper;
import com.elrara.call.db.OriginalDBOperator;
import com.elrara.call.ddh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人界面
 */
public class ContactActivity extends Activity implements BaseCacheManager.CacheManagerListener {

	private EditText mSearchEditText;
	private ListView mListView;
	/**
	 * mLists holds every contact, and mShowLists holds what the adapter shows. Both are changed
	 * only on the main thread.
	 */
	private List<Contact> mLists = new ArrayList<Contact>();
	private List<Contact> mShowLists = new ArrayList<Contact>();
	private ContactAdapter mAdapter = new ContactAdapter();
	private ContactDBHelper mContactDBHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showall_native);
		mSearchEditText = (EditText) findViewById(R.id.search_contact);
		mListView = (ListView) findViewById(R.id.contacts_listview);
		mListView.setAdapter(mAdapter);
		mContactDBHelper = new ContactDBHelper(this);
		mSearchEditText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				showContacts();
			}
		});
		// Unregistered in onDestroy. Otherwise the singleton manager would keep this activity
		// alive.
		ContactCacheManager.getInstance().registerCacheManagerListener(this);
		// The first load builds the pinyin index from scratch. Later change notices run a sync
		// instead.
		new LoadContacts(false).execute();
	}

	/**
	 * 显示全部联系人，或按姓名、全拼、简拼搜索到的联系人
	 */
	private void showContacts() {
		// Runs on the main thread, including the database search. Any failure leaves the shown
		// list empty.
		String input = mSearchEditText.getText().toString().trim();
		mShowLists.clear();
		if (TextUtils.isEmpty(input)) {
			mShowLists.addAll(mLists);
		} else {
			try {
				List<String> names = new ArrayList<String>();
				// Matches are compared by name only. Every contact sharing a matched name is
				// shown, in the order of mLists.
				for (Contact mContact : mContactDBHelper.queryAllContacts(this, input)) {
					names.add(mContact.name);
				}
				for (Contact mContact : mLists) {
					if (names.contains(mContact.name)) {
						mShowLists.add(mContact);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Reads the phone's contacts and builds the pinyin index (init), or brings it up to date
	 * (isSync).
	 */
	class LoadContacts extends AsyncTask<Object, Object, List<Contact>> {
		private boolean isSync;

		public LoadContacts(boolean isSync) {
			this.isSync = isSync;
		}

		@Override
		protected List<Contact> doInBackground(Object... params) {
			// Stays null if the read fails, so onPostExecute keeps the contacts already shown.
			List<Contact> lists = null;
			try {
				// Runs on a background thread. mContactDBHelper is used from this thread and from
				// showContacts on the main thread.
				lists = OriginalDBOperator.queryNativeContactList(ContactActivity.this);
				if (isSync) {
					// syncContact reads the readings from Han2CodeManager: those of the new names too
					new Han2CodeManager(ContactActivity.this).saveFile(ContactLogic.getInstance().getPinyinMaps(lists));
					mContactDBHelper.syncContact(ContactActivity.this);
				} else {
					mContactDBHelper.init(ContactActivity.this, ContactLogic.getInstance().getPinyinMaps(lists));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return lists;
		}

		@Override
		protected void onPostExecute(List<Contact> result) {
			super.onPostExecute(result);
			if (result != null) {
				mLists = result;
			}
			// The list is refiltered with the current search text, so an active search survives a
			// reload.
			showContacts();
		}
	}

	@Override
	public void onCacheNotify() {
		// AsyncTask is created and executed on the main thread, whichever thread called the
		// notify. Each notice starts its own task, and tasks can overlap.
		runOnUiThread(new Runnable() {
			public void run() {
				new LoadContacts(true).execute();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ContactCacheManager.getInstance().unRegisterCacheManagerListener(this);
	}

	class ContactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mShowLists.size();
		}

		@Override
		public Object getItem(int position) {
			return mShowLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reusing convertView assumes every row is a PriGroupPersonItemView.
			PriGroupPersonItemView view = convertView == null ? new PriGroupPersonItemView(ContactActivity.this) : (PriGroupPersonItemView) convertView;
			view.setValue(mShowLists.get(position));
			return view;
		}
	}
}
