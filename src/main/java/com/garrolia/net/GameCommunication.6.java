package com.garrolia.net;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpStatus;

/**
 * Every call here blocks the calling thread while it retries. Sleeps run 1, 2, 3, 4 and 5 seconds
 * after failures 1 to 5, so one call spends 15 seconds sleeping before it gives up after five
 * failed attempts.
 */
public class GameCommunication {

	GameCommunicatonInterface gameCommunicationInterface;
	
	public interface ClubRankingListener {
		
		void onClubRanking(ClubRanking ranks);
	}
	
	public interface ClubArenaListener {
		
		void onClubError(int errorCode);
		
		void onClubArenaStats(ClubArenaStats stats);
	}
	
	/**
	 * Error codes passed to onClubChatError are DEFAULT_ERROR when retries run out and
	 * YOU_ARE_NOT_IN_THE_CLUB on a 404.
	 */
	public interface ClubChatListener {
		
		static int DEFAULT_ERROR = -1;
		static int YOU_ARE_NOT_IN_THE_CLUB = 1;
		
		void onClubChatError(int errorCode);
		
		void onClubChatResult(ClubChat chat);
		
		void onClubChatResultPast(ClubChat chat);
	}
	
	public interface ClaimInviteListener {
			
		void onClaimInviteError();
		
		void onClaimInviteSuccess(ClaimInvite claimInvite);
	}
	
	public interface AvailableArenasListener{
		
		public void onAvailableArenasReceive(Arena[] availableArenas);
	}
	
