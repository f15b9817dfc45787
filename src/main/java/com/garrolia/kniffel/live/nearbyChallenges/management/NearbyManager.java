/*
 * Keeps the player's current NearbyTS and handles registration for the nearby feature through
 * MainActivity. refreshNearbyStatus asks the notification helper for the status, passing this
 * object as listener. If that lookup reports onNotFound, the player is registered, and on success
 * the status is requested again with force set. Both paths require owner level 10 or higher.
 * clearNearbyManager drops the cached status, deletes the proposals data and overwrites the stored
 * next-check value.
 */
package com.garrolia.kniffel.live.nearbyChallenges.management;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.GetNearby;
import com.garrolia.net.NearbyTS;
import com.garrolia.utils.MyPrefs_;
import com.google.gson.JsonArray;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EBean
public class NearbyManager implements GetNearby.GetNearbyListener {
	
	@Pref	MyPrefs_ myPrefs;
	@RootContext MainActivity mainActivity;

	public static String DATA_FILE_KEY = "nearby";
	
	public static String DATA_FILE_NAME = "proposals";

	/**
	 * Null when no status is known; isNearbyTS and isNearbyME read it, and removeInvite needs it
	 * non-null.
	 */
	NearbyTS nearbyTS;
	
	public void setNearbyTS(NearbyTS _nearbyTS) {
		if (_nearbyTS!=null)
			nearbyTS = _nearbyTS;
		else
			nearbyTS = null;
	}
	
	public NearbyTS getNearbyTS() {
		return nearbyTS;
	}
	
	public void removeInvite(int position) {
		// Precondition: isNearbyTS must be true, because the call goes straight to nearbyTS.
		nearbyTS.removeInvite(position);
	}
	
	public boolean isNearbyTS() {
		return nearbyTS!=null;
	}

	public boolean isNearbyME() {
		// False both when nothing is cached and when the cached status reports not nearby.
		return nearbyTS!=null && nearbyTS.isNearby();
	}

	public void refreshNearbyStatus(boolean force) {
		// Below level 10 no request is made, so this call brings no listener callback.
		if (mainActivity.getPlayer().getOwnerLevel() >= 10)
			mainActivity.getMyNotification().getNearbyTS(force, this);
	}

	/**
	 *	Not registered for nearby yet - register now if the level is high enough
	 */
	@Override
	public void onNotFound() {		
		// Returns early when the activity, its player or its communication object is missing, for
		// example when the root context was not a MainActivity.
		if (mainActivity==null || mainActivity.getPlayer()==null || mainActivity.getGameCommunication()==null)
			return;
		
		if (mainActivity.getPlayer().getOwnerLevel() >= 10) {
			mainActivity.getGameCommunication().nearbyRegisterUnregister(true, new GameCommunication.NearbyRegisterListener() {
				
				@Override
				public void onSuccess() {
					// Requests the status again, with force set, once registration has succeeded.
					refreshNearbyStatus(true);
				}

				@Override
				public void onNoCustomAvatar() { }
			});
		}
	}

	public void clearNearbyManager() {
		nearbyTS = null;
		mainActivity.deleteProposalsData();
		myPrefs.nextNearbyProposalsCheck().put("");
	}

	@Override
	public void onResult(JsonArray result) {
		
	}

	@Override
	public void onError() {
		
	}

	@Override
	public void onResult(NearbyTS nearbyTS) {
		
	}
	
}
