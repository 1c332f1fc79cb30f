/*
 * Builds a settings row from the more_item layout and fills its background, icon and label from
 * the MoreIndicator attributes set in XML.
 */
package com.elrara.call.more.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrara.call.ddh.R;

public class MoreItemView extends LinearLayout{

	public MoreItemView(Context context){
		this(context, null);
	}
	
	public MoreItemView(Context context, AttributeSet attrs){
		this(context, attrs, -1);
	}
	
	public MoreItemView(Context context, AttributeSet attrs, int style) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating into this view has to come first, because the findViewById calls below only
		// find children of the layout inflated here.
		inflater.inflate(R.layout.more_item, this);
		
		// Attributes are read by position in the MoreIndicator styleable: index 0 sets the row
		// background, index 1 the icon and index 2 the label text.
		TypedArray types = context.obtainStyledAttributes(attrs, R.styleable.MoreIndicator);
		
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relative);
		relativeLayout.setBackgroundDrawable(types.getDrawable(0));
		
		ImageView more_item_icon = (ImageView) findViewById(R.id.more_item_icon);
		more_item_icon.setBackgroundDrawable(types.getDrawable(1));
		
		TextView more_item_label = (TextView) findViewById(R.id.more_item_label);
		more_item_label.setText(types.getString(2));
		// Recycled only after all three reads, because a recycled TypedArray can no longer be
		// read.
		types.recycle();
		
	}
	
}
