/*
 * Writes debug messages to the Android log under a fixed tag.
 */
package com.nordanix.android.glucnIAP;

import android.util.Log;

public class Debug {
	public static void d(String msg) {
		Log.d("[glucn]", msg);
	}
	
	public static void e(String msg) {
	}
	

}
