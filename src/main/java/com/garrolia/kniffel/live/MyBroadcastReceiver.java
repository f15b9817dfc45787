/*
 * Broadcast receiver that turns an intent carrying a "name" extra of "wheel" or "reward" into the
 * matching notification. Intents that are null, or have no extras, are ignored.
 */
package com.garrolia.kniffel.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garrolia.utils.Log;
import com.garrolia.utils.NotificationNamespace;
import com.garrolia.utils.NotificationsSender;

public class MyBroadcastReceiver extends BroadcastReceiver implements NotificationNamespace {

	public void onReceive(Context context, Intent intent) {

        if (intent != null) {
            // if the intent has extras
            Bundle extras = intent.getExtras();
            if (extras != null && !extras.isEmpty()) {

            	String name = extras.getString("name");
            	if(name != null) {
					switch (name) {
						case "wheel":
							NotificationsSender.sendNotificationWheel(context, extras);
							break;
						case "reward":
							NotificationsSender.sendNotificationReward(context, extras);
							break;
					}

					// Logged for every non-null name, including names that match neither case.
					Log.i("MyIntentService", "Received: " + extras.toString(), false);
				}
            }
        }
	}
}
