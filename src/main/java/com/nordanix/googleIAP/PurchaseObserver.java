/*
 * Base class for a listener of billing events. It holds the activity that can show Play's buy page
 * and the handler whose thread runs purchase-state callbacks. Subclasses implement the four
 * reactions, and postPurchaseStateChange queues onPurchaseStateChange on the handler, so it runs
 * on that thread rather than on the caller's.
 */
package com.nordanix.googleIAP;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

import com.nordanix.googleIAP.BillingService.RequestPurchase;
import com.nordanix.googleIAP.BillingService.RestoreTransactions;
import com.nordanix.googleIAP.Consts.PurchaseState;
import com.nordanix.googleIAP.Consts.ResponseCode;
import com.nordanix.smallcity.SCUtility;

public abstract class PurchaseObserver {

	private final Activity mActivity;
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(PurchaseState purchaseState,
			String itemId, int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(RequestPurchase request,
			ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(RestoreTransactions request,
			ResponseCode responseCode);

	void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
		try {
			// The zero arguments leave the intent's flags unchanged; a failure to send is only
			// logged.
			mActivity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			SCUtility.debuglog("PurchaseObserver", "error starting activity " + e);
		}
	}

	void postPurchaseStateChange(final PurchaseState purchaseState, final String itemId,
			final int quantity, final long purchaseTime, final String developerPayload) {
		// The arguments are final so the Runnable can use them when it runs later on the handler's
		// thread.
		mHandler.post(new Runnable() {
			public void run() {
				onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload);
			}
		});
	}
}
