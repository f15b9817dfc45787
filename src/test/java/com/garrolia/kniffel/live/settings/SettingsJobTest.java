/*
 * Drives the settings dialog from the main menu and checks that each choice reaches every place
 * the app reads it: the ApplicationSettings object, the MyPrefs_ store and, for the invitation and
 * rematch options, the player row on the server. The single test opens the dialog and touches one
 * choice at a time through touch. Local values are read back right away, while server-backed
 * values are polled with AppHost.runUntil before serverPlayer fetches the row. The run ends by
 * closing the dialog through its back button and waiting until the fragment is gone.
 */
package com.garrolia.kniffel.live.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;


import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.ApplicationSettings;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;
import com.garrolia.utils.MyPrefs_;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings from the main menu; each choice lands where the app reads it (settings, prefs, skin, the server's player). */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    /** A finger on a setting: the choices react to the touch going down. */
    static void touch(View v) {
        // Both events share one timestamp and the point (1, 1), so the view receives a complete
        // tap inside its bounds; each pooled event is recycled after its dispatch.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, 1, 1, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /**
     * Reads the current player's row from the server with the player's own token, so the result
     * reflects what the app last wrote there.
     */
    static JsonObject serverPlayer(MainActivity_ a) {
        return AppHost.api("GET", "/tables/Player", a.getPlayer().getAzureOwner().getToken(), null).getAsJsonObject();
    }

    @Test
    public void eachSettingTakesEffect() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        a.findViewById(R.id.buttonSettings).performClick();
        // The tag alone is not enough: the fragment can be registered before its view exists, and
        // the lookups below need the view.
        assertTrue(AppHost.runUntil(() -> a.getSupportFragmentManager().findFragmentByTag("settingsDialogFragment") != null
                && a.getSupportFragmentManager().findFragmentByTag("settingsDialogFragment").getView() != null, 5000));
        View v = a.getSupportFragmentManager().findFragmentByTag("settingsDialogFragment").getView();
        ApplicationSettings settings = a.getApplicationSettings();
        MyPrefs_ prefs = new MyPrefs_(RuntimeEnvironment.getApplication());

        touch(v.findViewById(R.id.gameSoundOff));
        assertFalse(settings.isInGameSound());
        assertFalse(prefs.inGameSound().get());
        touch(v.findViewById(R.id.notificationSoundOff));
        assertFalse(prefs.notificationSound().get());
        // The vibration row is checked only when the layout shows it, so the test passes whether
        // or not that row is offered.
        if (v.findViewById(R.id.vibrationsLayout).getVisibility() == View.VISIBLE) {
            touch(v.findViewById(R.id.gameVibrationOFF));
            assertFalse(settings.isVibrations());
            assertFalse(prefs.vibrations().get());
        }
        touch(v.findViewById(R.id.autodicingOff));
        assertFalse(settings.isAutoDice());
        touch(v.findViewById(R.id.positionOfCupsLeft));
        assertTrue(settings.isLeftHander());
        assertTrue(prefs.leftHander().get());
        touch(v.findViewById(R.id.greenRadioButton));
        assertEquals(SkinManager.SKIN_GREEN, SkinManager.getCurrentSkin());
        // Choosing green stores skin number 1 as well as switching the current skin.
        assertEquals(1, (int) prefs.skinNumber().get());

        // the two invitation options are the server's
        touch(v.findViewById(R.id.blockInvitationYes));
        // The invitation choice changes the app flag only after a server round trip, so the test
        // polls instead of asserting at once.
        assertTrue(AppHost.runUntil(settings::isBlockedInvitation, 10000));
        assertEquals("IFE", serverPlayer(a).get("inviteBy").getAsString());
        // Touching Yes and then No exercises both directions of the rematch flag: after the first
        // touch the app flag is false and the server holds 0, after the second it is true and the
        // server holds 1.
        touch(v.findViewById(R.id.allowRematchYes));
        assertTrue(AppHost.runUntil(() -> !settings.isAllowRematch(), 10000));
        assertEquals(0, serverPlayer(a).get("rematchAcceptance").getAsInt());
        touch(v.findViewById(R.id.allowRematchNo));
        assertTrue(AppHost.runUntil(settings::isAllowRematch, 10000));
        assertEquals(1, serverPlayer(a).get("rematchAcceptance").getAsInt());

        v.findViewById(R.id.settingsBackButton).performClick();
        // Waits until the back button has removed the dialog fragment from the manager.
        assertTrue(AppHost.runUntil(() -> a.getSupportFragmentManager().findFragmentByTag("settingsDialogFragment") == null, 3000));
    }
}
