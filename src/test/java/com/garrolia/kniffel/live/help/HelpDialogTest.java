/*
 * Walks the help dialog that the main menu's help button opens, one entry per check, all on a
 * freshly launched app. Each test waits for the main menu, taps help, then waits for the dialog
 * tagged "helpDialog" to show before tapping its entries. Results are read through fragment tags,
 * the URL each WebView last loaded and the intents Robolectric recorded instead of starting. The
 * helper shown is the common check that a tagged dialog fragment exists and its dialog is on
 * screen. In the first test, replaying the tutorial comes last because it removes the help dialog
 * that the earlier steps tap into.
 */
package com.garrolia.kniffel.live.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.FaqDialog;
import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.about.AboutDialogFragment;
import com.garrolia.utils.MyPrefs_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Help from the main menu: about, the FAQ page, the support mail, the replay of the tutorial and the privacy settings. */
@RunWith(RobolectricTestRunner.class)
public class HelpDialogTest {

    @Test
    public void helpOpensAboutFaqSupportMailAndReplaysTutorial() {
        MainActivity_ activity = AppHost.launch(true);
        // The launch is asynchronous, so runUntil polls for the ready menu for up to 60 s; the
        // help button only exists once the menu is up.
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        FragmentManager fm = activity.getSupportFragmentManager();

        activity.findViewById(R.id.buttonHelp).performClick();
        // Showing a DialogFragment goes through a fragment transaction run on the looper, so the
        // test polls up to 5 s rather than checking right after the click.
        assertTrue("help dialog", AppHost.runUntil(() -> shown(fm, "helpDialog"), 5000));
        DialogFragment help = (DialogFragment) fm.findFragmentByTag("helpDialog");

        help.getDialog().findViewById(R.id.about).performClick();
        assertTrue("about dialog", AppHost.runUntil(() -> shown(fm, "aboutDialog"), 5000));
        AboutDialogFragment about = (AboutDialogFragment) fm.findFragmentByTag("aboutDialog");
        String versionLabel = ((android.widget.TextView) about.getDialog().findViewById(R.id.version)).getText().toString();
        // Only the end of the label is checked, so any leading text before " 1.0.0 (1)" passes.
        assertTrue(versionLabel, versionLabel.endsWith(" 1.0.0 (1)"));
        about.getDialog().findViewById(R.id.aboutBackButton).performClick();
        // A condition that is never true makes runUntil simply let 300 ms pass, long enough for
        // the dismissal transaction to run before the tag is expected to be gone.
        AppHost.runUntil(() -> false, 300);
        assertNull(fm.findFragmentByTag("aboutDialog"));

        help.getDialog().findViewById(R.id.faq).performClick();
        assertTrue("faq dialog", AppHost.runUntil(() -> shown(fm, "faqDialog"), 5000));
        WebView web = ((FaqDialog) fm.findFragmentByTag("faqDialog")).getDialog().findViewById(R.id.webView);
        // Robolectric's WebView shadow records the last URL passed to it, which must equal the
        // faq_link string resource.
        assertEquals(activity.getString(R.string.faq_link), shadowOf(web).getLastLoadedUrl());
        ((FaqDialog) fm.findFragmentByTag("faqDialog")).getDialog().findViewById(R.id.backButton).performClick();

        help.getDialog().findViewById(R.id.support).performClick();
        // The support entry starts a chooser rather than the mail app itself; the mail intent sits
        // inside it under EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // ACTION_SENDTO with a bare "mailto:" URI limits the chooser to apps that handle mail.
        assertEquals("mailto:", mail.getDataString());
        assertEquals(activity.getString(R.string.support_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The mail body must carry the player's own id after "Internal Code: ", read from the same
        // owner object the app uses.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Internal Code: " + activity.getPlayer().getAzureOwner().getId()));

        help.getDialog().findViewById(R.id.replayTutorial).performClick();
        // Both the removal of the help dialog and a visible tutorial fragment are needed, since
        // the tutorial is shown in the help dialog's place.
        assertTrue("tutorial shown, help closed", AppHost.runUntil(() -> fm.findFragmentByTag("helpDialog") == null
                && fm.findFragmentByTag("tutorialFragment") != null && fm.findFragmentByTag("tutorialFragment").isVisible(), 5000));
    }

    /** Privacy settings in help: the consent form opens; "no consent" closes it, the answer is kept where the app reads
     *  it, and the app notes when it asked, so it asks again on its own only after a week. */
    @Test
    public void privacySettingsShowTheConsentFormAndKeepTheAnswer() {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        FragmentManager fm = activity.getSupportFragmentManager();
        activity.findViewById(R.id.buttonHelp).performClick();
        assertTrue("help dialog", AppHost.runUntil(() -> shown(fm, "helpDialog"), 5000));

        ((DialogFragment) fm.findFragmentByTag("helpDialog")).getDialog().findViewById(R.id.buttonRodoConsent).performClick();
        // The consent form is fetched as the latest AlertDialog Robolectric has seen, not by
        // fragment tag; the assertion then checks that it is showing with its negative button
        // visible.
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("consent form shown", form != null && form.isShowing() && form.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // 200 ms lets the click's handlers and the dialog's dismissal run.
        AppHost.runUntil(() -> false, 200);
        assertFalse(form.isShowing());
        // The answer must be stored in the default shared preferences under this key, exactly as
        // the fixed string given here.
        assertEquals("no consent kept", "00000000000", PreferenceManager.getDefaultSharedPreferences(activity).getString("IABTCF_PurposeConsents", null));
        // A value above zero shows that the time of asking was written.
        assertTrue("the app noted the answer", new MyPrefs_(activity).lastCMPShow().get() > 0);
        // Right after an answer, the app must not consider the form due again.
        assertFalse(activity.isCMPNeedToBeShown());
        assertTrue("help stays open", shown(fm, "helpDialog"));
    }

    /** About's user agreement label opens the terms page. */
    @Test
    public void aboutsUserAgreementOpensTheTermsPage() {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        FragmentManager fm = activity.getSupportFragmentManager();
        activity.findViewById(R.id.buttonHelp).performClick();
        assertTrue("help dialog", AppHost.runUntil(() -> shown(fm, "helpDialog"), 5000));
        ((DialogFragment) fm.findFragmentByTag("helpDialog")).getDialog().findViewById(R.id.about).performClick();
        assertTrue("about dialog", AppHost.runUntil(() -> shown(fm, "aboutDialog"), 5000));

        ((DialogFragment) fm.findFragmentByTag("aboutDialog")).getDialog().findViewById(R.id.userAgreement).performClick();
        assertTrue("page dialog", AppHost.runUntil(() -> shown(fm, "faqDialog"), 5000));
        WebView web = ((FaqDialog) fm.findFragmentByTag("faqDialog")).getDialog().findViewById(R.id.webView);
        assertEquals(activity.getString(R.string.terms_and_conditions_link), shadowOf(web).getLastLoadedUrl());
    }

    static boolean shown(FragmentManager fm, String tag) {
        // findFragmentByTag returns null once the fragment is removed, and getDialog can be null
        // before the dialog is created, so both are checked before isShowing.
        DialogFragment d = (DialogFragment) fm.findFragmentByTag(tag);
        return d != null && d.getDialog() != null && d.getDialog().isShowing();
    }
}
