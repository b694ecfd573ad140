package com.nordanix.smallcity;

import android.util.Log;

public class SCUtility {
	/**
	 * Writes a debug-level message to the Android log under the given tag.
	 */
	public static void debuglog(String tag, String msg) {
		Log.d(tag, msg);
	}
}
