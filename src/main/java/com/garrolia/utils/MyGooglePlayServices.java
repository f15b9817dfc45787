/*
 * Checks on the main activity whether Google Play services are usable, where 0 means success. A
 * user-resolvable error shows the platform's error dialog under request code 9000, while any other
 * error finishes the activity. Nothing happens while mainActivity is unset, and
 * MyGooglePlayServices_ fills it only when its context is a MainActivity.
 */
package com.garrolia.utils;

import com.garrolia.kniffel.live.MainActivity;
import com.google.android.gms.common.GoogleApiAvailability;

public class MyGooglePlayServices {

	private final static String LOG_ID = "MyGooglePlayServices";
	private static final boolean SHOW_LOG = false;
	
	/**
	 * Request code for the Google Play Services error dialog.
	 */
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	// EXPECTS THE BEAN TO BE BOUND WITHIN MAIN ACTIVITY
	MainActivity mainActivity;
	
	
	
	public void checkPlayServices() {
		
		if (mainActivity != null) {
			
			int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mainActivity);
	
			if (resultCode != 0) {
				if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
					GoogleApiAvailability.getInstance().getErrorDialog(mainActivity, resultCode,
							PLAY_SERVICES_RESOLUTION_REQUEST).show();
				}
				else {
					Log.i(LOG_ID, "This device is not supported.", SHOW_LOG);
					mainActivity.finish();
				}
			}
		}
	}
}
