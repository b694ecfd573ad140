// Stand-in for the Urban Airship push SDK's PushManager: no server; the APID is a random UUID made once and kept.
package com.urbanairship.push;

import java.util.UUID;

public class PushManager
{
	private static final PushManager mShared = new PushManager();
	/** Set by enablePush(). */
	public static boolean enabled = false;
	private final String mApid = UUID.randomUUID().toString();

	public static PushManager shared()
	{
		return mShared;
	}

	public String getAPID()
	{
		return mApid;
	}

	public static void enablePush()
	{
		enabled = true;
	}
}
