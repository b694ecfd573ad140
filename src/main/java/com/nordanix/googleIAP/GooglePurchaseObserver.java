/*
 * Turns billing callbacks into calls on the game's IAPDelegate. Each purchase state change, and
 * each purchase request that is not RESULT_OK, becomes one buyProdectComplete call with a result
 * and a product id. An unsupported billing answer shows a dialog on the activity instead.
 * ResponseHandler delivers these callbacks once this observer is registered.
 */
package com.nordanix.googleIAP;

import android.app.Activity;
import android.os.Handler;

import com.nordanix.googleIAP.BillingService.RequestPurchase;
import com.nordanix.googleIAP.BillingService.RestoreTransactions;
import com.nordanix.googleIAP.Consts.PurchaseState;
import com.nordanix.googleIAP.Consts.ResponseCode;
import com.nordanix.smallcity.IAPDelegate;
import com.nordanix.smallcity.SCUtility;
import com.nordanix.smallcity.SmallCityActivity;

public class GooglePurchaseObserver extends PurchaseObserver {

    /**
     * This field is static, so the activity of the most recently constructed observer is the one
     * every instance uses for dialogs.
     */
    private static Activity mActivity = null;
	
	public GooglePurchaseObserver(Activity activity, Handler handler) 
	{
		super(activity, handler);
		mActivity = activity;
	}

	@Override
	public void onBillingSupported(boolean supported) 
	{
		if (!supported) 
		{
			mActivity.showDialog(SmallCityActivity.DIALOG_BILLING_NOT_SUPPORTED_ID);
		} 
	}

	@Override
	public void onPurchaseStateChange(PurchaseState purchaseState,
			String itemId, int quantity, long purchaseTime,
			String developerPayload) 
	{
		SCUtility.debuglog("GooglePurchaseObserver", "onPurchaseStateChange:" + purchaseState + itemId + quantity + purchaseTime + developerPayload);
		// PURCHASED, CANCELED and REFUNDED pass straight through; any other state is reported as
		// IAP_FAILED. Quantity, time and payload are only logged.
		if (purchaseState == PurchaseState.PURCHASED) {
			IAPDelegate.buyProdectComplete(IAPDelegate.IAP_RESULT.IAP_PURCHASED, itemId);	
		} 
		else if (purchaseState == PurchaseState.CANCELED) {
			IAPDelegate.buyProdectComplete(IAPDelegate.IAP_RESULT.IAP_CANCELED, itemId);
		} 
		else if (purchaseState == PurchaseState.REFUNDED) {
			IAPDelegate.buyProdectComplete(IAPDelegate.IAP_RESULT.IAP_REFUNDED, itemId);
		}
		else {		
			IAPDelegate.buyProdectComplete(IAPDelegate.IAP_RESULT.IAP_FAILED, itemId);
		}
	}

	@Override
	public void onRequestPurchaseResponse(RequestPurchase request,
			ResponseCode responseCode) {
		SCUtility.debuglog("GooglePurchaseObserver", "onRequestPurchaseResponse:" + request.mProductId + responseCode.toString());

		// RESULT_OK sends nothing, so a successful request reaches the game only through
		// onPurchaseStateChange; user cancel becomes IAP_CANCELED.
		if (responseCode == ResponseCode.RESULT_OK) {
		} else {
			if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
				IAPDelegate.buyProdectComplete(IAPDelegate.IAP_RESULT.IAP_CANCELED, request.mProductId);
			} else if (responseCode == ResponseCode.RESULT_BILLING_UNAVAILABLE || 
					   responseCode == ResponseCode.RESULT_SERVICE_UNAVAILABLE || 
					   responseCode == ResponseCode.RESULT_ITEM_UNAVAILABLE ||
					   responseCode == ResponseCode.RESULT_ERROR) 
			{
				IAPDelegate.buyProdectComplete(IAPDelegate.IAP_RESULT.IAP_FAILED, request.mProductId);
			} else {
				IAPDelegate.buyProdectComplete(IAPDelegate.IAP_RESULT.IAP_FAILED, request.mProductId);
			}
		}
	}

	@Override
	public void onRestoreTransactionsResponse(RestoreTransactions request,
			ResponseCode responseCode) {
	}
}
