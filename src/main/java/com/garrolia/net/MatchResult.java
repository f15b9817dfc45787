/*
 * Holds one match as read from JSON and shown as a main-menu entry, with its participants,
 * timeouts, turn counter and pending notification ids. Queries over the participants answer whose
 * move it is, whether a player is done and whether others are still playing. updateMatchResult
 * merges a later copy of the same match into this object in place. It keeps values the incoming
 * copy leaves unset and grows the participant array when players are added, so one instance can be
 * kept per match across refreshes.
 */
package com.garrolia.net;

import com.garrolia.kniffel.live.mainmenu.MainMenuItem;
import com.google.gson.annotations.SerializedName;

public class MatchResult implements MainMenuItem {

	/**
	 * Values of status; updateMatchResult never copies MATCH_ACTIVE over a stored status, and
	 * isFinishedToMe treats MATCH_ENDED as finished for every player.
	 */
	public static final int MATCH_NOT_ACTIVE = 1;
	public static final int MATCH_ACTIVE = 2;
	public static final int MATCH_ENDED = 3;
	public static final String MATCH_TYPE_QUICK = "QUICK";
	public static final String MATCH_TYPE_FREND = "FREND";
	public static final String MATCH_TYPE_RANDO = "RANDO";
	/**
	 * Single letters that getArenaType can return for an arena match.
	 */
	public static final String MATCH_TYPE_ARENA_A = "A";
	public static final String MATCH_TYPE_ARENA_B = "B";
	public static final String MATCH_TYPE_ARENA_C = "C";
	public static final String MATCH_TYPE_ARENA_D = "D";
	/**
	 * Prefix tested by isArenaType; the arena letter follows it at index 3.
	 */
	public static final String MATCH_TYPE_ARENA = "ARN";
	public static final String MATCH_TYPE_CHALL = "CHALL";
	public static final String MATCH_TYPE_CHALL_NEARY = "NEARY";
	public static final String MATCH_TYPE_CLUBS_BATTLE = "BATLE";

	long id;
	long creatorId;
	/**
	 * Player id of the participant whose turn it is; getOutcomeUpdated looks the participant up by
	 * this id.
	 */
	long activeParticipant;
	protected String type;
	int status;
	String updated;
	String created;
	String data;
	String activeTimeout;
	String waitingTimeout;// time for waiting for second player!
	long defaultTimeout;
	/**
	 * Compared in updateMatchResult to decide whether an incoming copy is newer than this one.
	 */
	int turnTag;
	int diceDuel;

	boolean randomGame;

	protected Participant[] participants;
	MatchNotification notifications;

	/**
	 * Writes the count into every participant with the given id; an id with no match leaves
	 * everything unchanged.
	 */
	public void updateDiamonds(int diamonds, long playerId) {
		for (Participant participant : participants) {
			if (participant.playerId == playerId) {
				participant.diamonds = diamonds;
			}
		}
	}

	public int getDiceDuelId() {
		return diceDuel;
	}

	public Participant[] getParticipants() {
		return participants;
	}

	/**
	 * The array initializer is evaluated in full before the assignment, so all four clones come
	 * from the old array, which must have at least two entries; slots 1 to 3 then get fixed names
	 * and avatar codes.
	 */
	public void setTestParticipants() {
		participants = new Participant[] {
				participants[1].clone(),
				participants[0].clone(),
				participants[0].clone(),
				participants[0].clone() };

		participants[1].name = "Hektor";
		participants[1].avatar = "14";
		participants[2].name = "Rysiu";
		participants[2].avatar = "15";
		participants[3].name = "Zenek";
		participants[3].avatar = "16";

	}

	public long getMatchId() {
		return this.id;
	}

	public String getUpdated() {
		return updated;
	}

	public long getDefaultTimeOut() {
		return this.defaultTimeout;
	}

	public long getTurnTag() {
		return this.turnTag;
	}

	public int getMatchStatus() {
		return this.status;
	}

	public String getTimeLeft() {
		return this.activeTimeout;
	}

	public long getActiveParticipant() {
		return this.activeParticipant;
	}

	public long getCreatorId() {
		return this.creatorId;
	}

	/**
	 * Only a prefix counts, so "ARNB" is an arena type while "XARN" is not; a null type never is.
	 */
	public boolean isArenaType() {
		if (type != null && type.startsWith(MATCH_TYPE_ARENA))
			return true;
		return false;
	}

