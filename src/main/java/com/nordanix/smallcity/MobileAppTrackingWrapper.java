/*
 * Wraps a MobileAppTracker. Initialize creates it with the activity's base context and tracks the
 * install, and the tracking calls do nothing until Initialize has run.
 */
package com.nordanix.smallcity;

import com.mobileapptracker.MobileAppTracker;

import java.util.HashMap;
import java.util.Map;

public class MobileAppTrackingWrapper 
{
	public static MobileAppTracker mobileAppTracker = null;
	
	public static void Initialize(String advertiserid, String appkey)
	{
	    SCUtility.debuglog("MobileAppTrackingWrapper", "MobileAppTrackingWrapper initialize " + advertiserid + "  " + appkey);
	    
	    mobileAppTracker = new MobileAppTracker(SmallCityActivity.mActivity.getBaseContext(), advertiserid, appkey);
	    mobileAppTracker.trackInstall();
	}
	
	/**
	 * The currency code is set on the shared tracker before the action is sent. Price and quantity
	 * are sent as strings built by concatenation, so 0.99f becomes "0.99" and 3 becomes "3".
	 */
	public static void TrackActionWithOptionParam(String eventName, String itemName, float itemPrice, int quantity, String currencyCode)
	{
		if (mobileAppTracker != null)
		{
		    mobileAppTracker.setCurrencyCode(currencyCode);
		    
		    Map<String, String> itemParams = new HashMap<String, String>();
		    itemParams.put("item" , itemName);
		    itemParams.put("unit_price", "" + itemPrice);
		    itemParams.put("quantity", "" + quantity);
		    mobileAppTracker.trackAction(eventName, itemParams);
		}
	}
	
	public static void TrackAction(String eventName)
	{
		if (mobileAppTracker != null)
		{
		    mobileAppTracker.trackAction(eventName);
		}
	}
}
