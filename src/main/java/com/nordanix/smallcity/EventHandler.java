/*
 * Handles string messages on the given looper by showing or hiding the main activity's loading
 * view; the text is matched case-insensitively and any other text is ignored.
 */
package com.nordanix.smallcity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nordanix.smallcity.cn360.R;

public class EventHandler extends Handler  {
	
	public EventHandler(Looper looper) {
		super(looper);
	}
	
    @Override
    public void handleMessage(Message msg) {
   		// msg.obj must be a String: any other type throws ClassCastException, and null throws
   		// NullPointerException on the comparison below.
   		String message = (String) msg.obj;
   		if (message.equalsIgnoreCase("showLoadingAnim"))
   		{
   			SmallCityActivity.mActivity.findViewById(R.id.loading).setVisibility(android.view.View.VISIBLE);
   		}
   		else if (message.equalsIgnoreCase("hideLoadingAnim"))
   		{
   			SmallCityActivity.mActivity.findViewById(R.id.loading).setVisibility(android.view.View.GONE);
   		}
    }		
}
