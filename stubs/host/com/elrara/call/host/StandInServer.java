// Host stand-in of the operator's VOS server (vos_server) and PHP back ends (Api, manage Api): one loopback
// HTTP server answering every path the app asks, from in-memory state that the requests change. No outside network.
package com.elrara.call.host;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StandInServer {

	/** A callback the server placed: two legs (call ids), current until hung up. */
	public static class Call {
		public String account, callee;
		public String[] ids;
		public Date start, stop;
		public BigDecimal fee = BigDecimal.ZERO;
	}

	private static class Account {
		String password, feeRateGroup = "default";
		BigDecimal balance = BigDecimal.ZERO.setScale(2);
	}

	private static class Card {
		String password;
		BigDecimal amount;
		boolean used;
	}

	// areacode, location, fee per started minute
	private static final String[][] RATES = { { "1", "国内手机", "0.10" }, { "010", "北京", "0.10" }, { "020", "广州", "0.10" },
			{ "021", "上海", "0.10" }, { "0755", "深圳", "0.10" }, { "00852", "香港", "0.50" } };
	// id, name, description
	private static final String[][] ADS = { { "1", "充值送话费", "充100送20, 多充多送。" }, { "2", "回拨省钱", "长途市话一个价, 0.10元/分钟。" },
			{ "3", "邀请好友", "每邀请一位好友绑定, 送5元话费。" } };
	private static final String[][] ACTIVITIES = { { "1", "新用户专享", "首次充值享双倍话费。" }, { "2", "每日签到", "连续签到7天送30分钟通话。" } };
	private static final byte[] PNG = Base64.getDecoder()
			.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP40GAAAAQEAaERAwsqAAAAAElFTkSuQmCC");

	private static final Gson mGson = new Gson();
	private static final Random mRandom = new Random();
	private static HttpServer mServer;
	private static String mBase;

	private static Map<String, Account> mAccounts = new HashMap<String, Account>();
	private static Map<String, Card> mCards = new HashMap<String, Card>();
	private static List<Call> mCalls = new ArrayList<Call>();
	private static List<String[]> mFeedback = new ArrayList<String[]>();
	private static List<String[]> mAddedCards = new ArrayList<String[]>();
	private static List<String> mPaths = new ArrayList<String>();
	private static Map<String, String[]> mLocations = new HashMap<String, String[]>();
	private static int[] mActivityViews = new int[ACTIVITIES.length];
	private static String mVersion = "1.0";
	private static String mLastCode;
	private static int mCallSeq = 1000;
	private static boolean mReachable = true;

	/** Starts the server once per sandbox and points vos.server, api.server, manage.server at it. */
	public static synchronized void start() {
		if (mServer == null) {
			try {
				mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			mServer.createContext("/", StandInServer::handle);
			mServer.start();
			mBase = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
		}
		System.setProperty("vos.server", mBase + "vos_server/");
		System.setProperty("api.server", mBase + "Api/");
		System.setProperty("manage.server", mBase + "manage/Api/");
	}

	/** Forgets every account, card, call, feedback and location; version back to "1.0". */
	public static synchronized void reset() {
		mAccounts.clear();
		mCards.clear();
		mCalls.clear();
		mFeedback.clear();
		mAddedCards.clear();
		mPaths.clear();
		mLocations.clear();
		mActivityViews = new int[ACTIVITIES.length];
		mVersion = "1.0";
		mLastCode = null;
		mReachable = true;
	}

	/** While false, every request is dropped unanswered, as when the server cannot be reached. */
	public static synchronized void setReachable(boolean reachable) {
		mReachable = reachable;
	}

	/** The only way a prepaid card comes to exist: a test's own call. */
	public static synchronized void registerCard(String card, String password, String amount) {
		Card c = new Card();
		c.password = password;
		c.amount = new BigDecimal(amount).setScale(2);
		mCards.put(card, c);
	}

	public static synchronized void setVersion(String version) {
		mVersion = version;
	}

	/** Last verification code played (callback!playAudio). */
	public static synchronized String lastCode() {
		return mLastCode;
	}

	/** Balance of an account as the server answers it ("0.00"), null when not bound. */
	public static synchronized String balance(String account) {
		Account a = mAccounts.get(account);
		return a == null ? null : a.balance.toPlainString();
	}

	public static synchronized String password(String account) {
		Account a = mAccounts.get(account);
		return a == null ? null : a.password;
	}

	public static synchronized List<Call> calls() {
		return new ArrayList<Call>(mCalls);
	}

	/** The far end hangs up every current call of the account. */
	public static synchronized void hangUp(String account) {
		for (Call c : mCalls) {
			if (c.stop == null && c.account.equals(account)) {
				end(c);
			}
		}
	}

	/** {phoneNumber, content} of the last feedback, or null. */
	public static synchronized String[] lastFeedback() {
		return mFeedback.isEmpty() ? null : mFeedback.get(mFeedback.size() - 1);
	}

	/** {latitude, longitude, address} last reported for the number, or null. */
	public static synchronized String[] location(String phone) {
		return mLocations.get(phone);
	}

	/** {phoneNumber, cardNumber} records of User/addCard. */
	public static synchronized List<String[]> addedCards() {
		return new ArrayList<String[]>(mAddedCards);
	}

	/** Paths asked since the last reset, in order. */
	public static synchronized List<String> paths() {
		return new ArrayList<String>(mPaths);
	}

	private static synchronized void handle(HttpExchange ex) throws IOException {
		if (!mReachable) {
			ex.close();
			return;
		}
		int code = 200;
		Object answer;
		try {
			Map<String, String> p = new HashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), p);
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			mPaths.add(ex.getRequestURI().getPath());
			answer = answer(ex.getRequestURI().getPath(), p);
		} catch (Exception e) {
			code = 500;
			answer = e.toString();
		}
		if (answer == null) {
			code = 404;
			answer = "not found";
		}
		byte[] body = answer instanceof byte[] ? (byte[]) answer
				: (answer instanceof String ? (String) answer : mGson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "image/png"
				: answer instanceof String ? "text/html;charset=UTF-8" : "application/json;charset=UTF-8");
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void parse(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
					i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	private static Object answer(String path, Map<String, String> p) {
		String account = p.getOrDefault("account", "");
		Account acc = mAccounts.get(account);
		Account login = acc != null && acc.password.equals(p.get("password")) ? acc : null;
		switch (path) {
		case "/vos_server/callback!playAudio":
			mLastCode = String.format("%06d", mRandom.nextInt(1000000));
			return ok(mLastCode);
		case "/vos_server/userAction!bindNum":
			if (!account.matches("\\d+")) {
				return fail("号码错误");
			}
			if (acc == null) {
				acc = new Account();
				acc.password = String.format("%06d", mRandom.nextInt(1000000));
				mAccounts.put(account, acc);
			}
			return ok(map("account", account, "e164", account, "feeRateGroup", acc.feeRateGroup, "password", acc.password));
		case "/vos_server/userAction!updatePhoneFee":
			if (acc == null) {
				return fail("账户不存在");
			}
			acc.feeRateGroup = "phone";
			return ok("");
		case "/vos_server/userAction!getPhonePassword":
			return acc == null ? fail("账户不存在") : ok(map("account", account, "password", acc.password));
		case "/vos_server/userAction!getBalance":
			return login == null ? fail("账户或密码错误") : ok(login.balance.toPlainString());
		case "/vos_server/userAction!queryFeeRate":
			if (login == null) {
				return fail("账户或密码错误");
			}
			List<Object> rates = new ArrayList<Object>();
			for (String[] r : RATES) {
				if (r[0].contains(p.get("location")) || r[1].contains(p.get("location"))) {
					rates.add(map("areacode", r[0], "location", r[1], "fee", r[2]));
				}
			}
			return ok(rates);
		case "/vos_server/userAction!queryCallRecord":
			return login == null ? fail("账户或密码错误") : ok(records(account, p.get("startTime"), p.get("endTime")));
		case "/vos_server/userAction!payByPhoneCard":
			Card card = mCards.get(p.get("cardNo"));
			if (acc == null) {
				return fail("账户不存在");
			} else if (card == null || !card.password.equals(p.get("cardPassword"))) {
				return fail("卡号或密码错误");
			} else if (card.used) {
				return fail("充值卡已使用");
			}
			card.used = true;
			acc.balance = acc.balance.add(card.amount);
			return ok(acc.balance.toPlainString());
		case "/vos_server/callback!callBack":
			if (login == null) {
				return fail("账户或密码错误");
			} else if (p.getOrDefault("callee", "").isEmpty()) {
				return fail("被叫号码为空");
			}
			Call c = new Call();
			c.account = account;
			c.callee = p.get("callee");
			c.ids = new String[] { "" + mCallSeq++, "" + mCallSeq++ };
			c.start = new Date();
			mCalls.add(c);
			return ok(Arrays.asList(c.ids));
		case "/vos_server/callback!GetCurrentCall":
			List<String> ids = new ArrayList<String>();
			for (Call call : mCalls) {
				if (call.stop == null && call.account.equals(account)) {
					ids.addAll(Arrays.asList(call.ids));
				}
			}
			return ok(ids);
		case "/vos_server/callback!DisconnectCurrentCall":
			List<String> asked = Arrays.asList(p.getOrDefault("callIds", "").split(","));
			boolean ended = false;
			for (Call call : mCalls) {
				if (call.stop == null && (asked.contains(call.ids[0]) || asked.contains(call.ids[1]))) {
					end(call);
					ended = true;
				}
			}
			return ended ? ok("") : fail("通话不存在");
		case "/vos_server/getAndroidVersion.action":
			return ok(map("version", mVersion, "url", "http://www.vendor.example/vendor/mobile.php/Index/download"));
		case "/Api/User/bingUser":
			return ok("");
		case "/Api/User/sendMsgNew":
			mFeedback.add(new String[] { p.get("phoneNumber"), p.get("content") });
			return ok("");
		case "/Api/User/location":
			mLocations.put(p.get("phoneNumber"), new String[] { p.get("latitude"), p.get("longitude"), p.get("address") });
			return ok("");
		case "/manage/Api/User/addCard":
			mAddedCards.add(new String[] { p.get("phoneNumber"), p.get("cardNumber") });
			return ok("");
		case "/manage/Api/Ads/getFindAds":
			List<Object> ads = new ArrayList<Object>();
			for (String[] a : ADS) {
				ads.add(map("id", Integer.valueOf(a[0]), "name", a[1], "img", mBase + "img/ad" + a[0] + ".png"));
			}
			return map("data", ads);
		case "/manage/Api/Activity/getActivity":
			List<Object> acts = new ArrayList<Object>();
			for (int i = 0; i < ACTIVITIES.length; i++) {
				String[] a = ACTIVITIES[i];
				acts.add(map("id", a[0], "name", a[1], "img", mBase + "img/act" + a[0] + ".png", "description", a[2],
						"views", "" + mActivityViews[i]));
			}
			return map("data", acts);
		case "/manage/Api/Ads/show":
			return page(ADS, p.get("id"));
		case "/manage/Api/Activity/show":
			for (int i = 0; i < ACTIVITIES.length; i++) {
				if (ACTIVITIES[i][0].equals(p.get("id"))) {
					mActivityViews[i]++;
				}
			}
			return page(ACTIVITIES, p.get("id"));
		default:
			return path.startsWith("/img/") && path.endsWith(".png") ? PNG : null;
		}
	}

	/** Ends a call: stop time, hold time, fee per started minute taken from the balance. */
	private static void end(Call c) {
		c.stop = new Date();
		long minutes = (holdtime(c) + 59) / 60;
		String rate = "0.10";
		int best = -1;
		for (String[] r : RATES) {
			if (c.callee.startsWith(r[0]) && r[0].length() > best) {
				best = r[0].length();
				rate = r[2];
			}
		}
		c.fee = new BigDecimal(rate).multiply(BigDecimal.valueOf(minutes)).setScale(2);
		Account a = mAccounts.get(c.account);
		a.balance = a.balance.subtract(c.fee);
	}

	private static long holdtime(Call c) {
		return c.stop == null ? 0 : (c.stop.getTime() - c.start.getTime()) / 1000;
	}

	/** Calls of the account whose start day (yyyy-MM-dd) lies in [start, end]. */
	private static List<Object> records(String account, String start, String end) {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd"), time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<Object> list = new ArrayList<Object>();
		for (Call c : mCalls) {
			String d = day.format(c.start);
			if (c.account.equals(account) && start != null && end != null && d.compareTo(start) >= 0 && d.compareTo(end) <= 0) {
				list.add(map("calleee164", c.callee, "fee", c.fee.doubleValue(), "holdtime", "" + holdtime(c),
						"starttime", time.format(c.start), "stoptime", c.stop == null ? "" : time.format(c.stop)));
			}
		}
		return list;
	}

	private static String page(String[][] items, String id) {
		for (String[] a : items) {
			if (a[0].equals(id)) {
				return "<html><head><meta charset=\"utf-8\"><title>" + a[1] + "</title></head><body><h3>" + a[1] + "</h3><p>"
						+ a[2] + "</p></body></html>";
			}
		}
		return null;
	}

	private static Map<String, Object> ok(Object module) {
		return map("success", true, "module", module);
	}

	private static Map<String, Object> fail(String error) {
		return map("success", false, "errorCodes", new String[] { error }, "module", "");
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}
}
