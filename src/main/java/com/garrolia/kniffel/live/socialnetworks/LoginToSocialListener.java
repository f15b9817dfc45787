/*
 * Callback that a login dialog fires when the user cancels it.
 */
package com.garrolia.kniffel.live.socialnetworks;

public interface LoginToSocialListener {
	public void onLoginToSocialDialogClose();
}
