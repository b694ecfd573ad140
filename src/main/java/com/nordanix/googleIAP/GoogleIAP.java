/*
 * Static front end over the in-app billing pieces. init builds the purchase observer, billing
 * service and local purchase database from the activity and IAP handler that the main activity
 * exposes, so it must run before any other method here; release tears them down. checkIAPSupported
 * registers the observer with ResponseHandler so that billing callbacks reach it, then asks the
 * service whether billing works. Purchases are started indirectly by posting a message to the UI
 * handler, and stored purchase history is replayed into the game through
 * ProcessIncompletePurchases.
 */
package com.nordanix.googleIAP;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.nordanix.smallcity.IAPDelegate;
import com.nordanix.smallcity.SCUtility;
import com.nordanix.smallcity.SmallCityActivity;

import java.util.ArrayList;

public class GoogleIAP {

	public static boolean mPurchaseCrash = false;
	
	private static PurchaseDatabase mPurchaseDatabase;
	private static BillingService mBillingService;
	private static GooglePurchaseObserver mGooglePurchaseObserver;
	private static Handler mHandler;
	private static boolean mIsIAP = false;
	private static Activity mActivity = null;
    
	public static void init( )
	{
		mActivity = SmallCityActivity.mActivity;
		mHandler = SmallCityActivity.mIAPHandler;
		mGooglePurchaseObserver = new GooglePurchaseObserver(mActivity, mHandler);
		mBillingService = new BillingService();
		// The billing service is given the activity as its context; mActivity was filled just
		// above, so it is non-null here.
		mBillingService.setContext(mActivity);
		mPurchaseDatabase = new PurchaseDatabase(mActivity);
	}
	
    public static void release()
    {
        mPurchaseDatabase.close();
        mBillingService.unbind();
        ResponseHandler.unregister(mGooglePurchaseObserver);
    }
    
    public static void checkIAPSupported()
	{
    	ResponseHandler.register(mGooglePurchaseObserver);
    	// A false result shows the cannot-connect dialog here; a supported or unsupported answer
    	// reaches the registered observer separately through
    	// ResponseHandler.checkBillingSupportedResponse.
    	if (!mBillingService.checkBillingSupported()) {
    		mActivity.showDialog(SmallCityActivity.DIALOG_CANNOT_CONNECT_ID);
    	}
	}
    
    public static void requestProductData(String prodectId)
    {
    	
    }

    public static void requestProducts()
    {
    	
    }
    
	public static void buyItem(String productId) 
	{		
		SCUtility.debuglog("iap", "iap GoogleIAP buyItem " + productId);
		// No purchase starts in this method: message 452 carries the product id to the UI handler,
		// which handles it on that handler's thread.
		Message msg = SmallCityActivity.m_UIHandler.obtainMessage(452);
    	msg.obj = productId;
		msg.sendToTarget();
	}
	
	public static void ProcessIncompletePurchases()
	{
		ArrayList<String> arrayList = mPurchaseDatabase.getPurchaseHistoryProductList();
		
		if(arrayList != null)
		{
			for (String productId : arrayList) {
				// The returned count sets how many times the product is granted, so a return of 2
				// calls IAPGetProduct twice and 0 or a negative value grants nothing.
				int addDataTime = mPurchaseDatabase.syncPurchaseHistoryToPurchased(productId);
				for(int i=0; i<addDataTime; i++)
				{
					SCUtility.debuglog("purchaseDatabase", "ProcessIncompletePurchases getproduct " + productId);
					IAPDelegate.IAPGetProduct(productId);
				}
			}
		}
	}
	
	public static void OnAddPurchasedProductCallback(String productid)
	{
		SCUtility.debuglog("purchaseDatabase", "OnAddPurchasedProductCallback " + productid);
		// Bumps the product's purchased count in the local database each time this callback fires.
		mPurchaseDatabase.IncProductPurchasedCount(productid);
	}
}
