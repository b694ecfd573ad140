package com.nordanix.smallcity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.nordanix.smallcity.cn360.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps the notifications the game schedules while it is away. The queue is static and the
 * context is the application's, so onCreate also works on an instance made with new
 * (SmallCityActivity does that), and the boot receiver works before the game has started.
 */
public class OfflineNotificationManager extends Service {
	public static final int EVENT_SCHEDULE = 1;
	public static final int EVENT_CANCEL_ALL = 3;
	private static final String PREFS_NAME = "offline_notification";
	private static final String PREF_ENABLED = "enabled";

	public static OfflineNotificationManager instance = null;
	private static boolean sEnabled = true;
	private static int sNextId = 1;
	private static final ArrayList<QueuedNotification> sQueue = new ArrayList<QueuedNotification>();
	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	// While the service runs, shows the queued notifications when the first one is due.
	private static final Runnable sTick = new Runnable() {
		public void run() {
			if (instance != null) {
				instance.processNotificationQueue(System.currentTimeMillis());
			}
		}
	};

	private static class QueuedNotification {
		final long displayAt;
		final String title;
		final String text;

		QueuedNotification(long displayAt, String title, String text) {
			this.displayAt = displayAt;
			this.title = title;
			this.text = text;
		}
	}

	private static Context getContext() {
		return SmallCityApplication.instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		scheduleNext();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		sHandler.removeCallbacks(sTick);
		instance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void loadONMService(Context context) {
		context.startService(new Intent(context, OfflineNotificationManager.class));
	}

	public static void unloadONMService() {
		Context context = getContext();
		context.stopService(new Intent(context, OfflineNotificationManager.class));
	}

	/**
	 * The on/off flag kept in the preferences; on when never saved.
	 */
	public static boolean getONMEnabled() {
		sEnabled = getContext().getSharedPreferences(PREFS_NAME, 0).getBoolean(PREF_ENABLED, true);
		return sEnabled;
	}

	public static void saveONMEnabled() {
		SharedPreferences.Editor editor = getContext().getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putBoolean(PREF_ENABLED, sEnabled);
		editor.commit();
	}

	/**
	 * Event 1 queues a notification to show at displayAt (ms); event 3 drops every queued one and
	 * clears the shown ones. expiresAt is not used.
	 */
	public static void notificationEvent(int event, long displayAt, long expiresAt, char[] title, char[] text) {
		synchronized (sQueue) {
			switch (event) {
			case EVENT_SCHEDULE:
				sQueue.add(new QueuedNotification(displayAt, new String(title), new String(text)));
				break;
			case EVENT_CANCEL_ALL:
				sQueue.clear();
				((NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
				break;
			default:
				break;
			}
		}
		scheduleNext();
	}

	/**
	 * Shows, once, each queued notification whose time has come.
	 */
	public void processNotificationQueue(long now) {
		synchronized (sQueue) {
			Iterator<QueuedNotification> it = sQueue.iterator();
			while (it.hasNext()) {
				QueuedNotification n = it.next();
				if (n.displayAt <= now) {
					it.remove();
					show(n);
				}
			}
		}
		scheduleNext();
	}

	private static void scheduleNext() {
		sHandler.removeCallbacks(sTick);
		synchronized (sQueue) {
			if (sQueue.isEmpty()) {
				return;
			}
			long first = Long.MAX_VALUE;
			for (QueuedNotification n : sQueue) {
				first = Math.min(first, n.displayAt);
			}
			sHandler.postDelayed(sTick, Math.max(0, first - System.currentTimeMillis()));
		}
	}

	/**
	 * Built like SmallCityActivity.showNotification: a tap reopens the game.
	 */
	private static void show(QueuedNotification n) {
		Context context = getContext();
		Notification notification = new Notification(R.drawable.icon, n.text, System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_ALL;
		PendingIntent pt = PendingIntent.getActivity(context, 0, new Intent(context,
				SmallCityActivity.class), 0);
		notification.setLatestEventInfo(context, n.title, n.text, pt);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(sNextId++, notification);
	}
}