	/**
	 * A 403 whose message contains "InClubError" reports 6, and any other 403 reports 3. A 409 or
	 * 400 reports 9. Giving up after retries also reports 9 here, not -1 as in the other club
	 * calls.
	 */
	public void clubBookName(String name, ClubListener clubListener) {
		
		Map<String, String> param = new HashMap<String, String>();
		param.put("name", name);
		
		int tries = 0;
		while(true) {
			try {
				ClubBook result = gameCommunicationInterface.clubBookName(param);
				if(clubListener != null) {
					clubListener.onClubBookResult(result, name);
				}
				return;
			}
			catch (Exception e) {
				// These status branches return only when a listener is set. With a null listener
				// the same statuses fall through and are retried like network failures.
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
					if(clubListener != null) {
						String message = RestExceptionHandler.getMessageFromError(e);
						if(message.contains("InClubError")) {
							clubListener.onClubError(6);
						} else {
							clubListener.onClubError(3);
						}
						return;
					}
				}
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()) {
					if(clubListener != null) {
						clubListener.onClubError(9);
						return;
					}
				}
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.BAD_REQUEST.value()) {
					if(clubListener != null) {
						clubListener.onClubError(9);
						return;
					}
				}
				// The sleep grows by one second per failure. An interrupt is printed and the loop
				// keeps going.
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					if(clubListener != null)
						clubListener.onClubError(9);
					showConnectionProblemDialog("clubBookName");
					return;
				}
			}
		}
		
	}
	
	/**
	 * The club name is sent under the key "id", which is the same key the other calls use for the
	 * club id.
	 */
	public void clubCreate(String clubName, String crest,  String lang, boolean priv, int minPoints, ClubListener clubListener) {

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", clubName);
		param.put("crest", crest);
		param.put("lang", lang);
		param.put("private", priv);
		param.put("minPoints", minPoints);
		
		int tries = 0;
		while(true) {
			try {
				ClubCreate result = gameCommunicationInterface.clubCreate(param);
				if(clubListener != null) {
					clubListener.onClubCreate(result);
				}
				return;
			}
			catch (Exception e) {
				
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
					if(clubListener != null) {
						clubListener.onClubError(6);
						return;
					}
				}
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					if(clubListener != null)
						clubListener.onClubError(-1);
					showConnectionProblemDialog("clubCreate");
					return;
				}
			}
		}
	}
	
	/**
	 * Success reuses onClubCreate. Refusals go to onClubJoinOrInvite with 2 for full, 8 for
	 * kicked, 7 for minPoints, 1 for 403, 4 for 404 and 6 for 409.
	 */
	public void clubJoin(long playerId, String clubId, ClubListener clubListener) {

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", clubId);
		param.put("playerId", playerId);
		
		int tries = 0;
		while(true) {
			try {
				ClubCreate result = gameCommunicationInterface.clubJoin(param);
				if(clubListener != null)
					clubListener.onClubCreate(result);
				return;
			}
			catch (Exception e) {
				
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.PRECONDITION_FAILED.value()) {
					if(clubListener != null) {
						// The substrings are tested in this order, so a message matching several
						// of them takes the first match. A 412 that matches none returns without
						// any callback.
						if(RestExceptionHandler.getMessageFromError(e).contains("full")) {
							clubListener.onClubJoinOrInvite(2);
						} else if(RestExceptionHandler.getMessageFromError(e).contains("kicked")) {
							clubListener.onClubJoinOrInvite(8);
						} else if(RestExceptionHandler.getMessageFromError(e).contains("minPoints")) {
							clubListener.onClubJoinOrInvite(7);
						}
						return;
					}
				} else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
					if(clubListener != null) {
						clubListener.onClubJoinOrInvite(1);
						return;
					}
				}
				else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
					if(clubListener != null) {
						clubListener.onClubJoinOrInvite(4);
						return;
					}
				}
				else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()) {
					if(clubListener != null) {
						clubListener.onClubJoinOrInvite(6);
						return;
					}
				}
				e.printStackTrace();
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					if(clubListener != null)
						clubListener.onClubError(-1);
					showConnectionProblemDialog("clubCreate");
					return;
				}
			}
		}
	}
	
	/**
	 * minPoints is a 1-based index into AzureBasicUser.experience, so minPoints 1 sends
	 * experience[0]. It is only read for a public club. A value of 0 or above the array length
	 * throws before any request is made.
	 */
	public void clubChangeParameters(String clubId, boolean priv, int minPoints, ClubListener clubListener) {
		
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", clubId);
		param.put("private", priv);
		if(!priv) {
			param.put("minPoints", AzureBasicUser.experience[minPoints-1]);
		}
		
		int tries = 0;
		while(true) {
			try {
				gameCommunicationInterface.clubChangeParameters(param);
				if(clubListener != null) {
					// The listener gets the index the caller passed, not the experience value that
					// was sent.
					clubListener.onClubParametersChanged(priv, minPoints);
				}
				return;
			}
			catch (Exception e) {
				e.printStackTrace();
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					if(clubListener != null)
						clubListener.onClubError(-1);
					showConnectionProblemDialog("clubCreate");
					return;
				}
			}
		}
	}
	
	/**
	 * Every outcome is reported through onClubJoinOrInvite. 0 is success, and a 409 is reported as
	 * 0 too. 403 codes depend on the message text. 404 reports 4 and 412 reports 6.
	 */
	public void clubInvite(String clubId, long playerId, ClubListener clubListener) {
		
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", clubId);
		param.put("playerId", playerId);
		
		int tries = 0;
		while(true) {
			try {
				gameCommunicationInterface.clubInvite(param);
				if(clubListener != null) {
					clubListener.onClubJoinOrInvite(0);
				}
				return;
			}
			catch (Exception e) {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()) {
					clubListener.onClubJoinOrInvite(0);
					return;
				}
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
					String text = RestExceptionHandler.getMessageFromError(e);
					// A 403 whose text matches none of these names is retried.
					if(text.contains("ClubFullError")) {
						clubListener.onClubJoinOrInvite(2);
						return;
					} else if(text.contains("NotALeaderError")) {
						clubListener.onClubJoinOrInvite(1);
						return;
					}else if(text.contains("PlayerNameError")) {
						clubListener.onClubJoinOrInvite(3);
						return;
					}else if(text.contains("PlayerMinPointsError")) {
						clubListener.onClubJoinOrInvite(7);
						return;
					}else if(text.contains("NotInClubError")) {
						clubListener.onClubJoinOrInvite(5);
						return;
					}

				}
				else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
					clubListener.onClubJoinOrInvite(4);
					return;
				}
				else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.PRECONDITION_FAILED.value()) {
					clubListener.onClubJoinOrInvite(6);
					return;
				}
				e.printStackTrace();
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					if(clubListener != null)
						clubListener.onClubError(-1);
					showConnectionProblemDialog("clubCreate");
					return;
				}
			}
		}
	}
	
	/**
	 * A 404 reports 5. Success reuses onClubCreate with the server result.
	 */
	public void clubResign(long playerId, String clubId, ClubListener clubListener) {

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", clubId);
		param.put("playerId", playerId);
		
		int tries = 0;
		while(true) {
			try {
				ClubCreate result = gameCommunicationInterface.clubResign(param);
				if(clubListener != null) 
					clubListener.onClubCreate(result);
				return;
			}
			catch (Exception e) {
				
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
					if(clubListener != null) {
						clubListener.onClubError(5);
						return;
					}
				}
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					if(clubListener != null)
						clubListener.onClubError(-1);
					showConnectionProblemDialog("clubResign");
					return;
				}
			}
		}
	}
	
	/**
	 * No status is treated as final here, so every failure is retried up to five attempts.
	 */
	public void clubRemoveMember(long playerId, String clubId, ClubListener clubListener) {
		
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", clubId);
		param.put("playerId", playerId);
		
		int tries = 0;
		while(true) {
			try {
				ClubCreate result = gameCommunicationInterface.clubRemoveMember(param);
				if(clubListener != null)
					clubListener.onClubCreate(result);
				return;
			}
			catch (Exception e) {
				e.printStackTrace();
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					if(clubListener != null)
						clubListener.onClubError(-1);
					showConnectionProblemDialog("clubResign");
					return;
				}
			}
		}
	}
	
	/**
	 * A 404 reports 4 and stops retrying.
	 */
	public void getClubDetails(String club, ClubListener clubListener) {

		int tries = 0;
		while(true) {
			try {
				ClubDetails result = gameCommunicationInterface.getClubDetails(club);
				if(clubListener != null) 
					clubListener.onClubDetails(result);

				return;
			}
			catch (Exception e) {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
					if(clubListener != null) {
						clubListener.onClubError(4);
						return;
					}
				}
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					if(clubListener != null)
						clubListener.onClubError(-1);
					showConnectionProblemDialog("getClubDetails");
					return;
				}
			}
		}
	}
	

	/**
	 * A 404 reports 4 through onClubError and stops retrying.
	 */
	public void getClubArenaStats(String clubId, ClubArenaListener clubArenaListener) {
		
		int tries = 0;
		while(true) {
			try {
				ClubArenaStats result = gameCommunicationInterface.getClubArenaStats(clubId);
				if(clubArenaListener != null) 
					clubArenaListener.onClubArenaStats(result);

				return;
			}
			catch (Exception e) {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
					if(clubArenaListener != null) {
						clubArenaListener.onClubError(4);
						return;
					}
				}
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					if(clubArenaListener != null)
						clubArenaListener.onClubError(-1);
					showConnectionProblemDialog("getClubDetails");
					return;
				}
			}
		}
		
	}

	
	/**
	 * A 404 reports 5 here, while getClubDetails reports 4 for the same status.
	 */
	public void getClubMission(String club, ClubListener clubListener) {

		int tries = 0;
		while(true) {
			try {

				ClubMission result = gameCommunicationInterface.getClubMission(club);
				if(clubListener != null)							
					clubListener.onClubMission(result);

				return;
			}
			catch (Exception e) {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
					if(clubListener != null) {
						clubListener.onClubError(5);
						return;
					}
				}
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					if(clubListener != null)
						clubListener.onClubError(-1);
					showConnectionProblemDialog("getClubMission");
					return;
				}
			}
		}
	}
	
	/**
	 * A null language asks for unfiltered recommendations. A 404 reports 6.
	 */
	public void getClubRecommendations(String language, ClubListener clubListener) {
		
		int tries = 0;
		while(true) {
			try {
				ClubRecommendation[] result = null;
				if(language == null) {
					result = gameCommunicationInterface.getClubRecommendation();
				}else {
					result = gameCommunicationInterface.getClubRecommendationByLanguage(language);
				}
				// A null result ends the call with no callback at all.
				if(result != null) {
					if(clubListener != null) {
						clubListener.onClubRecommendations(result);
					}
				}
				return;
			}
			catch (Exception e) {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
					if(clubListener != null) {
						clubListener.onClubError(6);
						return;
					}
				}
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					if(clubListener != null)
						clubListener.onClubError(-1);
					showConnectionProblemDialog("getClubRecommendations");
					return;
				}
			}
		}
	}
	
	public void searchClub(final String name, ClubListener clubListener) {
		
		int tries = 0;
		while(true) {
			try {
				ClubRecommendation[] result = gameCommunicationInterface.searchClub(name);
				if(clubListener != null) {
					clubListener.onClubRecommendations(result);
				}
				return;
			}
			catch (Exception e) {
				e.printStackTrace();
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					if(clubListener != null)
						clubListener.onClubError(-1);
					showConnectionProblemDialog("searchClub");
					return;
				}
			}
		}
	}
	
	/**
	 * A 412 is reported as onClubRewardClaim(null), so the listener must accept a null reward.
	 */
	public void clubClaimReward( String clubId, int mode, ClubListener clubListener) {
		
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", clubId);
		param.put("mode", mode);
		
		int tries = 0;
		while(true) {
			try {
				ClubReward rewards = gameCommunicationInterface.clubClaimReward(param);
				if(clubListener != null) 
					clubListener.onClubRewardClaim(rewards);
				return;
			}
			catch (Exception e) {
				
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
					String error = RestExceptionHandler.getMessageFromError(e);
					// Only a 404 carrying "NotInClubError" is final. Other 404s are retried.
					if(clubListener != null && error.contains("NotInClubError")) {
						// user isn't in a club anymore
						clubListener.onClubError(5);
						return;
					}
				}

				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.PRECONDITION_FAILED.value()) {
					if(clubListener != null) {
						clubListener.onClubRewardClaim(null);
						return;
					}
				}
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					if(clubListener != null)
						clubListener.onClubError(-1);
					showConnectionProblemDialog("getClubDetails");
					return;
				}
			}
		}
	}
	
	/**
	 * A non-null oldestId marks a request for older messages, which goes to onClubChatResultPast.
	 * Otherwise the result goes to onClubChatResult.
	 */
	public void getClubChat(String club, String oldestId, String newestId, ClubChatListener clubChatListener) {
		
		int tries = 0;
		while(true) {
			try {

				ClubChat result = gameCommunicationInterface.getClubChat(club, oldestId, newestId);
				if(clubChatListener != null) {	
					if(oldestId != null) {
						clubChatListener.onClubChatResultPast(result);
					} else {
						clubChatListener.onClubChatResult(result);
					}
				}

				return;
			}
			catch (Exception e) {
				// A 404 is final and reported as YOU_ARE_NOT_IN_THE_CLUB, with no retry.
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
					clubChatListener.onClubChatError(ClubChatListener.YOU_ARE_NOT_IN_THE_CLUB);
					return;
				}
				
				e.printStackTrace();
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					if(clubChatListener != null)
						clubChatListener.onClubChatError(ClubChatListener.DEFAULT_ERROR);
					showConnectionProblemDialog("getClubChat");
					return;
				}
			}
		}
	}

	/**
	 * Gives up silently after five failed attempts, with no dialog and no callback.
	 */
	public void clubChatClear(String clubId) {
		
		Map<String, String> param = new HashMap<String, String>();
		param.put("id", clubId);
		
		int tries = 0;
		while(true) {
			try {
				gameCommunicationInterface.clubChatClear(param);
				return;
			}
			catch (Exception e) {
				e.printStackTrace();
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					return;
				}
			}
		}
	}
	
	/**
	 * Gives up silently after five failed attempts, with no dialog and no callback.
	 */
	public void clubKickOutClear() {
		
		int tries = 0;
		while(true) {
			try {
				gameCommunicationInterface.clubKickOutClear();
				return;
			}
			catch (Exception e) {
				e.printStackTrace();
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					return;
				}
			}
		}
	}
	
	/**
	 * Has no listener, but unlike the two clear calls above it shows the connection dialog when it
	 * gives up.
	 */
	public void clubClearNotification() {
		
		int tries = 0;
		while(true) {
			try {
				gameCommunicationInterface.clubClearNotification();
				return;
			}
			catch (Exception e) {
				e.printStackTrace();
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					showConnectionProblemDialog("clubClearNotification");
					return;
				}
			}
		}
	}

	public void clubSendChatMessage(String clubId, String msg, String msgCensored, Object[] playerIds, ClubChatListener clubChatListener) {
		
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", clubId);
		param.put("msg", msg);
		param.put("msgCensored", msgCensored);
		// returnNewest asks the server to answer with the latest messages, which are handed to
		// onClubChatResult as a fresh page.
		param.put("returnNewest", true);
		param.put("pids", playerIds);
		
		int tries = 0;
		while(true) {
			try {
				
				ClubChat result = gameCommunicationInterface.clubSendChatMessage(param);
				if(clubChatListener != null) {	
					clubChatListener.onClubChatResult(result);
				}
				return;
			
			}
			catch (Exception e) {
				// A 404 is final and reported as YOU_ARE_NOT_IN_THE_CLUB, with no retry.
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
					clubChatListener.onClubChatError(ClubChatListener.YOU_ARE_NOT_IN_THE_CLUB);
					return;
				}
				e.printStackTrace();
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					if(clubChatListener != null)
						clubChatListener.onClubChatError(ClubChatListener.DEFAULT_ERROR);
					showConnectionProblemDialog("clubSendChatMessage");
					return;
				}
			}
		}
	}
	
	/**
	 * A null serverAddress uses the default ranking endpoint. When retries run out only the dialog
	 * is shown, and the listener is never called.
	 */
	public void clubRanking(String serverAddress, ClubRankingListener clubRankingListener) {
		
		int tries = 0;
		while(true) {
			try {
				ClubRanking ranks = serverAddress == null ? gameCommunicationInterface.clubRanking() : gameCommunicationInterface.clubRanking(serverAddress);
				if(clubRankingListener != null) {
					clubRankingListener.onClubRanking(ranks);
				}
				return;
			}
			catch (Exception e) {
				e.printStackTrace();
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					showConnectionProblemDialog("clubRanking");
					return;
				}
			}
		}
		
	}
	
	/**
	 * A 412 or 400 is final and returns even without a listener. Running out of retries also calls
	 * onClaimInviteError, so the listener cannot tell the two apart.
	 */
	public void claimInvite(final int claimLevel, ClaimInviteListener claimInviteListener) {
		
		Map<String, Integer> param = new HashMap<String, Integer>();
		param.put("claimLevel", claimLevel);
		
		int tries = 0;
		while(true) {
			try {
				
				ClaimInvite claimInvite = gameCommunicationInterface.claimInvite(param);
				if(claimInviteListener != null) {
					claimInviteListener.onClaimInviteSuccess(claimInvite);
				}
				return;
			}
			catch (Exception e) {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.PRECONDITION_FAILED.value()
						|| RestExceptionHandler.getStatusCode(e) == HttpStatus.BAD_REQUEST.value()) {
					if(claimInviteListener != null) {
						claimInviteListener.onClaimInviteError();
					}
					return;
				}
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					if(claimInviteListener != null)
						claimInviteListener.onClaimInviteError();
					showConnectionProblemDialog("getClubDetails");
					return;
				}
			}
		}
	}
	
	/**
	 * The listener is called only on success. When retries run out only the dialog is shown.
	 */
	public void availableArenas(String location, AvailableArenasListener availableArenasLinstener) {
		
		int tries = 0;
		while(true) {
			try {
				
				Arena [] arenas = gameCommunicationInterface.availableArenas(location);
				availableArenasLinstener.onAvailableArenasReceive(arenas);
				return;
			}catch(Exception e) {
				// A server error switches the root URL before the next attempt, so later retries
				// go to the other root.
				if(RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				}
				try { Thread.sleep(1000 + tries * 1000); } catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				tries++;
				if(tries > 4) {
					showConnectionProblemDialog("getClubRecommendations");
					return;
				}
			}
		}
		
	}
	
}
