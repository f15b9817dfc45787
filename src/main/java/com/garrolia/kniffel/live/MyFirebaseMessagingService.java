/*
 * Firebase messaging service that stores each new registration token in shared preferences and
 * routes each data message to an in-app broadcast, a system notification, or both. The data map is
 * first copied into an Intent's extras, which serve as the carrier for NotificationsSender and
 * sendMessage. A non-empty "message" field is handled first and ends processing. Otherwise the
 * "name" field picks the case, and most cases broadcast when NotificationsSender reports the
 * activity running and show a notification otherwise.
 */
package com.garrolia.kniffel.live;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.garrolia.utils.Log;
import com.garrolia.utils.NotificationsSender;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	public static final String FIREBASE_ID = "fireBaseId";

	@Override
	public void onNewToken(String s) {
		super.onNewToken(s);

		Log.d("MyFirebaseMessagingService", "Refreshed token: " + s, true);
		// Saving reg id to shared preferences
		 storeRegIdInPref(s);
	}


	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {

		super.onMessageReceived(remoteMessage);

		// The Intent is never started here; only its extras are read by the later calls.
		Intent intent = new Intent(this, IntentService.class);
		for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
			intent.putExtra(entry.getKey(), entry.getValue());
		}

		// Data messages with no key-value pairs end here.
		if (intent.getExtras() == null || intent.getExtras().isEmpty()) {
			return;
		}

        Map<String,String> payLoad =  remoteMessage.getData();
		String mSimpleMessage = intent.getExtras().getString("message");
		// Plain messages return on both branches, so their "name" field is never checked;
		// non-avatar ones get no notification while the activity is running.
		if (mSimpleMessage != null && mSimpleMessage.length() > 0) {
			if (NotificationsSender.isAvatar(intent.getExtras())) {
				NotificationsSender.sendNotificationNewUser(this, intent.getExtras());
				return;
			} else {
				if (!NotificationsSender.isActivityRunning(this)) {
					NotificationsSender.sendNotificationMessage(this, intent.getExtras());
				}
				return;
			}
		}

        String strName = payLoad.get("name");
		if (strName != null) {
			switch (strName) {
				case "MY_TURN":
					if (NotificationsSender.isActivityRunning(this)) {
						sendMessage(intent);
					} else {
						if (NotificationsSender.isAvatar(intent.getExtras())) {
							NotificationsSender.sendNotificationYourMoveFriend(this, intent.getExtras(), true);
						} else {
							NotificationsSender.sendNotificationYourMove(this, intent.getExtras(), true);
						}
					}
					break;
				case "INVITE_BONUS":
					NotificationsSender.sendNotificationInviteBonus(this, intent.getExtras());
					break;
				case "CHAT_MSG":
					if (NotificationsSender.isActivityRunning(this)) {
						sendMessage(intent);
					} else {
						NotificationsSender.sendNotificationChat(
								this,
								getString(R.string.chat_msg),
								intent.getExtras(),
								false);
					}
					break;
				// Club chat messages only reach a running activity; nothing is shown otherwise.
				case "CLUB_CHAT_MSG":
					if (NotificationsSender.isActivityRunning(this)) {
						sendMessage(intent);
					}
					break;
				// In the rejection and acceptance cases the system notification is shown even when
				// the activity also gets the broadcast.
				case "AVATAR_REJECTED":
				case "IMAGE_REJECTED":
					if (NotificationsSender.isActivityRunning(this)) {
						sendMessage(intent);
					}
					NotificationsSender.sendNotificationAvatarRejected(this, intent.getExtras());
					break;
				case "IMAGE_ACCEPTED":
				case "AVATAR_ACCEPTED":
					if (NotificationsSender.isActivityRunning(this)) {
						sendMessage(intent);
					}
					NotificationsSender.sendNotificationAvatarAccepted(this, intent.getExtras());
					break;
				case "CHALLENGE_RECEIVED":
					if (NotificationsSender.isActivityRunning(this)) {
						sendMessage(intent);
					} else {
						NotificationsSender.sendNotificationChallengeReceived(this, intent.getExtras(), false);
					}
					break;
				case "EXTRA_MISSION_TASK":
				case "CHALLENGE":
					// The last argument is true only for EXTRA_MISSION_TASK, so both names share
					// one notification method.
					NotificationsSender.sendNotificationChallenge(
							this,
							intent.getExtras(),
							TextUtils.equals(strName, "EXTRA_MISSION_TASK"));
					break;
				case "CHALLENGE_RECEIVED_NEAR":
					if (NotificationsSender.isActivityRunning(this)) {
						sendMessage(intent);
					} else {
						NotificationsSender.sendNotificationChallengeReceived(this, intent.getExtras(), true);
					}
					break;
				case "ACHIEVEMENT_UNLOCKED":
					NotificationsSender.sendNotificationAchievement(this, intent.getExtras());
					break;
				case "reward":
					NotificationsSender.sendNotificationReward(this, intent.getExtras());
					break;
				case "wheel":
					NotificationsSender.sendNotificationWheel(this, intent.getExtras());
					break;

				case "WEEKLY_HIGHSCORE":
					NotificationsSender.sendNotificationWeeklyHighscore(this, intent.getExtras());
					break;

				case "CLUB_BATTLE_UNLOCKED":
					if (NotificationsSender.isActivityRunning(this)) {
						sendMessage(intent);
					} else {
						NotificationsSender.sendNotificationClubBattleUnlocked(this, intent.getExtras());
					}
					break;

				case "CLUB_REWARD_WAITING":
					NotificationsSender.sendNotificationClubReward(this, intent.getExtras());
					if (NotificationsSender.isActivityRunning(this)) {
						sendMessage(intent);
					}
					break;

				case "CLUB_BATTLE_STARTED":
					if (NotificationsSender.isActivityRunning(this)) {
						sendMessage(intent);
					} else {
						NotificationsSender.sendNotificationClubJoin(this, intent.getExtras());
					}
					break;

				case "CLUB_BATTLE_MATCH_STARTED":
					if (NotificationsSender.isActivityRunning(this)) {
						sendMessage(intent);
					} else {
						NotificationsSender.sendNotificationClubBattleMatchStarted(this, intent.getExtras());
					}
					break;

				case "ARENA_GET_REWARD":
					NotificationsSender.sendNotificationArenaReward(this, intent.getExtras());

					if (NotificationsSender.isActivityRunning(this)) {
						sendMessage(intent);
					}
					break;

				case "ARENA_MATCH_END_PUSH":
					NotificationsSender.sendNotificationArenaGameEnd(this, intent.getExtras());

					if (NotificationsSender.isActivityRunning(this)) {
						sendMessage(intent);
					}
					break;

				case "NEW_LEVEL":
					NotificationsSender.sendNotificationNewLevel(this, intent.getExtras());
					break;

				case "OFFERWALL_GRANTED":
					NotificationsSender.sendNotificationEarnDiamonds(this, intent.getExtras());
					break;

				case "BONUS_ARENA_UNLOCKED":
					NotificationsSender.sendNotificationBonusArenaUnlocked(this, intent.getExtras());

					if (NotificationsSender.isActivityRunning(this)) {
						sendMessage(intent);
					}
					break;

				case "LEAGUE_REWARD_WAITING":
					if (NotificationsSender.isActivityRunning(this)) {
						sendMessage(intent);
					} else {
						String levelText = remoteMessage.getData().get("level");
						// A missing level is treated as 0; a value that is not a decimal integer
						// makes parseInt throw NumberFormatException.
						int level = Integer.parseInt(levelText == null ? "0" : levelText);

						NotificationsSender.sendNotificationLeagueReward(this, level, intent.getExtras());
					}
					break;

				case "DICE_DUEL_MEDAL":
					NotificationsSender.sendNotificationDiceDuel(this, intent.getExtras());
					break;

				// Unknown names are ignored.
				default:
					break;
			}
		} else {
			// Messages without a name are only forwarded to a running activity.
			if (NotificationsSender.isActivityRunning(this)){
				sendMessage(intent);
			}
		}
	}

	// Stores the Firebase token in the default shared preferences
	private void storeRegIdInPref(String token) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Editor editor = pref.edit();
		editor.putString(FIREBASE_ID, token);
		// apply updates the in-memory preferences at once and writes to disk asynchronously.
		editor.apply();
	}

	private void sendMessage(Intent intent) {
		// Uses the action "my_notification", limited to this app's package by setPackage so only
		// its own receivers get it, and carries every data field as an extra.
		Intent myIntent = new Intent("my_notification");
		myIntent.setPackage(getPackageName());
		myIntent.putExtras(intent.getExtras());
		sendBroadcast(myIntent);
	}

}
