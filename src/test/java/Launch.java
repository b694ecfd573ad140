/*
 * Robolectric test that drives the app from its launch intent to the game screen and dumps each
 * screen. It takes the launcher activity from the package manager, waits up to ten seconds for it
 * to start another activity, and builds SmallCityActivity from that intent. At each stage, show
 * prints the visible view tree, the shown dialogs and the latest toast, then renders the decor
 * view to a PNG.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordanix.smallcity.SmallCityActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric is the host. Mounts the SD card with room, puts in a China Mobile SIM, starts the launcher activity,
 * waits for its hand-over, brings the game screen up, prints and saves each screen under target/,
 * then pauses, stops and destroys the game. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The arguments are block count, free blocks and available blocks, so half of the card is
		// reported free.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// Gives the telephony service a subscriber id, so code that reads the SIM gets a value
		// instead of nothing.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity logo = Robolectric.buildActivity(launcher, launch).setup().get();
		show(logo, "logo");
		Intent next = null;
		// Polls every 100 ms for up to 10 s, idling the main looper so the launcher's posted work
		// runs; next stays null if nothing was started.
		for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(logo).getNextStartedActivity();
		}
		System.out.println("hand-over: " + next + (logo.isFinishing() ? ", launcher finished" : ""));
		// The recorded intent, extras included, starts the game the way the launcher asked.
		ActivityController<SmallCityActivity> game = Robolectric.buildActivity(SmallCityActivity.class, next).setup();
		// Gives background threads real time to run before the looper is drained again.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		show(game.get(), "game");
		// Walks the lifecycle in order so the game's teardown code runs too.
		game.pause().stop().destroy();
		System.out.println("game paused, stopped and destroyed");
	}

	static void show(Activity activity, String name) throws Exception {
		System.out.println("== screen " + name + ": " + activity.getClass().getName());
		View root = activity.getWindow().getDecorView();
		print(root, "  ");
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				System.out.println("  dialog: " + d);
				print(d.getWindow().getDecorView(), "    ");
			}
		}
		if (ShadowToast.getLatestToast() != null) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		// A view that hasn't been laid out has size 0, and createBitmap rejects zero sizes, so
		// each side is at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Creates target/ when it is missing; each run overwrites the PNG of the same name.
		new java.io.File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  saved target/" + name + ".png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
	}

	static void print(View v, String indent) {
		// Invisible and gone views are skipped along with their children.
		if (v.getVisibility() != View.VISIBLE) return;
		String id = "";
		try {
			// An id with no resource entry makes getResourceEntryName throw, so the raw number is
			// printed instead.
			id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
		} catch (RuntimeException e) {
			id = " #" + v.getId();
		}
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		System.out.println(indent + v.getClass().getSimpleName() + id + text);
		if (v instanceof ViewGroup) {
			// Each level of nesting adds two spaces of indent.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
		}
	}
}
