/*
 * Binds to Google Play's billing service and asks whether in-app billing is supported, reporting
 * the answer through ResponseHandler.checkBillingSupportedResponse. The first
 * checkBillingSupported call only starts the bind, and the request then runs in
 * onServiceConnected; later calls made while connected send it straight away. setContext must come
 * before checkBillingSupported, and unbind releases the connection only when a bind was accepted.
 */
package com.nordanix.googleIAP;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;
import com.nordanix.googleIAP.Consts.ResponseCode;
import com.nordanix.smallcity.SCUtility;

/**
 * Talks to Google Play's in-app billing service. Only the billing-supported check is asked.
 */
public class BillingService implements ServiceConnection {

	private static final String TAG = "BillingService";
	private static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";

	private Context mContext;
	private IMarketBillingService mService;
	/**
	 * Set once bindService accepts the request; unbind checks it and clears it, so the same
	 * binding is not released twice.
	 */
	private boolean mBound = false;

	/**
	 * Holds the product id of a purchase request.
	 */
	public static class RequestPurchase {
		public final String mProductId;

		public RequestPurchase(String itemId) {
			mProductId = itemId;
		}
	}

	public static class RestoreTransactions {
	}

	public BillingService() {
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/** False when Google Play's billing service cannot be bound; the answer comes to ResponseHandler. */
	public boolean checkBillingSupported() {
		if (mService != null) {
			runCheckBillingSupported();
			return true;
		}
		try {
			// Setting the package limits the intent to the Play Store app.
			Intent intent = new Intent(MARKET_BILLING_SERVICE_ACTION).setPackage("com.android.vending");
			mBound = mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			SCUtility.debuglog(TAG, "Security exception: " + e);
		}
		// A SecurityException leaves mBound unchanged, so after a first failed bind this returns
		// false.
		return mBound;
	}

	private void runCheckBillingSupported() {
		boolean supported = false;
		if (mService != null) {
			Bundle request = new Bundle();
			request.putString("BILLING_REQUEST", "CHECK_BILLING_SUPPORTED");
			request.putInt("API_VERSION", 1);
			request.putString("PACKAGE_NAME", mContext.getPackageName());
			try {
				Bundle response = mService.sendBillingRequest(request);
				// A null bundle, a missing code (default -1) or any code other than RESULT_OK's
				// ordinal 0 counts as unsupported.
				supported = response != null && response.getInt("RESPONSE_CODE", -1) == ResponseCode.RESULT_OK.ordinal();
			} catch (RemoteException e) {
				SCUtility.debuglog(TAG, "RemoteException: " + e);
			}
		}
		// Reported even when the service is gone or the call threw, so each run gives the handler
		// one answer.
		ResponseHandler.checkBillingSupportedResponse(supported);
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		mService = IMarketBillingService.Stub.asInterface(service);
		runCheckBillingSupported();
	}

	public void onServiceDisconnected(ComponentName name) {
		// The next checkBillingSupported call then binds again instead of using the dropped proxy.
		mService = null;
	}

	public void unbind() {
		if (mBound) {
			mContext.unbindService(this);
			mBound = false;
		}
	}
}
