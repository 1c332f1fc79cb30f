/*
 * Runs the discovery screen: a six-page ad carousel that rotates automatically, plus entries to
 * the activity list, the prepaid screen and an other-balance query. loadData fetches the ad list.
 * On success it replaces the FindAdveDao rows with it; on failure it reads those rows back. Either
 * way, refreshUi binds images and click targets to the first pages. A Timer posts a message every
 * four seconds to mHandler, which moves the page on the main thread. isTaskRun gates that
 * rotation: onResume starts it, onPause stops it, and a drag pauses it. Balance results come back
 * through handleMessage and are shown in a dialog.
 */
package com.elrara.call.find.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elrara.call.comm.dialog.MDialog;
import com.elrara.call.comm.loading.LoadingProgress;
import com.elrara.call.comm.model.BaseInfoModel;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.core.http.MuHuaHttpUtils;
import com.elrara.call.ddh.R;
import com.elrara.call.find.adapter.AdViewPagerAdapter;
import com.elrara.call.find.dao.FindAdveDao;
import com.elrara.call.find.model.FindAdveModel;
import com.elrara.call.main.logic.MainLogic;
import com.elrara.call.more.model.BalanceInfoModel;
import com.elrara.call.prepaid.ui.PreppaidActivity;
import com.elrara.call.server.request.RequestImpl;
import com.elrara.call.webkit.WebViewActivity;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.find_activity)
public class FindActivity extends BaseActivity {

	private String tag = FindActivity.class.getSimpleName();

	@ViewInject(R.id.adveViewPager)
	private ViewPager mViewPager;
	@ViewInject(R.id.llDots)
	private LinearLayout mDotsLayout;
	/**
	 * Six carousel pages, fixed in number; setCurrentItem wraps around by this size.
	 */
	private List<ImageView> mImageSource;
	/**
	 * Indicator dots; index i belongs to page i, so this list must be as long as mImageSource.
	 */
	private List<View> dots;
	private AdViewPagerAdapter mAdveAdapter;
	private FindAdveDao findAdveDao;
	private String bindNum;

	private TimerTask mTask;
	/**
	 * One Timer for the activity's life, cancelled in onDestroy; each startTask schedules a fresh
	 * TimerTask on it.
	 */
	private Timer mTimer = new Timer();
	/**
	 * currentPage is the page the rotation moves from; oldPage is the dot to reset when the
	 * selection changes.
	 */
	private int currentPage = 0;
	private int oldPage = 0;
	/**
	 * True while a rotation task is scheduled; read by setCurrentItem and the page listener.
	 */
	boolean isTaskRun ;
	private List<FindAdveModel> models;

	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		bindNum = DomicallPreference.getNum(this);
		findAdveDao = new FindAdveDao(this);

