package com.elrara.call.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.elrara.call.AppTest;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.contact.ui.ContactActivity;
import com.elrara.call.ddh.R;
import com.elrara.call.dial.ui.DialActivity;
import com.elrara.call.find.ui.FindActivity;
import com.elrara.call.host.StandInServer;
import com.elrara.call.main.ui.MainActivity;
import com.elrara.call.more.ui.BindNumActivfity;
import com.elrara.call.more.ui.MoreActivity;
import com.elrara.call.server.request.RequestImpl;
import com.elrara.call.service.PhonePositionService;
import com.elrara.call.utils.LocationBack;
import com.elrara.call.utils.LocationUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

public class MainScreenTest extends AppTest {

	private static final String NUM = "13800138000";
	private Application mApp;

	@Before
	public void clean() {
		mApp = RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the stand-in server was asked the path, then a little more for its answer. */
	private static void awaitPath(String path) throws Exception {
		// Waits at most 50 rounds of 100 ms (5 s) without failing; the caller's assertions then
		// report a request that never came.
		for (int i = 0; i < 50 && !StandInServer.paths().contains(path); i++) {
			settle(100);
		}
		settle(500);
	}

	/** The main screen once the version answer is in. */
	private MainActivity start() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		awaitPath("/vos_server/getAndroidVersion.action");
		return main;
	}

	private static GridView bar(MainActivity main) {
		return (GridView) main.findViewById(R.id.gv_bottommainPage);
	}

	private static void tap(MainActivity main, int position) {
		GridView bar = bar(main);
		// The view comes fresh from the adapter with no recycled view; the item id passed is the
		// position itself.
		bar.performItemClick(bar.getAdapter().getView(position, null, bar), position, position);
	}

	/** Resource id of the icon the bottom bar shows at the position. */
	private static int icon(MainActivity main, int position) {
		GridView bar = bar(main);
		ImageView image = (ImageView) bar.getAdapter().getView(position, null, bar).findViewById(R.id.bottom_item_image);
		// Expects a BitmapDrawable; any other drawable type fails the cast.
		return shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromResId();
	}

	@Test
	public void bottomBarSwitchesTheFourTabsAndShowsTheChosenIcon() throws Exception {
		// Binding first keeps the unbound prompt from showing over the tabs.
		DomicallPreference.bindNum(mApp, NUM);
		MainActivity main = start();
		assertEquals(R.drawable.menu_icon_02_check, icon(main, 0));
		Class<?>[] screens = { ContactActivity.class, FindActivity.class, MoreActivity.class, DialActivity.class };
		int[] chosen = { R.drawable.menu_icon_01_check, R.drawable.menu_icon_03_check, R.drawable.menu_icon_04_check,
				R.drawable.menu_icon_02_check };
		for (int i = 0; i < 4; i++) {
			// Visits positions 1, 2, 3, 0, so the dial tab, already current, is tapped last;
			// screens[] and chosen[] follow that order.
			int position = (i + 1) % 4;
			tap(main, position);
			assertEquals(position, main.getTabHost().getCurrentTab());
			assertTrue(screens[i].isInstance(main.getLocalActivityManager().getCurrentActivity()));
			assertEquals(chosen[i], icon(main, position));
		}
	}

	@Test
	public void tappingDialAgainTogglesTheKeypad() throws Exception {
		DomicallPreference.bindNum(mApp, NUM);
		MainActivity main = start();
		assertEquals(View.VISIBLE, DialActivity.hideTabLinearLayout.getVisibility());
		// Tapping dial while it is current hides the keypad and switches to the check1 icon; a
		// second tap restores both.
		tap(main, 0);
		assertEquals(View.GONE, DialActivity.hideTabLinearLayout.getVisibility());
		assertEquals(R.drawable.menu_icon_02_check1, icon(main, 0));
		tap(main, 0);
		assertEquals(View.VISIBLE, DialActivity.hideTabLinearLayout.getVisibility());
		assertEquals(R.drawable.menu_icon_02_check, icon(main, 0));
	}

	@Test
	public void backAsksWhetherToQuit() throws Exception {
		MainActivity main = start();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(dialogText().contains("是否退出客户端?"));
	}

