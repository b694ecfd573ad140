package com.nordanix.smallcity;

import android.content.Intent;
import android.net.Uri;

public class LocalNotification {
	/**
	 * Opens urlPrefix followed by this app's package name, e.g. "market://details?id=".
	 */
	public static void openReview(String urlPrefix) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(urlPrefix + SmallCityActivity.mActivity.getPackageName()));
		SmallCityActivity.mActivity.startActivity(intent);
	}
}
