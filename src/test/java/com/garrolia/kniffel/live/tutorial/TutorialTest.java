package com.garrolia.kniffel.live.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.PushNotificationTest;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.game.BUTTON_KIND;
import com.garrolia.kniffel.live.game.Board;
import com.garrolia.kniffel.live.game.GameView;
import com.garrolia.utils.MyPrefs_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tutorial on a first start (TutorialFragment: the scripted match against Hipek to its final screen, then the main menu) and its replay from Help (initTutorial(1000)). */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    static TutorialFragment tutorial(MainActivity_ a) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("tutorialFragment");
        return f instanceof TutorialFragment && f.isVisible() ? (TutorialFragment) f : null;
    }

    /** The tap each step of the script asks for (the glowing cup, die, field or button); in the free turns a roll and the first open field. */
    static void act(TutorialFragment t, GameView v) {
        int s = t.tutorialStep;
        switch (s) {
            case 2000: case 6000: case 11000: case 18020: case 2010: case 6010: case 11010: case 18021: Board.tapCup(v, 2); break;
            case 8000: case 8010: case 13000: case 13010: case 13020: Board.tapCup(v, 1); break;
            case 15000: case 15010: case 15020: Board.tapCup(v, 0); break;
            case 3000: Board.score(v, BUTTON_KIND.HOUSE); break;
            case 9000: Board.score(v, BUTTON_KIND.KNIFFEL); break;
            case 16000: Board.score(v, BUTTON_KIND.FIVE); break;
            case 18030: Board.score(v, BUTTON_KIND.FOUR); break;
            case 7000: Board.hold(v, 0); Board.hold(v, 4); break;
            case 12000: Board.hold(v, 3); Board.hold(v, 4); break;
            case 14000: Board.hold(v, 0); break;
            case 20000:
                // the help button shows itself on the next frame the board draws
                v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
                Board.help(v);
                break;
            default:
                if (t.forwardButton.isShown()) t.forwardButton.performClick();
                else if (s >= TutorialFragment.STEP_22 && s % 2000 == 0 && Board.touchAllowed(v) && Board.roll(v))
                    for (BUTTON_KIND k : BUTTON_KIND.values()) if (k.ordinal() < 13 && Board.open(v, k)) { Board.score(v, k); break; }
        }
    }

    @Test
    public void firstStartPlaysTutorialToMenuAndHelpReplaysIt() {
        MainActivity_ a = AppHost.launch(false);
        assertTrue("tutorial on a first start", AppHost.runUntil(() -> tutorial(a) != null && tutorial(a).getView().findViewById(R.id.startTutorialButton).isShown(), 60000));
        TutorialFragment t = tutorial(a);
        t.getView().findViewById(R.id.startTutorialButton).performClick();
        assertTrue(AppHost.runUntil(() -> t.tutorialStep == TutorialFragment.STEP_1, 3000));

        // the scripted match: each step waits for its tap; the scripted first throw is scored as a full house
        boolean finalScreen = false;
        for (int n = 0; n < 200 && tutorial(a) != null; n++) {
            int s = t.tutorialStep;
            if (s == TutorialFragment.STEP_4) assertEquals(25, t.myGameData.getScoreTable()[BUTTON_KIND.HOUSE.ordinal()]);
            if (s == TutorialFragment.STEP_42 || s == TutorialFragment.STEP_43) finalScreen |= t.finalLayout.isShown();
            act(t, t.tutorialGameView);
            AppHost.runUntil(() -> t.tutorialStep != s || tutorial(a) == null, 4000);
        }
        assertTrue("final screen of the scripted match", finalScreen);
        assertTrue("main menu after the last step", AppHost.runUntil(() -> AppHost.mainMenuReady(a), 30000));
        assertTrue(new MyPrefs_(a).onBoardingTutorialShown().get());

        // Help -> replay tutorial; closing it asks first, OK leads back to the main menu
        AppHost.runUntil(() -> false, 600);
        a.findViewById(R.id.buttonHelp).performClick();
        AppHost.runUntil(() -> false, 300);
        DialogFragment help = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("helpDialog");
        assertNotNull(help);
        help.getDialog().findViewById(R.id.replayTutorial).performClick();
        assertTrue("tutorial replayed", AppHost.runUntil(() -> tutorial(a) != null && tutorial(a).tutorialStep == TutorialFragment.STEP_1, 20000));
        tutorial(a).getView().findViewById(R.id.closeTutorialTextView).performClick();
        AppHost.runUntil(() -> false, 300);
        DialogFragment ask = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("informationDialog");
        assertNotNull(ask);
        ask.getDialog().findViewById(R.id.acceptButton).performClick();
        assertTrue("main menu", AppHost.runUntil(() -> AppHost.mainMenuReady(a), 30000));
    }

    /** On a first start the player leaves while the app still waits for its account, and comes back after it arrived: the tutorial starts. */
    @Test
    public void firstStartLeftWhileWaitingForTheAccountStartsTheTutorialOnReturn() {
        MainActivity_ a = AppHost.launch(false);
        assertNull("still waiting for the account", a.getPlayer().getAzureOwner());
        PushNotificationTest.background(a);
        assertTrue(AppHost.runUntil(() -> a.getPlayer().getAzureOwner() != null, 60000));
        AppHost.runUntil(() -> false, 1000);
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.runOnMainSync(() -> {
            in.callActivityOnRestart(a);
            in.callActivityOnStart(a);
            in.callActivityOnResume(a);
        });
        assertTrue("tutorial after coming back", AppHost.runUntil(() -> tutorial(a) != null, 10000));
    }
}
