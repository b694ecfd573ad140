/*
 * Static relay between the billing service and a single registered PurchaseObserver. Each callback
 * checks the current observer and forwards to it, or logs and drops the event when none is set.
 * Purchase responses take a different path: they are written to the purchase database on a new
 * thread and deduplicated by their record fields, so a repeated notification is stored once and
 * only a new record is posted to the observer. Without an observer, new purchases are still
 * recorded, so the history survives even when no UI is listening.
 */
package com.nordanix.googleIAP;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.nordanix.googleIAP.BillingService.RequestPurchase;
import com.nordanix.googleIAP.BillingService.RestoreTransactions;
import com.nordanix.googleIAP.Consts.PurchaseState;
import com.nordanix.googleIAP.Consts.ResponseCode;
import com.nordanix.smallcity.SCUtility;

public class ResponseHandler {

	private static final String TAG = "ResponseHandler";

	public static boolean sCanObserverHandlePurchase = false;
	/**
	 * Holds only one observer at a time; register replaces any previous one.
	 */
	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {

		SCUtility.debuglog(TAG, "Register observer:register");
		sPurchaseObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer) {

		SCUtility.debuglog(TAG, "Register observer:unregister");
		// Clears the slot whatever observer is passed in, even one that is not the registered one.
		sPurchaseObserver = null;
	}

	public static void checkBillingSupportedResponse(boolean supported) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.onBillingSupported(supported);
		}
	}

	public static void buyPageIntentResponse(PendingIntent pendingIntent,
			Intent intent) {
		if (sPurchaseObserver == null) {
			SCUtility.debuglog(TAG, "UI is not running");
		} else {
			sPurchaseObserver.startBuyPageActivity(pendingIntent, intent);
		}
	}

	public static void purchaseResponse(final Context context,
			final PurchaseState purchaseState, final String productId,
			final String orderId, final long purchaseTime,
			final String developerPayload) {
		
		SCUtility.debuglog(TAG, "Purchase Response: PurchaseState:"
				+ purchaseState.toString() + ", ProductId:" + productId
				+ ", OrderId:" + orderId);
		
		// The database work runs off the caller's thread. The observer is read when that thread
		// runs, not when the response arrives, so a register or unregister in between decides
		// which branch is taken.
		new Thread(new Runnable() {
			public void run() {
				if (sPurchaseObserver != null)
		        {
					PurchaseDatabase db = new PurchaseDatabase(context);
					// A record with the same order id, product, state, time and payload counts as
					// already handled; it is dropped, so a repeated notification grants nothing
					// twice.
					if(db.CanFindRecordId(orderId, productId, purchaseState, purchaseTime, developerPayload))
					{
			            // close the database
			            db.close();
			            SCUtility.debuglog("Google IAP", "sPurchaseObserver purchaseResponse record id has exist");
					}
					else
					{
						// The purchase is recorded before the observer is told, and the quantity
						// is always passed as 0.
						db.recordPurchaseHistory(orderId, productId, purchaseState, purchaseTime, developerPayload);
						// close the database
						db.close();
					
						// This uses the same monitor as the synchronized register and unregister,
						// so the post does not overlap a swap of the observer.
						synchronized (ResponseHandler.class) {
							sPurchaseObserver.postPurchaseStateChange(purchaseState, productId, 0, purchaseTime, developerPayload);
						}
					}
				}
				else
				{
					// With no observer the same deduplicate-and-record step runs, but nobody is
					// notified.
					PurchaseDatabase db = new PurchaseDatabase(context);
					if(db.CanFindRecordId(orderId, productId, purchaseState, purchaseTime, developerPayload))
					{
			            // close the database
			            db.close();
			            SCUtility.debuglog("Google IAP", "no sPurchaseObserver purchaseResponse record id has exist");
					}
					else
					{
						db.recordPurchaseHistory(orderId, productId, purchaseState, purchaseTime, developerPayload);
						// close the database
						db.close();
					}
				}
			}
		}).start();
	}

	/**
	 * The overload is chosen by request type at compile time; this one routes purchase request
	 * results.
	 */
	public static void responseCodeReceived(Context context,
			RequestPurchase request, ResponseCode responseCode)
	{
		if (sPurchaseObserver != null)
		{
			sPurchaseObserver.onRequestPurchaseResponse(request, responseCode);
		}
		else
		{
			SCUtility.debuglog(TAG, "Purchase observer is NULL");
		}
	}

	/**
	 * With no observer, restore results are dropped without a log line.
	 */
	public static void responseCodeReceived(Context context,
			RestoreTransactions request, ResponseCode responseCode)
	{
		if (sPurchaseObserver != null)
		{
			sPurchaseObserver.onRestoreTransactionsResponse(request, responseCode);
		}
	}
}
