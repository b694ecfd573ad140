/*
 * Drives in-app purchases for a game screen started with a chosen subscriber id, using fake
 * carrier payment classes whose outcomes each test sets. It reads the IAP entries in the native
 * log. It covers carrier purchases, billing-support dialogs, and purchase state responses that are
 * redelivered until confirmed.
 */
package com.nordanix.googleIAP;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.nordanix.Core;
import com.nordanix.googleIAP.BillingService.RequestPurchase;
import com.nordanix.googleIAP.Consts.PurchaseState;
import com.nordanix.googleIAP.Consts.ResponseCode;
import com.nordanix.smallcity.SmallCityActivity;
import com.multimode_billing_sms.ui.MultiModePay;

import cn.cmgame.billing.api.GameInterface;

import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GoogleIAPTest {
	static final String ID = "com.nordanix.smallcity.10_hc";
	ActivityController<SmallCityActivity> game;

	@Before
	public void setUp() {
		Core.reset();
	}

	@After
	public void tearDown() {
		GameInterface.setPaidForTest(false);
		MultiModePay.setResultForTest(2);
	}

	public static ActivityController<SmallCityActivity> start(String imsi) {
		ActivityController<SmallCityActivity> c = Robolectric.buildActivity(SmallCityActivity.class);
		// The subscriber id is set before setup so the activity sees it while starting. The log is
		// cleared afterwards so startup calls are not counted.
		shadowOf(c.get().getSystemService(android.telephony.TelephonyManager.class)).setSubscriberId(imsi);
		c.setup();
		Core.calls.clear();
		return c;
	}

	/**
	 * Idles the main looper, returns the log as text and empties it, so each call sees only the
	 * entries added since the previous one.
	 */
	static String iap() {
		idle();
		String s = Core.calls.toString();
		Core.calls.clear();
		return s;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String buy(String id) {
		GoogleIAP.buyItem(id);
		return iap();
	}

	@Test
	public void buyItemReachesCarrierAndCore() {
		// One subscriber id per back end, mapped to cm and cu by the prefixes GlucnIAPTest checks.
		for (String imsi : new String[] { "460001234567890", "460011234567890" }) {
			tearDown();
			start(imsi);
			// With the default fake results the purchase fails and no product request is logged.
			assertEquals("[SetIAPBuyProductResult(" + ID + ", IAP_FAILED)]", buy(ID));
			GameInterface.setPaidForTest(true);
			MultiModePay.setResultForTest(1);
			// Once the fakes report success, the product is requested and then reported as
			// purchased.
			assertEquals("[IAPGetProduct(" + ID + "), SetIAPBuyProductResult(" + ID + ", IAP_PURCHASED)]", buy(ID));
			// A different product id produces no entries at all.
			assertEquals("[]", buy("com.nordanix.smallcity.7_hc"));
		}
		// Still on the second SIM's back end, result 4 is reported as a cancel.
		MultiModePay.setResultForTest(4);
		assertEquals("[SetIAPBuyProductResult(" + ID + ", IAP_CANCELED)]", buy(ID));
	}

	@Test
	public void billingSupportedChecksShowDialogs() {
		// Binding to the billing service is made to fail, which is expected to show dialog 1 but
		// not dialog 2. A false billing-supported answer then shows dialog 2.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.MarketBillingService.BIND");
		SmallCityActivity act = start(null).get();
		GoogleIAP.checkIAPSupported();
		idle();
		assertNotNull(shadowOf(act).getDialogById(1));
		assertNull(shadowOf(act).getDialogById(2));
		ResponseHandler.checkBillingSupportedResponse(false);
		assertNotNull(shadowOf(act).getDialogById(2));
	}

	@Test
	public void unservedBindingCountsAsNotSupported() {
		// Without the unbindable declaration nothing serves the binding, and that case shows
		// dialog 2 instead of dialog 1.
		SmallCityActivity act = start(null).get();
		GoogleIAP.checkIAPSupported();
		idle();
		assertNull(shadowOf(act).getDialogById(1));
		assertNotNull(shadowOf(act).getDialogById(2));
	}

	static void respond(PurchaseState state, String id, String order) throws Exception {
		// Threads alive before the call are noted, so only the threads it starts, with default
		// Thread- names, are joined. Each is given at most 5 seconds, letting its log entries land
		// before the assertions.
		Set<Thread> old = Thread.getAllStackTraces().keySet();
		ResponseHandler.purchaseResponse(RuntimeEnvironment.getApplication(), state, id, order, 1L, "");
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!old.contains(t) && t.getName().startsWith("Thread-")) t.join(5000);
	}

	@Test
	public void purchasesRecordedOnceAndRedeliveredUntilConfirmed() throws Exception {
		ActivityController<SmallCityActivity> c = start(null);
		GoogleIAP.checkIAPSupported();
		respond(PurchaseState.PURCHASED, ID, "o1");
		// The same order id twice is recorded once, and the refunded and canceled states are
		// passed on as their own results.
		respond(PurchaseState.PURCHASED, ID, "o1");
		respond(PurchaseState.REFUNDED, "r", "o2");
		respond(PurchaseState.CANCELED, "c", "o3");
		assertEquals("[IAPGetProduct(" + ID + "), SetIAPBuyProductResult(" + ID + ", IAP_PURCHASED), "
				+ "SetIAPBuyProductResult(r, IAP_REFUNDED), SetIAPBuyProductResult(c, IAP_CANCELED)]", iap());
		// An unconfirmed purchase is offered again as a product request. After
		// OnAddPurchasedProductCallback confirms it, nothing is redelivered.
		GoogleIAP.ProcessIncompletePurchases();
		assertEquals("[IAPGetProduct(" + ID + ")]", iap());
		GoogleIAP.OnAddPurchasedProductCallback(ID);
		GoogleIAP.ProcessIncompletePurchases();
		assertEquals("[]", iap());
		// A user-cancel response to a purchase request is reported as IAP_CANCELED.
		ResponseHandler.responseCodeReceived(c.get(), new RequestPurchase(ID), ResponseCode.RESULT_USER_CANCELED);
		assertEquals("[SetIAPBuyProductResult(" + ID + ", IAP_CANCELED)]", iap());
		c.pause().stop().destroy();
	}
}
