package com.elrara.call.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elrara.call.AppTest;
import com.elrara.call.ddh.R;
import com.elrara.call.find.dao.FindAdveDao;
import com.elrara.call.find.ui.ActionActivity;
import com.elrara.call.find.ui.FindActivity;
import com.elrara.call.find.widget.CustomListView;
import com.elrara.call.host.StandInServer;
import com.elrara.call.main.ui.MainActivity;
import com.elrara.call.prepaid.ui.PreppaidActivity;
import com.elrara.call.server.request.RequestImpl;
import com.elrara.call.webkit.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

/**
 * Ads, activities, balance and web pages of the Find tab, served by StandInServer.
 */
public class FindTest extends AppTest {

	private static FindActivity find() throws Exception {
		FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
		// The settle gives the ad request time to answer before the screen is read.
		settle(1000);
		return find;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String loaded(WebViewActivity web) {
		return shadowOf((WebView) web.findViewById(R.id.c131_webkit)).getLastLoadedUrl();
	}

	@Test
	public void findTabShowsTheServersAdsAndATapOpensTheAdsPage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle(500);
		// Position 2 of the bottom bar opens the Find tab.
		main.onItemClick(null, null, 2, 2);
		settle(1000);
		FindActivity find = (FindActivity) main.getLocalActivityManager().getCurrentActivity();
		// The three ads the server returns are saved locally.
		assertEquals(3, new FindAdveDao(find).getAll().size());

		((ViewPager) find.findViewById(R.id.adveViewPager)).getChildAt(0).performClick();
		WebViewActivity web = next(WebViewActivity.class);
		assertEquals(RequestImpl.MANAGE_SERVER + "Ads/show?id=1", loaded(web));
	}

