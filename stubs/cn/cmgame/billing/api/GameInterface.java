// Stand-in for the China Mobile billing SDK's GameInterface: answers unpaid unless a test calls setPaidForTest(true).
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class GameInterface
{
	public interface BillingCallback
	{
		void onBillingFail(String index);
		void onBillingSuccess(String index);
		void onUserOperCancel(String index);
	}

	public interface GameExitCallback
	{
		void onConfirmExit();
		void onCancelExit();
	}

	private static boolean mPaid = false;

	public static void setPaidForTest(boolean paid)
	{
		mPaid = paid;
	}

	public static void initializeApp(Activity activity)
	{
	}

	public static boolean getActivateFlag(String index)
	{
		return false;
	}

	/**
	 * Answers at once, with no payment screen and ignoring useSms and repeated: success only after
	 * setPaidForTest(true), otherwise failure, whereas the real SDK first asks the player to pay.
	 */
	public static void doBilling(Activity activity, boolean useSms, boolean repeated, String index, BillingCallback callback)
	{
		if (mPaid)
			callback.onBillingSuccess(index);
		else
			callback.onBillingFail(index);
	}

	public static void exit(Activity activity, final GameExitCallback callback)
	{
		new AlertDialog.Builder(activity).setMessage("Exit the game?")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						callback.onConfirmExit();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						callback.onCancelExit();
					}
				}).show();
	}

	public static void viewMoreGames(Activity activity)
	{
	}

	public static boolean isMusicEnabled()
	{
		return true;
	}
}
