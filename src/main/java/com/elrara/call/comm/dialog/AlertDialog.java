package com.elrara.call.comm.dialog;

import android.content.Context;
import android.view.View;

import com.elrara.call.ddh.R;

/**
 * 只有一个按钮的提示框
 */
public class AlertDialog extends MDialog {

	public AlertDialog(Context context) {
		super(context);
	}

	public static class Builder extends MDialog.Builder {

		public Builder(Context context) {
			super(context);
		}

		@Override
		public AlertDialog create() {
			// Passing View.NO_ID as the negative id skips the cancel button, so this layout needs
			// no negative button view.
			return build(new AlertDialog(mContext), R.layout.dialog_normal_layout, R.id.dialog_title, R.id.dialog_message, R.id.dialog_positiveButton, View.NO_ID);
		}
	}
}
