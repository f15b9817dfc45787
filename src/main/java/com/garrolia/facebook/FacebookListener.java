/*
 * Callback contract for a login outcome: failure, or success with token, user id, user name and a
 * follow-up listener.
 */
package com.garrolia.facebook;

public interface FacebookListener {
    void onFbLoginFailed();

    void onFbLoginSuccess(String latestFbAccessToken, String latestFBUserId, String latestFBUserName, LoginToFacebookListener loginToFacebookListener);
}
