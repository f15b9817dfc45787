package com.garrolia.net;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.utils.MyStringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpStatus;

public class GameCommunication {
	/**
	 * All requests go through this interface, and its failures arrive as exceptions that
	 * RestExceptionHandler classifies.
	 */
	GameCommunicatonInterface gameCommunicationInterface;

	MainActivity mainActivity = null;

	GameHeaderInterceptor gameHeaderInterceptor;

	public interface ChatListener{
		public void onResult(ChatResult result);
	}

	/**
	 * onNegativeResponse receives the match id read from an error body.
	 */
	public interface FindQuickMatchListener{
		public void onPositiveResponse(long findId);
		public void onNegativeResponse(long matchId);
	}

	public interface FindSimilarMatchListener{
		public void onPositiveResponse(long matchId);
		public void onNegativeResponse();
	}

	public interface CheckQuickMatchListener{
		public void onResponse(long matchId);
		public void onTimeElapsed();
		public void onDismiss();
	}

	public interface LeaderBoardListener{
		public void onResult(String sync, AzurePlayer[] leaderboardUsers);
		public void onError(int errorCode);
	}

	public interface UpdatePlayerListener{
		public void onResult(AzurePlayer result);
		public void onError(String message);
	}

	public interface GetMatchListener{
		public void onResult(MatchResult... result);
	}

	public interface BlockedPlayersListener{
		public void onResult(BlockedPlayer[] result);
	}

	public interface UpdateParticipantListener {
		public void onResult(MatchResult result);
		public void onForbidden();
		public void onConflict();
		public void onNotExist();
		public void onTimeOut();
	}

	public void getBlockedPlayers(BlockedPlayersListener listener) {
		BlockedPlayer[] result = null;
		int count = 0;
		while (true) {
			try {
				result = gameCommunicationInterface.getBlockedPlayers();
				// A null result ends the loop without any callback.
				if (listener != null && result != null) {
					listener.onResult(result);
				}
				break;
			} catch (Exception e1) {
				// A 401 starts a token refresh and stops without retrying or calling the listener.
				if(RestExceptionHandler.getStatusCode(e1) == HttpStatus.UNAUTHORIZED.value()){
					mainActivity.getPlayer().refreshToken(e1);
					break;
				}
				if (RestExceptionHandler.isServerError(e1)) {
					// A server error switches the root URL before the next attempt. Other failures
					// retry the same root.
					switchRootUrl();
				}
				try {
					// Back-off is linear. The sleep after failure n is 1000 + 1000*(n-1) ms, so
					// five failures sleep 1, 2, 3, 4 and 5 s, 15 s in all, blocking the calling
					// thread. The fifth failure still sleeps before giving up. An interrupt is
					// swallowed and the loop goes on.
					Thread.sleep(1000 + 1000 * count);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (++count == 5) {
				showConnectionProblemDialog("getBlockedPlayers");
				break;
			}
		}
	}

	public void updateParticipant(long id, String data, int accepted,
			GameData gameData, UpdateParticipantListener listener) {
		// The caller's accepted value is passed as the state argument and accepted is -1, so
		// isAccepted is never sent. Any positive value marks status 3 with outcome 1.
		updateParticipant(id, data, -1, accepted, gameData, listener);
	}

	public void acceptDiceDuelRematch(long id, String data, boolean accepted,
			UpdateParticipantListener listener) {
		// Rematch answers send accepted as 1 or 0 with state 0, so only the isAccepted branch
		// applies.
		updateParticipant(id, data, accepted?1:0, 0,null, listener);
	}

	public void updateParticipant(long id, String data, int accepted, int state,
			GameData gameData, UpdateParticipantListener listener) {
		// Without a token nothing is sent and the listener is never called.
		if (!gameHeaderInterceptor.isTokenSet()) {
			return;
		}
		MatchResult result = null;
		int count = 0;
		Map<Object, Object> map = new HashMap<Object, Object>();
		if (gameData != null) {
			map.put("data", gameData);
			// totalExp carries a hash of the values of the same gameData sent under data.
			map.put("totalExp", MyStringUtils.hashCode(gameData.getValuesOnly()));
		}
		// -1 leaves isAccepted out of the request. 0 also marks status 3 with outcome 4.
		if (accepted > -1) {
			map.put("isAccepted", accepted == 1);
			if (accepted == 0) {
				map.put("status", 3);
				map.put("outcome", 4);
			}
		}
		// This is checked after accepted, so when both apply, outcome 1 overwrites the outcome 4
		// set for a refusal.
		if (state > 0) {
			map.put("status", 3);
			map.put("outcome", 1);
		}
		if (data != null) {
			map.put("updated", data);
		}
		while (true) {
			try {
				result = gameCommunicationInterface.updateParticipant(id, map);
				if (listener != null) {
					listener.onResult(result);
				}
				return;
			} catch (Exception e) {
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				} else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
					// With a null listener, 403, 409 and 404 do not return and are retried like
					// any other failure.
					if (listener != null) {
						listener.onForbidden();
						return;
					}
				} else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()) {
					if (listener != null) {
						listener.onConflict();
						return;
					}
				} else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
					if (listener != null) {
						listener.onNotExist();
						return;
					}
				}
				try {
					Thread.sleep(1000 + 1000 * count);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			if (++count == 5) {
				if (listener != null) {
					listener.onTimeOut();
				}
				showConnectionProblemDialog("updateParticipant");
				break;
			}
		}
	}

