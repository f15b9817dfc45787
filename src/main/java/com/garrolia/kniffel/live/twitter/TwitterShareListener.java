/*
 * Callback that MyTwitter hands to MainActivity when it starts a share.
 */
package com.garrolia.kniffel.live.twitter;

public interface TwitterShareListener{
	public void onSuccess();
}
