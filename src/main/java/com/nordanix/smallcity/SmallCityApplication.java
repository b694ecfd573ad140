package com.nordanix.smallcity;

import android.app.Application;

import com.urbanairship.push.PushManager;

public class SmallCityApplication extends Application {
	public static String getPushApid() {
		return PushManager.shared().getAPID();
	}
}
