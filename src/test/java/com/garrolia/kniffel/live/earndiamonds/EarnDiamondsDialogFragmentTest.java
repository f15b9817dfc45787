package com.garrolia.kniffel.live.earndiamonds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Earn diamonds from the drawer: no video to show, so the hints earn the review bonus; the offer wall has nothing; the share bonus leads to the sharing dialog. */
@RunWith(RobolectricTestRunner.class)
public class EarnDiamondsDialogFragmentTest {

    @Test
    public void drawerItemOpensTheDialogAfterTheWindowRegainsFocus() {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        // the window loses and regains focus, as when the user comes back to the app
        activity.getWindow().getDecorView().dispatchWindowFocusChanged(false);
        activity.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        AppHost.runUntil(() -> false, 500);
        FragmentManager fm = activity.getSupportFragmentManager();
        activity.findViewById(R.id.earnDiamonds).performClick();
        assertTrue("dialog open", AppHost.runUntil(() -> fm.findFragmentByTag("earnDiamondsDialogFragment") != null, 10000));
    }

    @Test
    public void hintsEarnTheReviewBonusAndShareLeadsToTheSharingDialog() {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        FragmentManager fm = activity.getSupportFragmentManager();
        int before = activity.getPlayer().getAzureOwner().getDiamonds();
        EarnDiamondsDialogFragment earn = open(activity, fm);
        assertEquals("the share bonus is offered", View.VISIBLE, earn.shareBonusItem.getVisibility());
        assertEquals("the review bonus (a video) is offered", View.VISIBLE, earn.videoItem.getVisibility());

        // The offer wall has no offers here: nothing opens.
        shadowOf(activity).clearNextStartedActivities();
        earn.fyberItem.performClick();
        AppHost.runUntil(() -> false, 1100);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // No video loads: the hints are read in its place, and closing them after the countdown earns the review bonus.
        readTheHintsForTheVideo(fm, earn);
        assertTrue("review bonus paid", AppHost.runUntil(() -> activity.getPlayer().getAzureOwner().getDiamonds() == before + 5, 20000));
        assertTrue("the video is not offered again", AppHost.runUntil(() -> earn.videoItem.getVisibility() == View.GONE && activity.getEarnDiamondsVideoLastTime() > 0, 5000));

        // The share bonus: the sharing dialog takes this one's place.
        AppHost.runUntil(() -> false, 1100);
        earn.shareBonusItem.performClick();
        assertTrue("sharing dialog", AppHost.runUntil(() -> fm.findFragmentByTag("freeDiamondsForSharingDialog") != null
                && fm.findFragmentByTag("earnDiamondsDialogFragment") == null, 10000));
        DialogFragment sharing = (DialogFragment) fm.findFragmentByTag("freeDiamondsForSharingDialog");
        assertTrue("share buttons", AppHost.runUntil(() -> sharing.getDialog().findViewById(R.id.shareLayout).getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void aFailedBonusRequestKeepsTheEarnedReward() {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        FragmentManager fm = activity.getSupportFragmentManager();
        int before = activity.getPlayer().getAzureOwner().getDiamonds();
        EarnDiamondsDialogFragment earn = open(activity, fm);

        // The hints stand in for the video; the bonus request after them fails once.
        com.garrolia.kniffel.live.game.Board.answer("POST /tables/DiamondsAccount?bonus", 500, 1);
        readTheHintsForTheVideo(fm, earn);
        AppHost.runUntil(() -> false, 3000);
        assertEquals("nothing paid yet", before, activity.getPlayer().getAzureOwner().getDiamonds());

        // The dialog resumes (as after the hints): the earned reward is claimed again and paid.
        earn.onResume();
        assertTrue("review bonus paid", AppHost.runUntil(() -> activity.getPlayer().getAzureOwner().getDiamonds() == before + 5, 20000));
    }

    private static EarnDiamondsDialogFragment open(MainActivity_ activity, FragmentManager fm) {
        activity.findViewById(R.id.earnDiamonds).performClick();
        assertTrue("dialog open", AppHost.runUntil(() -> fm.findFragmentByTag("earnDiamondsDialogFragment") != null
                && fm.findFragmentByTag("earnDiamondsDialogFragment").getView() != null, 10000));
        return (EarnDiamondsDialogFragment) fm.findFragmentByTag("earnDiamondsDialogFragment");
    }

    /** No video loads: the hints are read in its place and closed after their countdown. */
    private static void readTheHintsForTheVideo(FragmentManager fm, EarnDiamondsDialogFragment earn) {
        earn.videoItem.performClick();
        assertTrue("hints instead of the video", AppHost.runUntil(() -> fm.findFragmentByTag("hintsDialogFragment") != null, 10000));
        View back = ((DialogFragment) fm.findFragmentByTag("hintsDialogFragment")).getDialog().findViewById(R.id.backButton);
        assertTrue("countdown over", AppHost.runUntil(() -> back.getVisibility() == View.VISIBLE, 30000));
        back.performClick();
    }
}
