/*
 * Runs an SNTP query off the UI thread, stores the success flag and the derived current time in
 * the given callback, then calls its completion hook on the UI thread.
 */
package com.nordanix.ServerTime;

import android.os.AsyncTask;
import android.os.SystemClock;

public class SyncTime extends AsyncTask<String, Void, Void> {
	private TimeCallBack timeCallBack = null;
	public SyncTime(TimeCallBack theCallBack) {
		super();
		timeCallBack = theCallBack;
	}

	@Override
	protected Void doInBackground(String... params) {
		SntpClient client = new SntpClient();
		// Expects two strings: the server and a numeric second value; fewer or non-numeric params
		// throw before any flag is set.
		boolean flag = client.requestTime(params[0], Integer.parseInt(params[1]));
		timeCallBack.setFlag(flag);
		if(flag) {
			// Advances the reported NTP time by the uptime elapsed since its reference point.
			long now = client.getNtpTime() + SystemClock.elapsedRealtime() - client.getNtpTimeReference();
			// seconds, shifted by the 1900-to-1970 epoch offset
			now = now / 1000 + SntpClient.OFFSET_1900_TO_1970;
			timeCallBack.setTime(now);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Runs on the UI thread after doInBackground returns.
		timeCallBack.executeMethod();
	}

}
