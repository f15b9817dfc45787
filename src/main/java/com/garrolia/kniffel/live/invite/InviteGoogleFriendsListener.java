/*
 * Callback that reports an outcome only as success or failure, with no data.
 */
package com.garrolia.kniffel.live.invite;

public interface InviteGoogleFriendsListener {

    public void onSuccess();

    public void onFailed();
}
