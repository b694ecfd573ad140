package com.nordanix.smallcity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GluOfflineNotify extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		processReceive(context, intent); 
	}
	
	public static void processReceive(Context context, Intent intent) {
        if (intent != null) {
		    String sIntent = intent.getAction();
		    if (sIntent.equals(Intent.ACTION_BOOT_COMPLETED)) {
		    	// on phone boot up, unload the service if the ONM is disabled
		    	if(!OfflineNotificationManager.getONMEnabled())
		    		OfflineNotificationManager.unloadONMService();
		    	
		    } else if(sIntent.equals(Intent.ACTION_SHUTDOWN)) {
		    	// stop the service on shutdown
		    	OfflineNotificationManager.unloadONMService();
		    	
		    } else if(sIntent.equals(Intent.ACTION_SCREEN_ON)) {		    	
		    	// on screen on, if the service is running then process the notifications
		    	if(OfflineNotificationManager.instance != null) {
		    		OfflineNotificationManager.instance.processNotificationQueue(System.currentTimeMillis());
		    	}
		    	
		    } else if(sIntent.equals("com.nordanix.android.ONM_TOGGLED_BY_USER")) {		    	
		    	// if we're toggling off the ONM, then kill the service
		    	if(!OfflineNotificationManager.getONMEnabled())
		    		OfflineNotificationManager.unloadONMService();
		    	
		    	// in any case, save the flag to the preferences
		    	OfflineNotificationManager.saveONMEnabled();
		    	
		    } else if(sIntent.equals("com.nordanix.android.GAME_QUIT")) {		    	
		    	// on game quit, we'll unload if disabled but continue to leave the service running if enabled
		    	if(!OfflineNotificationManager.getONMEnabled()) {
		    		OfflineNotificationManager.unloadONMService();
		    	}
		    }
        }
    }
}
