/*
 * Callback contract reporting either a string with a list of strings, or an error.
 */
package com.garrolia.facebook;

import java.util.List;

public interface FacebookInvitationListener {
    void onResult(String str, List<String> list);

    void onError();
}
