/*
 * Exercises the share dialog reached from the profile's own player card: it waits for the
 * generated image to be written to the app's files directory and shown, then taps a target app and
 * inspects the Intent the activity started. One test installs the target package up front and
 * checks the full ACTION_SEND intent with its content URI. The other starts without that package,
 * gets the store page, installs the package, simulates the return from the store with a pause and
 * resume, and expects the same button to send. Both rely on Social helpers to start the app and
 * wait for dialogs by tag.
 */
package com.garrolia.kniffel.live.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.invite.Social;
import com.garrolia.kniffel.live.profile.UserProfileDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Share the own player card (profile → player card → share): the image is written and handed to the chosen app. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogFragmentTest {

    @Test
    public void sharePlayerCardImage() {
        // Registering the package with the shadow package manager is what lets the dialog see the
        // app as installed.
        android.content.pm.PackageInfo whatsapp = new android.content.pm.PackageInfo(); // the device has WhatsApp
        whatsapp.packageName = "com.whatsapp";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        MainActivity_ activity = Social.start();
        // The update is written on the server first; loginToAzura then reloads the player, and the
        // wait below confirms the app sees the new wins value before the card is opened.
        Social.call("POST", "/tables/Player?action=update", Social.appToken(activity), Social.body("wins", "12")); // a player who has won games
        activity.getPlayer().loginToAzura();
        assertTrue(AppHost.runUntil(() -> "12".equals(activity.getPlayer().getAzureOwner().getWins()), 20000));
        activity.findViewById(R.id.buttonProfile).performClick();
        androidx.fragment.app.DialogFragment profile = Social.shown(activity, "profileDialogFragment", 10000);
        assertNotNull("profile", profile);
        Social.pause(600);
        profile.getView().findViewById(R.id.playerCardButton).performClick();
        UserProfileDialogFragment card = Social.shown(activity, "userProfileDialogFragment", 10000);
        assertNotNull("own player card", card);
        AppHost.runUntil(() -> card.getView() != null, 5000);
        assertEquals("sharing is offered on the own card", android.view.View.VISIBLE, card.getView().findViewById(R.id.shareButton).getVisibility());
        card.getView().findViewById(R.id.shareButton).performClick();

        ShareDialogFragment share = Social.shown(activity, "shareDialogFragment", 10000);
        assertNotNull("share dialog", share);
        File image = new File(activity.getFilesDir(), ShareCreator.FILE_NAME);
        // Both conditions are needed: the preview must show a bitmap and the file on disk must be
        // non-empty, since the file is what the intent points at.
        assertTrue("image made", AppHost.runUntil(() -> share.shareImage.getDrawable() instanceof BitmapDrawable && image.length() > 0, 20000));

        // Clearing the recorded starts means the next started activity read below is the one
        // caused by the button tap.
        shadowOf(activity).clearNextStartedActivities();
        // A row with no parent was taken out of the layout, so a parent here means the app is
        // offered.
        assertTrue("WhatsApp offered", share.getView().findViewById(R.id.whatsapp).getParent() != null);
        share.getView().findViewById(R.id.whatsappButton).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("handed to the app", sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("image/jpeg", sent.getType());
        // The receiving app gets read access to the content URI only through this grant flag.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.garrolia.kniffel.live.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(ShareCreator.FILE_NAME));
    }

    /** No listed app on the device: Twitter is a store placeholder; once Twitter is installed from the store and the dialog is back, it shares to it. */
    @Test
    public void placeholderSharesOnceTheAppIsInstalled() {
        MainActivity_ activity = Social.start();
        activity.findViewById(R.id.buttonProfile).performClick();
        androidx.fragment.app.DialogFragment profile = Social.shown(activity, "profileDialogFragment", 10000);
        Social.pause(600);
        profile.getView().findViewById(R.id.playerCardButton).performClick();
        UserProfileDialogFragment card = Social.shown(activity, "userProfileDialogFragment", 10000);
        AppHost.runUntil(() -> card.getView() != null, 5000);
        card.getView().findViewById(R.id.shareButton).performClick();
        ShareDialogFragment share = Social.shown(activity, "shareDialogFragment", 10000);
        assertTrue("image made", AppHost.runUntil(() -> share.shareImage.getDrawable() instanceof BitmapDrawable, 20000));

        shadowOf(activity).clearNextStartedActivities();
        share.getView().findViewById(R.id.twitterButton).performClick();
        // Without the package installed, the button opens a store page instead of sending.
        assertEquals("the store page", Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        android.content.pm.PackageInfo twitter = new android.content.pm.PackageInfo(); // installed from the store
        twitter.packageName = "com.twitter.android";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(twitter);
        // back from the store: the activity pauses and resumes
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(android.app.Activity.class, activity, "performPause");
        // performPause and performResume are hidden lifecycle methods of Activity, called by
        // reflection so the dialog goes through a return to the app after the package was
        // installed.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(android.app.Activity.class, activity, "performResume",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, false), org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "back"));
        // A condition that is never true makes runUntil simply run the app for the given period.
        AppHost.runUntil(() -> false, 500);

        share.getView().findViewById(R.id.twitterButton).performClick();
        // The store intent was already taken by the earlier read, so this is the intent from the
        // second tap.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.twitter.android", sent.getPackage());
    }
}
