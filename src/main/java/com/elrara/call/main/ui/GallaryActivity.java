/*
 * Shows a three-page intro in a ViewPager, with one indicator image per page, and then moves on to
 * MainActivity. The page-change listener repaints the indicators and stores the selected index in
 * currentPosition, which the third page's touch listener reads. From the third page, either a
 * rightward swipe or a 500 ms timer started when that page is selected opens MainActivity and
 * finishes this activity.
 */
package com.elrara.call.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;

import com.elrara.call.ddh.R;
import com.elrara.call.more.adapter.MyPagerAdapter;

import java.util.ArrayList;

public class GallaryActivity extends Activity {
	ViewPager mViewPager;
	private ImageView mPage0;
	private ImageView mPage1;
	private ImageView mPage2;
	PagerTitleStrip mPagerTitleStrip;
	int currentPosition = 0;
	/**
	 * Start and end coordinates of a touch on the third page; only the x difference is used.
	 */
	float x_temp1 = 0, y_temp1 = 0, x_temp2 = 0, y_temp2 = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call precedes it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallerylayout);

		mViewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPage0 = (ImageView) findViewById(R.id.page0);
		mPage1 = (ImageView) findViewById(R.id.page1);
		mPage2 = (ImageView) findViewById(R.id.page2);
		LayoutInflater mLi = LayoutInflater.from(this);
		View view1 = mLi.inflate(R.layout.firstpagelayout, null);
		View view2 = mLi.inflate(R.layout.secondpagelayout, null);
		View view3 = mLi.inflate(R.layout.thirdpagelayout, null);

		view3.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				float x = event.getX();
				float y = event.getY();

				if (currentPosition == 2) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						x_temp1 = x;
						y_temp1 = y;
						break;
					// Example: down at x=100 and up at x=110 gives 10 > 8, so the jump happens; up
					// at x=105 gives 5 and nothing happens.
					case MotionEvent.ACTION_UP:
						x_temp2 = x;
						y_temp2 = y;
						// A rightward move of more than 8 pixels between down and up opens the
						// main screen and closes the intro.
						if (x_temp2 - x_temp1 > 8) {
							loadjump(v);
						}
						break;
					}
				}
				// Returning true for every event, ACTION_DOWN included, keeps the rest of the
				// gesture, ACTION_UP among it, coming to this listener.
				return true;

			}
		});

		ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);

		// Titles go to the adapter in the same order as the pages, so index i of both lists
		// describes the same page.
		ArrayList<String> titles = new ArrayList<String>();
		titles.add("tab1");
		titles.add("tab2");
		titles.add("tab3");
		MyPagerAdapter mPagerAdapter = new MyPagerAdapter(views, titles);
		mViewPager.setAdapter(mPagerAdapter);
	}

	/**
	 * Opens MainActivity and closes the intro; the no-argument form below only opens it.
	 */
	public void loadjump(View view) {
		loadjump();
		finish();
	}

	public void loadjump() {
		Intent intent = new Intent(GallaryActivity.this, MainActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {

		finish();
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int page) {
			// Each case paints the selected page's indicator with load_page_now and the other two
			// with load_page; any other index changes nothing.
			switch (page) {

			case 0:

				mPage0.setImageDrawable(getResources().getDrawable(
						R.drawable.load_page_now));
				mPage1.setImageDrawable(getResources().getDrawable(
						R.drawable.load_page));
				mPage2.setImageDrawable(getResources().getDrawable(
						R.drawable.load_page));
				currentPosition = 0;
				break;

			case 1:

				mPage1.setImageDrawable(getResources().getDrawable(
						R.drawable.load_page_now));
				mPage0.setImageDrawable(getResources().getDrawable(
						R.drawable.load_page));
				mPage2.setImageDrawable(getResources().getDrawable(
						R.drawable.load_page));
				currentPosition = 1;
				break;

			case 2:
				mPage2.setImageDrawable(getResources().getDrawable(
						R.drawable.load_page_now));
				mPage0.setImageDrawable(getResources().getDrawable(
						R.drawable.load_page));
				mPage1.setImageDrawable(getResources().getDrawable(
						R.drawable.load_page));
				currentPosition = 2;

				// 当进入到第三页时，500毫秒后跳转到主页(除非引导页已关闭)。
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (!isFinishing()) {
							loadjump();
							finish();
						}
					}
				}, 500);
				break;
			default:
				break;
			}
		}
	}
}
