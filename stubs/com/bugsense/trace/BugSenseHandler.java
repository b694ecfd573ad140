// Stand-in for the BugSense crash report SDK's BugSenseHandler: sends nothing, keeps the API key.
package com.bugsense.trace;

import android.content.Context;

public class BugSenseHandler
{
	public static String apiKey = null;

	public static void setup(Context context, String key)
	{
		apiKey = key;
	}
}