	@Test
	public void adsMoveOnEveryFourSecondsAndStopWhileDragged() throws Exception {
		FindActivity find = find();
		ViewPager pager = (ViewPager) find.findViewById(R.id.adveViewPager);
		int before = pager.getCurrentItem();
		// 4.5 s of real time passes one 4 s step. Page must exceed before, so page is at least 1
		// and dots[page - 1] exists.
		Thread.sleep(4500);
		settle(300);
		int page = pager.getCurrentItem();
		assertTrue(page > before);
		int[] dots = { R.id.dot1, R.id.dot2, R.id.dot3, R.id.dot4, R.id.dot5, R.id.dot6 };
		assertEquals(R.drawable.dot_focused, shadowOf(find.findViewById(dots[page]).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot_normal, shadowOf(find.findViewById(dots[page - 1]).getBackground()).getCreatedFromResId());

		// A held drag must stop the pager from advancing.
		pager.beginFakeDrag();
		Thread.sleep(4500);
		settle(300);
		assertEquals(page, pager.getCurrentItem());
	}

	@Test
	public void savedAdsShowWhenTheServerCannotBeReached() throws Exception {
		// Opening the tab twice must leave three saved ads, not six.
		find();
		find();
		assertEquals(3, new FindAdveDao(RuntimeEnvironment.getApplication()).getAll().size());

		// Reachability is restored in finally so later tests reach the server.
		StandInServer.setReachable(false);
		try {
			FindActivity find = find();
			((ViewPager) find.findViewById(R.id.adveViewPager)).getChildAt(0).performClick();
			WebViewActivity web = next(WebViewActivity.class);
			// With the server unreachable, the title comes from the saved ad.
			assertEquals("充值送话费", text(web.getWindow().getDecorView(), R.id.tvTitle));
		} finally {
			StandInServer.setReachable(true);
		}
	}

	@Test
	public void balanceShowsTheNumberAndItsBalance() throws Exception {
		bind("13800000001");
		find().findViewById(R.id.llSearchOther).performClick();
		settle(1000);
		String dialog = dialogText();
		assertTrue(dialog, dialog.contains("账户余额"));
		assertTrue(dialog, dialog.contains("号码：13800000001"));
		assertTrue(dialog, dialog.contains("余额：0.00元"));
	}

	@Test
	public void activitiesListTheServersActivitiesAndARowOpensItsPage() throws Exception {
		bind("13800000001");
		find().findViewById(R.id.llAction).performClick();
		ActionActivity action = next(ActionActivity.class);
		settle(1000);
		CustomListView list = (CustomListView) action.findViewById(R.id.lvAction);
		assertEquals(3, list.getCount());
		// Position 1 holds 新用户专享, the activity the server serves with id 1.
		View row = list.getChildAt(1);
		assertEquals("新用户专享", text(row, R.id.tvGoodsName));
		assertEquals("首次充值享双倍话费。", text(row, R.id.tvDescription));
		assertEquals("0", text(row, R.id.tvLooksNums));

		list.performItemClick(row, 1, 0);
		WebViewActivity web = next(WebViewActivity.class);
		assertEquals(RequestImpl.MANAGE_SERVER + "Activity/show?id=1", loaded(web));
		assertEquals("新用户专享", text(web.getWindow().getDecorView(), R.id.tvTitle));
	}

	@Test
	public void pullingTheActivitiesDownAndLettingGoReloadsThem() throws Exception {
		bind("13800000001");
		ActionActivity action = Robolectric.buildActivity(ActionActivity.class).setup().get();
		settle(1000);
		CustomListView list = (CustomListView) action.findViewById(R.id.lvAction);
		// someone opens the first activity: the server counts a view
		new URL(RequestImpl.MANAGE_SERVER + "Activity/show?id=1").openStream().close();

		pull(list);
		// Right after release the header says it is refreshing.
		assertEquals("正在刷新…", text(list, R.id.head_tipsTextView));
		settle(1000);
		assertEquals("1", text(list.getChildAt(1), R.id.tvLooksNums));
		assertTrue(text(list, R.id.head_lastUpdatedTextView).startsWith("最近更新："));
	}

	@Test
	public void activitiesThatFailedToLoadSaySoAndPullingLoadsThemAgain() throws Exception {
		bind("13800000001");
		StandInServer.setReachable(false);
		CustomListView list;
		try {
			ActionActivity action = Robolectric.buildActivity(ActionActivity.class).setup().get();
			settle(1000);
			assertEquals("数据加载失败", ShadowToast.getTextOfLatestToast());
			list = (CustomListView) action.findViewById(R.id.lvAction);
			pull(list);
			settle(1000);
			// After a failed reload the header returns to its pull prompt.
			assertEquals(action.getString(R.string.p2refresh_pull_to_refresh), text(list, R.id.head_tipsTextView));
		} finally {
			StandInServer.setReachable(true);
		}
		// With the server back, the same pull loads the three activities.
		pull(list);
		settle(1000);
		assertEquals(3, list.getCount());
		assertEquals("新用户专享", text(list.getChildAt(1), R.id.tvGoodsName));
	}

	/** Pulls the list down from its top and lets go. */
	private static void pull(CustomListView list) {
		// Starts at y 10 and drags 690 pixels down before letting go.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, 700, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 700, 0));
	}

	@Test
	public void webPageShowsItsTitleAndBackClosesIt_noAddressSaysSoAndCloses() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("url", RequestImpl.MANAGE_SERVER + "Ads/show?id=2").putExtra("title", "回拨省钱");
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals("回拨省钱", text(web.getWindow().getDecorView(), R.id.tvTitle));
		assertEquals(RequestImpl.MANAGE_SERVER + "Ads/show?id=2", loaded(web));
		web.findViewById(R.id.back).performClick();
		assertTrue(web.isFinishing());

		// Without a "url" extra the page toasts and closes.
		web = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		assertEquals("地址错误", ShadowToast.getTextOfLatestToast());
		assertTrue(web.isFinishing());
	}

	@Test
	public void withoutABoundNumberActivitiesBalanceAndRechargeAskForTheBinding() throws Exception {
		FindActivity find = find();
		find.findViewById(R.id.llAction).performClick();
		// The expected text starts with a space.
		assertEquals(" 手机未绑定", ShadowToast.getTextOfLatestToast());
		assertNull(next(ActionActivity.class));

		find.findViewById(R.id.llSearchOther).performClick();
		assertTrue(dialogText().contains(find.getString(R.string.new_dialog_msg)));

		find.findViewById(R.id.llPrepaid).performClick();
		PreppaidActivity pay = next(PreppaidActivity.class);
		assertNotNull(pay);
		pay.findViewById(R.id.prepaid_button).performClick();
		assertTrue(dialogText().contains(find.getString(R.string.new_dialog_msg)));
	}
}
