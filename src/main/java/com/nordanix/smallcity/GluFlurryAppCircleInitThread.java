/*
 * A thread that runs its owner's doInit with JSON accepted, which keeps the HTTP request off the
 * caller's thread.
 */
package com.nordanix.smallcity;

class GluFlurryAppCircleInitThread extends Thread 
{
	final GluFlurryAppCircle owner;
	
	GluFlurryAppCircleInitThread(GluFlurryAppCircle owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run() 
	{
		owner.doInit(true);
	}


}
