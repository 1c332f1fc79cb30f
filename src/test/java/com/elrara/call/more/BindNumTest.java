package com.elrara.call.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.EditText;

import com.elrara.call.AppTest;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.ddh.R;
import com.elrara.call.host.StandInServer;
import com.elrara.call.more.ui.BindNumActivfity;
import com.elrara.call.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class BindNumTest extends AppTest {

	private static final String NUM = "13800138000";
	private BindNumActivfity mBind;
	private Button mGetCode;

	@Before
	public void open() {
		mBind = Robolectric.buildActivity(BindNumActivfity.class).setup().get();
		mGetCode = (Button) mBind.findViewById(R.id.btnValidata);
	}

	private void type(String num, String code) {
		((EditText) mBind.findViewById(R.id.phonenum)).setText(num);
		((EditText) mBind.findViewById(R.id.etValidata)).setText(code);
	}

	/** Asks for a code and waits until the screen has the server's answer. */
	private String askCode() throws Exception {
		mGetCode.performClick();
		// The screen stores the received code under "validata" in "profile"; polls for at most 5
		// s.
		for (int i = 0; i < 50 && SharedPreferencesUtils.getInstance(mBind).getString("profile", "validata") == null; i++) {
			settle(100);
		}
		// Returns the code the server issued, not the one the screen stored.
		return StandInServer.lastCode();
	}

	private static int seconds(Button button) {
		// Button text such as "57s" gives 57.
		return Integer.parseInt(button.getText().toString().replace("s", ""));
	}

	@Test
	public void askedCodeBindsTheNumberAndReportsItEverywhere() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		lastKnownFix(31.23, 121.47);

		type(NUM, "");
		String code = askCode();
		assertNotNull(code);
		assertFalse(mGetCode.isClickable());
		int left = seconds(mGetCode);
		// The countdown never starts above 60 s.
		assertTrue(left <= 60);
		// Eight seconds of looper time must lower the count.
		settle(8000);
		assertTrue(seconds(mGetCode) < left);

		type(NUM, code);
		mBind.confirm(null);
		// All five requests must be made; containsAll leaves their order unchecked.
		List<String> asked = Arrays.asList("/vos_server/userAction!bindNum", "/vos_server/userAction!updatePhoneFee",
				"/Api/User/bingUser", "/Api/User/location", "/vos_server/userAction!getPhonePassword");
		for (int i = 0; i < 50 && !StandInServer.paths().containsAll(asked); i++) {
			settle(100);
		}
		settle(500);
		assertTrue(StandInServer.paths().containsAll(asked));
		assertEquals(NUM, DomicallPreference.getNum(app));
		assertEquals(StandInServer.password(NUM), DomicallPreference.getPaswd(app));
		assertEquals("31.23", StandInServer.location(NUM)[0]);
		assertTrue(dialogText().contains(mBind.getString(R.string.bind_num_succ)));
	}

	@Test
	public void eachBadInputGivesItsMessageAndSendsNothing() throws Exception {
		String[][] cases = { // number, code typed, button, message
				{ "", "", "code", "绑定的号码不能为空!" }, { "1380013", "", "code", "请输入正确的手机号!" },
				{ "", "", "confirm", "绑定的号码不能为空!" }, { "1380013", "", "confirm", "请输入正确的手机号!" },
				{ NUM, "123456", "confirm", "绑定的验证码不能为空!" } };
		for (String[] c : cases) {
			type(c[0], c[1]);
			if (c[2].equals("code")) {
				mGetCode.performClick();
			} else {
				mBind.confirm(null);
			}
			settle(300);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused inputs reaches the server.
		assertEquals(0, StandInServer.paths().size());

		type(NUM, "");
		// Picks a code certain to differ from the issued one, so the check fails locally.
		type(NUM, "000000".equals(askCode()) ? "111111" : "000000");
		mBind.confirm(null);
		settle(500);
		assertEquals("验证码填写错误!", ShadowToast.getTextOfLatestToast());
		// Only the code request reached the server; the wrong code sent nothing.
		assertEquals(Arrays.asList("/vos_server/callback!playAudio"), StandInServer.paths());

		type("1380013800a", StandInServer.lastCode()); // the server refuses a number that is not all digits
		mBind.confirm(null);
		// Waits until the bind request has been made as well.
		for (int i = 0; i < 50 && StandInServer.paths().size() < 2; i++) {
			settle(100);
		}
		settle(500);
		assertEquals("号码绑定失败!", ShadowToast.getTextOfLatestToast());
		assertEquals(null, DomicallPreference.getNum(mBind));
		assertEquals(2, StandInServer.paths().size());

		// With no network, the code button gives a local message and sends no request.
		shadowOf((ConnectivityManager) mBind.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		mGetCode.performClick();
		settle(300);
		assertEquals("未连接网络", ShadowToast.getTextOfLatestToast());
		assertEquals(2, StandInServer.paths().size());
	}
}
