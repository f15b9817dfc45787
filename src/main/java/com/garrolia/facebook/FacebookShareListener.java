/*
 * Callbacks a caller gets when a share dialog succeeds, is cancelled or fails.
 */
package com.garrolia.facebook;

public interface FacebookShareListener {
	void onSuccess();

	void onCancel();

	void onError();
}
