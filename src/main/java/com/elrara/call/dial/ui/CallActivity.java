/*
 * Screen for an outgoing call. init reads the number, name and contact id, sets in-call audio
 * mode, starts looping music and sends a callback request; handleMessage then logs an outgoing
 * call and, on success, arms a close 25 seconds later or finishes at once. A Timer ticks every
 * second and timeHandler shows elapsed time and rotates ad images. Static flags isCall, isCurrent
 * and instance are read by other classes; DialLogic.dial checks isCall. onPause stops the music
 * and finishes, and onDestroy restores audio and clears the flags.
 */
package com.elrara.call.dial.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.elrara.call.comm.model.BaseInfoModel;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.comm.utils.AndroidUtils;
import com.elrara.call.comm.utils.DateUtils;
import com.elrara.call.db.OriginalDBOperator;
import com.elrara.call.ddh.R;
import com.elrara.call.dial.logic.DialLogic;
import com.elrara.call.server.request.RequestImpl;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 拨打电话
 */
public class CallActivity extends BaseActivity implements ViewSwitcher.ViewFactory {

	private final Object mToneGeneratorLock = new Object();

	private int contactid;
	private String mobile = "";
	private TextView mName;
	private TextView mTime;
	private TextView num;
	private ImageSwitcher adImageview;
	/**
	 * True from init until onDestroy.
	 */
	public static boolean isCall = false;
	/**
	 * Set true once the request reports success, false when it fails.
	 */
	public static boolean isCurrent = false;
	/**
	 * The call screen showing now; cleared when it is destroyed.
	 */
	public static CallActivity instance = null;
	
	private boolean isFinish = false;

