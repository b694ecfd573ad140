/*
 * Runs Sina Weibo login, friend fetch, posting and logout against a fake SDK held in static fields
 * of Weibo. It checks the native log and the friend state, both with an account and without one.
 */
package com.nordanix.android.glucn.social.weibo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nordanix.Core;
import com.nordanix.smallcity.SmallCityActivity;
import com.weibo.sdk.android.Weibo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SinaWeiboInterfaceTest {
	@Before
	public void setUp() {
		Weibo.uid = null;
		Weibo.friends.clear();
		Weibo.statuses.clear();
		Weibo.getInstance(null, null).accessToken = null;
		Robolectric.buildActivity(SmallCityActivity.class).setup();
		// Reset after the game screen is built, so its startup calls stay out of the log the tests
		// inspect.
		Core.reset();
	}

	/**
	 * Waits up to 250 × 20 ms for the exact entry, idling the main looper, then fails with the
	 * whole log as the message.
	 */
	static void await(String call) throws Exception {
		for (int i = 0; i < 250 && !Core.calls.contains(call); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(Core.calls.toString(), Core.calls.contains(call));
	}

	static void friends(int n) {
		// Friend i gets id "i" and name "ni", so friends(3) gives ids 1 to 3 and names n1 to n3.
		for (int i = 1; i <= n; i++) Weibo.friends.add(new String[] {"" + i, "n" + i});
	}

	@Test
	public void loginFriendsSendTextLogout() throws Exception {
		Weibo.uid = "42";
		friends(3);
		SinaWeiboInterface.login();
		await("sinaLoginResult(1, 42)");
		SinaWeiboInterface.requestFriends();
		await("UpdateWeiboFriendList([1, 2, 3], [n1, n2, n3], 0)");
		assertEquals(3, SinaWeiboInterface.Instance.getFriendState());
		SinaWeiboInterface.SendText("a", "b", "hello", "c", "d");
		await("WeiboSucceedSendText(0)");
		// Only the third SendText argument is posted as the status.
		assertEquals("[hello]", Weibo.statuses.toString());
		SinaWeiboInterface.logout();
		// Logout logs its result before returning, so no wait is needed.
		assertEquals("sinaLogoutResult(1)", Core.calls.get(Core.calls.size() - 1));
	}

	@Test
	public void noAccountPagingAndRevokedToken() throws Exception {
		SinaWeiboInterface.login();
		SinaWeiboInterface.logout();
		shadowOf(Looper.getMainLooper()).idle();
		// With no uid, neither login nor logout reaches the native side, and the UID reads as
		// empty.
		assertTrue(Core.calls.isEmpty());
		assertEquals("", SinaWeiboInterface.Instance.getUID());
		Weibo.uid = "7";
		friends(51);
		SinaWeiboInterface.login();
		SinaWeiboInterface.requestFriends();
		await("sinaLoginResult(1, 7)");
		// Waits while the friend state is 2, at most 250 × 20 ms, so the fetch has ended before
		// the count is read.
		for (int i = 0; i < 250 && SinaWeiboInterface.Instance.getFriendState() == 2; i++) Thread.sleep(20);
		assertEquals(51, SinaWeiboInterface.Instance.getFriends().size());
		// Index 50 is the 51st friend, and its id 51 shows the last entry was fetched too.
		assertEquals("51", SinaWeiboInterface.Instance.getFriends().get(50).m_openid);
		SinaWeiboInterface.logout();
		Core.reset();
		SinaWeiboInterface.requestFriends();
		SinaWeiboInterface.SendText("a", "b", "c", "d", "e");
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 250 && SinaWeiboInterface.Instance.getFriendState() == 2; i++) Thread.sleep(20);
		assertEquals(10, SinaWeiboInterface.Instance.getFriendState());
		// After logout nothing may reach the log, and the extra 100 ms gives any late background
		// result time to appear.
		Thread.sleep(100);
		assertTrue(Core.calls.toString(), Core.calls.isEmpty());
		assertTrue(Weibo.statuses.isEmpty());
	}
}
