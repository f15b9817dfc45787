/*
 * Polls a notification-count endpoint on a repeating timer and fetches daily challenge, mini-game,
 * club, arena and nearby data on request, pushing results into the main activity's managers.
 * Setting a URL stores it and immediately fetches that source. Every fetch method shares one rule:
 * unless forced, it runs only when more than 60 seconds have passed since that source's last
 * attempt, with each source keeping its own timestamp. The count poll compares the server's update
 * tag with the last one seen to decide whether to raise a notification, and `start` must follow
 * `setGetCountUrl`, or no timer is created.
 */
package com.garrolia.utils;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.net.ArenasTS;
import com.garrolia.net.ClubMessageTS;
import com.garrolia.net.DailyResultStorageTable;
import com.garrolia.net.GetArena;
import com.garrolia.net.GetClubMessage;
import com.garrolia.net.GetCount;
import com.garrolia.net.GetDailyChallenge;
import com.garrolia.net.GetMiniGame;
import com.garrolia.net.GetNearby;
import com.garrolia.net.MiniGameStorageTable;
import com.garrolia.net.NearbyTS;
import com.garrolia.net.NotificationResult;
import com.google.gson.JsonArray;

import java.util.Timer;
import java.util.TimerTask;

public class MyNotification {

	public final static int DELAY_SHORT = 15000;
	public final static int DELAY_LONG = 20000;

	private static final int SECONDS_60 = 60000;

	private static final String LOG_ID = "Notification";

	GetCount getCount;
	GetDailyChallenge dailyChallenge;
	GetMiniGame miniGame;
	GetClubMessage getClubMessage;
	GetArena getArena;
	GetNearby getNearby;

	String getCountUrl;
	String dailyChallengeUrl;
	String miniGameUrl;
	String clubMessageTSUrl;
	String clubTSUrl;
	String arenaTSUrl;
	String nearbyTSUrl;

	private Timer timer;
	private TimerTask task;

	MainActivity mainActivity;

	OnNotificationListener onNotificationListener;

	private int delay;

	/**
	 * Starts at -1 so the first non-zero tag from the server always counts as new.
	 */
	private long updateTag = -1;

	long lastChallengeGet;
	long lastMiniGamesGet;
	long lastClubMessageTSGet;
	long lastClubTSGet;
	long lastArenaTSGet;
	long lastNearbyTSGet;

	int connectionProblemCount;

	public void setOnNotificationListener(OnNotificationListener onNotificationListener) {
		this.onNotificationListener = onNotificationListener;
	}

	public void setGetCountUrl(String getCountUrl) {
		this.getCountUrl = getCountUrl;
	}

	public void setDailyChallengeUrl(String dailyChallengeUrl) {
		// `changed` compares references, not string contents, and becomes the force flag, so
		// passing a different String object bypasses the 60-second throttle.
		boolean changed = this.dailyChallengeUrl != dailyChallengeUrl;
		this.dailyChallengeUrl = dailyChallengeUrl;
		getChallenge(changed);
	}

	public void setMiniGameUrl(String url) {
		boolean changed = this.miniGameUrl != url;
		this.miniGameUrl = url;
		getMiniGames(changed);
	}

	public void setClubMessageUrl(String clubMessageTSUrl) {
		boolean changed = this.clubMessageTSUrl != clubMessageTSUrl;
		this.clubMessageTSUrl = clubMessageTSUrl;
		// Club message and club sources are mutually exclusive: setting one clears the other's
		// URL.
		this.clubTSUrl = null;
		getClubMessageTS(changed);
	}

	public void setClubUrl(String clubTSUrl) {
		boolean changed = this.clubTSUrl != clubTSUrl;
		this.clubTSUrl = clubTSUrl;
		this.clubMessageTSUrl = null;
		getClubTS(changed);
	}

	public void setArenaTSUrl(String arenaTSUrl) {
		boolean changed = this.arenaTSUrl != arenaTSUrl;
		this.arenaTSUrl = arenaTSUrl;
		getArenaTS(changed);
	}

	public void setNearbyTSUrl(String nearbyTSUrl) {
		boolean changed = this.nearbyTSUrl != nearbyTSUrl;
		this.nearbyTSUrl = nearbyTSUrl;
		getNearbyTS(changed);
	}

	/**
	 * Does nothing until a count URL is set, so call `setGetCountUrl` first.
	 */
	public void start() {
		if (getCountUrl != null) {
			start(DELAY_LONG);
		}
	}

	public void changeDelay(int delay) {
		if (getCountUrl != null) {
			start(delay);
		}
	}

	/**
	 * A delay of zero or less falls back to DELAY_LONG, and the old timer is stopped first so only
	 * one poll runs. With a delay of 15000, the first poll fires 15 seconds after the call and
	 * then every 15 seconds.
	 */
	public void start(int delay) {
		if (delay <= 0) {
			delay = DELAY_LONG;
		}

		this.delay = delay;

		stop();
		synchronized (this) {
			task = new TimerTask() {
				@Override
				public void run() {
					getNotificationCount();
				}
			};

			timer = new Timer();
			timer.schedule(task, delay, delay);
		}
	}

