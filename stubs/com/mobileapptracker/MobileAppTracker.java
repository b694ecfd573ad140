// Stand-in for the MobileAppTracker SDK: sends nothing, keeps what it is given in public static fields.
package com.mobileapptracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MobileAppTracker
{
	/** "action", or "action {k=v, k2=v2}" with the keys sorted. */
	public static final List<String> actions = new ArrayList<String>();
	public static String advertiserId = null;
	public static String key = null;
	public static String currencyCode = null;
	public static int installs = 0;

	public MobileAppTracker(Context context, String advertiser, String appKey)
	{
		advertiserId = advertiser;
		key = appKey;
	}

	public void trackInstall()
	{
		installs++;
	}

	public void setCurrencyCode(String code)
	{
		currencyCode = code;
	}

	public void trackAction(String action)
	{
		actions.add(action);
	}

	public void trackAction(String action, Map<String, String> parameters)
	{
		actions.add(action + " " + new TreeMap<String, String>(parameters));
	}
}
