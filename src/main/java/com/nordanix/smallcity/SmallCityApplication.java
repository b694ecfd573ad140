package com.nordanix.smallcity;

import android.app.Application;

import com.urbanairship.push.PushManager;

/**
 * Keeps itself in a static field when created, so code can get the application context, and
 * reports the Urban Airship push id.
 */
public class SmallCityApplication extends Application {
	static SmallCityApplication instance = null;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static String getPushApid() {
		return PushManager.shared().getAPID();
	}
}
