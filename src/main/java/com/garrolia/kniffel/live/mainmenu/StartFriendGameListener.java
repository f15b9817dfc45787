/*
 * Callback to start a friend game from a match result or resume one by id.
 */
package com.garrolia.kniffel.live.mainmenu;

import com.garrolia.net.MatchResult;

public interface StartFriendGameListener {
    void onStartNewFriendGame(MatchResult matchResult);
    void onResumeFriendGame(long matchId);
}
