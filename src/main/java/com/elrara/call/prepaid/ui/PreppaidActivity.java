/*
 * Lets the user top up a phone number with a card number and a card password. prepaid checks the
 * number binding and the inputs, sends the payment through RequestImpl with mHandler, and locks
 * the button. handleMessage receives the parsed BaseInfoModel and unlocks the button. On success
 * it records the card on the manage server and shows the othermoney text; on failure it shows the
 * first error code. In both cases the card and password fields are cleared when the reply is a
 * PrepaidInfoModel.
 */
package com.elrara.call.prepaid.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elrara.call.comm.dialog.AlertDialog;
import com.elrara.call.comm.dialog.MDialog;
import com.elrara.call.comm.loading.LoadingProgress;
import com.elrara.call.comm.model.BaseInfoModel;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.core.http.MuHuaHttpUtils;
import com.elrara.call.ddh.R;
import com.elrara.call.main.logic.MainLogic;
import com.elrara.call.prepaid.model.PrepaidInfoModel;
import com.elrara.call.server.request.RequestImpl;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class PreppaidActivity extends BaseActivity {

	private EditText phonEditText;
	private EditText cardEditText;
	private EditText paswdEditText;
	private Button prepaid_button;
	protected String tag = PreppaidActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prepaid_money);
		showMsg();
		phonEditText = (EditText) findViewById(R.id.phonenum);
		cardEditText = (EditText) findViewById(R.id.cardnum);
		paswdEditText = (EditText) findViewById(R.id.paswdnum);
		prepaid_button = (Button) findViewById(R.id.prepaid_button);

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refilled on every resume, so returning to this screen puts the stored number back and
		// replaces any number typed for another phone.
		phonEditText.setText(DomicallPreference.getNum(this));
	}
	/**
	 * 清除密码
	 */
	public void del_paswd(View v) {

		paswdEditText.setText("");

	}

	/**
	 * 使用本机绑定号码充值
	 */
	public void usrownPhone(View v) {
		phonEditText.setText(DomicallPreference.getNum(this));
		// Disabling the field stops the user from editing the bound number; useotherPhone turns
		// editing back on.
		phonEditText.setEnabled(false);
		phonEditText.invalidate();
	}

	/**
	 * 为其他号码充值
	 */
	public void useotherPhone(View v) {
		phonEditText.setText("");
		// The phone input type brings up a phone keypad for typing the other number.
		phonEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		phonEditText.setEnabled(true);
		phonEditText.invalidate();
	}

	public void onBack(View v) {
		finish();
	}

	/**
	 * 充值
	 */
	public void prepaid(View view) {
		// Returns quietly when MainLogic reports that no number is bound.
		if (!MainLogic.getInstance().isBindNum(this))
			return;
		// The card number is checked before the password, so only one prompt appears at a time.
		// These checks do not trim, while the values sent below are trimmed.
		if (TextUtils.isEmpty(cardEditText.getText().toString())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("请输入充值卡号!");
			builder.setTitle("提示");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else if (TextUtils.isEmpty(paswdEditText.getText().toString())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("请输入充值卡密码!");
			builder.setTitle("提示");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} else {
			RequestImpl.payByPhoneCard(this,
					mHandler,
					phonEditText.getText().toString().trim(),
					cardEditText.getText().toString().trim(),
					paswdEditText.getText().toString().trim());
			// The button stays unclickable until handleMessage runs, so the same card cannot be
			// sent twice while a request is pending.
			prepaid_button.setClickable(false);
			LoadingProgress.showLoading(this,view);
		}
	}

	@Override
	protected void handleMessage(BaseInfoModel baseInfoModel) {
		super.handleMessage(baseInfoModel);
		prepaid_button.setClickable(true);
		// A reply counts as success when its success flag is set, or when it has neither a list
		// nor error codes.
		if (baseInfoModel.isSuccess() || (baseInfoModel.getLists() == null && baseInfoModel.getErrorCodes() == null)) {
			if (baseInfoModel instanceof PrepaidInfoModel) {
				
					try {
					// Failures of the record request are only printed, so the top-up result is
					// still shown.
					addCardForPHP();  //添加充值记录
				} catch (Exception e) {
					e.printStackTrace();
				}
					
				cardEditText.setText("");
				paswdEditText.setText("");
				
				showOtherMoney(((PrepaidInfoModel)baseInfoModel).getOthermoney());
			}
		} else {
			// Stays empty when no error code came back, so the message then ends right after the
			// colon.
			String t = "";
			if (baseInfoModel instanceof PrepaidInfoModel) {
				
				PrepaidInfoModel mPrepaidInfoModel = (PrepaidInfoModel) baseInfoModel;
				String[] errorCodes = mPrepaidInfoModel.getErrorCodes();
				if (errorCodes != null && errorCodes.length > 0) {
					t += errorCodes[0];
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("充值失败:" + t);
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				// The fields are cleared on failure too, so the user has to type the card details
				// again.
				cardEditText.setText("");
				paswdEditText.setText("");
			}
		}

	}
	

	
	private void showOtherMoney(String str) {

		// Each format string takes one value, the phone field text and the othermoney text, and
		// they become the dialog's two items.
		String arry[] = { String.format(getResources().getString(R.string.more_num_title),phonEditText.getText()),
				 String.format(getResources().getString(R.string.pay_other_money_title),str)};
		MDialog.Builder mDialog = new MDialog.Builder(this);
		
		mDialog.setTitle(R.string.more_setting_bind_num_tips);
		mDialog.setItem(arry, null);

		mDialog.setPositiveButton(R.string.close,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}});
		Dialog mD = mDialog.create();
		// The dialog cannot be cancelled or closed by a tap outside it, so the user has to press
		// the close button.
		mD.setCancelable(false);
		mD.setCanceledOnTouchOutside(false);
		mD.show();
	}
	
	public void showMsg() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.msg_tip);
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	/**
	 * PHP充值添加数据
	 * @throws Exception
	 */
	public void addCardForPHP() throws Exception {

		/**
		 * phoneNumber 登录号码
		 */
		String RequestURL = RequestImpl.MANAGE_SERVER + "User/addCard?";
		// Only the phone and card numbers are posted, not the password. The values are read from
		// the fields, so this must run before handleMessage clears them.
		Map<String, String> map = new HashMap<String, String>();
		map.put("phoneNumber", phonEditText.getText().toString().trim());
		map.put("cardNumber", cardEditText.getText().toString().trim());
		// Sent asynchronously. A failure is ignored, and a success only logs the response body
		// under tag.
		MuHuaHttpUtils.send(HttpRequest.HttpMethod.POST, RequestURL, map,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						try {
							Log.e(tag, arg0.result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	
	
}
