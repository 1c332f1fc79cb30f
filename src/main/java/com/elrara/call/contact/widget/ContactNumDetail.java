package com.elrara.call.contact.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrara.call.ddh.R;

/**
 * Single row showing one phone number, inflated from the dial number item layout.
 */
public class ContactNumDetail extends LinearLayout implements View.OnClickListener{
	
	private TextView label;
	private TextView num;
	public ContactNumDetail(Context context) {
		this(context, null);
	}
	public ContactNumDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.dial_num_item, this);
		label = (TextView)this.findViewById(R.id.label);
		num = (TextView) this.findViewById(R.id.num);
	}
	
	/**
	 * Only the number is shown; the label argument is ignored.
	 */
	public void setValue(String label, String num){
		this.num.setText(num);
		
	}
	@Override
	public void onClick(View arg0) {
		System.out.println(">>>>>>>>>>>>>>..");			
	}
}
