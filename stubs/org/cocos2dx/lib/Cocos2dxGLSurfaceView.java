// Stand-in for the cocos2d-x engine's Cocos2dxGLSurfaceView (org.cocos2dx.lib): a plain View, no renderer.
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plain View, so onResume and onPause do nothing, unlike GLSurfaceView's, which pause and resume
 * rendering.
 */
public class Cocos2dxGLSurfaceView extends View
{
	public Cocos2dxGLSurfaceView(Context context)
	{
		super(context);
	}

	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setTextField(Cocos2dxEditText textField)
	{
	}

	public void onResume()
	{
	}

	public void onPause()
	{
	}

	public int getScreenWidth()
	{
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight()
	{
		return getResources().getDisplayMetrics().heightPixels;
	}
}
