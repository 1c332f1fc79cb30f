package com.elrara.call.more.adapter;

import android.view.View;

import com.elrara.call.find.adapter.AdViewPagerAdapter;

import java.util.List;

/**
 * 带标题的页面适配器
 */
public class MyPagerAdapter extends AdViewPagerAdapter {
	private List<String> mTitles;

	public MyPagerAdapter(List<View> views, List<String> titles) {
		super(views);
		mTitles = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles.get(position);
	}
}
