package com.garrolia.standin;

import com.google.gson.JsonObject;

/** Test-side view of the stand-in's stored players (its state is package-private). */
public final class StandInPlayers {
    private StandInPlayers() {
    }

    /** The stored player with this id (with the server's own '$' keys), or null. */
    public static JsonObject player(GameServerStandIn server, long id) {
        return server.players.get(id);
    }

    /** Number of players the stand-in holds. */
    public static int count(GameServerStandIn server) {
        return server.players.size();
    }
}
