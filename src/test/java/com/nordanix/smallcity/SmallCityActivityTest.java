package com.nordanix.smallcity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.mobileapptracker.MobileAppTracker;
import com.nordanix.Core;
import com.nordanix.smallcity.cn360.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class SmallCityActivityTest {
	Application app;

	@Before
	public void setUp() {
		Core.reset();
		FlurryAgent.events.clear();
		ShadowProcess.clearKilledProcesses();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Tests call this after actions whose effect is checked on the main thread, such as dialogs
	 * and broadcasts.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Mounts external storage and registers the given number of free and available blocks for its
	 * directory before setup runs the activity's start-up, so the activity reads that free space.
	 * With Robolectric's 4096-byte StatFs blocks, 17920 blocks are 73,400,320 bytes, 70 MiB.
	 */
	ActivityController<SmallCityActivity> start(int blocks) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, blocks, blocks);
		return Robolectric.buildActivity(SmallCityActivity.class).setup();
	}

	List<Notification> shown() {
		return shadowOf((NotificationManager) app.getSystemService("notification")).getAllNotifications();
	}

	@Test
	public void unpacksApkOrAsksForRoom() throws Exception {
		File root = new File(Environment.getExternalStorageDirectory(), app.getPackageName());
		new File(root, "tempcache/old").mkdirs();
		start(17920);
		// Unpacking finishes off the test thread, so the test polls Core's calls for
		// SetUnzipApkFinished() every 50 ms, giving up after 200 tries, about 10 s.
		for (int i = 0; i < 200 && !Core.calls.contains("SetUnzipApkFinished()"); i++)
			Thread.sleep(50);
		assertTrue(new File(root, ".newtempcache/AndroidManifest.xml").length() > 0);
		assertTrue(new File(root, ".newtempcache/.nomedia").exists());
		// The tempcache folder made before start is expected to be gone once unpacking ends.
		assertFalse(new File(root, "tempcache").exists());

		// One block fewer than 17920 brings the no-space dialog instead; its positive button is
		// expected to end the process once the looper runs.
		start(17919);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.noEnoughSpace), shadowOf(d).getMessage());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void lifecycle() {
		ActivityController<SmallCityActivity> c = start(0);
		assertTrue(Core.calls.contains("flurryStart()"));
		SmallCityActivity.StartFlurrySession("k");
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		// The user-present broadcast is expected to log once under the tag "****** "; after stop,
		// the same broadcast leaves the count at one.
		assertEquals(1, ShadowLog.getLogsForTag("****** ").size());
		SmallCityActivity.notificationEvent(1, 0, 0, "t", "x");
		OfflineNotificationManager.instance.processNotificationQueue(System.currentTimeMillis());
		// Queued after the processing call, this entry has not been processed, so only the first
		// notification shows.
		SmallCityActivity.notificationEvent(1, 9, 0, "t", "y");
		assertEquals(1, shown().size());
		c.pause().resume();
		// After pause and resume, processing with Long.MAX_VALUE makes every queued entry due, yet
		// the test expects no notification left.
		OfflineNotificationManager.instance.processNotificationQueue(Long.MAX_VALUE);
		assertTrue(shown().isEmpty());
		c.pause().stop();
		assertTrue(FlurryAgent.events.get(FlurryAgent.events.size() - 1).startsWith("SessionStop"));
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		assertEquals(1, ShadowLog.getLogsForTag("****** ").size());
		c.start();
		SmallCityActivity.StartFlurrySession("k");
		// Across the two sessions the test expects AppStart logged once with eventValue 1 and once
		// with 2.
		assertTrue(FlurryAgent.events.contains("AppStart {eventValue=1}"));
		assertTrue(FlurryAgent.events.contains("AppStart {eventValue=2}"));
		c.resume().pause().stop().destroy();
	}

	@Test
	public void deviceInfo() {
		start(0);
		assertEquals("1.0", SmallCityActivity.getVersionName());
		assertEquals(1, SmallCityActivity.getVersionCode());
		// Robolectric's default MAC 02:00:00:00:00:00 is expected to reach the native call as six
		// numbers, 2 then five zeros, and the twelve hex digits without colons.
		assertTrue(Core.calls.contains("SetMacAddressNative(2, 0, 0, 0, 0, 0, 020000000000)"));
		assertTrue(SmallCityActivity.isNetworkConnected());
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService("connectivity");
		NetworkInfo ni = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(SmallCityActivity.isNetworkConnected());
		shadowOf(cm).setActiveNetworkInfo(ni);
		WifiInfo w = ShadowWifiInfo.newInstance();
		shadowOf(w).setMacAddress("00:11");
		shadowOf((WifiManager) app.getSystemService("wifi")).setConnectionInfo(w);
		// Clearing Core's calls means the filter below sees only the second start; the short
		// address 00:11 is expected to give six zeros and an empty string.
		Core.reset();
		start(0);
		assertEquals("[SetMacAddressNative(0, 0, 0, 0, 0, 0, )]", Core.calls.stream().filter(c -> c.startsWith("SetMac")).toList().toString());
		assertFalse(SmallCityActivity.isNetworkConnected());
	}

	@Test
	public void userDefaults() {
		start(0);
		SmallCityActivity.saveKeyToUserDefaultsDic("n", "42", "d");
		SmallCityActivity.saveKeyToUserDefaultsDic("s", "abc", "d");
		assertTrue(SmallCityActivity.checkIsHaveKeyInUserDefaultsDic("n", "d"));
		// Keys are looked up per dictionary name, so "n" saved under "d" is absent under "e".
		assertFalse(SmallCityActivity.checkIsHaveKeyInUserDefaultsDic("n", "e"));
		assertEquals(42, SmallCityActivity.getNumberInUserDefaultsDic("n", "d"));
		assertEquals("abc", SmallCityActivity.getStringInUserDefaultsDic("s", "d"));
		// A value that is not a number ("abc") and a key never saved both read as -1.
		assertEquals(-1, SmallCityActivity.getNumberInUserDefaultsDic("s", "d"));
		assertEquals(-1, SmallCityActivity.getNumberInUserDefaultsDic("x", "d"));
	}

	@Test
	public void dialogsLoadingNotification() {
		SmallCityActivity a = start(0).get();
		// The dialog appears through the main looper, hence idle before reading it from the
		// shadow.
		SmallCityActivity.ShowDialogMessageBox("T", "M", "B");
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("T", shadowOf(d).getTitle());
		assertEquals("M", shadowOf(d).getMessage());
		assertEquals("B", d.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		// Empty title, message and button text are expected to close the dialog on screen rather
		// than show a new one.
		SmallCityActivity.ShowDialogMessageBox("", "", "");
		idle();
		assertFalse(d.isShowing());
		SmallCityActivity.showLoadingAnim();
		idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.loading).getVisibility());
		a.showNotification("k", "T", "C", 5);
		assertEquals("T", shown().get(0).extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void photo() throws Exception {
		SmallCityActivity a = start(0).get();
		File png = new File(a.getFilesDir(), PhotoEditActivity.PHOTO_FILE_NAME);
		Bitmap bmp = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		Uri uri = Uri.parse("content://media/1");
		shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes.toByteArray()));
		// Round 0 picks from the album, round 1 takes a camera photo whose bitmap returns in the
		// "data" extra, and round 2 picks from the album but cancels. Deleting the file first
		// means each check sees only that round's output.
		for (int i = 0; i < 3; i++) {
			png.delete();
			if (i == 1)
				SmallCityActivity.GetPhotoFromCamera();
			else
				SmallCityActivity.GetPhotoFromAlbum();
			// SmallCityActivity starts PhotoEditActivity for a result; that activity is built from
			// the same intent and in turn asks the camera or the content picker.
			IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
			PhotoEditActivity p = Robolectric.buildActivity(PhotoEditActivity.class, edit.intent).setup().get();
			IntentForResult ask = shadowOf(p).getNextStartedActivityForResult();
			assertEquals(i == 1 ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_GET_CONTENT, ask.intent.getAction());
			Intent data = i == 1 ? new Intent().putExtra("data", bmp) : new Intent().setData(uri);
			shadowOf(p).receiveResult(ask.intent, i < 2 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
			assertTrue(p.isFinishing());
			// The edit activity's result code is handed back to SmallCityActivity by hand to
			// finish the round trip.
			shadowOf(a).receiveResult(edit.intent, shadowOf(p).getResultCode(), null);
			assertEquals(i < 2, png.length() > 0);
		}
		// Only the two RESULT_OK rounds are expected to call PhotoUpdated().
		assertEquals(2, Core.calls.stream().filter("PhotoUpdated()"::equals).count());
	}

	@Test
	public void analytics() {
		start(0);
		SmallCityActivity.StartFlurrySession("a");
		SmallCityActivity.logEvent("e");
		SmallCityActivity.EndFlurrySession();
		// Ending twice is expected to leave sessions at 0 with no second SessionStop: four events
		// in all, two of them before "e".
		SmallCityActivity.EndFlurrySession();
		assertEquals("a", FlurryAgent.apiKey);
		assertEquals("1.0", FlurryAgent.versionName);
		assertEquals(0, FlurryAgent.sessions);
		assertEquals("e", FlurryAgent.events.get(2));
		assertTrue(FlurryAgent.events.get(3).startsWith("SessionStop {eventValue="));
		assertEquals(4, FlurryAgent.events.size());
		MobileAppTracker.actions.clear();
		MobileAppTrackingWrapper.Initialize("ad", "key");
		MobileAppTrackingWrapper.TrackAction("x");
		MobileAppTrackingWrapper.TrackActionWithOptionParam("buy", "gem", 0.5f, 3, "USD");
		assertEquals("ad key USD", MobileAppTracker.advertiserId + " " + MobileAppTracker.key + " " + MobileAppTracker.currencyCode);
		assertEquals("[x, buy {item=gem, quantity=3, unit_price=0.5}]", MobileAppTracker.actions.toString());
	}

	@Test
	public void versionCheck() {
		SmallCityActivity a = start(0).get();
		CGameVersionChecker_Android.showDialog("T", "M", "B");
		idle();
		assertEquals("T", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Update is expected to open the store page for this package and end the process.
		CGameVersionChecker_Android.update();
		assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// With the Core.kindleFire flag at 1, update is expected to open a different store link,
		// still ending with the package name.
		Core.kindleFire = 1;
		CGameVersionChecker_Android.update();
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=" + a.getPackageName(),
				shadowOf(a).getNextStartedActivity().getDataString());
	}
}
