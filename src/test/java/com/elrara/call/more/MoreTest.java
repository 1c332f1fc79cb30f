package com.elrara.call.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.call.AppTest;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.ddh.R;
import com.elrara.call.host.StandInServer;
import com.elrara.call.more.logic.TwoDateLogic;
import com.elrara.call.more.ui.CallLogsSearchActivity;
import com.elrara.call.more.ui.MoreActivity;
import com.elrara.call.more.ui.TariffSearchActivity;
import com.elrara.call.more.ui.VersionIntroduceActivity;
import com.elrara.call.more.ui.backMsgActivity;
import com.elrara.call.more.widget.MoreItemView;
import com.elrara.call.server.request.RequestImpl;
import com.elrara.call.webkit.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MoreTest extends AppTest {

	private static final String NUM = "13800138000";

	// ---- the jobs ----

	@Test
	public void moreScreenShowsItsItemsWithIconBackgroundAndLabel() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		List<String> labels = new ArrayList<String>();
		for (MoreItemView item : items(more.getWindow().getDecorView(), new ArrayList<MoreItemView>())) {
			labels.add(((TextView) item.findViewById(R.id.more_item_label)).getText().toString());
			assertNotNull(item.findViewById(R.id.relative).getBackground());
			assertNotNull(((ImageView) item.findViewById(R.id.more_item_icon)).getBackground());
		}
		// Items come in depth-first layout order, so this list also fixes their order on screen.
		assertEquals(Arrays.asList("通话记录查询", "资费查询", "分享给朋友", "访问官网", "意见反馈", "在线升级", "版本介绍", "用户协议"), labels);
	}

	@Test
	public void callRecordsListTheBoundAccountsCallsOfTheDefaultSpan() throws Exception {
		bind(NUM);
		RequestImpl.callback(app(), null, NUM, "01088886666", DomicallPreference.getPaswd(app()));
		settle(500);
		// Hung up straight away, so the record shows 0 seconds and 0.0 yuan.
		StandInServer.hangUp(NUM);
		CallLogsSearchActivity search = open("通话记录查询", CallLogsSearchActivity.class);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// The default span starts 14 days (14 × 86400000 ms) before today and ends today.
		assertEquals(day.format(new Date(System.currentTimeMillis() - 14 * 86400000L)), text(search, R.id.starttime));
		assertEquals(day.format(new Date()), text(search, R.id.endtime));

		search.search(null);
		settle(600);
		View row = row(search, R.id.value, 0);
		assertEquals(1, ((ListView) search.findViewById(R.id.value)).getAdapter().getCount());
		assertEquals("01088886666", text(row, R.id.num));
		assertTrue(text(row, R.id.time).startsWith(day.format(new Date())));
		assertEquals("0秒", text(row, R.id.date_long));
		assertEquals("0.0元", text(row, R.id.money));
	}

	@Test
	public void datePickerSetsTheDateAndASpanWithoutCallsListsNothing() throws Exception {
		bind(NUM);
		CallLogsSearchActivity search = open("通话记录查询", CallLogsSearchActivity.class);
		// Months are zero-based: 0 is January, giving "2020-01-05".
		pickDate(search.findViewById(R.id.starttime), 2020, 0, 5);
		assertEquals("2020-01-05", text(search, R.id.starttime));
		pickDate(search.findViewById(R.id.endtime), 2020, 0, 9);
		assertEquals("2020-01-09", text(search, R.id.endtime));

		search.search(null);
		settle(600);
		assertEquals(0, ((ListView) search.findViewById(R.id.value)).getAdapter().getCount());
	}

	@Test
	public void tariffsListAHeaderRowThenTheServersRatesOfTheEnteredPlaceOrAreaCode() throws Exception {
		bind(NUM);
		TariffSearchActivity tariff = open("资费查询", TariffSearchActivity.class);
		((EditText) tariff.findViewById(R.id.value)).setText("北京");
		tariff.search(null);
		settle(600);
		ListView list = (ListView) tariff.findViewById(R.id.listvalue);
		// One header row plus one rate row for the place.
		assertEquals(2, list.getAdapter().getCount());
		assertHeader(row(tariff, R.id.listvalue, 0));
		View beijing = row(tariff, R.id.listvalue, 1);
		assertEquals("010", text(beijing, R.id.name_priex));
		assertEquals("北京", text(beijing, R.id.name));
		assertEquals("0.10/min", text(beijing, R.id.money));

		((EditText) tariff.findViewById(R.id.value)).setText("00852");
		tariff.search(null);
		settle(600);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("香港", text(row(tariff, R.id.listvalue, 1), R.id.name));
	}

	@Test
	public void onlineUpdateSaysUpToDateOrOpensTheDownloadFromTheDialog() throws Exception {
		bind(NUM);
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		click(more, "在线升级");
		settle(600);
		assertEquals("已经是最新的版本无需更新！", ShadowToast.getTextOfLatestToast());

		StandInServer.setVersion("2.0");
		click(more, "在线升级");
		settle(600);
		assertTrue(dialogText().contains(more.getString(R.string.more_update_version)));
		clickDialogButton("确定");
		Intent view = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.vendor.example/vendor/mobile.php/Index/download", view.getDataString());
	}

	@Test
	public void websiteAndAgreementOpenTheWebViewWithTheirTitles() {
		assertEquals("欢迎访问悦讯官网", text(open("访问官网", WebViewActivity.class), R.id.tvTitle));
		assertEquals("用户协议", text(open("用户协议", WebViewActivity.class), R.id.tvTitle));
	}

	@Test
	public void aboutShowsTheVersionNotesAndShareOpensTheChooser() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		click(more, "版本介绍");
		assertTrue(dialogText().contains(more.getString(R.string.version_tip)));
		clickDialogButton("确定");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		click(more, "分享给朋友");
		Intent chooser = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("下载地址：http://www.vendor.example/vendor/mobile.php/Index/download"));
	}

	@Test
	public void feedbackRefusesEmptyThenSendsWithTheBoundNumberAndCloses() throws Exception {
		bind(NUM);
		backMsgActivity feedback = open("意见反馈", backMsgActivity.class);
		feedback.findViewById(R.id.backmsg_ok).performClick();
		assertEquals("您还未输入", ShadowToast.getTextOfLatestToast());
		assertNull(StandInServer.lastFeedback());

		((EditText) feedback.findViewById(R.id.backmsg_edit)).setText("很好用");
		// The counter shows characters typed out of the 500 allowed.
		assertEquals("(3/500)", text(feedback, R.id.backmsg_number));
		feedback.findViewById(R.id.backmsg_ok).performClick();
		// The screen closes on send without waiting for the server; the request is checked after
		// settling.
		assertTrue(feedback.isFinishing());
		settle(600);
		assertEquals(Arrays.asList(NUM, "很好用"), Arrays.asList(StandInServer.lastFeedback()));
	}

	@Test
	public void logoutSaysWhenUnboundAndOtherwiseAsksThenClearsTheAccount() throws Exception {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.logout(null);
		assertEquals("该手机还没有绑定帐号!", ShadowToast.getTextOfLatestToast());
		// Unbound: a toast only, with no confirmation dialog.
		assertEquals("", dialogText());

		bind(NUM);
		more.logout(null);
		assertTrue(dialogText().contains(more.getString(R.string.more_logout)));
		clickDialogButton("确定");
		// Logout leaves empty strings, not null.
		assertEquals("", DomicallPreference.getNum(more));
		assertEquals("", DomicallPreference.getPaswd(more));
	}

	@Test
	public void versionIntroduceShowsItsPageAndClosesFromItsButton() {
		VersionIntroduceActivity version = Robolectric.buildActivity(VersionIntroduceActivity.class).setup().get();
		View back = find(version.getWindow().getDecorView(), "返回");
		assertNotNull(find(version.getWindow().getDecorView(), version.getString(R.string.version_tip)));
		back.performClick();
		assertTrue(version.isFinishing());
	}

	// ---- the rules ----

	@Test
	public void unboundCallRecordsAndTariffsAskToBindAndOpenNothing() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// Online update also needs a bound number.
		for (String label : new String[] { "通话记录查询", "资费查询", "在线升级" }) {
			click(more, label);
			assertTrue(label, dialogText().contains(more.getString(R.string.new_dialog_msg)));
			assertNull(label, shadowOf(more).getNextStartedActivity());
			// Dismissed so each label's prompt is checked on its own.
			ShadowDialog.getLatestDialog().dismiss();
		}
	}

	@Test
	public void twoDatesRefuseEmptyEndBeforeStartAndOverFifteenDays() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EditText start = new EditText(activity), end = new EditText(activity);
		TwoDateLogic logic = new TwoDateLogic(activity, start, end);
		String[][] cases = { { "", "2026-01-10", "开始时间不能为空!" }, { "2026-01-01", "", "结束时间不能为空!" },
				{ "2026-01-10", "2026-01-09", "结束时间不能大于初始时间!" }, { "2026-01-01", "2026-01-17", "结束时间不能大于初始时间15天!" } };
		for (String[] c : cases) {
			// Cleared so each case reads only its own toast.
			ShadowToast.reset();
			start.setText(c[0]);
			end.setText(c[1]);
			assertFalse(c[2], logic.isCanQuery());
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		start.setText("2026-01-01");
		end.setText("2026-01-16");
		assertTrue(logic.isCanQuery());
		end.setText("2026-01-01");
		assertTrue(logic.isCanQuery());
	}

	@Test
	public void tariffHeaderRowStaysAloneBeforeAQueryAndWhenItFails() throws Exception {
		bind(NUM);
		// A wrong stored password makes the server refuse the rate query.
		DomicallPreference.bindPaswd(app(), "wrong");
		TariffSearchActivity tariff = open("资费查询", TariffSearchActivity.class);
		ListView list = (ListView) tariff.findViewById(R.id.listvalue);
		assertEquals(1, list.getAdapter().getCount());
		assertHeader(row(tariff, R.id.listvalue, 0));

		// An empty query shows nothing and keeps only the header row.
		tariff.search(null);
		settle(400);
		assertNull(ShadowToast.getLatestToast());
		((EditText) tariff.findViewById(R.id.value)).setText("北京");
		tariff.search(null);
		settle(600);
		assertEquals("查询费率失败!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void feedbackKeepsAtMostFiveHundredCharacters() {
		backMsgActivity feedback = Robolectric.buildActivity(backMsgActivity.class).setup().get();
		EditText edit = (EditText) feedback.findViewById(R.id.backmsg_edit);
		// 600 characters; the field keeps the first 500 and drops the rest.
		char[] text = new char[600];
		Arrays.fill(text, '好');
		edit.setText(new String(text, 0, 499));
		assertEquals("(499/500)", text(feedback, R.id.backmsg_number));
		edit.setText(new String(text, 0, 500));
		assertEquals(500, edit.length());
		edit.setText(new String(text));
		assertEquals(500, edit.length());
		assertEquals("(500/500)", text(feedback, R.id.backmsg_number));
	}

	// ---- helpers ----

	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Clicks the More item with the label on a new More screen and returns the screen it opened. */
	private static <T extends Activity> T open(String label, Class<T> type) {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		click(more, label);
		return next(type);
	}

	private static void click(MoreActivity more, String label) {
		for (MoreItemView item : items(more.getWindow().getDecorView(), new ArrayList<MoreItemView>())) {
			if (label.equals(((TextView) item.findViewById(R.id.more_item_label)).getText().toString())) {
				// performClick returns true only when a click listener ran, so every item must
				// have one.
				assertTrue(item.performClick());
				return;
			}
		}
		throw new AssertionError("no item " + label);
	}

	/**
	 * Collects depth-first, in layout order.
	 */
	private static List<MoreItemView> items(View view, List<MoreItemView> found) {
		if (view instanceof MoreItemView) {
			found.add((MoreItemView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				items(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	/**
	 * Returns the first TextView whose text matches exactly, depth-first, or null if none does.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View v = find(((ViewGroup) view).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	private static void clickDialogButton(String label) {
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label).performClick();
	}

	private static void pickDate(View field, int year, int month, int day) {
		field.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the pending date-set callback so the field shows the new date.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View row(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// Builds a fresh row with no recycled view, so rows not yet laid out can be read.
		return list.getAdapter().getView(position, null, list);
	}

	private static void assertHeader(View row) {
		assertEquals(row.getContext().getString(R.string.location_priex), text(row, R.id.name_priex));
		assertEquals(row.getContext().getString(R.string.location_name), text(row, R.id.name));
		assertEquals(row.getContext().getString(R.string.minutes_money), text(row, R.id.money));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