		// The find_adve drawable stands in while an image loads, for an empty URI and on failure;
		// RGB_565 stores two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.find_adve)
				.showImageForEmptyUri(R.drawable.find_adve)
				.showImageOnFail(R.drawable.find_adve).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).build();

		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initView() {

		mImageSource = new ArrayList<ImageView>();
		// Six pages to match the six dots that onPageSelected indexes by page number.
		for (int i = 0; i < 6; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			String imageUrlString = "";
			ImageLoader.getInstance().displayImage(imageUrlString, imageView,
					options);
			mImageSource.add(imageView);
		}

		dots = new ArrayList<View>();
		dots.add(mDotsLayout.findViewById(R.id.dot1));
		dots.add(mDotsLayout.findViewById(R.id.dot2));
		dots.add(mDotsLayout.findViewById(R.id.dot3));
		dots.add(mDotsLayout.findViewById(R.id.dot4));
		dots.add(mDotsLayout.findViewById(R.id.dot5));
		dots.add(mDotsLayout.findViewById(R.id.dot6));

		mAdveAdapter = new AdViewPagerAdapter(mImageSource);
		mViewPager.setAdapter(mAdveAdapter);
		// Keeps the dots and the auto-rotation in step with manual swipes.
		mViewPager.setOnPageChangeListener(new AdveOnPageChangeListener());

		// Runs after the adapter is set, because refreshUi calls notifyDataSetChanged on it.
		loadData();
	}

	public void loadData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phoneNumber", bindNum);

		try {
			MuHuaHttpUtils.send(HttpRequest.HttpMethod.POST, RequestImpl.MANAGE_SERVER + "Ads/getFindAds?", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException exception,
								String msg) {
							// fall back to the cached ads
							try {
								// Without network, the last ad list saved in the database is shown
								// if there is one.
								models = loadDB();
								if (models != null && !models.isEmpty()) {
									refreshUi(models);
								}
							} catch (Exception e) {
							}

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							if (responseInfo.result != null) {
								Map<String, List<FindAdveModel>> maps = null;
								try {
									maps = MuHuaHttpUtils
											.paresResult(
													responseInfo.result,
													new TypeToken<Map<String, List<FindAdveModel>>>() {
													}.getType());
									models = maps.get("data");
									// The cache is replaced only when the old rows were deleted;
									// refreshUi runs either way.
									if (findAdveDao.deletAll()) {
										findAdveDao.saveList(models);
									}
									refreshUi(models);
								} catch (Exception e) {
									Log.e(tag, String.valueOf(e.getMessage()));
									e.printStackTrace();
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取数据
	 */
	public List<FindAdveModel> loadDB() {
		// Returns the saved ads, logging each image URL, or null if reading or logging throws.
		List<FindAdveModel> data = null;
		try {
			data = findAdveDao.getAll();
			for (FindAdveModel model : data) {
				Log.e(tag, model.getImg());
			}
			return data;
		} catch (Exception e) {
		}
		return null;
	}

	public void refreshUi(final List<FindAdveModel> data) {
		if (data == null) {
			return;
		}
		// Example: with 4 ads, pages 0 to 3 are updated and pages 4 and 5 keep what they had; with
		// 9 ads, only the first 6 are used.
		int count = Math.min(data.size(), mImageSource.size());
		for (int i = 0; i < count; i++) {
			final FindAdveModel findAdve = data.get(i);
			// A null entry leaves its page unchanged.
			if (findAdve == null) {
				continue;
			}
			mImageSource.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int id = findAdve.getId();
					String name = findAdve.getName();

					if (!"".equals(findAdve)) {
						// Example: id 7 opens MANAGE_SERVER + "Ads/show?id=7", titled with the
						// ad's name.
						String urlString = RequestImpl.MANAGE_SERVER + "Ads/show?id=" + id;
						showAdveDetail(urlString,name);
					}

				}
			});
			ImageLoader.getInstance().displayImage(findAdve.getImg(),
					mImageSource.get(i), options);
		}
		// Called once after all pages have been updated.
		mAdveAdapter.notifyDataSetChanged();
	}

	/**
	 * 开始广告滚
	 */
	private void startTask() {
		// Set before scheduling, so the first tick is not dropped by setCurrentItem.
		isTaskRun = true;
		mTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		};
		// First tick after 4000 ms, then every 4000 ms; it runs on the Timer's thread, so it only
		// posts a message instead of touching views.
		mTimer.schedule(mTask, 4000, 4000);
	}

	/**
	 * 停止广告滚
	 */
	private void stopTask() {
		isTaskRun = false;
		// Cancels only this task; mTimer stays usable for the next startTask.
		mTask.cancel();
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setCurrentItem();
		}
	};

	/**
	 * 设置广告滚动条目
	 */
	private void setCurrentItem() {
		if (isTaskRun) {
			// Example: with six pages, currentPage 5 becomes (5 + 1) % 6 = 0, wrapping to the
			// first ad.
			currentPage = (currentPage + 1) % mImageSource.size();
			mViewPager.setCurrentItem(currentPage);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		setCurrentItem();
		startTask();
	}

	@Override
	public void onPause() {
		super.onPause();
		// mTask is set here because onResume, which calls startTask, always comes before onPause.
		stopTask();
	}

	@Override
	protected void onDestroy() {
		// Cancels the whole timer and any scheduled task when the screen goes away.
		mTimer.cancel();
		super.onDestroy();
	}

	@OnClick(R.id.llAction)
	private void onAction(View v) {
		
		// The activity list needs a bound number, since its requests send it.
		if (bindNum != null && !"".equals(bindNum)) {
			Intent intent = new Intent(this, ActionActivity.class);
			startActivity(intent);
		}else{
			Toast.makeText(this, " 手机未绑定", Toast.LENGTH_SHORT).show();
		}
		
		
	}

	@OnClick(R.id.llPrepaid)
	private void onPrepaid(View v) {
		Intent intent = new Intent(this, PreppaidActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.llSearchOther)
	public void searchOtherMoney(View v) {
		MainLogic mainLogic = MainLogic.getInstance();
		// Queries only when a number is bound; the reply reaches handleMessage through the base
		// class's handler.
		if (mainLogic.isBindNum(this)) {
			RequestImpl.getBalance(this, super.mHandler,
					DomicallPreference.getNum(this),
					DomicallPreference.getPaswd(this));
			// The loading indicator stays until handleMessage dismisses it.
			LoadingProgress.showLoading(this, v);
		}

	}

	@Override
	protected void handleMessage(BaseInfoModel baseInfoModel) {
		// Dismissed for every reply, successful or not.
		LoadingProgress.dismissLoading();
		if (baseInfoModel.isSuccess()) {
			if (baseInfoModel instanceof BalanceInfoModel) {
				// Stores the other-money balance before showing it, with "元" appended.
				DomicallPreference.setOtherMoney(FindActivity.this,
						((BalanceInfoModel) baseInfoModel).getOthermoney());
				showOtherMoney(((BalanceInfoModel) baseInfoModel).getOthermoney() + "元");
			}
		} else if (baseInfoModel instanceof BalanceInfoModel) {
			Toast.makeText(FindActivity.this, "获取余额失败！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 显示其他资费余额
	 * 
	 * @param money
	 */
	private void showOtherMoney(String money) {
		// Two lines: the bound number and the balance, each formatted into a string resource.
		String showStr[] = new String[2];
		showStr[0] = String.format(
				FindActivity.this.getResources().getString(
						R.string.more_num_title),
				DomicallPreference.getNum(this));
		showStr[1] = String.format(getResources().getString(
				R.string.more_other_money_title), money);

		MDialog.Builder mDialog = new MDialog.Builder(this);
		mDialog.setTitle(R.string.more_other_money);
		mDialog.setItem(showStr, null);
		mDialog.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		Dialog dialog = mDialog.create();
		// The back key and touches outside do not close this dialog.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private class AdveOnPageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Settling with rotation stopped restarts it; starting a drag stops it, so the timer
			// does not move the page under the user's finger.
			if (arg0 == ViewPager.SCROLL_STATE_IDLE && !isTaskRun) {
				setCurrentItem();
				startTask();
			} else if (arg0 == ViewPager.SCROLL_STATE_DRAGGING && isTaskRun) {
				stopTask();
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Highlights the new dot and resets the old one. Syncing currentPage makes rotation
			// continue from the user's choice. Example: after a swipe to page 3, the next tick
			// shows page 4.
			dots.get(arg0).setBackgroundResource(R.drawable.dot_focused);
			dots.get(oldPage).setBackgroundResource(R.drawable.dot_normal);
			oldPage = arg0;
			currentPage = arg0;
		}

	}
	
	
	public void showAdveDetail(String urlString,String name){
		// Opens the ad page in WebViewActivity with the url and title extras.
		Intent intent  = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", urlString);
		intent.putExtra("title", name);
		startActivity(intent);
	}

}
