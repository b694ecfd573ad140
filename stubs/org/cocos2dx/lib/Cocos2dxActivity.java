// Stand-in for the cocos2d-x engine's Cocos2dxActivity (org.cocos2dx.lib): no renderer, no audio.
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;

public class Cocos2dxActivity extends Activity
{
	public static String mApkFilePath = "";
	private static Activity mActivity = null;

	/**
	 * The argument is ignored here, unlike cocos2d-x, which looks up the APK path of the named
	 * package.
	 */
	protected void setPackageName(String packageName)
	{
		mApkFilePath = getApplicationInfo().sourceDir;
	}

	public static void setActivity(Activity activity)
	{
		mActivity = activity;
	}

	public static void resumeBackgroundMusic1()
	{
	}

	public static void showUpdateVersion(final String title, final String message, final String ok)
	{
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				new AlertDialog.Builder(mActivity).setTitle(title).setMessage(message)
						.setPositiveButton(ok, null).show();
			}
		});
	}

	public static void saveAndExit()
	{
		mActivity.finish();
	}
}
