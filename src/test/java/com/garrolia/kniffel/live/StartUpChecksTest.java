package com.garrolia.kniffel.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.test.platform.app.InstrumentationRegistry;

import com.garrolia.standin.StandInPlayers;
import com.garrolia.utils.RodoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The start-up checks: players online on the splash, the notification prompt, the carrier bonus. */
@RunWith(RobolectricTestRunner.class)
public class StartUpChecksTest {

    @Test
    public void splashShowsPlayersOnline() {
        AppHost.newPlayer();
        // The count is read after `newPlayer`, so the server already knows at least this many
        // players when the splash asks.
        int players = StandInPlayers.count(AppHost.server());
        MainActivity_ activity = AppHost.launch(true);
        TextView label = activity.findViewById(R.id.onlinePlayersSplash);
        // The label only becomes visible once it has a count, so the test waits up to 20 s for
        // that first.
        assertTrue("count on the splash", AppHost.runUntil(() -> label.getVisibility() == View.VISIBLE, 20000));
        String text = label.getText().toString();
        assertTrue(text, text.startsWith("Players online: "));
        // The number after the prefix must be at least the count read earlier, because more
        // players may have joined since. For example, "Players online: 7" passes with `players` 5.
        // A suffix that is not a number throws `NumberFormatException` and fails the test.
        assertTrue(text, Integer.parseInt(text.substring("Players online: ".length())) >= players);
    }

    @Test
    public void notificationPromptAsksForThePermissionAndThenShowsTheMenuTutorial() {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        FragmentManager child = activity.getMainMenuFragment().getChildFragmentManager();
        // The prompt is looked up in the menu fragment's child fragment manager, not the
        // activity's, so the activity's manager would never find this tag.
        assertTrue("prompt", AppHost.runUntil(() -> child.findFragmentByTag("hipekInformationDialog") != null, 10000));
        ((DialogFragment) child.findFragmentByTag("hipekInformationDialog")).getDialog().findViewById(R.id.acceptButton).performClick();

        // Robolectric records the permission request the accept button triggered, so the test can
        // check its code and permission.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(KniffelActivity.MY_PERMISSIONS_REQUEST_NOTIFICATION, request.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        // the user allows it in the system dialog
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Granting the permission through the shadow does not call the activity back, so the test
        // delivers the result itself, on the main thread, with the same request code and
        // permissions.
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> activity.onRequestPermissionsResult(request.requestCode,
                request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED}));

        // Once the prompt is answered, the first app start must count as done and the menu
        // tutorial must follow.
        assertTrue(RodoService.isFirstAppStartDone(activity));
        assertTrue("menu tutorial", AppHost.runUntil(() -> activity.getMainMenuFragment().isTutorialShown(), 5000));
    }

    @Test
    public void tMobileCustomerGetsTheCarrierBonus() {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Both telephony values are set before `launch`, so the app already sees them when it
        // starts.
        shadowOf(phone).setNetworkOperatorName("T-Mobile");
        shadowOf(phone).setSimOperator("26201");
        MainActivity_ activity = AppHost.launch(true);
        FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue("bonus dialog", AppHost.runUntil(() -> fm.findFragmentByTag("informationDialog") != null, 60000));
        // This condition never holds, so the call just runs the app for 300 ms before the dialog's
        // text is read.
        AppHost.runUntil(() -> false, 300);
        TextView text = ((DialogFragment) fm.findFragmentByTag("informationDialog")).getDialog().findViewById(R.id.infoTextView);
        assertEquals(activity.getString(R.string.tmobile_bonus_text), text.getText().toString());
        long me = activity.getPlayer().getAzureOwner().getId();
        int onServer = StandInPlayers.player(AppHost.server(), me).get("diamonds").getAsInt();
        assertEquals(onServer, activity.getPlayer().getAzureOwner().getDiamonds());
        assertTrue(onServer > 0);
    }
}
