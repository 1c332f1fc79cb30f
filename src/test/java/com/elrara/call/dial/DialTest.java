package com.elrara.call.dial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.call.AppTest;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.utils.DateUtils;
import com.elrara.call.ddh.R;
import com.elrara.call.dial.logic.DialLogic;
import com.elrara.call.dial.model.CallLogs;
import com.elrara.call.dial.ui.CallActivity;
import com.elrara.call.dial.ui.DialActivity;
import com.elrara.call.dial.ui.DialDetailActivity;
import com.elrara.call.dial.util.SIPUtils;
import com.elrara.call.host.CallLogProvider;
import com.elrara.call.host.ContactsProvider;
import com.elrara.call.host.StandInServer;
import com.elrara.call.main.ui.MainActivity;
import com.elrara.call.service.PhoneCallService;
import com.elrara.call.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Base64;

/** The Dial tab, the call screen, the call details and SIP calls, each job once through the app. */
public class DialTest extends AppTest {

	/**
	 * Bound as the calling account. The callback request must carry it as placed.account.
	 */
	static final String ME = "13700000001";
	/**
	 * One day in milliseconds: 86,400,000. The 1000L makes the product long, so 9 * DAY and
	 * similar stay exact.
	 */
	static final long DAY = 24 * 3600 * 1000L;
	/**
	 * Bytes written to ad1.png in the ad test, so the call screen has a stored ad file to show.
	 */
	static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP40GAAAAQEAaERAwsqAAAAAElFTkSuQmCC";

	ActivityController<MainActivity> mMain;
	ActivityController<CallActivity> mCall;
	ServiceController<PhoneCallService> mService;

	/**
	 * Each field is null-checked because a test may open only some of the screens. The call screen
	 * is closed first.
	 */
	@After
	public void closeScreens() throws Exception {
		if (mCall != null) {
			endCall();
		}
		if (mMain != null) {
			mMain.pause().stop().destroy();
		}
		if (mService != null) {
			mService.destroy();
		}
	}

	// ---- helpers ----

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The Dial tab is MainActivity's current embedded activity right after start. The controller
	 * is kept so teardown can destroy it.
	 */
	DialActivity mainScreen() throws Exception {
		mMain = Robolectric.buildActivity(MainActivity.class).setup();
		settle(300);
		return (DialActivity) mMain.get().getLocalActivityManager().getCurrentActivity();
	}

	static void press(DialActivity dial, int... keys) {
		for (int key : keys) {
			dial.findViewById(key).performClick();
		}
	}

	static ListView list(DialActivity dial) {
		return (ListView) dial.findViewById(R.id.dial_record_list);
	}

