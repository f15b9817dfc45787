/*
 * Checks the version check run on start and on resume against the server's reported version and
 * maintenance flag, which each test sets on AppHost.server() before it launches or resumes.
 * resume() pauses and then resumes the activity on the main thread so that the check runs again.
 * versionSeen() waits until the activity holds the newly fetched version, and shown() tells
 * whether a dialog with a given tag is on screen. resetServer() puts the version and the flag back
 * after each test, so the next test starts from those values.
 */
package com.garrolia.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.test.platform.app.InstrumentationRegistry;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.net.Version;
import com.garrolia.standin.GameServerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The version check on start and on resume: a newer store version asks for the update, maintenance closes the app. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    @After
    public void resetServer() {
        // Version 0.0.0 with maintenance off is restored for whichever test runs next.
        AppHost.server().version = "0.0.0";
        AppHost.server().maintenance = false;
    }

    @Test
    public void newerVersionAsksForUpdateAndMaintenanceClosesTheApp() {
        GameServerStandIn server = AppHost.server();
        server.version = "2.0.0";
        MainActivity_ activity = AppHost.launch(true);
        FragmentManager fm = activity.getSupportFragmentManager();
        // The store version 2.0.0, set before launch, must bring up the update dialog during
        // start.
        assertTrue("update dialog on start", AppHost.runUntil(() -> shown(fm, "UpdateDialog_"), 30000));
        ((DialogFragment) fm.findFragmentByTag("UpdateDialog_")).getDialog().findViewById(R.id.updateAcceptButton).performClick();
        // Accepting the update sends the user to the store: the next started activity is a view
        // intent on the market link for this package.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.garrolia.kniffel.live", store.getDataString());

        // Maintenance is switched on together with a lower version, so only the maintenance dialog
        // is expected.
        server.version = "1.0.0";
        server.maintenance = true;
        resume(activity);
        assertTrue("maintenance dialog on resume", AppHost.runUntil(() -> shown(fm, "MaintenanceDialog_"), 30000));
        ((DialogFragment) fm.findFragmentByTag("MaintenanceDialog_")).getDialog().findViewById(R.id.maintenanceAcceptButton).performClick();
        // Accepting the maintenance dialog finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyAHigherMajorNumberAsksForUpdate() {
        MainActivity_ activity = AppHost.launch(true);
        FragmentManager fm = activity.getSupportFragmentManager();
        // The installed version name is changed through Robolectric's package manager, so the
        // check compares against 9.4.2.
        PackageInfo installed = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        installed.versionName = "9.4.2";
        // 9.9.9 shares the major number 9, 8.0 is lower and x.1 has no numeric major: none of them
        // may open the update dialog.
        for (String storeVersion : new String[]{"9.9.9", "8.0", "x.1"}) {
            AppHost.server().version = storeVersion;
            resume(activity);
            // Waiting until the activity holds this store version proves the check has run before
            // the missing dialog is asserted.
            assertTrue(AppHost.runUntil(() -> versionSeen(activity, storeVersion), 30000));
            // A further 200 ms gives any dialog that follows the fetched version time to appear.
            AppHost.runUntil(() -> false, 200);
            assertNull(storeVersion, fm.findFragmentByTag("UpdateDialog_"));
        }
        AppHost.server().version = "10.0.0";
        resume(activity);
        // Major 10 against 9 must ask for the update, so the majors are compared as numbers: as
        // text, "10" would sort below "9".
        assertTrue("10 is above 9", AppHost.runUntil(() -> shown(fm, "UpdateDialog_"), 30000));
        // Maintenance stays off in this test, so only the update dialog may appear.
        assertNull(fm.findFragmentByTag("MaintenanceDialog_"));
    }

    static boolean versionSeen(MainActivity_ activity, String v) {
        Version version = activity.getVersion();
        return version != null && v.equals(version.getVersion());
    }

    /**
     * Pause and resume run inside one main-thread block, which makes the activity repeat its
     * resume-time version check.
     */
    static void resume(MainActivity_ activity) {
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        });
    }

    /**
     * A fragment found by its tag is not enough: its dialog must exist and be showing.
     */
    static boolean shown(FragmentManager fm, String tag) {
        DialogFragment d = (DialogFragment) fm.findFragmentByTag(tag);
        return d != null && d.getDialog() != null && d.getDialog().isShowing();
    }
}