	/**
	 * Unlike isArenaType, the code may appear anywhere in type.
	 */
	public boolean isClubBattleType() {
		if (type != null && type.contains(MATCH_TYPE_CLUBS_BATTLE))
			return true;
		return false;
	}

	/**
	 * Returns the fourth character, e.g. "ARNC" gives "C"; an arena type shorter than four
	 * characters throws StringIndexOutOfBoundsException.
	 */
	public String getArenaType() {
		if (isArenaType()) {
			return String.valueOf(type.charAt(3));
		}
		return null;
	}

	public String getMatchType() {
		return type;
	}

	public String getGameSettings() {
		// Takes everything before the first 'R', e.g. "abcR9" gives "abc"; data without an 'R'
		// makes indexOf return -1 and substring throw, while null or empty data gives null.
		if (data != null && data.length() > 0) {
			return data.substring(0, data.indexOf('R'));
		}
		return null;
	}

	public String getData() {
		return this.data;
	}

	/**
	 * Returns the updated value of the first participant whose id equals activeParticipant, or
	 * null when none does.
	 */
	public String getOutcomeUpdated() {
		String updated = null;

		for (int i = 0; i < participants.length; i++) {
			if (participants[i].getPlayerId() == activeParticipant) {
				updated = participants[i].getUpdated();
				break;
			}
		}

		return updated;
	}

	public String getChatNid() {
		if (notifications != null && notifications.chatNid != null) {
			return notifications.chatNid;
		}
		return null;
	}

	public void resetChat() {
		if (notifications != null && notifications.chatNid != null) {
			notifications.chatNid = null;
		}
	}

	public String getGameNid() {
		if (notifications != null && notifications.gameNid != null) {
			return notifications.gameNid;
		}
		return null;
	}

	/**
	 * The host flag is true when the first incoming participant has outcome 4, which forces the
	 * full merge whatever the turnTag; an incoming copy with no participants throws here.
	 */
	public void updateMatchResult(MatchResult newRes) {
		updateMatchResult(
				newRes,
				newRes.getParticipants()[0].outcome == 4);
	}

	public void updateMatchResult(MatchResult newRes, boolean host) {

		// an update that is not newer only carries notifications, like CHAT or
		// CREATE GAME
		if (!host && this.turnTag >= newRes.turnTag) {
			// When the incoming notifications are null, nothing changes and the method falls
			// through to its end.
			if (newRes.notifications != null) {
				this.notifications = newRes.notifications;
				return;
			}
		} else {
			// An incoming MATCH_ACTIVE therefore leaves the stored status as it was, while
			// NOT_ACTIVE or ENDED overwrite it.
			if (newRes.status != MATCH_ACTIVE) { // if Active participants recive
													// Accepted = true, and
													// game might arrive as
													// accepted = ended
				this.status = newRes.status;
			}
			this.updated = newRes.updated;
			this.activeTimeout = newRes.activeTimeout;
			this.turnTag = newRes.turnTag;
			this.notifications = newRes.notifications;
			this.activeParticipant = newRes.activeParticipant;
			// Participants are matched by array index, not by player id, so both copies must list
			// players in the same order.
			Participant[] partic = newRes.getParticipants();
			for (int i = 0; i < partic.length; i++) {
				// Incoming entries beyond the stored array are not merged here; they are appended
				// after the loop.
				if (i >= participants.length)
					break;// should never happend,so better debug
				// Points, avatar, custom avatar and wins are filled in only when the stored value
				// is missing; points are overwritten again below whenever the incoming copy has
				// them.
				if (partic[i].points != null && participants[i].points == null)
					participants[i].points = partic[i].points;
				if (partic[i].avatar != null && participants[i].avatar == null)
					participants[i].avatar = partic[i].avatar;
				if (partic[i].customAvatar != null
						&& participants[i].customAvatar == null) {
					participants[i].customAvatar = partic[i].customAvatar;
				}
				if (partic[i].wins != null && participants[i].wins == null) {
					participants[i].wins = partic[i].wins;
				}
				participants[i].timeout = partic[i].timeout;
				participants[i].updated = partic[i].updated;
				participants[i].outcome = partic[i].outcome;
				participants[i].status = partic[i].status;
				// Zero means the incoming copy carries no blocker, so an existing one is kept.
				if (partic[i].blockedById != 0) {
					participants[i].blockedById = partic[i].blockedById;
				}
				// The lock is taken on the previous data object; a null reference cannot be
				// locked, hence the separate branch.
				if (participants[i].data != null) {
					synchronized (participants[i].data) {
						participants[i].data = partic[i].data;
					}
				} else {
					participants[i].data = partic[i].data;
				}
				

				// A negative value means the amount was not sent, so the stored diamonds and coins
				// are kept; zero is copied.
				if (partic[i].diamonds > -1) {
					participants[i].diamonds = partic[i].diamonds;
				}
				
				if (partic[i].coins > -1) {
					participants[i].coins = partic[i].coins;
				}
				participants[i].isAccepted = partic[i].isAccepted;

				// The dice duel win count can only rise here, so an older copy cannot lower it.
				if (participants[i].diceDuelWins < partic[i].diceDuelWins) {
					participants[i].diceDuelWins = partic[i].diceDuelWins;
				}

				if (partic[i].getPoints() != null) {// incoming points always replace the stored ones
					participants[i].points = partic[i].points;
				}
			}
			// Example: two stored and three incoming participants; the first two were merged
			// above, and the new array keeps those two objects and takes the third incoming object
			// by reference.
			if (partic.length > participants.length) {// update should be last
														// move, so points added
				int lastSize = participants.length;
				Participant[] old = new Participant[lastSize];
				System.arraycopy(participants, 0, old, 0, participants.length);
				participants = new Participant[partic.length];
				System.arraycopy(old, 0, participants, 0, lastSize);
				System.arraycopy(partic, lastSize, participants, lastSize,
						partic.length - lastSize);
			}
		}

	}

