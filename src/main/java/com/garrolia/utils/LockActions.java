/*
 * Declares two callbacks, onLock and onUnlock, for implementers to handle.
 */
package com.garrolia.utils;

interface LockActions {
	void onLock();
	void onUnlock();
}
