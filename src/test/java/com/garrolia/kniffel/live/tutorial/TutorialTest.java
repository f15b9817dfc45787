package com.garrolia.kniffel.live.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.game.Board;
import com.garrolia.kniffel.live.game.GameView;
import com.garrolia.utils.MyPrefs_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: the tutorial on a first start (TutorialFragment), left for the main menu, and its replay from Help (initTutorial(1000)). */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    static TutorialFragment tutorial(MainActivity_ a) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("tutorialFragment");
        return f instanceof TutorialFragment && f.isVisible() ? (TutorialFragment) f : null;
    }

    @Test
    public void firstStartShowsTutorialThenMenuAndHelpReplaysIt() {
        MainActivity_ a = AppHost.launch(false);
        assertTrue("tutorial on a first start", AppHost.runUntil(() -> tutorial(a) != null && tutorial(a).getView().findViewById(R.id.startTutorialButton).isShown(), 60000));
        TutorialFragment t = tutorial(a);
        t.getView().findViewById(R.id.startTutorialButton).performClick();
        AppHost.runUntil(() -> false, 500);
        assertEquals(TutorialFragment.STEP_1, t.tutorialStep);
        t.getView().findViewById(R.id.forwardButton).performClick();
        AppHost.runUntil(() -> false, 500);
        assertEquals(TutorialFragment.STEP_2, t.tutorialStep);

        // the scripted match: the glowing cup is lifted and shaken; the scripted throw asks to score the full house
        GameView v = t.tutorialGameView;
        for (int k = 0; k < 6 && t.tutorialStep != TutorialFragment.STEP_3; k++) {
            Board.tapCup(v, 2);
            AppHost.runUntil(() -> t.tutorialStep == TutorialFragment.STEP_3, 2500);
        }
        assertEquals(TutorialFragment.STEP_3, t.tutorialStep);

        // closing asks first; OK leads to the main menu and marks the tutorial as seen
        t.getView().findViewById(R.id.closeTutorialTextView).performClick();
        AppHost.runUntil(() -> false, 300);
        DialogFragment ask = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("informationDialog");
        assertNotNull(ask);
        ask.getDialog().findViewById(R.id.acceptButton).performClick();
        assertTrue("main menu", AppHost.runUntil(() -> AppHost.mainMenuReady(a), 30000));
        assertTrue(new MyPrefs_(a).onBoardingTutorialShown().get());

        // Help -> replay tutorial
        AppHost.runUntil(() -> false, 600);
        a.findViewById(R.id.buttonHelp).performClick();
        AppHost.runUntil(() -> false, 300);
        DialogFragment help = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("helpDialog");
        assertNotNull(help);
        help.getDialog().findViewById(R.id.replayTutorial).performClick();
        assertTrue("tutorial replayed", AppHost.runUntil(() -> tutorial(a) != null, 20000));
    }
}
