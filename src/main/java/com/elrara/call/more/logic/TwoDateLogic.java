/*
 * Drives a pair of yyyy-MM-dd start and end fields. It fills them with a default range, opens a
 * date picker when either field is tapped, and writes the picked date back into the field that
 * opened it. mCurrentEditText links each click to the picker callback. isCanQuery checks both
 * texts before a search runs.
 */
package com.elrara.call.more.logic;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TwoDateLogic implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

	/**
	 * 日期card
	 */
	private EditText startDate, endDate, mCurrentEditText;

	private Context mContext;

	private Calendar calendar;

	private DatePickerDialog datePickerDialog;

	private int year;

	private int month;

	private int day;

	public TwoDateLogic(Context context, EditText start, EditText end) {
		mContext = context;
		this.startDate = start;
		this.endDate = end;
		if (startDate != null) {
			startDate.setOnClickListener(this);
			calendar = Calendar.getInstance();
			final long ONE_DAY = 24 * 60 * 60;
			try {
				SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
				String nowDate = myFormatter.format(new Date());
				Date date = myFormatter.parse(nowDate);
				// Takes today's midnight in seconds, subtracts 14 days of 86,400 seconds each, and
				// converts back to milliseconds, so the start field defaults to two weeks before
				// the end field's today.
				long startDate = (date.getTime() / 1000 - (ONE_DAY * 14)) * 1000;
				String startDateString = myFormatter.format(startDate);
				this.startDate.setText(startDateString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (endDate != null) {
			endDate.setOnClickListener(this);
			SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
			endDate.setText(myFormatter.format(new Date()));
		}
		calendar = Calendar.getInstance();
	}

	@Override
	public void onClick(View v) {
		showDateDialog((EditText) v);
	}

	private void showDateDialog(EditText v) {
		mCurrentEditText = v;
		String time = v.getText().toString();
		if (!TextUtils.isEmpty(time)) {
			// This relies on the format that onDateSet writes: text without three dash-separated
			// numbers throws here. The month is made zero-based for the picker, so 03 becomes 2,
			// and the result is clamped at 0.
			String[] str = time.split("-");
			year = Integer.parseInt(str[0]);
			month = Integer.parseInt(str[1]) - 1 >= 0 ? Integer.parseInt(str[1]) - 1 : 0; 
			day = Integer.parseInt(str[2]);
		} else {
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
		}
		datePickerDialog = new DatePickerDialog(mContext, this, year, month, day);
		datePickerDialog.show();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		if (mCurrentEditText != null) {
			// Adds back the 1 removed from the zero-based month and pads to two digits, so month 2
			// and day 7 are written as 03-07, which showDateDialog can parse again.
			mCurrentEditText.setText(year + "-" + String.format("%02d", monthOfYear + 1)
			        + "-" + String.format("%02d", dayOfMonth));
		}
	}

	public boolean isCanQuery() throws ParseException {
		boolean isCanQuery = false;
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		String time1 = startDate.getText().toString();
		String time2 = endDate.getText().toString();
		if (TextUtils.isEmpty(time1)) {
			Toast.makeText(mContext, "开始时间不能为空!", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(time2)) {
			Toast.makeText(mContext, "结束时间不能为空!", Toast.LENGTH_LONG).show();
		} else {
			long twoDate = myFormatter.parse(time2).getTime() - myFormatter.parse(time1).getTime();
			// This is 15 days in milliseconds (15 × 86,400,000). A gap of exactly 15 days passes,
			// and equal dates reach the next branch and pass as well. Unparsable text throws
			// ParseException to the caller.
			long fifteenDate = 1296000000;
			if (twoDate > fifteenDate) {
				Toast.makeText(mContext, "结束时间不能大于初始时间15天!", Toast.LENGTH_LONG).show();
			} else if ((myFormatter.parse(time1).getTime() - myFormatter.parse(time2).getTime()) <= 0) {
				isCanQuery = true;
			} else {
				Toast.makeText(mContext, "结束时间不能大于初始时间!", Toast.LENGTH_LONG).show();
			}
		}
		return isCanQuery;
	}
}
