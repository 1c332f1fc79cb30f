package com.elrara.call.prepaid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.elrara.call.AppTest;
import com.elrara.call.ddh.R;
import com.elrara.call.find.ui.FindActivity;
import com.elrara.call.host.StandInServer;
import com.elrara.call.prepaid.ui.PreppaidActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PrepaidTest extends AppTest {

	private PreppaidActivity pay;
	private EditText phone, card, password;

	/** Opens the recharge screen from the Find tab, as the user does. */
	private void open() throws Exception {
		FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
		find.findViewById(R.id.llPrepaid).performClick();
		pay = next(PreppaidActivity.class);
		phone = (EditText) pay.findViewById(R.id.phonenum);
		card = (EditText) pay.findViewById(R.id.cardnum);
		password = (EditText) pay.findViewById(R.id.paswdnum);
	}

	private String recharge(String cardNo, String cardPassword) throws Exception {
		card.setText(cardNo);
		password.setText(cardPassword);
		pay.findViewById(R.id.prepaid_button).performClick();
		settle(1000);
		return dialogText();
	}

	@Test
	public void aRegisteredCardRaisesTheBalanceAndIsRecorded() throws Exception {
		bind("13800000002");
		// The server only knows a card if it is registered here; an unregistered number is
		// refused, as the last test shows.
		StandInServer.registerCard("80001", "123456", "50");
		open();
		// The tip dialog is already showing when the screen opens, before any recharge.
		assertTrue(dialogText().contains(pay.getString(R.string.msg_tip)));
		assertEquals("13800000002", phone.getText().toString());

		String dialog = recharge("80001", "123456");
		assertTrue(dialog, dialog.contains("号码：13800000002"));
		assertTrue(dialog, dialog.contains("当前余额：50.00元"));
		// A freshly bound account holds 0.00, so one 50 card leaves exactly 50.00.
		assertEquals("50.00", StandInServer.balance("13800000002"));
		assertArrayEquals(new String[] { "13800000002", "80001" }, StandInServer.addedCards().get(0));
	}

	@Test
	public void anotherNumberCanBeRecharged() throws Exception {
		bind("13900000003");
		// The screen treats the number bound last as its own, as the check after usrownPhone
		// shows.
		bind("13800000002");
		StandInServer.registerCard("80002", "654321", "30");
		open();
		// Called directly with null in place of the clicked view.
		pay.useotherPhone(null);
		assertTrue(phone.isEnabled());
		assertEquals("", phone.getText().toString());
		phone.setText("13900000003");

		assertTrue(recharge("80002", "654321").contains("当前余额：30.00元"));
		assertEquals("30.00", StandInServer.balance("13900000003"));
		// Only the number typed in the field is credited.
		assertEquals("0.00", StandInServer.balance("13800000002"));

		pay.usrownPhone(null);
		assertFalse(phone.isEnabled());
		assertEquals("13800000002", phone.getText().toString());
	}

	@Test
	public void cardNumberAndPasswordAreRequired_anUnregisteredCardIsRefused() throws Exception {
		bind("13800000002");
		open();
		assertTrue(recharge("", "123456").contains("请输入充值卡号!"));
		assertTrue(recharge("80003", "").contains("请输入充值卡密码!"));

		assertTrue(recharge("80003", "123456").contains("充值失败:卡号或密码错误"));
		// A refused card clears both fields.
		assertEquals("", card.getText().toString());
		assertEquals("", password.getText().toString());
		assertEquals("0.00", StandInServer.balance("13800000002"));
		assertTrue(StandInServer.addedCards().isEmpty());
	}
}
