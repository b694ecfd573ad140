/*
 * Callback contract: a stored time, a success flag and a completion hook.
 */
package com.nordanix.ServerTime;

public interface ICallBack {
	public void executeMethod();
	
	void      setTime(long curTime);
	long      getTime();
	void      setFlag(boolean val);
	boolean   getFlag();
}