	public void getMatch(long id, GetMatchListener listener) {
		getMatch(id, false, listener);
	}

	public void getMatch(long id, boolean details, GetMatchListener listener) {
		if (!gameHeaderInterceptor.isTokenSet()) {
			return;
		}
		int count = 0;
		while (true) {
			try {
				// onResult runs inside the try, so an exception it throws is caught and the match
				// is fetched again.
				listener.onResult(gameCommunicationInterface.getMatch(id, details));
				break;
			} catch (Exception e) {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()){
					mainActivity.getPlayer().refreshToken(e);
					break;
				}
				// A missing match ends the loop without calling the listener.
				if (RestExceptionHandler.getStatusCode(e) == HttpStatus.NOT_FOUND.value()) {
					break;
				}
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				}
				try {
					Thread.sleep(1000 + 1000 * count);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			if (++count == 5) {
				showConnectionProblemDialog("getMatch");
				break;
			}
		}
	}

	public void getChatMessages(long id, ChatListener listener) {
		ChatResult result = null;
		int count = 0;
		while (true) {
			try {
				result = gameCommunicationInterface.getChatMesages(id);
				listener.onResult(result);
				break;
			} catch (Exception e) {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()){
					mainActivity.getPlayer().refreshToken(e);
					break;
				}
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				} else if (RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()) {
					break;
				}
				try {
					Thread.sleep(1000 + 1000 * count);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}

			if (++count == 5) {
				showConnectionProblemDialog("getChatMessages");
				break;
			}
		}
	}

	public void sendChatMessages(long roomId, String message, String censoredMessage, ChatListener listener) {
		ChatResult cRes = null;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("matchId", roomId);
		map.put("message", message);
		if(censoredMessage != null){
			map.put("censoredMessage", censoredMessage);
		}
		int count = 0;
		while (true) {
			try {
				cRes = gameCommunicationInterface.sendMessage(map);
				listener.onResult(cRes);
				break;
			} catch (Exception e) {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()){
					mainActivity.getPlayer().refreshToken(e);
					break;
				}
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				}
				// The dialog appears on every failed attempt, not only after the fifth.
				showConnectionProblemDialog("sendChatMessages: " + e.getMessage());
				try {
					Thread.sleep(1000 + 1000 * count);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			if (++count == 5) {
				showConnectionProblemDialog("sendChatMessages");
				break;
			}
		}
	}

	public void deleteNotifinactions(String... nids) {
		Map<String, String[]> map = new HashMap<String, String[]>();
		map.put("nid", nids);
		int counter = 0;
		while (true) {
			try {
				gameCommunicationInterface.deleteNotification(map);
				break;
			} catch (Exception e) {
				// The dialog is shown on every failure, before the status is checked, so a 401
				// shows it too.
				showConnectionProblemDialog("deleteNotifinactions: " + e.getMessage());
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()){
					mainActivity.getPlayer().refreshToken(e);
					break;
				}
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				}
				try {
					Thread.sleep(1000 + 1000 * counter);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// The counter moves only on failures. The fifth failure ends the loop.
				counter++;
				if (counter < 5)
					continue;
				showConnectionProblemDialog("deleteNotifinactions");
				break;
			}
		}
	}

	public void cancelFindingMatch(long matchId, CheckQuickMatchListener listener) {
		int count = 0;
		while (true) {
			try {
				gameCommunicationInterface.cancelFindingMatch(matchId);
				if (listener != null) {
					listener.onDismiss();
				}
				break;
			} catch (Exception e) {
				if (RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()) {
					String msg = RestExceptionHandler.getMessageFromError(e);
					if (msg != null) {
						try {
							// A 409 body is parsed as ResultError and its match id is passed to
							// onResponse. Any failure in this step is swallowed and the loop still
							// ends, including a null listener, which is not checked here.
							JsonObject element = new JsonParser().parse(msg)
									.getAsJsonObject();
							ResultError resultError = new Gson().fromJson(
									element, ResultError.class);
							listener.onResponse(resultError.getMatchId());
						} catch (Exception parseException) {
							// an unreadable error body is ignored
						}
					}
					break;
				} else if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				}
				try {
					Thread.sleep(1000 + 1000 * count);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			// After five failures this gives up silently, with no callback and no dialog.
			if (++count == 5) {
				break;
			}
		}

	}

	public void findQuickMatch(FindQuickMatchListener listener) {
		if (!gameHeaderInterceptor.isTokenSet()) {
			return;
		}
		int count = 0;
		while (true) {
			try {
				Map<String, Long> requestData = new HashMap<String, Long>();
				requestData.put("waiting", 30L);
				FindingMatchResult matchResult = gameCommunicationInterface.findMatch(requestData);
				// On success the find id is passed on, not a match id.
				listener.onPositiveResponse(matchResult.getFindId());
				break;
			} catch (Exception e) {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()){
					mainActivity.getPlayer().refreshToken(e);
					break;
				}
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				} else {
					// Any non-server error with a readable ResultError body counts as a final
					// refusal and is reported with its match id. An unreadable or missing body is
					// retried.
					String msg = RestExceptionHandler.getMessageFromError(e);
					if (msg != null) {
						try {
							JsonObject element = new JsonParser().parse(msg)
									.getAsJsonObject();
							ResultError resultError = new Gson().fromJson(
									element, ResultError.class);
							listener.onNegativeResponse(resultError.getMatchId());
							break;
						} catch (Exception parseException) {
							// an unreadable error body leads to a retry
						}
					}
				}
				try {
					Thread.sleep(1000 + 1000 * count);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}

			if (++count == 5) {
				showConnectionProblemDialog("findQuickMatch");
				break;
			}
		}
	}

	public void checkQuickMatch(long matchId, CheckQuickMatchListener listener) {
		int count = 0;
		while (true) {
			try {
				MatchResult matchResult = gameCommunicationInterface.checkQuickMatch(matchId);
				listener.onResponse(matchResult.getMatchId());
				break;
			} catch (Exception e) {
				// A 404 is reported as onTimeElapsed rather than retried.
				if (RestExceptionHandler.getStatusCode(e) == 404) {
					listener.onTimeElapsed();
					break;
				}
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()){
					mainActivity.getPlayer().refreshToken(e);
					break;
				}
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				}
				try {
					Thread.sleep(1000 + 1000 * count);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}

			if (++count == 5) {
				showConnectionProblemDialog("checkQuickMatch");
				break;
			}
		}
	}

	public void findSimillarMatch(Long[] ids, FindSimilarMatchListener listener) {
		// A null or empty array is answered at once, without a request.
		if(ids == null || ids.length <= 0){
			listener.onNegativeResponse();
			return;
		}
		int count = 0;
		while (true) {
			try {
				// This needs at least three ids. A one- or two-element array throws here on every
				// attempt, is caught like a network error, and ends in the connection dialog after
				// five tries.
				FindingMatchResult matchId = gameCommunicationInterface.findSimilarMatch(ids[0], ids[1], ids[2]);
				// A missing result or a match id of 0 counts as no match.
				if(matchId != null && matchId.getMatchId() != 0L){
					listener.onPositiveResponse(matchId.getMatchId());
				}else{
					listener.onNegativeResponse();
				}
				break;
			} catch (Exception e) {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()){
					mainActivity.getPlayer().refreshToken(e);
					break;
				}
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				}
				try {
					Thread.sleep(1000 + 1000 * count);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}

			if (++count == 5) {
				showConnectionProblemDialog("findSimilarMatch");
				break;
			}
		}
	}

	public void getLeaderBoard(String sync, boolean friends, LeaderBoardListener listener) {
		String network = null;
		if(friends){
			// Only the friends list sends a network, set to facebook.
			network = "facebook";
		}
		int count = 0;
		while (true) {
			try {
				RankingResult rankingResult = gameCommunicationInterface.getLeaderboard(friends, sync, network);
				if (rankingResult != null && listener != null) {
					listener.onResult(sync, rankingResult.getLeaderboardUsers());
				} else {
					// A null ranking or a null listener shows the dialog instead of a callback.
					showConnectionProblemDialog("getLeaderBoard");
				}
				break;
			} catch (Exception e) {
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()){
					mainActivity.getPlayer().refreshToken(e);
					break;
				}
				if (RestExceptionHandler.isServerError(e)) {
					switchRootUrl();
				}else if (listener != null) {
					listener.onError(RestExceptionHandler.getStatusCode(e));
					break;
				}
				try {
					Thread.sleep(1000 + 1000 * count);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}

			if (++count == 5) {
				if (listener != null) {
					// After five failures onError gets -1 instead of a status code, and no dialog
					// is shown.
					listener.onError(-1);
				}
				break;
			}
		}
	}

	public void updatePlayerName(String name, UpdatePlayerListener listener){
		int counter = 0;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", name);
		while(true){
			try{
				AzurePlayer result = gameCommunicationInterface.updatePlayer(map);
				if(listener != null){
					if(result != null){
						listener.onResult(result);
					}else{
						listener.onError(null);
					}
				}
				break;
			}catch(Exception e){
				// A 401 reports onError(null) after starting a token refresh. 400 and 409 pass the
				// server's message, and 403 below passes "blocked". null means no specific reason.
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()){
					mainActivity.getPlayer().refreshToken(e);
					if(listener != null){
						listener.onError(null);
					}
					break;
				}else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.BAD_REQUEST.value()){
					if(listener != null){
						listener.onError(RestExceptionHandler.getMessageFromError(e));
					}
					break;
				}else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()){
					if(listener != null){
						listener.onError(RestExceptionHandler.getMessageFromError(e));
					}
					break;

				}
				if(RestExceptionHandler.isServerError(e)){
					switchRootUrl();
				}else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()){
					if(listener != null){
						listener.onError("blocked");
					}
					break;
				}
				try {
					Thread.sleep(1000 + 1000 * counter);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			if(++counter == 5){
				if(listener != null){
					listener.onError(null);
				}
				showConnectionProblemDialog("updatePlayerName");
				break;
			}
		}
	}

	public void updatePlayerPassword(String password, UpdatePlayerListener listener){
		int counter = 0;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("password", password);
		while(true){
			try{
				AzurePlayer result = gameCommunicationInterface.updatePlayer(map);
				if(listener != null){
					if(result != null){
						listener.onResult(result);
					}else{
						listener.onError(null);
					}
				}
				break;
			}catch(Exception e){
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()){
					mainActivity.getPlayer().refreshToken(e);
					if(listener != null){
						listener.onError(null);
					}
					break;
				}else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()){
					if(listener != null){
						listener.onError(RestExceptionHandler.getMessageFromError(e));
					}
					break;

				}
				if(RestExceptionHandler.isServerError(e)){
					switchRootUrl();
				}else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()){
					if(listener != null){
						listener.onError("blocked");
					}
					break;
				}
				try {
					Thread.sleep(1000 + 1000 * counter);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			if(++counter == 5){
				if(listener != null){
					listener.onError(null);
				}
				showConnectionProblemDialog("updatePlayerPassword");
				break;
			}
		}
	}

	public void updatePlayerEmail(String email, UpdatePlayerListener listener){
		int counter = 0;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("email", email);
		while(true){
			try{
				AzurePlayer result = gameCommunicationInterface.updatePlayer(map);
				if(listener != null){
					if(result != null){
						listener.onResult(result);
					}else{
						listener.onError(null);
					}
				}
				break;
			}catch(Exception e){
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()){
					mainActivity.getPlayer().refreshToken(e);
					if(listener != null){
						listener.onError(null);
					}
					break;
				}else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()){
					if(listener != null){
						listener.onError(RestExceptionHandler.getMessageFromError(e));
					}
					break;
				}
				if(RestExceptionHandler.isServerError(e)){
					switchRootUrl();
				}else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.FORBIDDEN.value()){
					if(listener != null){
						listener.onError("blocked");
					}
					break;
				}
				try {
					Thread.sleep(1000 + 1000 * counter);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			if(++counter == 5){
				if(listener != null){
					listener.onError(null);
				}
				showConnectionProblemDialog("updatePlayerEmail");
				break;
			}
		}
	}

	public void updateRateUsData(RateUsData rateUs, UpdatePlayerListener listener){
		int counter = 0;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("data", rateUs);
		while(true){
			try{
				AzurePlayer result = gameCommunicationInterface.updatePlayer(map);
				if(listener != null){
					if(result != null){
						listener.onResult(result);
					}else{
						listener.onError(null);
					}
				}
				break;
			}catch(Exception e){
				// Every failed attempt calls onError(null), and the give-up branch below calls it
				// once more, so five failures give six calls. No status codes are checked and the
				// root URL is never switched.
				if(listener != null){
					listener.onError(null);
				}
				try {
					Thread.sleep(1000 + 1000 * counter);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			if(++counter == 5){
				if(listener != null){
					listener.onError(null);
				}
				showConnectionProblemDialog("updateRateUsData");
				break;
			}
		}
	}

	public void updatePlayerAvatar(String avatar, UpdatePlayerListener listener){
		int counter = 0;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("avatar", avatar);
		while(true){
			try{
				AzurePlayer result = gameCommunicationInterface.updatePlayer(map);
				if(listener != null){
					if(result != null){
						listener.onResult(result);
					}else{
						listener.onError(null);
					}
				}
				break;
			}catch(Exception e){
				if(RestExceptionHandler.getStatusCode(e) == HttpStatus.UNAUTHORIZED.value()){
					mainActivity.getPlayer().refreshToken(e);
					if(listener != null){
						listener.onError(null);
					}
					break;
				}else if(RestExceptionHandler.getStatusCode(e) == HttpStatus.CONFLICT.value()){
					if(listener != null){
						listener.onError(RestExceptionHandler.getMessageFromError(e));
					}
					break;

				}
				// 403 is not handled separately here and is retried like other client errors.
				if(RestExceptionHandler.isServerError(e)){
					switchRootUrl();
				}
				try {
					Thread.sleep(1000 + 1000 * counter);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			if(++counter == 5){
				if(listener != null){
					listener.onError(null);
				}
				showConnectionProblemDialog("updatePlayerAvatar");
				break;
			}
		}
	}

}
