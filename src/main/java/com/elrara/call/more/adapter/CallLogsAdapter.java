package com.elrara.call.more.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrara.call.ddh.R;
import com.elrara.call.more.model.CallLogInfoModel;

import java.util.List;

/**
 * 服务器通话记录列表
 */
public class CallLogsAdapter extends BaseAdapter {
	private Context mContext;
	private List<CallLogInfoModel> mLists;

	public CallLogsAdapter(Context context) {
		mContext = context;
	}

	public void setLists(List<CallLogInfoModel> lists) {
		mLists = lists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mLists == null ? 0 : mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CallLogHolder holder = null;
		if (convertView != null) {
			holder = (CallLogHolder) convertView.getTag();
		} else {
			convertView = View.inflate(mContext, R.layout.calllog_item_view, null);
			holder = new CallLogHolder();
			holder.callee = (TextView) convertView.findViewById(R.id.num);
			holder.startTime = (TextView) convertView.findViewById(R.id.time);
			holder.holdTime = (TextView) convertView.findViewById(R.id.date_long);
			holder.fee = (TextView) convertView.findViewById(R.id.money);
			convertView.setTag(holder);
		}

		CallLogInfoModel mCallLogInfoModel = mLists.get(position);
		holder.callee.setText(mCallLogInfoModel.getCalleee164());
		holder.startTime.setText(mCallLogInfoModel.getStarttime());
		holder.holdTime.setText(mCallLogInfoModel.getHoldtime() + "秒");
		holder.fee.setText(mCallLogInfoModel.getFee() + "元");
		return convertView;
	}

	static class CallLogHolder {
		TextView callee;
		TextView startTime;
		TextView holdTime;
		TextView fee;
	}
}
