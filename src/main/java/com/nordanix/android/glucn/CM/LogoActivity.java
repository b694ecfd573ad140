/*
 * Shows a full-screen landscape splash image, then after four seconds opens SmallCityActivity and
 * closes itself. A background thread does the wait and the navigation, and the activity keeps a
 * handle on it so onDestroy can stop it.
 */
package com.nordanix.android.glucn.CM;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordanix.smallcity.SmallCityActivity;

public class LogoActivity extends Activity
{	
	ImageView m_mainView;
	/**
	 * Splash timer thread, started at the end of onCreate.
	 */
	Thread m_timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(pp);
		setContentView(layout);
		
		pp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		m_mainView = new ImageView(this);
		m_mainView.setLayoutParams(pp);
		Resources res = getApplicationContext().getResources();
		// Finds the drawable by name at run time; getIdentifier returns 0 when no resource of that
		// name exists.
		int   resId = res.getIdentifier("l360logo", "drawable", getPackageName());
		m_mainView.setImageResource(resId);
		layout.addView(m_mainView);
		
		// Full-screen and landscape are requested after the content is set, so the first frame may
		// briefly use the default mode.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
		
		m_timer = new Thread()
		{
			public void run()
			{
				try
				{
					// onDestroy interrupts the thread, so a closed or recreated screen opens nothing.
					sleep(4000);
					// Built from the application context but started from this activity, so no
					// new-task flag is needed.
					Intent i = new Intent(getApplicationContext(), SmallCityActivity.class);
		            startActivity(i);
	                // Called from the background thread after the next screen is started, which
	                // removes the splash from the back stack.
	                finish();
				}
				catch (InterruptedException e)
				{
					// An interrupt skips navigation.
					e.printStackTrace();
				}
			}
		};
		
		m_timer.start();
	}
	
	@Override
	protected void onResume()
	{
		// Reasserts landscape each time the screen returns to the foreground.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		m_timer.interrupt();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{

		}
		else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{

		}
	}
}
