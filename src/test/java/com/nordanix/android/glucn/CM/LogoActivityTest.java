/*
 * Starts the logo screen and waits for it to launch the game screen. It then builds that game
 * screen from the same intent and checks its static activity reference, its views and the native
 * setup calls.
 */
package com.nordanix.android.glucn.CM;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.nordanix.Core;
import com.nordanix.smallcity.SmallCityActivity;
import com.nordanix.smallcity.cn360.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {
	@Test
	public void logoHandsOverToGameScreen() throws Exception {
		Core.reset();
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		assertNotNull(logo.m_mainView.getDrawable());
		Intent next = null;
		// Polls up to 100 times, 100 ms apart, idling the main looper so the logo's delayed
		// hand-off can fire, until another activity has been started.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(logo).getNextStartedActivity();
		}
		assertTrue(logo.isFinishing());
		assertEquals(SmallCityActivity.class.getName(), next.getComponent().getClassName());
		SmallCityActivity game = Robolectric.buildActivity(SmallCityActivity.class, next).setup().get();
		assertSame(game, SmallCityActivity.mActivity);
		assertNotNull(game.findViewById(R.id.helloworld_gl_surfaceview));
		assertNotNull(game.findViewById(R.id.textField));
		assertEquals(View.GONE, game.findViewById(R.id.loading).getVisibility());
		// Core.reset ran before the logo was built, so these entries come from this game screen's
		// startup.
		assertTrue(Core.calls.contains("initialise()") && Core.calls.contains("InitIAPNative()"));
	}
}
