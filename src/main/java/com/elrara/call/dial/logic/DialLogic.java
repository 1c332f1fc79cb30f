/*
 * Singleton grouping dial actions for the call screens. dial runs its guards in a fixed order and
 * only then starts CallActivity with the number, name and contact id as extras. The query methods
 * wrap OriginalDBOperator calls and log any exception, returning null instead of throwing. The
 * audio methods flip or reset microphone mute and speakerphone through AudioManager, and destory
 * is called from CallActivity.onDestroy to put both back.
 */
package com.elrara.call.dial.logic;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.elrara.call.comm.utils.AndroidUtils;
import com.elrara.call.db.OriginalDBOperator;
import com.elrara.call.ddh.R;
import com.elrara.call.dial.model.CallLogs;
import com.elrara.call.dial.ui.CallActivity;
import com.elrara.call.main.logic.MainLogic;

import java.util.List;

/**
 * 拨号相关逻辑操作
 */
public class DialLogic {

	private final static String TAG = "DialLogic";

	private static DialLogic mDialLogic;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}

	};

	/**
	 * Check and assignment both sit inside the class lock, so two threads cannot create two
	 * instances.
	 */
	public static DialLogic getInstance() {
		synchronized (DialLogic.class) {
			if (mDialLogic == null) {
				mDialLogic = new DialLogic();
			}
		}
		return mDialLogic;
	}

	private DialLogic() {
	}

	public void dial(Context mContext, String mobile, String name, int contactId) {

		// The first two guards return silently; only the call-in-progress and empty-number cases
		// show a toast.
		if (!MainLogic.getInstance().isBindNum(mContext)) {
			return;
		}

		if (!AndroidUtils.isNetworkConnected(mContext)) {
			return;
		}
		
		// CallActivity sets isCall in init and clears it in onDestroy, so a second dial is refused
		// while a call screen is alive.
		if (CallActivity.isCall) {
			Toast.makeText(mContext, "正在通话中,请稍后!", Toast.LENGTH_LONG).show();
			return;
		}

		if (TextUtils.isEmpty(mobile)) {
			Toast.makeText(mContext, "请选择您要拨打的号码!", Toast.LENGTH_LONG).show();
			return;
		}

		// The extra keys "mobile", "name" and "contactid" must match those read in
		// CallActivity.init.
		Intent intent = new Intent(mContext, CallActivity.class);
		intent.putExtra("mobile", mobile);
		intent.putExtra("name", name);
		intent.putExtra("contactid", contactId);
		mContext.startActivity(intent);
	}

	/**
	 * 查询通话记录
	 */
	public List<CallLogs> queryCallLogsList(int type, Context mContext, Handler mHandler) {
		// Null is returned when the query throws, so callers must handle a null list.
		List<CallLogs> calllogslist = null;
		try {
			calllogslist = OriginalDBOperator.queryCallLogList(type, mContext, mHandler);
		} catch (Exception e) {
			Log.e(TAG, "queryCallLogsList : error", e);
		}
		return calllogslist;
	}

	public void addContactByNum(Context mContext, String num) {
		if (TextUtils.isEmpty(num)) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.input_phonenumber), Toast.LENGTH_SHORT)
					.show();
		} else {
			// Each setType call replaces the type set before it, so the intent leaves with the
			// raw_contact type.
			Intent intent = new Intent(Intent.ACTION_INSERT);
			intent.setType("vnd.android.cursor.dir/person");
			intent.setType("vnd.android.cursor.dir/contact");
			intent.setType("vnd.android.cursor.dir/raw_contact");
			Bundle bundle = new Bundle();
			// The number goes under the "phone" key of the insert intent's extras.
			bundle.putCharSequence("phone", num);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
	}

	public Cursor queryCallLogCursor(Context mContext) {
		// Null on failure, like the other query wrappers.
		Cursor cursor = null;
		try {
			cursor = OriginalDBOperator.queryCallLogCursor(mContext);
		} catch (Exception e) {
			Log.e(TAG, "queryCallLogCursor : error", e);
		}
		return cursor;
	}

	public List<CallLogs> queryCallLogsViaNumber(String num, Context mContext) {
		List<CallLogs> calllogslist = null;
		try {
			calllogslist = OriginalDBOperator.queryCallLogViaNumber(num, mContext);
		} catch (Exception e) {
			Log.e(TAG, "queryCallLogCursor : error", e);
		}
		return calllogslist;
	}

	public void mute(Context mContext) {
		AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// Reads the current state and writes its opposite, so each call flips mute; speak does the
		// same for the speakerphone.
		mAudioManager.setMicrophoneMute(!mAudioManager.isMicrophoneMute());
	}

	public void speak(Context mContext) {
		AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setSpeakerphoneOn(!mAudioManager.isSpeakerphoneOn());
	}
	
	/**
	 * Resets both to off whatever their state, so a call ending muted or on speaker does not leave
	 * the device that way.
	 */
	public void destory(Context mContext){
		AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setMicrophoneMute(false);
		mAudioManager.setSpeakerphoneOn(false);
	}
}
