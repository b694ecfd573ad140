/*
 * Tests the Facebook wrapper against a fake Session whose account list and active session are
 * static. It covers login with friend and player updates, logout, restoring a session from saved
 * state, and sending text and requests with and without a network.
 */
package com.nordanix.facebook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.nordanix.Core;
import com.nordanix.smallcity.SmallCityActivity;
import com.nordanix.smallcity.cn360.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FaceBookWrapperTest {
	@Before
	public void setUp() {
		Core.reset();
		Session.setActiveSession(null);
		// The first user is the player and the rest are friends, as the expected
		// UpdateFaceBookUserData(1, Ann) and UpdateFaceBookFriendList([2, 3], [Bo, Cy]) show.
		Session.putAccount(new GraphUser("1", "Ann"), new GraphUser("2", "Bo"), new GraphUser("3", "Cy"));
	}

	static ActivityController<SmallCityActivity> start() {
		return Robolectric.buildActivity(SmallCityActivity.class).setup();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loginFetchesPlayerAndFriendsLogoutClearsToken() {
		start();
		assertFalse(FaceBookWrapper.HasLogined());
		FaceBookWrapper.OnLogin();
		idle();
		assertTrue(FaceBookWrapper.HasLogined());
		// Only entries starting with UpdateFace are compared, in order, so the friend list must
		// arrive before the player data.
		assertEquals("[UpdateFaceBookFriendList([2, 3], [Bo, Cy]), UpdateFaceBookUserData(1, Ann)]",
				Core.calls.stream().filter(c -> c.startsWith("UpdateFace")).toList().toString());
		FaceBookWrapper.OnLogout();
		assertFalse(FaceBookWrapper.HasLogined());
		FaceBookWrapper.OnLogin();
		assertTrue(FaceBookWrapper.HasLogined());
		FaceBookWrapper.OnLogout();
		// After logout, and with no active session, a newly started game screen must not come up
		// logged in.
		Session.setActiveSession(null);
		start();
		assertFalse(FaceBookWrapper.HasLogined());
	}

	@Test
	public void savedSessionComesBackOpened() {
		ActivityController<SmallCityActivity> c = start();
		FaceBookWrapper.OnLogin();
		Bundle saved = new Bundle();
		c.saveInstanceState(saved);
		// Clearing the account and active session leaves the saved bundle as the only source of
		// the session the restored screen reports.
		Session.putAccount(null);
		Session.setActiveSession(null);
		Robolectric.buildActivity(SmallCityActivity.class).setup(saved);
		assertTrue(FaceBookWrapper.HasLogined());
	}

	@Test
	public void sendTextAndRequest() {
		SmallCityActivity a = start().get();
		FaceBookWrapper.OnLogin();
		FaceBookWrapper.SendText("n", "c", "d", "http://127.0.0.1/", "p");
		FaceBookWrapper.SendRequest("m", "t");
		idle();
		assertTrue(Core.calls.contains("SucceedSendText()"));
		// The request success carries the friend ids 2 and 3.
		assertTrue(Core.calls.contains("SucceedSendRequest([2, 3])"));
		Core.reset();
		// With no active network the request must not succeed, and an alert shows the
		// purchase-failed message.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		FaceBookWrapper.SendRequest("m", "t");
		idle();
		assertFalse(Core.calls.toString().contains("SucceedSendRequest"));
		assertEquals(a.getString(R.string.IAP_PurchaseFailed),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
