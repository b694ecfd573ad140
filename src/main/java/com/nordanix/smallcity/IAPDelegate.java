/*
 * Passes purchase results to native game code. buyProdectComplete clears the activity's
 * in-purchase flag and reports the result string, first granting the product when the result is a
 * purchase.
 */
package com.nordanix.smallcity;

public class IAPDelegate {

	public enum IAP_STORE_TYPE 
	{
		GOOGLE_PLAY_STORE,
		AMAZON_APP_STORE
	};
    
    public enum IAP_RESULT 
    {
    	IAP_PURCHASED,
    	IAP_CANCELED,
    	IAP_REFUNDED,
    	IAP_FAILED
    };
    
	public static void buyProdectComplete(IAP_RESULT iapresult, String productId)
	{
		SmallCityActivity.Is_IAP = false;
		switch(iapresult)
		{
		case IAP_PURCHASED:
			// The product is granted before the result is reported, so the native side already has
			// the item when it receives IAP_PURCHASED.
			IAPDelegate.IAPGetProduct(productId);
			SetIAPBuyProductResult(productId, "IAP_PURCHASED");
			break;
			
		case IAP_CANCELED:
			SetIAPBuyProductResult(productId, "IAP_CANCELED");
			break;
			
		case IAP_REFUNDED:
			SetIAPBuyProductResult(productId, "IAP_REFUNDED");
			break;
		case IAP_FAILED:
			SetIAPBuyProductResult(productId, "IAP_FAILED");
			break;
		}
	}
	
	/**
	 * These are native methods; calling them before their library is loaded throws
	 * UnsatisfiedLinkError.
	 */
	static public native void InitIAPNative();
	static public native void IAPGetProduct(String productId);
	static public native void SetIAPBuyProductResult(String productId, String result);
	static public native int IAPGetStoreType();
}