	private MediaPlayer mediaPlayer = null;
	private AudioManager audioManager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call);
		instance = this;
		mName = (TextView) findViewById(R.id.name);
		mTime = (TextView) findViewById(R.id.time);
		num = (TextView) findViewById(R.id.num);
		// init writes to the three TextViews, so it must run after they are found, and it creates
		// mTimer, which the schedule below needs.
		init(getIntent());
		tpm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		adImageview = (ImageSwitcher) findViewById(R.id.ad_imageview);
		adImageview.setFactory(this);
		adImageview.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		adImageview.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));
		// First tick at once, then every 1000 ms.
		mTimer.schedule(mLoadTimer, 0, 1000);
	}
	private String name;	
	protected void handleMessage(BaseInfoModel model) {
		super.handleMessage(model);
		// The call-log entry is written whether or not the request succeeded; a failure here is
		// only printed.
		try {
			OriginalDBOperator.insertCallLog(this, name, mobile,
					CallLog.Calls.OUTGOING_TYPE + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (model.isSuccess()) {
			// Clearing any pending close before re-arming leaves one close, 25000 ms after the
			// latest success.
			mCloseHandler.removeMessages(0);
			mCloseHandler.sendEmptyMessageDelayed(0, 25000);
			isCurrent = true;
		} else {
			isCurrent = false;
			finish();
		}
		
	}
	
	private int time;
	private TelephonyManager tpm;
	private Timer mTimer;
	private LoadTimer mLoadTimer = new LoadTimer();
	/**
	 * Any message finishes the screen; both the delayed close and call() use it.
	 */
	private Handler mCloseHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			finish();
		}
	};
	
	
	private void init(Intent intent){
		isFinish = false;
		isCall = true;
		mobile = intent.getStringExtra("mobile");
		// -1 when the extra is absent.
		contactid = intent.getIntExtra("contactid", -1);
		num.setText(AndroidUtils.formatNum(mobile));
		name = intent.getStringExtra("name");
		// With no name, the formatted number doubles as the title.
		if (TextUtils.isEmpty(intent.getStringExtra("name"))) {
			mName.setText(AndroidUtils.formatNum(mobile));
		} else {
			mName.setText(intent.getStringExtra("name"));
		}
		// A new intent keeps the running timer
		if (mTimer == null) {
			mTimer = new Timer();
		}
		playMusic();
        // Sends the bound number, the formatted destination and the stored password, with
        // BaseActivity's mHandler.
        RequestImpl.callback(this, mHandler, DomicallPreference.getNum(this), AndroidUtils.formatNum(mobile), DomicallPreference.getPaswd(this));
	}

	/**
	 * Decodes the contact photo off the main thread into an ARGB_8888 bitmap; the result is null
	 * when no bytes come back or the query throws.
	 */
	class LoadContactHead extends AsyncTask<Object, Object, Bitmap> {

		protected Bitmap doInBackground(Object... arg0) {
			byte[] b = null;
			try {
				b = OriginalDBOperator.queryContactHeaderImageById(
						CallActivity.this, contactid + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Bitmap bitmap = null;
			if (b != null) {
				BitmapFactory.Options mOptions = new BitmapFactory.Options();
				mOptions.inPurgeable = true;
				mOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
				bitmap = BitmapFactory.decodeByteArray(b, 0, b.length, mOptions);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
		}
		
	}
	
	class LoadTimer extends TimerTask {

		@Override
		public void run() {
			// time grows on the Timer thread; the view update is posted to timeHandler so views
			// are changed on the main thread.
			time++;
			timeHandler.sendEmptyMessage(0);
		}

	}

	// Alternates the two ad images every three seconds of the call
	private Handler timeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			mTime.setText(DateUtils.callTime(time));
			// time/3 selects the image: 1–2 give image1, 3–5 image2, 6–8 image1 again; time 0
			// shows neither.
			if (time / 3 % 2 == 0 && time != 0) {
				String path = DomicallPreference.getImagePath(CallActivity.this, "image1");
				File f = new File(path);
				// Falls back to the bundled drawable when no file exists at the stored path.
				if (f.exists()) {
					adImageview.setImageDrawable(Drawable.createFromPath(path));
				} else {
					adImageview.setImageResource(R.drawable.ad_1);
				}
				adImageview.invalidate();
			}
			if (time / 3 % 2 == 1 && time != 0) {
				String path = DomicallPreference.getImagePath(CallActivity.this, "image2");
				File f = new File(path);
				if (f.exists()) {
					adImageview.setImageDrawable(Drawable.createFromPath(path));
				} else {
					adImageview.setImageResource(R.drawable.ad_2);
				}
				adImageview.invalidate();
			}
		};
	};
	
	private void playMusic(){
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// In-call mode is set before the music starts; onPause returns it to normal.
		audioManager.setMode(AudioManager.MODE_IN_CALL);
		synchronized (mToneGeneratorLock) {
			mediaPlayer = MediaPlayer.create(CallActivity.this, R.raw.music);
			mediaPlayer.setLooping(true);
			mediaPlayer.start();
		}
	}
	
	protected void onPause() {
		super.onPause();
		mediaPlayer.stop();
		mediaPlayer.release();
		audioManager.setMode(AudioManager.MODE_NORMAL);
		// Any pause ends the call screen, including back(), which moves the task behind.
		finish();
	};
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent reruns init with the new number, restarting music and sending a fresh
		// request.
		init(intent);
	}

	public void back(View v) {
		moveTaskToBack(true);
	}

	public void call(View v) {
		mCloseHandler.removeMessages(0);
		// Closes now instead of waiting for the 25-second close.
		mCloseHandler.sendEmptyMessage(0);
	}

	public void keypad(View v) {

	}

	public void addcontact(View v) {
		DialLogic.getInstance().addContactByNum(this, mobile);
	}

	public void mute(View v) {
		DialLogic.getInstance().mute(this);
	}

	public void speak(View v) {
		DialLogic.getInstance().speak(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
			    // Back is consumed on key down; other keys and actions go to the default handling.
			    back(null);
				return true;
			}
			break;

		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		DialLogic.getInstance().destory(this);
		// Cancelling stops LoadTimer ticks; clearing instance and isCall lets DialLogic.dial
		// accept a new call.
		mTimer.cancel();
		instance = null;
		isCall = false;
		isFinish = true;
		finish();
		super.onDestroy();
	}

	@Override
	public View makeView() {
		ImageView i = new ImageView(this);
		i.setBackgroundColor(Color.TRANSPARENT);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return i;
	}

}
