/*
 * Shows one tariff row with an area code, a location name and a per-minute fee, inflated from
 * tariff_item_view. The constructor looks up the four child views once and keeps them in fields.
 * setValue then fills them either with fixed label strings from resources or with a
 * TariffInfoModel's values, and switches the background and text colours to match.
 */
package com.elrara.call.more.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrara.call.ddh.R;
import com.elrara.call.more.model.TariffInfoModel;

public class TariffItemView extends LinearLayout{

	private TextView location_priex;
	private TextView location_name;
	private TextView money;
	private RelativeLayout bg;
	
	public TariffItemView(Context context){
		this(context, null);
	}
	
	public TariffItemView(Context context, AttributeSet attrs ){
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tariff_item_view, this);
		location_priex = (TextView) findViewById(R.id.name_priex);
		location_name = (TextView) findViewById(R.id.name);
		money = (TextView) findViewById(R.id.money);
		bg = (RelativeLayout) findViewById(R.id.bg);
		
	}
	
	/**
	 * Both branches set all three texts, all three colours and the background, so a reused view
	 * keeps nothing from an earlier call. A null model gives the label row (White background,
	 * top_color text); a model gives a data row (board_clor background, tariff_color text).
	 */
	public void setValue(TariffInfoModel mTariffInfoModel){
		
		if(mTariffInfoModel == null){
			bg.setBackgroundColor(getResources().getColor(R.color.White));
			
			location_priex.setText(getResources().getString(R.string.location_priex));
			location_name.setText(getResources().getString(R.string.location_name));
			money.setText(getResources().getString(R.string.minutes_money));
			

			location_priex.setTextColor(getResources().getColor(R.color.top_color));
			location_name.setTextColor(getResources().getColor(R.color.top_color));
			money.setTextColor(getResources().getColor(R.color.top_color));
		}else{
			bg.setBackgroundColor(getResources().getColor(R.color.board_clor));
			System.out.println(""+mTariffInfoModel.getAreacode()+":"+mTariffInfoModel.getLocation());
			location_priex.setText(mTariffInfoModel.getAreacode());
			location_name.setText(mTariffInfoModel.getLocation());
			// The fee string gets "/min" appended, so a fee of "0.10" shows as "0.10/min".
			money.setText(""+mTariffInfoModel.getFee()+"/min");
			
			location_priex.setTextColor(getResources().getColor(R.color.tariff_color));
			location_name.setTextColor(getResources().getColor(R.color.tariff_color));
			money.setTextColor(getResources().getColor(R.color.tariff_color));
		}
		
		
	}
}
