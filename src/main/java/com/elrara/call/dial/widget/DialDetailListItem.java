/*
 * A row for the call detail screen that inflates dial_detail_list into itself and fills three text
 * views from plain strings.
 */
package com.elrara.call.dial.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrara.call.ddh.R;

public class DialDetailListItem extends LinearLayout {
	
	private TextView label;
	private TextView date_long;
	private TextView date;
	
	public DialDetailListItem(Context context) {
		this(context, null);
	}

	public DialDetailListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 填充布局
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				inflater.inflate(R.layout.dial_detail_list, this);
				label = (TextView) findViewById(R.id.label);
				date_long = (TextView) findViewById(R.id.date_long);
				date = (TextView) findViewById(R.id.date);
	}
	
	
	
	/**
	 * Strings are shown exactly as given, so callers must pass text that is already formatted. The
	 * views exist once the constructor has run.
	 */
	public void setValue(String label,String date_long,String date){
		
		
		this.label.setText(label);
		this.date_long.setText(date_long);
		this.date.setText(date);
		
	}

}
