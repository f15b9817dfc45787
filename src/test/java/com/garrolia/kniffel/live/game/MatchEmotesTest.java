/*
 * Checks emotes in both directions within one random match. The picker dialog is opened from the
 * game fragment and the second emote of its first row is tapped. After my first move, my
 * participant data on the server must carry that choice. A second player then joins, moves with
 * emote 3 set in its own GameData, and a push returns my board, where the opponent's cloud must
 * show pattern 3. The phases share the one fragment and depend on the order of moves.
 */
package com.garrolia.kniffel.live.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.dialogs.emoteselection.SelectEmoteItem;
import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.net.GameData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** An emote picked in a match rides in the move to the stand-in, and the opponent's emote plays on my board. */
@RunWith(RobolectricTestRunner.class)
public class MatchEmotesTest {

    @Test
    public void emoteRidesInTheMoveAndTheOpponentsEmotePlays() {
        MainActivity_ a = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000));
        String myToken = a.getPlayer().getAzureOwner().getToken();
        long me = a.getPlayer().getAzureOwner().getId();

        GameFragment gf = Board.startRandomMatch(a);

        // the emote icon opens the picker; a tap on the second free emote picks it and my cloud plays it
        assertTrue(gf.emoteSelectIcon.isShown());
        gf.emoteSelectIcon.performClick();
        // Both the tag and a non-null dialog are awaited, since the next lines call getDialog()
        // and read views from it.
        assertTrue("picker shown", AppHost.runUntil(() -> a.getSupportFragmentManager().findFragmentByTag("emoteSelectionDialog") != null
                && ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("emoteSelectionDialog")).getDialog() != null, 5000));
        DialogFragment picker = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("emoteSelectionDialog");
        RecyclerView rows = picker.getDialog().findViewById(R.id.emotesRecyclerView);
        assertTrue("emote rows", AppHost.runUntil(() -> rows.getChildCount() > 0, 5000));
        // Child 0 is the first visible row of the picker; emote2 in it must report index 2, which
        // is the pattern then expected on my cloud.
        SelectEmoteItem second = rows.getChildAt(0).findViewById(R.id.emote2);
        assertEquals(2, second.getIndex());
        second.findViewById(R.id.selectEmoteItemImageView).performClick();
        assertTrue("picker closed, my emote plays", AppHost.runUntil(() -> !picker.isAdded() && gf.myEmote.getEmotePattern() == 2
                && gf.myEmote.getVisibility() == View.VISIBLE, 5000));

        // the move carries the emote: [move 1, emote 2] in my sheet at the stand-in
        assertTrue(Board.roll(gf.gameView));
        Board.score(gf.gameView, BUTTON_KIND.CHANCE);
        assertTrue("summary after the move", AppHost.runUntil(() -> gf.summaryLayout.isShown(), 20000));
        // Only one match was started, so the first entry of my running matches (myStatus=1) is
        // taken as this one.
        JsonArray mine = AppHost.call(myToken, "GET", "/tables/Match?myStatus=1", null).getAsJsonArray();
        long matchId = mine.get(0).getAsJsonObject().get("id").getAsLong();
        JsonObject myData = RandomMatchTest.part(mine.get(0).getAsJsonObject(), me).getAsJsonObject("data");
        // Each pair is [move number, emote], so my first move with emote 2 reads [[1,2]].
        assertEquals("[[1,2]]", myData.get("emojis").toString());

        // an opponent joins and moves with emote 3; at my turn their cloud plays it
        String opp = AppHost.newPlayer();
        AppHost.call(opp, "POST", "/tables/Match?action=createRandomMatch", Map.of("default", 86400));
        GameData theirs = new GameData();
        // Emote 3 is attached to move 1 of the opponent's sheet before that move is sent, scoring
        // 12 in SIX.
        theirs.addCurrentEmote(1, 3);
        Board.move(opp, matchId, theirs, BUTTON_KIND.SIX, 12, false);
        Board.push(Map.of("name", "MY_TURN", "matchId", String.valueOf(matchId)));
        assertTrue("board at my second move", AppHost.runUntil(() -> gf.gameView.isShown() && gf.gameView.isTouchAllowed, 20000));
        // My cloud is myEmote; the first opponent's cloud is opponentEmote1, and it must show
        // their pattern, 3.
        assertTrue("the opponent's emote plays", AppHost.runUntil(() -> gf.opponentEmote1.getEmotePattern() == 3
                && gf.opponentEmote1.getVisibility() == View.VISIBLE, 10000));
    }
}
