/*
 * Callback contract with two notifications: friends fetched and login succeeded.
 */
package com.garrolia.facebook;

public interface LoginToFacebookListener {
    void onFBFriendsFetched();

    void onLoginSuccess();
}
