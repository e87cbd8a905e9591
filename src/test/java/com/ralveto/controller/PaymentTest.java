/*
 * Drives payment through SjyxSDK.payment from a game activity that GameFlow starts, and checks
 * three outcomes. A recharge limit blocks the order with a dialog. An order opens PaymentActivity
 * with request code 49001 and shows its product and amount. A bill paid from the pay screen comes
 * back unpaid. AppConfig.rechargeLimit and SjyxSDK.loginListener are static, so tearDown puts them
 * back and stops GameFlow after each test, keeping one test's limit or listener out of the next.
 */
package com.ralveto.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.ralveto.common.ApiListenerInfo;
import com.ralveto.common.LoginMessageInfo;
import com.ralveto.common.PaymentInfo;
import com.ralveto.component.PaymentActivity;
import com.ralveto.config.AppConfig;
import com.ralveto.pay.CfPaymentInfo;
import com.ralveto.utils.MResources;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	/**
	 * Written by the anonymous login listener in the third test and read only after
	 * GameFlow.await, so the assertion sees the object passed to onSuccess.
	 */
	private Object heard;

	@After
	public void tearDown() {
		// Static state shared by every test in the run; resetting it here keeps a limit set by one
		// test from blocking a payment in another.
		AppConfig.rechargeLimit = -1;
		SjyxSDK.loginListener = null;
		GameFlow.stop();
	}

	/**
	 * Amount is a String, so a test can pass a non-numeric value; bill number and product name
	 * stay fixed.
	 */
	private CfPaymentInfo order(String amount) {
		CfPaymentInfo info = new CfPaymentInfo();
		info.setAmount(amount);
		info.setBillNo("B1");
		info.setProductname("60元宝");
		return info;
	}

	/**
	 * Pays with a null listener and asserts that no activity was started, since the limit stops
	 * the order before the pay screen, then returns the text of the newest alert dialog for the
	 * caller to match.
	 */
	private String limitDialogAfterPaying(Activity game, double limit, String amount) {
		AppConfig.rechargeLimit = limit;
		SjyxSDK.getInstance().payment(game, order(amount), null);
		assertNull(shadowOf(game).getNextStartedActivity());
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void rechargeLimitShowsItsDialogAndStopsPayment() throws Exception {
		Activity game = GameFlow.start();
		// Limit 0 with amount 6 gives the message for a zero limit; limit 10 with amount 30 gives
		// the over-limit message. Both calls use the same activity, so the second reads the newer
		// dialog.
		assertTrue(limitDialogAfterPaying(game, 0, "6").contains("无法充值"));
		assertTrue(limitDialogAfterPaying(game, 10, "30").contains("不能超过"));
	}

	@Test
	public void paymentOpensPayScreenWithTheOrder() throws Exception {
		Activity game = GameFlow.start();
		AppConfig.rechargeLimit = 10;
		SjyxSDK.getInstance().payment(game, order("六元"), null); // not a number: goes on
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(49001, started.requestCode);
		// The order reaches PaymentActivity only through the extras of the captured intent, so the
		// screen is built from that intent.
		PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get();
		String shown = ((TextView) pay.findViewById(MResources.getId(pay, "sj_pay_product"))).getText() + " "
				+ ((TextView) pay.findViewById(MResources.getId(pay, "sj_pay_amount"))).getText();
		assertTrue(shown, shown.contains("60元宝") && shown.contains("六元"));
	}

	@Test
	public void rechargeFromPagesPaysExistingBillUnpaid() throws Exception {
		Activity game = GameFlow.start();
		SjyxSDK.loginListener = new ApiListenerInfo() {
			@Override
			public void onSuccess(Object obj) {
				heard = obj;
			}
		};
		PaymentInfo info = new PaymentInfo();
		info.setBillNo("B7");
		info.setAppId(1000);
		info.setAppKey("demo_app_key");
		info.setUid("u1");
		info.setType(2);
		// Uses the two-argument overload that takes a PaymentInfo rather than a CfPaymentInfo.
		SjyxSDK.getInstance().payment(game, info);
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(49001, started.requestCode);
		final PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get();
		// Pressing pay and then the dialog's positive button sends the order; the activity
		// finishes later, so GameFlow.await polls isFinishing before any result is read.
		pay.findViewById(MResources.getId(pay, "sj_pay_btn")).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameFlow.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pay.isFinishing();
			}
		});
		// The stub server recorded bill B7; the result is RESULT_CANCELED with status unpaid and
		// an order id starting with SJ, and the login listener heard a LoginMessageInfo whose
		// result is fail.
		assertEquals("B7", GameFlow.got("/api/pay/order").get("bill_no"));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
		assertEquals("unpaid", shadowOf(pay).getResultIntent().getStringExtra("status"));
		assertTrue(shadowOf(pay).getResultIntent().getStringExtra("order_id").startsWith("SJ"));
		assertEquals("fail", ((LoginMessageInfo) heard).getResult());
	}
}
