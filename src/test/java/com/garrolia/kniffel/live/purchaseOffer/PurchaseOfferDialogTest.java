/*
 * Robolectric test of the bonus-pack offer at startup. It edits the server's player record
 * directly, giving the player a pack that ends tomorrow, and stores the token and the offer flag
 * in MyPrefs_ so the app starts logged in with the offer armed. After launch it hides and shows
 * the main menu to act out a return from a game, then waits for purchaseOfferDialogFragment. It
 * taps the offer image and completes the purchase from test code. It then checks that the dialog
 * closed, the coins on server and app agree, and the pack's end date has passed. shown and tap are
 * the helpers for finding the live dialog and sending a tap.
 */
package com.garrolia.kniffel.live.purchaseOffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.standin.StandInPlayers;
import com.garrolia.utils.MyPrefs_;
import com.garrolia.utils.TimeCop;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bonus pack a level-10 player is offered at the next start: PurchaseOfferDialog, bought (Play's answer from test code), updatePlayerBonusPack. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseOfferDialogTest {

    @Test
    public void bonusPackOfferedAtStartIsBoughtAndClosed() {
        // a returning (named) player who reached level 10 in the last game: the app asked for pack B10 and armed the offer
        JsonObject me = AppHost.call(null, "POST", "/tables/Player?action=createAnonymous", java.util.Map.of("lang", "en")).getAsJsonObject();
        // record is the server's own object for this player, so reading it again later shows
        // changes made by the server. The coin checks and the bonusPack check below depend on
        // this.
        JsonObject record = StandInPlayers.player(AppHost.server(), me.get("id").getAsLong());
        record.addProperty("name", "Pack Buyer");
        record.addProperty("points", "200");
        // The pack value is "B10_" plus tomorrow's date. The last check splits on "_" and expects
        // the date part to have no time left.
        record.getAsJsonObject("data").addProperty("bonusPack", "B10_" + TimeCop.getDateTomorrow());
        MyPrefs_ prefs = new MyPrefs_(RuntimeEnvironment.getApplication());
        // Both preferences are written before launch so the starting app logs in as this player
        // and shows the offer.
        prefs.token().put(me.get("token").getAsString());
        prefs.showOfferDialog().put(true);
        // Coins before any purchase, the baseline for the unpaid and granted checks.
        int coins = record.get("coins").getAsInt();

        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        // back in the menu from a game: the game's screen covered the menu and goes away (as MainMenuFragment.hideGameFragment does)
        androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
        // Hide and then show, each committed at once on the main thread. This runs the main menu's
        // show path that brings up the offer.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            fm.beginTransaction().hide(activity.getMainMenuFragment()).commitNow();
            fm.beginTransaction().show(activity.getMainMenuFragment()).commitNow();
        });
        assertTrue("offer shown, its image from the stand-in", AppHost.runUntil(() -> shown(activity) != null, 20000));
        View image = shown(activity).getView().findViewById(R.id.celebrateImageView);
        tap(image);
        // The condition is never true, so this only runs the app for 500 ms.
        AppHost.runUntil(() -> false, 500);
        // Tapping starts billing, but until the purchase is completed the server's coins stay
        // unchanged.
        assertEquals("billing answers unpaid", coins, record.get("coins").getAsInt());
        AppHost.completePurchase(activity, "diceduel.specialpack1");
        assertTrue("closed after the purchase", AppHost.runUntil(() -> shown(activity) == null, 10000));
        assertTrue("pack granted", AppHost.runUntil(() -> activity.getPlayer().getAzureOwner().getCoins() > coins, 20000));
        assertEquals(record.get("coins").getAsInt(), activity.getPlayer().getAzureOwner().getCoins());
        // the bought pack ends now (updatePlayerBonusPack), so it is no longer offered
        assertTrue("pack closed on the server", AppHost.runUntil(() -> {
            String pack = record.getAsJsonObject("data").get("bonusPack").getAsString();
            return pack.startsWith("B10_") && TimeCop.getTimeLeftInSeconds(pack.split("_")[1]) <= 0;
        }, 20000));
    }

    /**
     * Counts the dialog as shown only while it is added and has a view. A fragment still found by
     * tag after being dismissed counts as closed.
     */
    private static Fragment shown(MainActivity_ activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("purchaseOfferDialogFragment");
        return f != null && f.isAdded() && f.getView() != null ? f : null;
    }

    /**
     * Sends a down and an up at the same moment and point, which the image takes as a tap.
     */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
