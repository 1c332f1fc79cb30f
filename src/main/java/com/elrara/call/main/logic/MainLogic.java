/*
 * Lazily created singleton that checks whether a number is bound, reading it through
 * DomicallPreference. When none is found, it shows a dialog that can open BindNumActivfity.
 */
package com.elrara.call.main.logic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.elrara.call.comm.dialog.MDialog;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.ddh.R;
import com.elrara.call.more.ui.BindNumActivfity;

public class MainLogic {
	private static MainLogic mLogic;

	/**
	 * The lock is taken on every call, so concurrent first calls still create only one instance.
	 */
	public static MainLogic getInstance() {
		synchronized (MainLogic.class) {
			if (null == mLogic) {
				mLogic = new MainLogic();
			}
		}

		return mLogic;
	}

	/**
	 * Returns false for a null or empty stored number and shows the bind dialog as a side effect;
	 * any non-empty number returns true with no dialog.
	 */
	public boolean isBindNum(Context mContext) {

		if (TextUtils.isEmpty(DomicallPreference.getNum(mContext))) {
			showBindDialog(mContext);
			return false;
		}
		return true;
	}

	private void showBindDialog(final Context mContext) {
		MDialog.Builder mDialog = new MDialog.Builder(mContext);
		mDialog.setTitle(R.string.new_dialog_tips);
		mDialog.setMessage(R.string.new_dialog_msg);
		// The positive button carries the cancel label and only dismisses; the negative one
		// carries the ok label and opens the binding screen.
		mDialog.setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		mDialog.setNegativeButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(mContext,
								BindNumActivfity.class));
					}
				});

		mDialog.create().show();

	}

	private void showMsg(final Context mContext) {
		// Builds the same dialog as showBindDialog, with the same labels and the same button
		// actions.
		MDialog.Builder mDialog = new MDialog.Builder(mContext);
		mDialog.setTitle(R.string.new_dialog_tips);
		mDialog.setMessage(R.string.new_dialog_msg);
		mDialog.setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		mDialog.setNegativeButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(mContext,
								BindNumActivfity.class));
					}
				});

		mDialog.create().show();
	}

}
