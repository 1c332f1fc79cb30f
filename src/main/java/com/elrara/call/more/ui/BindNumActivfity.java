/*
 * Binds a phone number in two steps. First, getValidata checks the 11-digit number, asks the VOS
 * server for a code, and stores the returned module under profile/validata; a 60-second countdown
 * locks the request button meanwhile. Second, confirm compares the typed code with the stored one
 * and calls RequestImpl.bindNum. The reply arrives in handleMessage, which stores the account and
 * password, fires several follow-up requests, and shows a dialog that closes the screen. Leaving
 * without a bound number goes through a confirmation dialog.
 */
package com.elrara.call.more.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elrara.call.comm.dialog.MDialog;
import com.elrara.call.comm.loading.LoadingProgress;
import com.elrara.call.comm.model.BaseInfoModel;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.core.http.MuHuaHttpUtils;
import com.elrara.call.ddh.R;
import com.elrara.call.more.model.AccountInfoModel;
import com.elrara.call.more.model.ValidataModel;
import com.elrara.call.server.request.RequestImpl;
import com.elrara.call.comm.utils.AndroidUtils;
import com.elrara.call.utils.SharedPreferencesUtils;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BindNumActivfity extends BaseActivity {
	

	private EditText mEditText;
	private EditText mValidata;
	private Button btnValidata;

    private String tag = BindNumActivfity.class.getSimpleName();
	private TimerTask timerTask;
	private Timer timer;
	private ValidataModel validataModel;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.bind_num);
			mEditText = (EditText) findViewById(R.id.phonenum);
			mValidata = (EditText) findViewById(R.id.etValidata);
			btnValidata = (Button) findViewById(R.id.btnValidata);
		}

		/**
		 * totalTimer is decremented on the Timer thread and read and reset on the main thread
		 * through timerHandler. isRunTime records whether a countdown is active.
		 */
		private int totalTimer = 60;
		private boolean isRunTime = false;
		private Handler timerHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Reaching zero ends the countdown. The timer is cancelled, the counter goes back
				// to 60 for the next run, and the button is restored and made clickable again.
				if (totalTimer <= 0) {
					timer.cancel();
					totalTimer = 60;
					btnValidata.setText("获取验证码");
					btnValidata.setBackgroundDrawable(getResources().getDrawable(R.drawable.more_logout));
					btnValidata.setClickable(true);
					isRunTime = false;
					LoadingProgress.dismissLoading();
				} else {
					btnValidata.setText(totalTimer+"s");
				}
			};
		};
		public void startTimer() {
			// The button stays unclickable until the handler finishes the countdown, which keeps a
			// second Timer from starting while one runs.
			btnValidata.setClickable(false);
			btnValidata.setBackgroundDrawable(getResources().getDrawable(R.drawable.more_cancel));
			isRunTime = true;
			timer = new Timer();
			timerTask = new TimerTask() {
				
				@Override
				public void run() {
					totalTimer--;
					timerHandler.sendEmptyMessage(0);
				}
			};
			// A zero delay makes the first tick fire at once, so the button shows 59s right away
			// and then counts down once per second.
			timer.schedule(timerTask, 0, 1*1000);
		}

		public void back(View view) {
			showExitDialog();
		}

		public void cancel(View view) {
			showExitDialog();
		}

		public void getValidata(View v) {
			if (!AndroidUtils.isNetworkConnected(BindNumActivfity.this)) {
				Toast.makeText(BindNumActivfity.this, "未连接网络", Toast.LENGTH_SHORT).show();
			} else {
			// Any earlier code is cleared before validation, so a stale code cannot be confirmed
			// against a new request.
			SharedPreferencesUtils.getInstance(BindNumActivfity.this).remove("profile", "validata");
			if (TextUtils.isEmpty(mEditText.getText().toString())) {
				Toast.makeText(BindNumActivfity.this, "绑定的号码不能为空!", Toast.LENGTH_LONG).show();
			} else if (mEditText.getText().toString().length() != 11) {
				Toast.makeText(BindNumActivfity.this, "请输入正确的手机号!", Toast.LENGTH_LONG).show();
			} else {
				RequestParams params = new RequestParams("UTF-8");
				List<NameValuePair> listParamsList = new ArrayList<NameValuePair>();
				// The server account is the number with a 4 placed in front of it.
				listParamsList.add(new BasicNameValuePair("account", "4"+mEditText.getText().toString().trim()));
				params.addBodyParameter(listParamsList);
				LoadingProgress.showLoading(this, v);
				// The countdown starts as soon as the request is sent, whatever the outcome. A
				// failure only dismisses the loading view and leaves the timer running.
				startTimer();
				MuHuaHttpUtils.send(HttpRequest.HttpMethod.POST, RequestImpl.VOS_SERVER + "callback!playAudio?", params, new RequestCallBack<String>() {
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LoadingProgress.dismissLoading();
						try {
							validataModel = MuHuaHttpUtils.paresResult(responseInfo.result, new TypeToken<ValidataModel>() {}.getType());
							if (validataModel != null) {
								SharedPreferencesUtils.getInstance(BindNumActivfity.this).saveString("profile", "validata", validataModel.getModule());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						LoadingProgress.dismissLoading();
					}
				});
				}
			}
		}

		public void confirm(View view) {
			if (TextUtils.isEmpty(mEditText.getText().toString())) {
				Toast.makeText(BindNumActivfity.this, "绑定的号码不能为空!", Toast.LENGTH_LONG).show();
			} else if (mEditText.getText().toString().length() != 11) {
				Toast.makeText(BindNumActivfity.this, "请输入正确的手机号!", Toast.LENGTH_LONG).show();
			} else {
				// confirm only works after getValidata has stored a code under the same
				// profile/validata key. A stored empty string is reported as no code obtained.
				String validata = SharedPreferencesUtils.getInstance(this).getString("profile", "validata");
				if("".equals(validata)) {
					Toast.makeText(BindNumActivfity.this, "未获得验证码", Toast.LENGTH_LONG).show();
				} else {
					if (TextUtils.isEmpty(validata)) {
						Toast.makeText(BindNumActivfity.this, "绑定的验证码不能为空!", Toast.LENGTH_LONG).show();
					} else if (!validata.equals(mValidata.getText().toString().trim())) {
						Toast.makeText(BindNumActivfity.this, "验证码填写错误!", Toast.LENGTH_LONG).show();
					} else {
						LoadingProgress.showLoading(BindNumActivfity.this, mEditText);
						// The result is delivered through mHandler to handleMessage.
						RequestImpl.bindNum(this, mHandler, mEditText.getText().toString());

					}
				}
			}
		}

		private void bindDialog() {
			MDialog.Builder mDialog = new MDialog.Builder(this);
			mDialog.setTitle(R.string.new_dialog_tips);
			mDialog.setMessage(R.string.bind_num_succ);
			mDialog.setPositiveButton(R.string.dialog_back, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});

			Dialog dialog = mDialog.create();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		/**
		 * If a bound number is already saved, the screen closes at once; otherwise a dialog asks
		 * first. It always returns true so that onKeyDown consumes the back key.
		 */
		private boolean showExitDialog() {
			if (!TextUtils.isEmpty(DomicallPreference.getNum(BindNumActivfity.this))) {
				finish();
			} else {
				MDialog.Builder mDialog = new MDialog.Builder(this);
				mDialog.setTitle(R.string.new_dialog_tips);
				mDialog.setMessage(R.string.bind_num_dialog_msg);
				mDialog.setPositiveButton(R.string.dialog_back, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				});

				mDialog.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				mDialog.create().show();
			}
			return true;
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean isBack = false;
			int action = event.getAction();
			switch (action) {
			case KeyEvent.ACTION_DOWN:
				// A back-key press is consumed here. Any other key on ACTION_DOWN has no break, so
				// it falls into default and is passed to super, just like other actions.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					isBack = showExitDialog();
					break;
				}
			default:
				isBack = super.onKeyDown(keyCode, event);
			}
			return isBack;
		}

		/**
		 * The cast assumes the bindNum reply is an AccountInfoModel. The number and password are
		 * saved before feiLv runs, because feiLv reads the bound number back from
		 * DomicallPreference.
		 */
		protected void handleMessage(BaseInfoModel baseInfoModel) {
			super.handleMessage(baseInfoModel);
			if (baseInfoModel.isSuccess()) {
				DomicallPreference.init(BindNumActivfity.this, true);
				DomicallPreference.bindNum(BindNumActivfity.this, ((AccountInfoModel) baseInfoModel).getAccount());
				DomicallPreference.bindPaswd(BindNumActivfity.this, ((AccountInfoModel) baseInfoModel).getPassword());
				feiLv();
				phpBindUser();
				// Failures in these two requests are caught so that the loading view is still
				// dismissed and the success dialog still shows.
				try {
					RequestImpl.baiduLocation(this, getBindNum());
					RequestImpl.getPhonePassword(this, getBindNum());
				} catch (Exception e) {
					e.printStackTrace();
				}
				LoadingProgress.dismissLoading();

				bindDialog();
			} else {
				Toast.makeText(BindNumActivfity.this, "号码绑定失败!", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onResume() {
			// Writes the last received code back to preferences, replacing any value cleared in
			// the meantime.
			if (validataModel != null) {
				SharedPreferencesUtils.getInstance(this).saveString("profile", "validata", validataModel.getModule());
			}
			// Returning to the screen ends a running countdown. Setting the counter to 0 and
			// posting a message makes the handler cancel the timer and restore the button.
			if (isRunTime) {
				LoadingProgress.dismissLoading();
				totalTimer = 0;
				timerHandler.sendEmptyMessage(0);
			}
			super.onResume();
		}
		
		@Override
		protected void onPause() {
			super.onPause();
		}

		@Override
		protected void onDestroy() {
			// Cancelling the timer stops further ticks from posting to the handler after the
			// activity is gone.
			if (timer != null) {
				timer.cancel();
			}
			super.onDestroy();
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			Log.e(tag, "onActivityResult");
			super.onActivityResult(requestCode, resultCode, data);
		}

	/**
	 * vos中添加计费
	 */
	public void feiLv() {
		RequestParams params = new RequestParams("UTF-8");
		List<NameValuePair> listParamsList = new ArrayList<NameValuePair>();
		// Sends the number stored by handleMessage, not the edit text. The reply is only logged,
		// and failures are ignored.
		listParamsList.add(new BasicNameValuePair("account", DomicallPreference.getNum(BindNumActivfity.this)));
		params.addBodyParameter(listParamsList);
		MuHuaHttpUtils.send(HttpRequest.HttpMethod.POST, RequestImpl.VOS_SERVER + "userAction!updatePhoneFee?", params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e(tag, responseInfo.result);
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
	
	
public void phpBindUser() {
		String url = RequestImpl.API_SERVER + "User/bingUser?";
		Map<String, String> params = new HashMap<String, String>();
		// Sends the trimmed number from the edit text. The result is only logged, and exceptions
		// thrown by send are caught.
		params.put("phoneNumber", mEditText.getText().toString().trim());
		try {
			MuHuaHttpUtils.send(HttpRequest.HttpMethod.POST, url ,params, new RequestCallBack<String>() {
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.e(tag, responseInfo.result);
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
