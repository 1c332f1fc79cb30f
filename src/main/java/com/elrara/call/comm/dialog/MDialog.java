package com.elrara.call.comm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrara.call.ddh.R;

/**
 * 自定义对话框: 标题, 内容(或列表), 确定/取消按钮; 点击按钮先回调再关闭
 */
public class MDialog extends Dialog {

	public MDialog(Context context) {
		super(context, R.style.Dialog);
	}

	public static class Builder {
		protected Context mContext;
		private String mTitle;
		private String mMessage;
		private String[] mItems;
		private DialogInterface.OnClickListener mItemListener;
		private String mPositiveText;
		private DialogInterface.OnClickListener mPositiveListener;
		private String mNegativeText;
		private DialogInterface.OnClickListener mNegativeListener;

		public Builder(Context context) {
			mContext = context;
		}

		/**
		 * The int overloads resolve string resources through the context given to the builder.
		 */
		public Builder setTitle(int title) {
			return setTitle(mContext.getString(title));
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(int message) {
			return setMessage(mContext.getString(message));
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		/**
		 * 内容显示为多行
		 */
		public Builder setItem(String[] items, DialogInterface.OnClickListener listener) {
			// Items are shown under the message, one line each. A null listener shows them without
			// making them clickable.
			mItems = items;
			mItemListener = listener;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			return setPositiveButton(mContext.getString(text), listener);
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			return setNegativeButton(mContext.getString(text), listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		/**
		 * The mydialog layout must hold title, message, positiveButton and negativeButton. When
		 * items are set, it also needs a LinearLayout with id content.
		 */
		public MDialog create() {
			return build(new MDialog(mContext), R.layout.mydialog, R.id.title, R.id.message, R.id.positiveButton, R.id.negativeButton);
		}

		/**
		 * 按给定的布局和控件id填充对话框; negativeId为View.NO_ID时布局里没有取消按钮
		 */
		protected <D extends MDialog> D build(final D dialog, int layout, int titleId, int messageId, int positiveId, int negativeId) {
			// With no parent, the root element's layout_* attributes are dropped, and the dialog
			// window decides the size.
			View view = LayoutInflater.from(mContext).inflate(layout, null);
			((TextView) view.findViewById(titleId)).setText(mTitle);
			TextView message = (TextView) view.findViewById(messageId);
			message.setText(mMessage);
			// Only a null message hides the message view. An empty string still takes up its
			// space.
			message.setVisibility(mMessage == null ? View.GONE : View.VISIBLE);
			// Items are appended after whatever the content layout already holds.
			if (mItems != null) {
				LinearLayout content = (LinearLayout) view.findViewById(R.id.content);
				for (int i = 0; i < mItems.length; i++) {
					TextView item = new TextView(mContext);
					item.setTextColor(message.getTextColors());
					// getTextSize returns pixels, so the unit must be PX, or the size would be
					// scaled a second time.
					item.setTextSize(TypedValue.COMPLEX_UNIT_PX, message.getTextSize());
					item.setText(mItems[i]);
					if (mItemListener != null) {
						// A final copy of the index for the listener. which is the position in the
						// items array.
						final int which = i;
						item.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// The listener runs before the dialog is dismissed, so it can
								// still read the dialog.
								mItemListener.onClick(dialog, which);
								dialog.dismiss();
							}
						});
					}
					content.addView(item);
				}
			}
			// Buttons are set after the items. A null text hides the button whatever listener was
			// given.
			setButton(dialog, view, positiveId, mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
			if (negativeId != View.NO_ID) {
				setButton(dialog, view, negativeId, mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
			}
			dialog.setContentView(view);
			return dialog;
		}

		/**
		 * Once text is set, the listener is called on click without a null check, so it must be
		 * non-null.
		 */
		private void setButton(final Dialog dialog, View view, int id, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			TextView button = (TextView) view.findViewById(id);
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					listener.onClick(dialog, which);
					dialog.dismiss();
				}
			});
		}
	}
}
