/*
 * Drives the friend list screen for Sina and Tencent Weibo through fake SDK classes whose static
 * fields hold the account and friends. open launches the list from the game screen, checks that it
 * starts the loading screen, and waits for that screen to finish. names reads back what the list's
 * adapter shows.
 */
package com.nordanix.android.glucn.social.test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.nordanix.Core;
import com.nordanix.android.glucn.social.weibo.SinaWeiboInterface;
import com.nordanix.android.glucn.social.weibo.TencentWeiboInterface;
import com.nordanix.android.glucn.social.weibo.activity.MyProgressLoading;
import com.nordanix.smallcity.SmallCityActivity;
import com.tencent.weibo.api.FriendsAPI;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;
import com.weibo.sdk.android.Weibo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FriendListTest {
	SmallCityActivity game;

	@Before
	public void setUp() {
		// The fake SDK state is static and survives between tests, so it is cleared before the
		// game screen is built.
		Core.reset();
		Weibo.uid = null;
		Weibo.friends.clear();
		OAuthV2AuthorizeWebView.openid = null;
		FriendsAPI.friends.clear();
		game = Robolectric.buildActivity(SmallCityActivity.class).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	FriendList open(Runnable opener) throws Exception {
		opener.run();
		FriendList list = Robolectric.buildActivity(FriendList.class, shadowOf(game).getNextStartedActivity()).setup().get();
		Intent it = shadowOf(list).getNextStartedActivity();
		assertEquals(MyProgressLoading.class.getName(), it.getComponent().getClassName());
		MyProgressLoading loading = Robolectric.buildActivity(MyProgressLoading.class, it).setup().get();
		// Waits up to 250 × 20 ms for the loading screen to finish, idling the main looper so
		// background results are delivered.
		for (int i = 0; i < 250 && !loading.isFinishing(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(loading.isFinishing());
		return list;
	}

	static String names(ListView v) {
		StringBuilder sb = new StringBuilder();
		// Appends each adapter item followed by a comma, so two items give Ann,Bo, and a list with
		// no adapter gives an empty string.
		for (int i = 0; v.getAdapter() != null && i < v.getAdapter().getCount(); i++) sb.append(v.getAdapter().getItem(i)).append(',');
		return sb.toString();
	}

	/**
	 * login starts the authorise screen for a result, and the screen is built from that intent.
	 * Its result code and intent are then handed to the game screen as if it had returned.
	 */
	void authorise() {
		TencentWeiboInterface.login();
		Intent auth = shadowOf(game).getNextStartedActivityForResult().intent;
		Activity screen = Robolectric.buildActivity(OAuthV2AuthorizeWebView.class, auth).setup().get();
		shadowOf(game).receiveResult(auth, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void sinaAndTencentListsShowNicknames() throws Exception {
		Weibo.uid = "42";
		Weibo.friends.add(new String[] {"1", "Ann"});
		Weibo.friends.add(new String[] {"2", "Bo"});
		SinaWeiboInterface.login();
		idle();
		FriendList list = open(FriendList::openSina);
		assertEquals(0, list.mHost.getCurrentTab());
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertEquals("Ann,Bo,", names(list.sinaList));
		OAuthV2AuthorizeWebView.openid = "me";
		// 31 friends, so the list must show q0 through q30 without dropping any.
		for (int i = 0; i < 31; i++) FriendsAPI.friends.add(new String[] {"o" + i, "q" + i});
		authorise();
		list = open(FriendList::openQQ);
		assertEquals(1, list.mHost.getCurrentTab());
		String qq = names(list.qqList);
		assertTrue(qq, qq.startsWith("q0,q1,") && qq.endsWith("q29,q30,"));
		assertEquals(31, list.qqList.getAdapter().getCount());
		// The last native entry is the Tencent friend list update, whose service argument is 1,
		// where Sina's is 0.
		assertTrue(Core.calls.get(Core.calls.size() - 1).endsWith("q30], 1)"));
	}

	@Test
	public void tencentWithoutAuthorisationListsNothing() throws Exception {
		FriendsAPI.friends.add(new String[] {"o", "q"});
		authorise();
		FriendList list = open(FriendList::openQQ);
		assertEquals("", names(list.qqList));
		// Without an openid no friends are listed, and the friend state ends at 10.
		assertEquals(10, TencentWeiboInterface.Instance.getFriendState());
	}

	@Test
	public void closedLoadingScreenShowsNoDialog() throws Exception {
		ActivityController<MyProgressLoading> c = Robolectric.buildActivity(MyProgressLoading.class,
				new Intent().putExtra("type", "sina"));
		// Finishing before create stands for a loading screen closed before it starts, and no
		// progress dialog may appear afterwards.
		c.get().finish();
		c.create();
		Thread.sleep(100);
		idle();
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		c.destroy();
	}
}
