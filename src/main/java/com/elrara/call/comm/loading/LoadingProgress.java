package com.elrara.call.comm.loading;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elrara.call.ddh.R;

/**
 * 加载中的提示
 */
public class LoadingProgress {

	/**
	 * At most one loading popup exists at a time. Call these methods on the main thread.
	 */
	private static PopupWindow mPopupWindow;

	public static void showLoading(Context context, View anchor) {
		// Any earlier popup is closed first, so two shows in a row never leave a window behind.
		dismissLoading();
		View view = LayoutInflater.from(context).inflate(R.layout.loading, null);
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The anchor must already be attached to a window, because its window token hosts the
		// popup.
		mPopupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	public static void dismissLoading() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}
}
