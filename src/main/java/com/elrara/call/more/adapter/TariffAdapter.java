package com.elrara.call.more.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elrara.call.more.model.TariffInfoModel;
import com.elrara.call.more.widget.TariffItemView;

import java.util.List;

/**
 * 费率列表：第0行是表头，之后每行一个费率
 */
public class TariffAdapter extends BaseAdapter {
	private Context mContext;
	private List<TariffInfoModel> mLists;

	public TariffAdapter(Context context) {
		mContext = context;
	}

	public void setLists(List<TariffInfoModel> lists) {
		mLists = lists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mLists == null ? 1 : mLists.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? null : mLists.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TariffItemView view = convertView == null ? new TariffItemView(mContext) : (TariffItemView) convertView;
		view.setValue((TariffInfoModel) getItem(position));
		return view;
	}
}
