/*
 * Checks how MiniGamesManager picks, from the list given to setMiniGames, the wheel game in play,
 * the one needing rescue and the ticket total. It also checks that updateMiniGame replaces a game
 * with the same id. Every game is built from JSON by game(), so the tests depend only on
 * MiniGame's Gson field names.
 */
package com.garrolia.kniffel.live.minigames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garrolia.kniffel.live.MiniGamesManager;
import com.garrolia.net.MiniGame;
import com.google.gson.Gson;

import org.junit.Test;

/** The wheel's states as the dialog reads them (MiniGamesManager, MiniGame): play, rescue, tickets, bankrupt moves. */
public class WheelRescueStatesTest {

    /**
     * Builds a WHEEL MiniGame through Gson. lastMove is left out of ActionData when null, and
     * nextFree is written exactly as given. ActionData always carries diamonds 30 and moves 2.
     */
    private static MiniGame game(int id, int status, int ticket, String nextFree, String lastMove) {
        return new Gson().fromJson("{\"Id\":" + id + ",\"Category\":\"WHEEL\",\"Status\":" + status + ",\"Ticket\":" + ticket
                + ",\"NextFree\":\"" + nextFree + "\",\"UpdateTag\":1,\"ActionData\":{\"diamonds\":30,\"moves\":2"
                + (lastMove == null ? "" : ",\"lastMove\":" + lastMove) + "}}", MiniGame.class);
    }

    @Test
    public void rescueAndPlayStatesPickTheWheelTheDialogOpens() {
        MiniGamesManager m = new MiniGamesManager();
        // Game 1 has status 0 and a past NextFree. Game 2 has status 2 and a bankrupt last move.
        // Game 3 has status 0 and two tickets. None of them counts as in progress.
        m.setMiniGames(new MiniGame[]{game(1, 0, 0, "2000-01-01T00:00:00.000Z", null), game(2, 2, 0, "", "{\"d\":0,\"e\":true}"), game(3, 0, 2, "", null)});
        assertNull("nothing in play", m.getMiniGameInProgress());
        assertEquals("bankrupt silver waits for its rescue", 2, m.getMiniGameNeedRescue().getGameId());
        assertTrue(m.getMiniGameNeedRescue().isBankrupt());
        assertEquals("a bankrupt move lands on field value 0", 0, m.getMiniGameNeedRescue().getWheelResult());
        // Payment ordered (3) still counts as a rescue; a server reply replaces the game with the same id.
        m.updateMiniGame(game(2, 3, 0, "", "{\"d\":0,\"e\":true}"));
        assertEquals(3, m.getMiniGameNeedRescue().getStatus());
        // Status 1 with a move onto field value 20 takes game 2 out of rescue and puts it back in
        // play.
        m.updateMiniGame(game(2, 1, 0, "", "{\"d\":20,\"e\":false}"));
        assertNull("rescued", m.getMiniGameNeedRescue());
        assertEquals("back in play", 2, m.getMiniGameInProgress().getGameId());
        assertEquals(20, m.getMiniGameInProgress().getWheelResult());
    }

    @Test
    public void ticketsCountTheFreeBronzeSpinOnlyWhenDue() {
        MiniGamesManager m = new MiniGamesManager();
        // Game 1's NextFree lies in the past, so its free spin is due and is added to the tickets:
        // 1 + 1 + 1 + 2 = 5.
        m.setMiniGames(new MiniGame[]{game(1, 0, 1, "2000-01-01T00:00:00.000Z", null), game(2, 0, 1, "", null), game(3, 0, 2, "", null)});
        assertEquals("1 + free spin + 1 + 2", 5, m.getTickets());
        // A far-future NextFree removes the free spin, which leaves 1 + 1 + 2 = 4.
        m.updateMiniGame(game(1, 0, 1, "2999-01-01T00:00:00.000Z", null));
        assertEquals(4, m.getTickets());
    }
}