	public void stop() {
		synchronized (this) {
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}

			if (task != null) {
				task.cancel();
				task = null;
			}
		}
	}

	/**
	 * `delay` stays 0 until `start(int)` has run once, so resuming before any start schedules
	 * nothing.
	 */
	public void onResume() {
		stop();
		if (delay > 0) {
			start(delay);
		}
	}

	public interface OnNotificationListener {
		void onNotification();

		void onRefresh(long updateTag);
		
		void onTick();
	}

	/**
	 * Runs on the timer thread. A tag of 0 always raises `onNotification`; otherwise the tag must
	 * differ from the stored one, so a stored 5 and a result of 5 give only `onTick`. Errors are
	 * ignored and the next tick tries again.
	 */
	void getNotificationCount() {
		
		getCount.getCount(getCountUrl, new GetCount.GetCountListener() {

			@Override
			public void onResult(NotificationResult notificationResult) {
				if (notificationResult != null) {
					if (onNotificationListener != null) {
						if (notificationResult.getUpdateTag() == 0 || updateTag != notificationResult.getUpdateTag()) {
							updateTag = notificationResult.getUpdateTag();
							onNotificationListener.onNotification();
						}
						
						onNotificationListener.onTick();
						// Reset only when a result arrived and a listener is set.
						connectionProblemCount = 0;
					}
				}
			}

			@Override
			public void onError() {
			}
		});
	}

	public void getChallenge(boolean force, final GetDailyChallenge.GetDailyListener listener) {

		long currentTime = System.currentTimeMillis();

		// With a last fetch at t=100000 and a call at t=150000, the gap is 50000, which is not
		// over 60000, so the call is skipped unless forced. The timestamp is set before the
		// request, so failed requests also count.
		if (force || currentTime - lastChallengeGet > SECONDS_60) {
			lastChallengeGet = currentTime;

			dailyChallenge.getDaily(dailyChallengeUrl, listener);
		}
	}

	public void getChallenge(boolean force) {

		getChallenge(force, new GetDailyChallenge.GetDailyListener() {
			
			@Override
			public void onResult(DailyResultStorageTable dailyResult) {
				// Must run before `checkDailyChallenge`, because it removes the league row from
				// the result.
				setLeagueData(dailyResult);
				
				mainActivity.checkDailyChallenge(dailyResult.getValue());
			}
			
			@Override
			public void onError() {

			}
		});
	}

	/**
	 * Only the row with key "0" carries league data. Its league is always applied with `false`,
	 * and applied again with `true` when the row type is "leaguePrize". If no such row exists, the
	 * leagues manager is cleared instead.
	 */
	public void setLeagueData(DailyResultStorageTable dailyResult) {
		
		for (DailyResultStorageTable.Challenge challenge : dailyResult.getValue()) {
			if (challenge.getRowKey().equals("0")) {

				mainActivity.setLeaguesData(challenge.getLeague(), false);

				if (challenge.getType().equals("leaguePrize")) {
					mainActivity.setLeaguesData(challenge.getLeague(), true);
				}

				dailyResult.removeLeagueRow();
				return;
			}
		}
		
		mainActivity.getLeaguesManager().clearLeaguesManager(mainActivity);
		
	}

	public void getMiniGames(boolean force) {
		getMiniGames(force, null);
	}

	public void getMiniGames(boolean force, final GetMiniGamesListener listener) {

		long currentTime = System.currentTimeMillis();

		if (force || currentTime - lastMiniGamesGet > SECONDS_60) {
			lastMiniGamesGet = currentTime;

			miniGame.getGame(miniGameUrl, new GetMiniGame.GetMiniGameListener() {

				@Override
				public void onResult(MiniGameStorageTable[] value) {
					mainActivity.setMiniGames(value);
					if (listener != null) {
						listener.onMiniGamesGetDone();
					}
				}

				@Override
				public void onError() {
					// On failure, control passes to the activity rather than retrying here.
					mainActivity.fetchMiniGames();
				}
			});
		}
	}

	public void getClubMessageTS(boolean force) {
		getClubMessageTS(force, null);
	}

	public void getClubMessageTS(boolean force, final GetClubMessage.GetClubMessageListener listener) {
		long currentTime = System.currentTimeMillis();

		if (force || currentTime - lastClubMessageTSGet > SECONDS_60) {
			lastClubMessageTSGet = currentTime;

			getClubMessage.getClubMessage(clubMessageTSUrl, new GetClubMessage.GetClubMessageListener() {

				@Override
				public void onClubMessageResult(ClubMessageTS[] value) {
					mainActivity.getClubManager().setClubMessageTS(value);
					if (listener != null) {
						listener.onClubMessageResult(value);
					}
				}

				@Override
				public void onClubResult(JsonArray value) {
					// ignore
				}

				@Override
				public void onError() {
					// The timestamp was just set, so this retry passes the throttle only once more
					// than 60 seconds have passed; in practice it usually does nothing.
					getClubMessageTS(false, listener);
				}
			});
		}
	}

	public void getArenaTS(boolean force) {
		getArenaTS(force, null);
	}

	public void getArenaTS(boolean force, final GetArena.GetArenaListener listener) {
		long currentTime = System.currentTimeMillis();

		if (force || currentTime - lastArenaTSGet > SECONDS_60) {
			lastArenaTSGet = currentTime;

			getArena.getArena(arenaTSUrl, new GetArena.GetArenaListener() {

				@Override
				public void onMessageResult(ArenasTS value) {
					mainActivity.getArenaManager().setArenaMessageTS(value);
					if (listener != null) {
						listener.onMessageResult(value);
					}
				}

				@Override
				public void onResult(JsonArray value) {
					if (listener != null) {
						listener.onResult(value);
					}
				}

				@Override
				public void onNotFound() {
					mainActivity.getArenaManager().setArenaMessageTS(null);
					if (listener != null) {
						listener.onNotFound();
					}
				}

				@Override
				public void onError() {
					// The throttled retry is attempted before the caller's listener is told of the
					// error.
					getArenaTS(false, listener);
					if (listener != null) {
						listener.onError();
					}
				}
			});
		}
	}

	public void getClubTS(boolean force) {
		getClubTS(force, null);
	}

	public void getClubTS(boolean force, final GetClubMessage.GetClubMessageListener listener) {
		long currentTime = System.currentTimeMillis();

		if (force || currentTime - lastClubTSGet > SECONDS_60) {
			lastClubTSGet = currentTime;

			getClubMessage.getClub(clubTSUrl, new GetClubMessage.GetClubMessageListener() {

				@Override
				public void onClubResult(JsonArray value) {
					mainActivity.getClubManager().setClubTS(value);
					if (listener != null) {
						listener.onClubResult(value);
					}
				}

				@Override
				public void onClubMessageResult(ClubMessageTS[] value) {
					// ignored
					
				}

				@Override
				public void onError() {
					getClubTS(false, listener);
				}
			});
		}
	}

	public void getNearbyTS(boolean force) {
		getNearbyTS(force, null);
	}

	public void getNearbyTS(boolean force, final GetNearby.GetNearbyListener listener) {
		long currentTime = System.currentTimeMillis();

		// Unlike the club and arena fetches, an error here is only passed on and never retried.
		if (force || currentTime - lastNearbyTSGet > SECONDS_60) {
			lastNearbyTSGet = currentTime;

			getNearby.getNearby(nearbyTSUrl, new GetNearby.GetNearbyListener() {

				@Override
				public void onResult(NearbyTS value) {
					mainActivity.getNearbyManager().setNearbyTS(value);
					if (listener != null) {
						listener.onResult(value);
					}
				}

				@Override
				public void onResult(JsonArray value) {
					if (listener != null) {
						listener.onResult(value);
					}
				}

				@Override
				public void onNotFound() {
					mainActivity.getNearbyManager().setNearbyTS(null);
					if (listener != null) {
						listener.onNotFound();
					}
				}

				@Override
				public void onError() {
					if (listener != null) {
						listener.onError();
					}
				}
			});
		}
	}
	
	/**
	 * Skips both the throttle and the manager update, handing the raw result straight to the
	 * caller's listener.
	 */
	public void getNearbyTSOnly(GetNearby.GetNearbyListener listener) {
		getNearby.getNearby(nearbyTSUrl, listener);
	}

	public void getAllNotificationOnDemand() {
		getNotificationCount();
	}

	/**
	 * Uses the same tag rule as the count poll but calls `onRefresh` with the new tag, and never
	 * calls `onTick` or resets the problem count.
	 */
	public void refreshVariables() {
		getCount.getCount(getCountUrl, new GetCount.GetCountListener() {

			@Override
			public void onResult(NotificationResult notificationResult) {
				if (notificationResult != null) {
					if (onNotificationListener != null) {
						if (notificationResult.getUpdateTag() == 0 || updateTag != notificationResult.getUpdateTag()) {
							updateTag = notificationResult.getUpdateTag();
							onNotificationListener.onRefresh(updateTag);
						}
					}
				}
			}

			@Override
			public void onError() {
			}
		});
	}

	public long getUpdateTag() {
		return updateTag;
	}
	
	/**
	 * If `start` has never run, `delay` is 0, and `start` then falls back to DELAY_LONG.
	 */
	public void resetTimer(){
		refreshVariables();
		start(delay);
	}
	
	public interface GetMiniGamesListener {
		void onMiniGamesGetDone();
	}
}