	@Test
	public void anotherVersionOpensTheUpdateDialogWhoseOkOpensTheDownload() throws Exception {
		DomicallPreference.bindNum(mApp, NUM);
		StandInServer.setVersion("2.0");
		MainActivity main = start();
		assertTrue(dialogText().contains(main.getString(R.string.more_update_version)));
		// In this dialog, the negative button is the one that opens the download.
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		Intent view = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.vendor.example/vendor/mobile.php/Index/download", view.getDataString());
	}

	@Test
	public void theSameVersionShowsNothing() throws Exception {
		DomicallPreference.bindNum(mApp, NUM);
		start();
		// An empty string means no dialog was shown.
		assertEquals("", dialogText());
	}

	@Test
	public void pushStartsWithTheManifestKeyAndTheCustomNotification() throws Exception {
		start();
		assertEquals("placeholder-api-key", PushManager.getApiKey());
		CustomPushNotificationBuilder builder = PushManager.getNotificationBuilder(1);
		assertEquals(R.layout.notification_custom_builder, builder.mLayoutId);
		assertEquals(R.drawable.simple_notification_icon, builder.mLayoutDrawable);
	}

	@Test
	public void unboundBindPromptOnDialAndMoreOpensTheBindScreen() throws Exception {
		MainActivity main = start();
		// Unbound: one prompt at start. Contacts (1) and find (2) add none; more (3) and dial (0)
		// add one each, giving 3.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		tap(main, 1);
		tap(main, 2);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		tap(main, 3);
		tap(main, 0);
		assertEquals(3, ShadowDialog.getShownDialogs().size());
		assertTrue(dialogText().contains(main.getString(R.string.new_dialog_msg)));
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		assertNotNull(next(BindNumActivfity.class));
	}

	@Test
	public void onResumeHangsUpTheBoundNumbersCurrentCalls() throws Exception {
		// Binds and calls through the server first, so an open call exists; its stop stays null
		// until it is hung up.
		RequestImpl.bindNum(mApp, null, NUM);
		awaitPath("/vos_server/userAction!bindNum");
		RequestImpl.callback(mApp, null, NUM, "02012345678", StandInServer.password(NUM));
		awaitPath("/vos_server/callback!callBack");
		assertEquals(null, StandInServer.calls().get(0).stop);
		// The number is stored locally only now, so the new screen's onResume finds it and hangs
		// up that call.
		DomicallPreference.bindNum(mApp, NUM);
		start();
		awaitPath("/vos_server/callback!DisconnectCurrentCall");
		assertNotNull(StandInServer.calls().get(0).stop);
	}

	@Test
	public void positionServiceReportsTheBoundNumbersFix() throws Exception {
		lastKnownFix(23.13, 113.26);
		DomicallPreference.bindNum(mApp, NUM);
		start();
		Intent service = shadowOf(mApp).getNextStartedService();
		// Other services may start first; skip them until the position service turns up.
		while (!PhonePositionService.class.getName().equals(service.getComponent().getClassName())) {
			service = shadowOf(mApp).getNextStartedService();
		}
		// Flags 0 and start id 1, as for a first start.
		Robolectric.buildService(PhonePositionService.class, service).create().startCommand(0, 1);
		awaitPath("/Api/User/location");
		// The reported coordinates arrive as the fix's values in string form.
		assertEquals("23.13", StandInServer.location(NUM)[0]);
		assertEquals("113.26", StandInServer.location(NUM)[1]);
	}

	@Test
	public void aLocationCallbackThatFailsStillStopsTheClient() throws Exception {
		lastKnownFix(23.13, 113.26);
		// A one-element array, because the anonymous callback cannot assign a local variable.
		final int[] calls = new int[1];
		LocationUtils.singleLocation(mApp, new LocationBack() {
			public void locBack(BDLocation location) throws Exception {
				calls[0]++;
				throw new IOException("上报失败");
			}
		});
		settle(300);
		// Exactly one call: the exception in the callback does not lead to a second fix being
		// delivered.
		assertEquals(1, calls[0]);
	}

	@Test
	public void losingTheNetworkShowsTheNotice() throws Exception {
		start();
		// With the network still up, the broadcast must show no toast.
		mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle(100);
		assertEquals(null, ShadowToast.getLatestToast());
		// A null active network is what makes the next broadcast count as a lost connection.
		shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle(100);
		assertEquals("网络连接已断开", ShadowToast.getTextOfLatestToast());
	}
}
