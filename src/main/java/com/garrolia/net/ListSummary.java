/*
 * Groups match results into my-turn, other-turn and finished arrays; each getter returns the
 * field's own array, not a copy.
 */
package com.garrolia.net;

public class ListSummary {
	MatchResult[] myTurn;
	MatchResult[] otherTurn;
	MatchResult[] finished;
	
	public MatchResult[] getMyTurnMatches() {
		return myTurn;
	}
	public MatchResult[] getOtherTurnMatches() {
		return otherTurn;
	}
	public MatchResult[] getFinishedMatches() {
		return finished;
	}
}
