package com.elrara.call.contact.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrara.call.comm.BootApp;
import com.elrara.call.comm.dialog.MDialog;
import com.elrara.call.comm.loading.LoadingProgress;
import com.elrara.call.comm.manager.BaseCacheManager;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.comm.utils.ImageUtils;
import com.elrara.call.contact.logic.ContactCacheManager;
import com.elrara.call.contact.logic.ContactLogic;
import com.elrara.call.contact.model.Contact;
import com.elrara.call.contact.widget.ContactNumDetail;
import com.elrara.call.db.OriginalDBOperator;
import com.elrara.call.ddh.R;
import com.elrara.call.dial.logic.DialLogic;
import com.elrara.call.dial.model.CallLogs;
import com.elrara.call.dial.ui.DialDetailActivity;

import java.util.List;

public class ContactDetailActivity extends BaseActivity implements BaseCacheManager.CacheManagerListener{
	
	private TextView name;
	private ImageView head;
	private Contact mContact;
	private ContactNumDetail mContactNumDetail;
	
	private Bitmap mBitmap = null;
	private static final int CONTACT_NOTIFY = 1;
	
	/**
	 * Cache notifications can arrive off the main thread, so they are posted here to touch views
	 * on the UI thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case CONTACT_NOTIFY:
				try {
					// The contact may have been deleted since this screen opened; if its raw id is
					// no longer in the database the screen closes instead of reloading.
					List<Integer> lists = OriginalDBOperator.queryAllRawId(ContactDetailActivity.this);
					if(!lists.contains(mContact.id)){
						Toast.makeText(ContactDetailActivity.this, getResources().getString(R.string.contact_del_succ), Toast.LENGTH_LONG).show();
						ContactDetailActivity.this.finish();
					}else{
						loadContact();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.setContentView(R.layout.contact_detail);
		head = (ImageView) findViewById(R.id.contact_head);
		name = (TextView) findViewById(R.id.contact_name);
		mContactNumDetail = (ContactNumDetail) findViewById(R.id.numdetail);
		// The contact comes in as a serializable extra under "contact"; later methods read it
		// without a null check.
		mContact = (Contact) getIntent().getSerializableExtra("contact");
		name.setText(mContact.name);
		// Registered here and removed in onDestroy so notifications stop once the screen is gone.
		ContactCacheManager.getInstance().registerCacheManagerListener(this);
		new LoadContact().execute();
	}

	/**
	 * 加载联系人
	 */
	private void loadContact(){
		try {
			// The name is reread by raw id because the contact may have been edited elsewhere.
			name.setText(OriginalDBOperator.queryNameByRawId(ContactDetailActivity.this, mContact.id + ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		new LoadContact().execute();
	}
	
	class LoadContact extends AsyncTask<Object, Object, Object[]>{
		@Override
		protected Object[] doInBackground(Object... params) {
			Object[] object = new Object[2];
			try {
				// The bitmap cache is shared across screens and keyed by contact id, so a head
				// decoded once is reused without a database read.
				if(BootApp.maps.containsKey(mContact.id)){
					mBitmap = BootApp.maps.get(mContact.id);
				}else{
					byte[] buffer = OriginalDBOperator.queryContactHeaderImageById(ContactDetailActivity.this, mContact.id  + "");
					if(null != buffer){
						mBitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
						// Heads stored in the database are rounded here; the bundled default image
						// is cached as is.
						mBitmap = ImageUtils.toRoundCorner(mBitmap, 72);
					}else{
						mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.contact_detail_head);
					}
					// The default image is cached too, so a contact without a photo is not queried
					// again on the next load.
					BootApp.maps.put(mContact.id, mBitmap);
				}
				object[0] = mBitmap;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If decoding throws, the array is returned with a null first slot and the head view
			// is set to no image.
			return object;
		}
		@Override
		protected void onPostExecute(Object[] result) {
			super.onPostExecute(result);
			head.setImageBitmap((Bitmap)result[0]);
			mContactNumDetail.setValue("", mContact.getPhone());
		}
	}
	
	/**
	 * 查找
	 * @param v
	 */
	public void search(View v){
		CallLogs mCallLog = new CallLogs();
		mCallLog.setAddress(mContact.getPhone());
		mCallLog.setPerson(mContact.getName());
		Intent intent = new Intent(this,DialDetailActivity.class);
		intent.putExtra("dial", mCallLog);
		startActivity(intent);
	}
	/**
	 * 返回
	 * @param v
	 */
	public void back(View v){
		finish();
	}
	/**
	 * 编辑
	 * @param v
	 */
	public void edit(View v){
		
		// Editing uses both the lookup key and the id.
		ContactLogic.getInstance().editContact(this, mContact.lookupkey,mContact.getId());
	}
	private void showDelDialog(){
		MDialog.Builder dialog = new MDialog.Builder(this);
		dialog.setTitle(getResources().getString(R.string.dialog_tips));
		dialog.setMessage(getResources().getString(R.string.dialog_delete_contact));
		// The negative button carries the confirm action and the positive button cancels.
		dialog.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only starts the delete; the screen closes later when the cache notification
				// finds the raw id gone.
				new DelContact().execute();
				dialog.dismiss();
			}
		}).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}
	
	class DelContact extends AsyncTask<Object, Object, Object>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingProgress.showLoading(ContactDetailActivity.this, name);
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			try {
				OriginalDBOperator.delContactById(ContactDetailActivity.this,mContact.id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			LoadingProgress.dismissLoading();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ContactCacheManager.getInstance().unRegisterCacheManagerListener(this);
	}
	
	@Override
	public void onCacheNotify() {
		mHandler.sendEmptyMessage(CONTACT_NOTIFY);
	}
	/**
	 * 拨打电话
	 * @param view
	 */
	public void dial(View view){
		DialLogic.getInstance().dial(this, mContact.getPhone(), mContact.getName(),mContact.getId());
	}
}
