package com.garrolia.kniffel.live.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.FaqDialog;
import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About, from help in the main menu: its links open their pages. */
@RunWith(RobolectricTestRunner.class)
public class AboutDialogTest {

    @Test
    public void userAgreementOpensTheTermsPage() {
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

    private static boolean shown(FragmentManager fm, String tag) {
        DialogFragment d = (DialogFragment) fm.findFragmentByTag(tag);
        return d != null && d.getDialog() != null && d.getDialog().isShowing();
    }
}
