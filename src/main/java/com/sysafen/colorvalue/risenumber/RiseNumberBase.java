/*
 * Contract for a number view configured by chained calls, then started, with an end callback.
 */
package com.sysafen.colorvalue.risenumber;

public interface RiseNumberBase {

	public RiseNumberTextView withNumber(float number);
	public RiseNumberTextView withNumber(int number);
	public RiseNumberTextView setDuration(long duration);
	public void setOnEnd(RiseNumberTextView.EndListener callback);
	public void start();
	
}
