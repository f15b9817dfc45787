/*
 * Takes one match at my turn through to a surrender. The match is made over the server API, its
 * MY_TURN push brings it into the menu's list, and a tap on row 12 opens its board. The opponent's
 * participant record is then edited in the server's own match object, and a second push makes the
 * fragment find itself alone. Back raises the information dialog, its accept button ends the
 * match, and a GET checks the result. Each step waits on the state the one before it leaves, so
 * the order matters.
 */
package com.garrolia.kniffel.live.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The opponents left a match; back in it asks (HipekInformationDialog), OK surrenders it and returns to the menu. */
@RunWith(RobolectricTestRunner.class)
public class LeaveMatchTest {

    @Test
    public void backWhenAloneSurrendersMatch() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        long me = a.getPlayer().getAzureOwner().getId();
        String myToken = a.getPlayer().getAzureOwner().getToken();
        long matchId = Board.matchAtMyTurn(myToken);
        Board.push(Map.of("name", "MY_TURN", "matchId", String.valueOf(matchId)));
        assertTrue(AppHost.runUntil(() -> MatchListTest.hasMatchRow(a), 20000));
        // A condition that is never true makes runUntil a fixed pause of about 600 ms, letting the
        // list settle before the tap.
        AppHost.runUntil(() -> false, 600);
        Board.tapRow(a, 12);
        GameFragment gf = Board.game(a);
        assertTrue(AppHost.runUntil(() -> gf.isVisible() && gf.gameView.isShown() && gf.gameView.isTouchAllowed, 20000));

        // the opponent gave up (the stand-in's record, as another client's request would leave it); its push refreshes the match
        JsonObject m = Board.serverMatch(matchId);
        // The edits are made while holding the server object's monitor, so they cannot interleave
        // with other code that synchronizes on it.
        synchronized (AppHost.server()) {
            for (JsonElement e : m.getAsJsonArray("participants"))
                if (e.getAsJsonObject().get("playerId").getAsLong() != me) { e.getAsJsonObject().addProperty("outcome", 2); e.getAsJsonObject().addProperty("status", 3); }
            m.addProperty("turnTag", m.get("turnTag").getAsInt() + 1);
        }
        Board.push(Map.of("name", "MY_TURN", "matchId", String.valueOf(matchId)));
        assertTrue(AppHost.runUntil(() -> gf.amIalone(), 20000));

        a.onBackPressed();
        // The dialog is looked up only once below, with no polling, so this short pause gives it
        // time to be added.
        AppHost.runUntil(() -> false, 300);
        HipekInformationDialog d = (HipekInformationDialog) a.getSupportFragmentManager().findFragmentByTag("hipekInformationDialog");
        assertNotNull("opponents-left dialog", d);
        assertEquals(a.getString(R.string.your_opponents_left), ((TextView) d.getDialog().findViewById(R.id.infoTextView)).getText().toString());
        d.getDialog().findViewById(R.id.acceptButton).performClick();
        assertTrue("back in the menu", AppHost.runUntil(() -> !gf.isVisible() && AppHost.mainMenuReady(a), 20000));
        JsonObject end = AppHost.call(myToken, "GET", "/tables/Match?id=" + matchId, null).getAsJsonObject();
        assertEquals(3, end.get("status").getAsInt());
        assertEquals(2, RandomMatchTest.part(end, me).get("outcome").getAsInt());
    }
}
