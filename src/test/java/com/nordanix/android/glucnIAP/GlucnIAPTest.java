/*
 * Checks how the carrier back end is chosen from the SIM subscriber id. It also checks that the
 * exit confirmation ends the game only through its positive button.
 */
package com.nordanix.android.glucnIAP;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.nordanix.Core;
import com.nordanix.android.glucn.CM.GlucnIAP_CM;
import com.nordanix.android.glucn.CU.GlucnIAP_CU;
import com.nordanix.android.glucn.usersim.UserSIM;
import com.nordanix.smallcity.SmallCityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class GlucnIAPTest {
	@Test
	public void simChoosesBackEnd() {
		Activity act = Robolectric.setupActivity(Activity.class);
		GlucnIAP.mActivity = act;
		ShadowTelephonyManager tm = shadowOf(act.getSystemService(TelephonyManager.class));
		// Expected prefix mappings: 460001 and 460021 give cm, 460011 gives cu, 460031 gives ct,
		// 310260 gives not in china, and both 4600 and null give unkown sim.
		String[][] sims = { { "460001", "cm" }, { "460021", "cm" }, { "460011", "cu" }, { "460031", "ct" },
				{ "310260", "not in china" }, { "4600", "unkown sim" }, { null, "unkown sim" } };
		for (String[] s : sims) {
			tm.setSubscriberId(s[0]);
			assertEquals(s[1], UserSIM.getSPType());
		}
		// ct has no back end of its own in these expectations and gets the CM one.
		GlucnIAP.CreateIAP("cu");
		assertTrue(GlucnIAP.iap instanceof GlucnIAP_CU);
		GlucnIAP.CreateIAP("ct");
		assertTrue(GlucnIAP.iap instanceof GlucnIAP_CM);
		tm.setSubscriberId("460011");
		// With no explicit type, Init reads the SIM (here a cu one) and returns true. An explicit
		// cm then overrides the SIM.
		assertTrue(GlucnIAP.Init(act, null) && GlucnIAP.iap instanceof GlucnIAP_CU);
		assertFalse(GlucnIAP.NeedUseSDKExit());
		GlucnIAP.Init(act, "cm");
		assertTrue(GlucnIAP.iap instanceof GlucnIAP_CM);
	}

	/**
	 * Clicks a button of the newest alert dialog and idles the main looper so the click's effects
	 * run.
	 */
	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void exitDialogConfirmEndsGame() {
		Core.reset();
		SmallCityActivity game = Robolectric.buildActivity(SmallCityActivity.class).setup().get();
		GlucnIAP.CheckSDKBeginMusicSeting();
		GlucnIAP.ViewMoreGame();
		assertTrue(GlucnIAP_CM.isMusicOn() && !GlucnIAP.NeedUseSDKExit());
		GlucnIAP.ExitGame();
		// Negative on the first exit dialog leaves the game running, while positive on the SDK
		// exit dialog finishes it.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(game.isFinishing());
		GlucnIAP.SDKExitGame();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
	}
}
