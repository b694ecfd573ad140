/*
 * Holds one static Handler, which stays null until some code sets it.
 */
package com.nordanix.smallcity;

import android.os.Handler;

public class PlayHavenWrapper {
	public static Handler mUIHandler = null;
}
