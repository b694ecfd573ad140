/*
 * Runs the offline notification service under Robolectric. The test starts the service and queues
 * entries through SmallCityActivity.notificationEvent. It then moves the main looper clock forward
 * and sends screen-on broadcasts to GluOfflineNotify, and checks what the shadow
 * NotificationManager holds. It also checks that a boot broadcast stops the service only once the
 * offline_notification preferences hold enabled=false.
 */
package com.nordanix.smallcity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfflineNotificationManagerTest {
	Application app = RuntimeEnvironment.getApplication();
	GluOfflineNotify receiver = new GluOfflineNotify();

	List<Notification> shown() {
		return shadowOf((NotificationManager) app.getSystemService("notification")).getAllNotifications();
	}

	/**
	 * The clock moves first, so the screen-on broadcast that follows is handled at the later time.
	 */
	void pass(Duration d) {
		shadowOf(Looper.getMainLooper()).idleFor(d);
		receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
	}

	@Test
	public void schedulesShowsCancels() {
		OfflineNotificationManager.loadONMService(app);
		Robolectric.buildService(OfflineNotificationManager.class).create().startCommand(0, 1);
		SmallCityActivity.notificationEvent(3, 0, 0, "", "");
		SmallCityActivity.notificationEvent(1, 60, 0, "T", "X");
		// After 59 of the 60 seconds nothing may show; the test expects the notification only
		// after the later ticks, 120 seconds in all.
		pass(Duration.ofSeconds(59));
		assertTrue(shown().isEmpty());
		pass(Duration.ofSeconds(1));
		pass(Duration.ofSeconds(60));
		assertEquals(1, shown().size());
		Notification n = shown().get(0);
		assertEquals("T X", n.extras.getString(Notification.EXTRA_TITLE) + " " + n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(SmallCityActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		SmallCityActivity.notificationEvent(1, 0, 0, "T", "Y");
		SmallCityActivity.notificationEvent(3, 0, 0, "", "");
		// Long.MAX_VALUE as the time makes every queued entry due; with the type-3 event queued
		// after the new one, the test expects the shown notification gone and nothing new posted.
		OfflineNotificationManager.instance.processNotificationQueue(Long.MAX_VALUE);
		assertTrue(shown().isEmpty());

		receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(shadowOf(app).getNextStoppedService());
		// commit writes synchronously, so the boot broadcast on the next line already reads
		// enabled=false.
		app.getSharedPreferences("offline_notification", 0).edit().putBoolean("enabled", false).commit();
		receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(OfflineNotificationManager.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
