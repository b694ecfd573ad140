/*
 * Shows the version-update dialog through the engine activity. update opens a store page chosen by
 * device type and then kills the app's own process.
 */
package com.nordanix.smallcity;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CGameVersionChecker_Android {

	public static void showDialog(String strTitle, String strMessage, String strOK)
	{
		
		Cocos2dxActivity.showUpdateVersion(strTitle, strMessage, strOK);
		
	}
	
	public static void update()
	{
    	if(SmallCityActivity.isKindleFire() == 1)
    		LocalNotification.openReview("http://www.amazon.com/gp/mas/dl/android?p=");
    	else
    		LocalNotification.openReview("market://details?id=");
    	
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
