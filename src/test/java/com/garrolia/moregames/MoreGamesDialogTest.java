/*
 * Opens More games from the help dialog and waits for the server's banners, counted by banners, to
 * appear; the progress circle must be gone and the banner container visible. Tapping the first
 * banner's image must start an ACTION_VIEW whose data is the store URI that banner links to.
 */
package com.garrolia.moregames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** More games from the help menu: the server's banners with their images, a tap opens the store link it resolves to. */
@RunWith(RobolectricTestRunner.class)
public class MoreGamesDialogTest {

    @Test
    public void moreGamesShowsBannersAndOpensTheResolvedLink() {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        FragmentManager fm = activity.getSupportFragmentManager();
        activity.findViewById(R.id.buttonHelp).performClick();
        AppHost.runUntil(() -> fm.findFragmentByTag("helpDialog") != null, 5000);
        ((DialogFragment) fm.findFragmentByTag("helpDialog")).getDialog().findViewById(R.id.moreGames).performClick();

        // Two visible banners are expected from the test server's data.
        assertTrue("banners shown", AppHost.runUntil(() -> banners(fm) == 2, 20000));
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag("moreGamesFragment");
        LinearLayout dol = dialog.getDialog().findViewById(R.id.dol);
        assertEquals(View.VISIBLE, dol.getVisibility());
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.moreGamesCircle).getVisibility());
        // The first banner sits at child index 1 of the container.
        BannerLayout first = (BannerLayout) dol.getChildAt(1);

        first.findViewById(R.id.bannerImageView).performClick();
        // A one-element array lets the lambda hand the started intent out to the assertions.
        Intent[] opened = new Intent[1];
        assertTrue("store link opened", AppHost.runUntil(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000));
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals("market://details?id=com.garrolia.game1", opened[0].getDataString());
    }

    /**
     * Counts only visible BannerLayout children, so hidden banners and other views in the
     * container are skipped; it returns 0 until the dialog exists.
     */
    static int banners(FragmentManager fm) {
        DialogFragment d = (DialogFragment) fm.findFragmentByTag("moreGamesFragment");
        if (d == null || d.getDialog() == null) return 0;
        LinearLayout dol = d.getDialog().findViewById(R.id.dol);
        int n = 0;
        for (int i = 0; i < dol.getChildCount(); i++)
            if (dol.getChildAt(i) instanceof BannerLayout && dol.getChildAt(i).getVisibility() == View.VISIBLE) n++;
        return n;
    }
}
