package com.elrara.call.contact.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrara.call.comm.BootApp;
import com.elrara.call.comm.utils.ImageUtils;
import com.elrara.call.contact.model.Contact;
import com.elrara.call.contact.ui.ContactDetailActivity;
import com.elrara.call.db.OriginalDBOperator;
import com.elrara.call.ddh.R;

public class PriGroupPersonItemView extends LinearLayout implements
		android.view.View.OnClickListener, View.OnLongClickListener {
	private String tag = PriGroupPersonItemView.class.getSimpleName();
	private ImageView headImageView;
	private TextView nameTextView;
	private TextView telTextView;
	private Context context;
	private LinearLayout operRelative;
	private LinearLayout linearlayoutbottom;
	private String mobile;
	private String type;
	private TextView contactletter;
	public PriGroupPersonItemView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.dial_contact_list_item, this);
		initView();
	}

	private void initView() {
		headImageView = (ImageView) findViewById(R.id.headImage);
		nameTextView = (TextView) findViewById(R.id.name);
		telTextView = (TextView) findViewById(R.id.tel);
		operRelative = (LinearLayout) findViewById(R.id.oper_linearlayout);
		linearlayoutbottom = (LinearLayout) findViewById(R.id.linearlayout_bottom);
		contactletter = (TextView) findViewById(R.id.contact_zm);
		headImageView.setOnClickListener(this);
		operRelative.setOnClickListener(this);
		operRelative.setOnLongClickListener(this);
		
		// A one-pixel line is appended below the inflated content as a row divider, so the layout
		// is vertical.
		this.setOrientation(LinearLayout.VERTICAL);
		LinearLayout line = new LinearLayout(context);
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		line.setLayoutParams(params);
		line.setBackgroundResource(R.drawable.shape_line);
		this.addView(line);
	}

	public synchronized void setValue(Contact person) {
		nameTextView.setText(person.name);
		operRelative.setTag(person);
		// The id tag lets a finished head load check that this row still shows the same contact
		// after view recycling.
		headImageView.setTag(person.id);
		if(!TextUtils.isEmpty(person.letter) ){
			contactletter.setVisibility(View.VISIBLE);
			contactletter.setText(person.letter);
		}else{
			contactletter.setVisibility(View.GONE);
		}
		// A contact marked changed skips the cache so an edited photo is reloaded.
		if (BootApp.maps.containsKey(person.id) && !person.isChange) {
			headImageView.setImageBitmap(BootApp.maps.get(person.id));
		} else {
			new LoadContactHead(headImageView, person.id, person).execute();
		}
	}

	class LoadContactHead extends AsyncTask<Object, Object, Bitmap> {
		private ImageView head;
		private int id;
		private Contact mContact;

		public LoadContactHead(ImageView head, int id, Contact person) {
			this.head = head;
			this.id = id;
			mContact = person;
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap mBitmap = null;
			try {
				byte[] buffer = OriginalDBOperator
						.queryContactHeaderImageById(getContext(), mContact.id
								+ "");
				if (null != buffer) {
					mBitmap = BitmapFactory.decodeByteArray(buffer, 0,
							buffer.length);
					mBitmap = ImageUtils.toRoundCorner(mBitmap, 72);
				} else {
					mBitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.contact_detail_head);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Rows are reused while scrolling, so the result is applied only if the view still
			// belongs to the contact that started the load.
			if (Integer.valueOf(head.getTag().toString()) == id) {
				head.setImageBitmap(result);
			}
			// For a changed contact the previous bitmap is kept under a time-derived key and the
			// new one replaces it under the contact id; the flag is cleared so later binds use the
			// cache.
			if (mContact.isChange) {
				Bitmap mBitmap = BootApp.maps.get(id);
				mContact.isChange = false;
				BootApp.maps.put(id, result);
				BootApp.maps.put((int) System.currentTimeMillis(), mBitmap);
			} else {
				BootApp.maps.put(id, result);
			}
		}
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	@Override
	public boolean onLongClick(View arg0) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.oper_linearlayout:
			Intent intent = new Intent(getContext(), ContactDetailActivity.class);
			// The contact was stored as the tag in setValue and is passed whole to the detail
			// screen.
			intent.putExtra("contact", (Contact) v.getTag());
			getContext().startActivity(intent);
			break;
		}

	}

}