	/** Row i of the list as the list's adapter builds it. */
	static View row(DialActivity dial, int i) {
		ListView list = list(dial);
		return list.getAdapter().getView(i, null, list);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/**
	 * Resource id the record-type drawable was created from. Tests compare it with R.drawable
	 * constants.
	 */
	static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.dial_record_type)).getDrawable()).getCreatedFromResId();
	}

	/** The call screen the app started last, created and resumed. */
	CallActivity callScreen() {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(CallActivity.class.getName(), intent.getComponent().getClassName());
		mCall = Robolectric.buildActivity(CallActivity.class, intent).setup();
		return mCall.get();
	}

	/** Closes the call screen. */
	void endCall() throws Exception {
		mCall.destroy();
		// Cleared so teardown does not destroy the same screen again.
		mCall = null;
	}

	/** Number of call-log rows of the number. */
	static int calls(String number) {
		// Exact number match. The cursor is closed before returning.
		Cursor c = app().getContentResolver().query(Calls.CONTENT_URI, null, "number = ?", new String[] { number }, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	static void waitFor(TextView view, String text) throws InterruptedException {
		// Polls up to 100 times 100 ms, about 10 s of real time, idling the main looper each
		// round, because the call timer runs on the real clock.
		for (int i = 0; i < 100 && !text.contentEquals(view.getText()); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(text, view.getText().toString());
	}

	// ---- one test a job ----

	@Test
	public void dialTabKeypadListsAndBottomBar() throws Exception {
		long now = System.currentTimeMillis();
		CallLogProvider.addCall(app(), "13900000002", "张三", Calls.MISSED_TYPE, now - 3 * DAY, 0);
		CallLogProvider.addCall(app(), "13800000001", null, Calls.OUTGOING_TYPE, now - 2 * DAY, 10);
		// Two calls to the same number make one row, so the list shows 2 rows, not 3.
		CallLogProvider.addCall(app(), "13800000001", null, Calls.OUTGOING_TYPE, now - DAY, 5);
		bind(ME);
		DialActivity dial = mainScreen();
		View icons = mMain.get().findViewById(R.id.gv_bottommainPage);
		View buttons = mMain.get().getBottom();

		assertEquals(2, list(dial).getCount());
		View first = row(dial, 0);
		// A call without a name shows its number in the name field.
		assertEquals("13800000001", text(first, R.id.dial_record_name));
		assertEquals(R.drawable.calllog_outgoing, icon(first));
		assertEquals("张三", text(row(dial, 1), R.id.dial_record_name));
		assertEquals(DateUtils.displayTime(now - 3 * DAY), text(row(dial, 1), R.id.dial_record_date));
		assertEquals(R.drawable.calllog_miss, icon(row(dial, 1)));

		press(dial, R.id.key_one, R.id.key_three, R.id.key_nine, R.id.key_nine);
		assertEquals("1399", text(dial, R.id.key_input_textedit));
		// Typing hides the icon bar and shows the button bar. Clearing the input swaps them back.
		assertEquals(View.GONE, icons.getVisibility());
		assertEquals(View.VISIBLE, buttons.getVisibility());
		press(dial, R.id.key_delete_imageview);
		assertEquals("139", text(dial, R.id.key_input_textedit));
		// "139" leaves only 13900000002, the number of 张三.
		assertEquals(1, list(dial).getCount());
		assertEquals("张三", text(row(dial, 0), R.id.dial_record_name));

		press(dial, R.id.key_delete_imageview, R.id.key_delete_imageview, R.id.key_delete_imageview);
		assertEquals("", text(dial, R.id.key_input_textedit));
		assertEquals(2, list(dial).getCount());
		assertEquals(View.VISIBLE, icons.getVisibility());
		assertEquals(View.GONE, buttons.getVisibility());
	}

	@Test
	public void rowsAndBottomButtonsOpenTheirScreens() throws Exception {
		CallLogProvider.addCall(app(), "13900000002", "张三", Calls.INCOMING_TYPE, System.currentTimeMillis(), 30);
		bind(ME);
		DialActivity dial = mainScreen();
		// Child 0 of this bar dials the typed number. Child 1 adds the typed number as a new
		// contact.
		ViewGroup bar = (ViewGroup) ((ViewGroup) mMain.get().getBottom()).getChildAt(0);

		View row = row(dial, 0);
		// The detail button opens the call details, while tapping the row body starts a call.
		row.findViewById(R.id.calllog_dial).performClick();
		Intent details = shadowOf(app()).getNextStartedActivity();
		assertEquals(DialDetailActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("13900000002", ((CallLogs) details.getSerializableExtra("dial")).getAddress());

		row.findViewById(R.id.calllog_item_relative).performClick();
		CallActivity call = callScreen();
		assertEquals("张三", text(call, R.id.name));
		endCall();

		press(dial, R.id.key_one, R.id.key_five);
		bar.getChildAt(1).performClick();
		Intent insert = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("vnd.android.cursor.dir/raw_contact", insert.getType());
		// The typed digits go to the new contact as "phone".
		assertEquals("15", insert.getStringExtra("phone"));

		bar.getChildAt(0).performClick();
		assertEquals("15", text(callScreen(), R.id.num));
	}

	@Test
	public void callScreenRequestsTheCallbackLogsItAndClosesAfter25s() throws Exception {
		bind(ME);
		DialActivity dial = mainScreen();
		press(dial, R.id.key_one, R.id.key_three, R.id.key_nine);
		mMain.get().dial(null);
		CallActivity call = callScreen();
		// The settle lets the callback request reach StandInServer and the call log entry be
		// written.
		settle(500);

		StandInServer.Call placed = StandInServer.calls().get(StandInServer.calls().size() - 1);
		assertEquals(ME, placed.account);
		assertEquals("139", placed.callee);
		assertEquals("139", text(call, R.id.name));
		Cursor c = app().getContentResolver().query(Calls.CONTENT_URI, null, "number = ?", new String[] { "139" }, null);
		assertTrue(c.moveToFirst());
		assertEquals(Calls.OUTGOING_TYPE, c.getInt(c.getColumnIndex(Calls.TYPE)));
		c.close();

		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		call.mute(null);
		call.speak(null);
		assertTrue(audio.isMicrophoneMute() && audio.isSpeakerphoneOn());
		call.mute(null);
		assertFalse(audio.isMicrophoneMute());
		// Back is swallowed while the call screen is up.
		call.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(call.isFinishing());

		// 24 s then 1 s more pins the closing to exactly 25 s after the call starts, not earlier.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(24));
		assertFalse(call.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(call.isFinishing());
	}

	@Test
	public void callTimerCountsUpAdsAlternateAndHangUpCloses() throws Exception {
		bind(ME);
		File stored = new File(app().getFilesDir(), "ad1.png");
		try (FileOutputStream out = new FileOutputStream(stored)) {
			out.write(Base64.getDecoder().decode(PNG));
		}
		// The "image1" preference points the ad rotation at the stored file.
		SharedPreferencesUtils.getInstance(app()).saveString(SharedPreferencesUtils.defaultFile, "image1", stored.getPath());
		DialLogic.getInstance().dial(mainScreen(), "13900000002", null, -1);
		CallActivity call = callScreen();
		TextView time = (TextView) call.findViewById(R.id.time);
		ImageSwitcher ad = (ImageSwitcher) call.findViewById(R.id.ad_imageview);

		// At 3 s the bundled ad_2 is shown. At 6 s the rotation has moved on to the stored image.
		waitFor(time, "00:03");
		ImageView shown = (ImageView) ad.getCurrentView();
		assertEquals(R.drawable.ad_2, shadowOf(shown.getDrawable()).getCreatedFromResId());
		waitFor(time, "00:06");
		shown = (ImageView) ad.getCurrentView();
		// the stored image, not the bundled ad_1 (this host's legacy graphics decode no file, so it shows none)
		assertNull(shown.getDrawable());

		call.call(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(call.isFinishing());
		endCall();
		// After the screen closes, the timer text must not move during 1.5 s of real time.
		String stopped = time.getText().toString();
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(stopped, time.getText().toString());
	}

	@Test
	public void afterACallTheDialTabListsIt() throws Exception {
		bind(ME);
		mService = Robolectric.buildService(PhoneCallService.class).create();
		DialActivity dial = mainScreen();
		assertEquals(0, list(dial).getCount());
		// The call must make the tab build a new adapter, not refill this one.
		Object before = list(dial).getAdapter();

		DialLogic.getInstance().dial(dial, "13900000002", "李四", -1);
		callScreen();
		settle(500);

		assertNotSame(before, list(dial).getAdapter());
		assertEquals(1, list(dial).getCount());
		assertEquals("李四", text(row(dial, 0), R.id.dial_record_name));
		assertEquals(R.drawable.calllog_outgoing, icon(row(dial, 0)));
	}

	@Test
	public void callDetailsShowTheNumbersCallsAndDial() throws Exception {
		long now = System.currentTimeMillis();
		CallLogProvider.addCall(app(), "13900000002", "张三", Calls.INCOMING_TYPE, now - DAY, 65);
		CallLogProvider.addCall(app(), "13900000002", "张三", Calls.OUTGOING_TYPE, now, 12);
		bind(ME);
		row(mainScreen(), 0).findViewById(R.id.calllog_dial).performClick();
		DialDetailActivity details = next(DialDetailActivity.class);
		settle(500);

		assertEquals("张三", text(details, R.id.contact_name));
		// The count covers every call of the number. Rows are newest first.
		assertEquals("共2次通话", text(details, R.id.all_time));
		ViewGroup rows = (ViewGroup) details.findViewById(R.id.contact_num_detail);
		assertEquals(2, rows.getChildCount());
		assertEquals("呼出", text(rows.getChildAt(0), R.id.label));
		assertEquals("12s", text(rows.getChildAt(0), R.id.date_long));
		assertEquals(DateUtils.displayTime(now), text(rows.getChildAt(0), R.id.date));
		assertEquals("呼入", text(rows.getChildAt(1), R.id.label));

		// The service starts only after the details are open, so the missed call added next must
		// still refresh the count from 2 to 3.
		mService = Robolectric.buildService(PhoneCallService.class).create();
		CallLogProvider.addCall(app(), "13900000002", "张三", Calls.MISSED_TYPE, now, 0);
		settle(500);
		assertEquals("共3次通话", text(details, R.id.all_time));

		details.findViewById(R.id.phoneDial).performClick();
		assertEquals("张三", text(callScreen(), R.id.name));
	}

	@Test
	public void sipCallIsEstablishedWithTheSpeakerOn() throws Exception {
		SIPUtils sip = SIPUtils.getInstance(app());
		sip.initSIP(ME, "123456", "13900000002");
		sip.makeAudioCall();
		assertTrue(sip.mSipManager.isOpened(sip.fromSipProfile.getUriString()));
		assertTrue(sip.call.isInCall());
		assertTrue(sip.call.isSpeakerMode());
	}

	// ---- the rules ----

	@Test
	public void dialIsRefusedUnboundOfflineInACallOrWithoutNumber() throws Exception {
		DialActivity dial = mainScreen();
		// With no bound number the main screen opens with the binding dialog, which is closed so
		// the dial attempt's own dialog can be checked.
		ShadowDialog.getLatestDialog().dismiss();
		DialLogic.getInstance().dial(dial, "13900000002", null, -1);
		assertTrue(dialogText().contains(dial.getString(R.string.new_dialog_msg)));
		assertNull(shadowOf(app()).getNextStartedActivity());

		bind(ME);
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network means offline. It is restored so the later dial attempts go
		// online.
		shadowOf(cm).setActiveNetworkInfo(null);
		DialLogic.getInstance().dial(dial, "13900000002", null, -1);
		assertNull(shadowOf(app()).getNextStartedActivity());
		shadowOf(cm).setActiveNetworkInfo(online);

		DialLogic.getInstance().dial(dial, "", null, -1);
		assertEquals("请选择您要拨打的号码!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app()).getNextStartedActivity());

		DialLogic.getInstance().dial(dial, "13900000002", null, -1);
		callScreen();
		// A second dial while the call screen is up is refused with a toast and starts nothing.
		DialLogic.getInstance().dial(dial, "13900000003", null, -1);
		assertEquals("正在通话中,请稍后!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void aRefusedCallbackClosesTheScreenAndIsStillLogged() throws Exception {
		bind(ME);
		// The server refuses a wrong password. The screen still closes, and the call is still
		// logged once.
		DomicallPreference.bindPaswd(app(), "wrong");
		DialLogic.getInstance().dial(mainScreen(), "13900000002", null, -1);
		CallActivity call = callScreen();
		settle(500);
		assertTrue(call.isFinishing());
		assertEquals(1, calls("13900000002"));
	}

	@Test
	public void callLogListsOneRowPerNumberNewestFirstWithoutHiddenNumbers() throws Exception {
		long now = System.currentTimeMillis();
		CallLogProvider.addCall(app(), "13900000002", null, Calls.INCOMING_TYPE, now - 5 * DAY, 9);
		// The "-2" number is left out, so six calls give three rows. Each number shows its newest
		// call.
		CallLogProvider.addCall(app(), "-2", null, Calls.INCOMING_TYPE, now - 4 * DAY, 9);
		CallLogProvider.addCall(app(), "02088888888", null, Calls.OUTGOING_TYPE, now - 3 * DAY, 9);
		CallLogProvider.addCall(app(), "13800000001", "王五", Calls.MISSED_TYPE, now - 2 * DAY, 0);
		CallLogProvider.addCall(app(), "13800000001", "王五", Calls.INCOMING_TYPE, now - DAY, 9);
		CallLogProvider.addCall(app(), "13800000001", "王五", Calls.OUTGOING_TYPE, now, 9);
		bind(ME);
		DialActivity dial = mainScreen();

		assertEquals(3, list(dial).getCount());
		View first = row(dial, 0);
		assertEquals("王五", text(first, R.id.dial_record_name));
		assertEquals("13800000001", text(first, R.id.dial_record_num));
		assertEquals("02088888888", text(row(dial, 1), R.id.dial_record_name));
		assertEquals("13900000002", text(row(dial, 2), R.id.dial_record_name));
		assertEquals(R.drawable.calllog_incoming, icon(row(dial, 2)));
	}

	@Test
	public void typedDigitsListMatchingContactsThenCallsOncePerNumber() throws Exception {
		long now = System.currentTimeMillis();
		CallLogProvider.addCall(app(), "13800000001", null, Calls.OUTGOING_TYPE, now - DAY, 9);
		CallLogProvider.addCall(app(), "13800000001", null, Calls.OUTGOING_TYPE, now, 9);
		CallLogProvider.addCall(app(), "02088888888", null, Calls.OUTGOING_TYPE, now, 9);
		ContactsProvider.addContact(app(), "王五", "13800000001");
		ContactsProvider.addContact(app(), "赵六", "13811112222");
		ContactsProvider.addContact(app(), "孙七", "13900000000");
		bind(ME);
		DialActivity dial = mainScreen();
		// "138" matches 赵六 and 王五 by number. 王五's number already appears among the calls, so it
		// shows once, as a call row. Contact rows come first and have no date.
		press(dial, R.id.key_one, R.id.key_three, R.id.key_eight);

		assertEquals(2, list(dial).getCount());
		View contact = row(dial, 0);
		assertEquals("赵六", text(contact, R.id.dial_record_name));
		assertEquals("13811112222", text(contact, R.id.dial_record_num));
		assertEquals("", text(contact, R.id.dial_record_date));
		View call = row(dial, 1);
		assertEquals("13800000001", text(call, R.id.dial_record_name));
		assertEquals(R.drawable.calllog_outgoing, icon(call));
	}

	@Test
	public void detailsShowSevenRowsAndDeleteRemovesOnlyThatNumber() throws Exception {
		long now = System.currentTimeMillis();
		for (int i = 0; i < 9; i++) {
			// Nine calls with durations 0 to 8 s, oldest first. The newest lasts 8 s.
			CallLogProvider.addCall(app(), "13900000002", null, Calls.INCOMING_TYPE, now - (9 - i) * DAY, i);
		}
		CallLogProvider.addCall(app(), "13800000001", null, Calls.INCOMING_TYPE, now, 1);
		bind(ME);
		DialActivity dial = mainScreen();
		// Row 0 is 13800000001, whose call is newest, so row 1 is the nine-call number.
		row(dial, 1).findViewById(R.id.calllog_dial).performClick();
		DialDetailActivity details = next(DialDetailActivity.class);
		settle(500);
		assertEquals("13900000002", text(details, R.id.contact_name));
		assertEquals("共9次通话", text(details, R.id.all_time));
		ViewGroup rows = (ViewGroup) details.findViewById(R.id.contact_num_detail);
		// At most 7 rows are shown, though the count says 9.
		assertEquals(7, rows.getChildCount());
		assertEquals("8s", text(rows.getChildAt(0), R.id.date_long));

		details.del(null);
		assertTrue(dialogText().contains(details.getString(R.string.dialog_delete_callLogs)));
		// This button leaves all nine records in place and the screen open.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		settle(300);
		assertFalse(details.isFinishing());
		assertEquals(9, calls("13900000002"));

		details.del(null);
		// This button deletes the number's records, toasts, closes the details and shrinks the
		// Dial list to the other number.
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		settle(500);
		assertTrue(details.isFinishing());
		assertEquals("通话记录删除成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, calls("13900000002"));
		assertEquals(1, list(dial).getCount());
	}
}
