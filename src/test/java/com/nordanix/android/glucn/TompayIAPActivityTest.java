/*
 * Opens the purchase window twice from a plain activity, using a listener that records which
 * callback fires. It checks the text shown, that each click closes the window, and the order of
 * callbacks.
 */
package com.nordanix.android.glucn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TompayIAPActivityTest {
	/**
	 * Reads the text of child i of g, which must be a TextView.
	 */
	static String text(ViewGroup g, int i) {
		return ((TextView) g.getChildAt(i)).getText().toString();
	}

	@Test
	public void windowShowsTextAndButtonsReachListener() {
		Activity act = Robolectric.setupActivity(Activity.class);
		final StringBuilder got = new StringBuilder();
		TompayListener l = new TompayListener() {
			public void handleOk() { got.append("ok "); }
			public void handleCancel() { got.append("cancel "); }
			public void handleFail() { got.append("fail "); }
		};
		// b = 0 clicks the first button and b = 1 the second. The final string shows the first
		// maps to handleOk, the second to handleCancel, and handleFail never fires.
		for (int b = 0; b < 2; b++) {
			TompayIAPActivity.showMyDialog(act, "Buy 20", "OK", "Cancel", l);
			TompayIAPActivity w = Robolectric.buildActivity(TompayIAPActivity.class,
					shadowOf(act).getNextStartedActivity()).setup().get();
			// Expected layout: the content's first child holds the message group at index 0 and
			// the button row at index 1.
			ViewGroup root = (ViewGroup) ((ViewGroup) w.findViewById(android.R.id.content)).getChildAt(0);
			ViewGroup row = (ViewGroup) root.getChildAt(1);
			assertEquals("Buy 20 OK Cancel", text((ViewGroup) root.getChildAt(0), 0) + " " + text(row, 0) + " " + text(row, 1));
			row.getChildAt(b).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(w.isFinishing());
		}
		assertEquals("ok cancel ", got.toString());
	}
}
