// Stand-in for the Flurry analytics SDK's FlurryAgent: sends nothing, keeps what it is given in public static fields.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FlurryAgent
{
	/** "name", or "name {k=v, k2=v2}" with the keys sorted. */
	public static final List<String> events = new ArrayList<String>();
	/** Sessions started and not yet ended. */
	public static int sessions = 0;
	public static String apiKey = null;
	public static String userId = null;
	public static String versionName = null;

	public static void setLogEnabled(boolean enabled)
	{
	}

	public static void setLogEvents(boolean logEvents)
	{
	}

	public static void setVersionName(String version)
	{
		versionName = version;
	}

	public static void onStartSession(Context context, String key)
	{
		apiKey = key;
		sessions++;
	}

	public static void setUserId(String id)
	{
		userId = id;
	}

	public static void logEvent(String eventId)
	{
		events.add(eventId);
	}

	public static void logEvent(String eventId, Map<String, String> parameters)
	{
		events.add(eventId + " " + new TreeMap<String, String>(parameters));
	}

	public static void onEndSession(Context context)
	{
		sessions--;
	}
}
