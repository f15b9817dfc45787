/*
 * Robolectric tests of the diamonds wheel dialog opened from main menu row 13. launchWithPoints
 * creates a player on the server, gives it points and saves its token, so the app logs in as that
 * player and shows the wheel row. run drives the main looper one task at a time instead of idling
 * it, and touch and spin send raw events to the dialog's views. seedSpin resets the server's
 * Random through reflection so that the next spin lands on a chosen field. shown treats a fragment
 * as present only while it is added.
 */
package com.garrolia.kniffel.live.minigames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.garrolia.standin.StandInPlayers;
import com.garrolia.utils.MyPrefs_;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;

/** The diamonds wheel from its main-menu row: spin, claim, bankrupt and the rescue. */
@RunWith(RobolectricTestRunner.class)
public class DiamondsWheelDialogNewTest {

    @Test
    public void menuRowOpensWheelSpinClaimAndRescue() throws Exception {
        MainActivity_ activity = launchWithPoints();
        assertTrue("wheel row", AppHost.tapMenuRow(activity, 13));
        // The dialog can exist before its miniGame is set, so the wait needs both. Its result is
        // ignored, and the next line asserts it.
        run(() -> wheel(activity) != null && wheel(activity).miniGame != null, 20000);
        DiamondsWheelDialogNew w = wheel(activity);
        assertNotNull("wheel with its game", w.miniGame);
        assertEquals("a ticket opens the gold wheel", 3, w.miniGame.getGameId());
        // The diamond count is read before the spin, so that after the claim it must equal this
        // value plus 300.
        int before = activity.getPlayer().getAzureOwner().getDiamonds();

        // Gold: start, spin (the stand-in lands on field 1: 300), claim and confirm; the badge shows the win.
        touch(w.startButton);
        // The seed is set before the spin, so the server's next draw picks field 1.
        seedSpin(1);
        spin(w);
        // The win counts as settled when the lock is released, claim is enabled and the status is
        // 1.
        assertTrue("won 300", run(() -> !w.lock && w.claimButton.isEnabled() && w.miniGame.getStatus() == 1, 30000));
        assertEquals(300, w.miniGame.getPendingDiamonds());
        // The click is inside the condition, so it repeats on every pass until the confirmation
        // appears. performClick returns false when no listener handled it, and && then skips the
        // lookup.
        assertTrue("asked to confirm", run(() -> w.claimButton.findViewById(R.id.shinyButton).performClick() && shown(activity, "informationDialog") != null, 5000));
        // The same repeat-until-true pattern presses the accept button once the dialog's view
        // exists.
        assertTrue("confirmed", run(() -> shown(activity, "informationDialog").getView() != null
                && shown(activity, "informationDialog").getView().findViewById(R.id.acceptButton).performClick(), 5000));
        assertTrue("badge", run(() -> shown(activity, "wheelBadgeDialog") != null, 20000));
        assertEquals(before + 300, activity.getPlayer().getAzureOwner().getDiamonds());
        // The condition is never true, so this runs looper tasks for 3 s while the badge animates.
        run(() -> false, 3000); // the badge's animations
        shown(activity, "wheelBadgeDialog").getView().findViewById(R.id.wheelBadgeBackButton).performClick();
        assertTrue("badge closed", run(() -> shown(activity, "wheelBadgeDialog") == null, 5000));

        // Bronze (free): start, spin onto the bankrupt field; the rescue takes the no-ad path (hints) and keeps the stake.
        assertTrue("bronze", run(() -> w.rightArrowButton.performClick() && w.miniGame.getGameId() == 1, 5000));
        assertTrue("bronze ready", run(() -> w.miniGame.getGameId() == 1 && !w.lock, 20000));
        touch(w.startButton);
        seedSpin(2);
        spin(w);
        assertTrue("won 2", run(() -> !w.lock && w.claimButton.isEnabled() && w.miniGame.getStatus() == 1, 30000));
        // The first spin stays pending at 2. The second spin is seeded for field 7, which leads to
        // the bankrupt dialog and status 2.
        seedSpin(7);
        spin(w);
        assertTrue("bankrupt", run(() -> shown(activity, "bankruptDialog") != null, 30000));
        assertEquals(2, w.miniGame.getStatus());
        BankruptDialog bankrupt = (BankruptDialog) shown(activity, "bankruptDialog");
        // The buy button is clicked repeatedly until the hints dialog appears.
        assertTrue("no video: the hints instead", run(() -> bankrupt.buyButton.performClick() && shown(activity, "hintsDialogFragment") != null, 20000));
        ((DialogFragment) shown(activity, "hintsDialogFragment")).dismiss();
        // After the hints dialog is dismissed, the bankrupt dialog must be gone and the status
        // back to 1, with the 2 pending diamonds kept.
        assertTrue("rescued", run(() -> shown(activity, "bankruptDialog") == null && w.miniGame.getStatus() == 1, 20000));
        assertEquals(2, w.miniGame.getPendingDiamonds());
        assertTrue(w.claimButton.findViewById(R.id.shinyButton).isEnabled());
    }

