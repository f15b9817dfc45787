/*
 * Tutorial match result that always holds two participants: blank ones from the no-argument form,
 * or the given red and green with type "FREND".
 */
package com.garrolia.kniffel.live.tutorial;

import com.garrolia.net.MatchResult;
import com.garrolia.net.Participant;

public class TutorialMatchResult extends MatchResult {

	public TutorialMatchResult() {
		participants = new Participant [] {
			new TutorialParticipant(),
			new TutorialParticipant()
		};
	}
	
	public TutorialMatchResult (TutorialParticipant red, TutorialParticipant green) {
		participants = new Participant [] {
			red,
			green
		};
		type = "FREND";	
	}

}
