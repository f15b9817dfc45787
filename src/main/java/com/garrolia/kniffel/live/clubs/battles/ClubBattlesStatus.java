/*
 * Lists the club battle states: none, seeking opponent, started, in progress.
 */
package com.garrolia.kniffel.live.clubs.battles;

public enum ClubBattlesStatus {
	NONE,
	LOOKING_FOR_OPPONENT,
	BATTLE_STARTED,
	BATTLE_IN_PROGRESS
}
