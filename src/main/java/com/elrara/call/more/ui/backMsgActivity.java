/*
 * Collects feedback text, capped at 500 characters, and shows a live "(n/500)" counter beside it.
 * On submit, non-empty text goes to sendMsgNew with the stored number and a null handler. The
 * screen toasts "已提交", clears both views and finishes without waiting for any reply.
 */
package com.elrara.call.more.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.ddh.R;
import com.elrara.call.server.request.RequestImpl;

public class backMsgActivity extends BaseActivity {
	EditText editText;
	TextView textView;
	Button mBtnBackMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backmsglayout);
		editText = (EditText) findViewById(R.id.backmsg_edit);
		textView = (TextView) findViewById(R.id.backmsg_number);
		mBtnBackMsg = (Button) findViewById(R.id.backmsg_ok);

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 最多保留500个字符
				if (editText.getText().length() > 500) {

					// setText fires afterTextChanged again, but on that pass the length is exactly
					// 500, so truncation stops. Pasting 520 characters keeps the first 500 and
					// shows "(500/500)".
					editText.setText(editText.getText().subSequence(0, 500));
				}
				textView.setText("(" + editText.getText().length() + "/" + 500
						+ ")");

			}
		});

		mBtnBackMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only zero length is rejected, so whitespace-only text is still sent.
				if (editText.getText().length() <= 0) {
					Toast.makeText(backMsgActivity.this, "您还未输入", Toast.LENGTH_SHORT).show();
				} else {
					// 提交服务器
					RequestImpl.sendMsgNew(backMsgActivity.this, null,
							editText.getText().toString(),
							DomicallPreference.getNum(backMsgActivity.this));
					// With a null handler no response reaches this screen, so the toast reports
					// that the text was sent, not that it was received.
					Toast.makeText(backMsgActivity.this, "已提交", Toast.LENGTH_SHORT).show();
					textView.setText("");
					// Clearing editText fires the watcher once more, which rewrites the counter
					// just blanked above.
					editText.setText("");
					finish();
				}
			}
		});
	}

	/**
	 * 退出
	 * 
	 * @param view
	 */
	public void finish(View view) {
		// This delegates to the no-argument finish, closing the screen without sending anything.
		finish();
	}

}