	/**
	 * Counts participants with outcome NONE, i.e. still playing; e.g. three players with two
	 * finished gives one and returns true. A single-player match always returns false.
	 */
	public boolean amIAlone() {
		int number = 0;
		for (Participant participant : participants) {
			if (participant.getOutcome() == Participant.PARTICIPANT_OUTCOME_NONE)
				number++;
		}
		return (number < 2 && participants.length > 1);
	}

	/**
	 * True as soon as any participant has outcome ENDED.
	 */
	public boolean hasSomebodyFinishedGame() {
		for (Participant participant : participants) {
			if (participant.getOutcome() == Participant.PARTICIPANT_OUTCOME_ENDED)
				return true;
		}
		return false;
	}

	/**
	 * Only a participant with this id and outcome NONE is asked, so a finished player always gets
	 * false.
	 */
	public boolean isMyMove(long playerId) {
		for (Participant participant : participants) {
			if (participant.getOutcome() == Participant.PARTICIPANT_OUTCOME_NONE
					&& participant.getPlayerId() == playerId) {
				return participant.isMyMove();
			}
		}
		return false;
	}

	/**
	 * returns - true when the match has ended or the given player already has
	 * an outcome
	 * 
	 * @param playerId
	 */
	public boolean isFinishedToMe(long playerId) {

		// A positive outcome for the player counts even while the match status is still active; an
		// id not in the match gives false unless the match has ended.
		if (status == MatchResult.MATCH_ENDED)
			return true;

		boolean forfeitWin = false;
		for (Participant participant : participants) {
			if (participant.getPlayerId() == playerId
					&& participant.getOutcome() > 0) {
				forfeitWin = true;
				break;
			}
		}
		if (forfeitWin)
			return true;
		else
			return false;
	}

	public int getParticipantsNumber() {
		return participants.length;
	}

	public boolean isUserParticipate(long userId) {
		for (Participant participant : participants) {
			if (participant.getPlayerId() == userId)
				return true;
		}
		return false;
	}

	/**
	 * A non-positive id returns null without searching.
	 */
	public Participant getParticipantMe(long playerId) {
		if (playerId > 0) {
			for (Participant participant : participants) {
				if (participant.getPlayerId() == playerId)
					return participant;
			}
		}
		return null;
	}

	/**
	 * Gson maps the JSON keys "1" and "2" to the game and chat notification ids read by getGameNid
	 * and getChatNid; resetChat clears only the chat one.
	 */
	class MatchNotification {
		@SerializedName(value = "1")
		String gameNid;
		@SerializedName(value = "2")
		String chatNid;
	}

	@Override
	public int getItemCategory() {
		return MATCH;
	}

}
