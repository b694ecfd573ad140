/*
 * Plain holder of the time and flag, with an empty completion hook that a subclass can override to
 * act on the result.
 */
package com.nordanix.ServerTime;

public class TimeCallBack implements ICallBack  {
	private long    time  = 0;
	private boolean flag  = false;

	@Override
	public void executeMethod() {
	}

	@Override
	public void setTime(long curTime) {
		time = curTime;
	}

	@Override
	public long getTime() {
		return time;
	}

	@Override
	public void setFlag(boolean val) {
		flag = val;
	}

	@Override
	public boolean getFlag() {
		return flag;
	}
}
