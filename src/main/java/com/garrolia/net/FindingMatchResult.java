/*
 * Holds a match-search reply; getFindId returns the search id and getMatchId the match id.
 */
package com.garrolia.net;

public class FindingMatchResult {
    long id;
    long matchId;
    String waitingTimeout;

    public long getFindId() {
        return id;
    }

    public long getMatchId() {
        return matchId;
    }
}
