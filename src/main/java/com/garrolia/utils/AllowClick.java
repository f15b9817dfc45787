/*
 * Keeps process-wide static click state: isAllowed accepts a call only when more than interval
 * milliseconds have passed since the last accepted one, which it then records. With interval 500,
 * clicks at 1000 and 1400 give true then false. setLock opens a fixed 700 ms window checked by
 * isLocked.
 */
package com.garrolia.utils;

public class AllowClick {

	private static long lastClick = 0;
	private static long endLockTime = 0;
	
	public static boolean isAllowed(int interval) {
		long now = System.currentTimeMillis();

		if (now-lastClick>interval) {
			lastClick = now;
			return true;
		}
		
		return false;
	}
	
	public static void resetLastClick() {
		lastClick = 0;
	}

	public static void setLock(int extraLock) {
		endLockTime = System.currentTimeMillis()+700;
	}

	public static boolean isLocked() {
		return (System.currentTimeMillis()-endLockTime<0);
	}

}
