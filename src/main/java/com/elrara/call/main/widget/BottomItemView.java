/*
 * A bottom-bar item that inflates its own layout into this LinearLayout and keeps references to
 * the background container, icon and title inside it. The icon is first taken from the
 * BottomIndicator styleable when the item is built, and can be replaced later either with a
 * drawable or with a decoded resource. Both icon setters also clear the container background and
 * reset the title to the main_buttom_item color.
 */
package com.elrara.call.main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrara.call.ddh.R;

public class BottomItemView extends LinearLayout {

	private LinearLayout bottombg;
	private ImageView bottomItemImage;
	private TextView bottomItemTitle;

	public BottomItemView(Context context) {
		this(context, null);
	}

	public BottomItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout, which initView needs before its
		// findViewById lookups can find the children.
		mInflater.inflate(R.layout.bottom_item_view, this);
		initView();

		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.BottomIndicator);
		// Index 0 is the first attribute in BottomIndicator; if it is absent the drawable is null
		// and the icon gets no background.
		Drawable mDrawable = mTypedArray.getDrawable(0);
		mTypedArray.recycle();
		setImageResource(mDrawable);
	}

	private void initView() {
		bottombg = (LinearLayout) findViewById(R.id.bottom_bg);
		bottomItemImage = (ImageView) findViewById(R.id.bottom_item_image);
		bottomItemTitle = (TextView) findViewById(R.id.bottom_item_Text);
	}

	public void setImageResource(Drawable mDrawable) {
		bottombg.setBackgroundResource(0);
		bottomItemTitle.setTextColor(getResources().getColor(R.color.main_buttom_item));
		bottomItemImage.setBackgroundDrawable(mDrawable);
	}

	public void setImageResource(int resId) {
		bottombg.setBackgroundResource(0);
		bottomItemTitle.setTextColor(getResources().getColor(R.color.main_buttom_item));
		
		bottomItemImage.setDrawingCacheEnabled(true);
		Bitmap mBitmap = bottomItemImage.getDrawingCache();
		bottomItemImage.setDrawingCacheEnabled(false);

		BitmapFactory.Options mOptions = new BitmapFactory.Options();
		mOptions.inPurgeable = true;
		mOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;  

		// The new bitmap is decoded and set before the captured cache bitmap is recycled, so the
		// old image is released only after it has been replaced.
		Bitmap src = BitmapFactory.decodeResource(getResources(), resId, mOptions);
		bottomItemImage.setImageBitmap(src);

		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
	}

	public void setChooseItemBg() {

	}

	public void setTitle(String s) {
		bottomItemTitle.setText(s);
	}
}