    /** The wheel's help button opens the help, with the bankrupt field drawn as its image in the text. */
    @Test
    public void helpButtonOpensWheelHelp() {
        MainActivity_ activity = launchWithPoints();
        assertTrue("wheel row", AppHost.tapMenuRow(activity, 13));
        assertTrue("wheel ready", run(() -> wheel(activity) != null && wheel(activity).wheelHelpButton != null && wheel(activity).wheelHelpButton.isShown(), 20000));
        wheel(activity).wheelHelpButton.performClick();
        assertTrue("help shown", run(() -> shown(activity, "wheelHelpDialog") != null && shown(activity, "wheelHelpDialog").getView() != null, 5000));
        TextView text = shown(activity, "wheelHelpDialog").getView().findViewById(R.id.infoTextView);
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class).length);
        assertTrue(text.getText().toString().endsWith(activity.getString(R.string.wheel_chances_text)));
    }

    /** A player who has played (the wheel's row needs points), logged in with its saved token. */
    static MainActivity_ launchWithPoints() {
        // The anonymous player's id and token come back in the response.
        JsonObject me = AppHost.api("POST", "/tables/Player?action=createAnonymous", null, "{}").getAsJsonObject();
        // The points are written straight into the server's record for this player, without any
        // request.
        StandInPlayers.player(AppHost.server(), me.get("id").getAsLong()).addProperty("points", "100");
        new MyPrefs_(RuntimeEnvironment.getApplication()).token().put(me.get("token").getAsString());
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        return activity;
    }

    /** As AppHost.runUntil, one main-looper task at a time (the wheel's endless animations keep idleFor from returning). */
    static boolean run(java.util.function.BooleanSupplier condition, long timeoutMillis) {
        // The deadline is in milliseconds from nanoTime, which does not follow wall-clock changes.
        long end = System.nanoTime() / 1000000 + timeoutMillis;
        while (System.nanoTime() / 1000000 < end) {
            // The condition is checked only after each task has run, never before the first one.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).runOneTask();
            if (condition.getAsBoolean()) return true;
            // Interruption ends the wait with false, the same as a timeout.
            try { Thread.sleep(1); } catch (InterruptedException e) { return false; }
        }
        return false;
    }

    private static Fragment shown(MainActivity_ activity, String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that is found but no longer added counts as absent, so dismissed dialogs read
        // as null.
        return f != null && f.isAdded() ? f : null;
    }

    private static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // The condition is never true, so this runs looper tasks for 500 ms to let the tap's
        // handlers run.
        run(() -> false, 500);
    }

    private static void spin(DiamondsWheelDialogNew w) {
        long t = SystemClock.uptimeMillis();
        w.spinnerSpring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The spring is held down for 700 ms of looper tasks before release. The UP uses the
        // original downTime with a later eventTime.
        run(() -> false, 700);
        w.spinnerSpring.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The stand-in picks the field with its Random: seed it so that the next spin lands on this field. */
    private static void seedSpin(int field) throws Exception {
        // The private field named random is read from the server object through reflection.
        java.lang.reflect.Field f = AppHost.server().getClass().getDeclaredField("random");
        f.setAccessible(true);
        // This finds the smallest seed from 0 whose first nextInt(10) equals the field. If the
        // server's next draw is nextInt(10), it then returns that field. The field must be between
        // 0 and 9.
        long seed = 0;
        while (new Random(seed).nextInt(10) != field) seed++;
        ((Random) f.get(AppHost.server())).setSeed(seed);
    }

    private static DiamondsWheelDialogNew wheel(MainActivity_ activity) {
        // The result is null when no fragment has the tag diamondsWheelDialog.
        return (DiamondsWheelDialogNew) activity.getSupportFragmentManager().findFragmentByTag("diamondsWheelDialog");
    }
}
