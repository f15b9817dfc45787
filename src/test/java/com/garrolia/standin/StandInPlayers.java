package com.garrolia.standin;

import com.google.gson.JsonObject;

/** Test-side view of the stand-in's stored players and pairing queue (its state is package-private). */
public final class StandInPlayers {
    private StandInPlayers() {
    }

    /** The stored player with this id (with the server's own '$' keys), or null. */
    public static JsonObject player(GameServerStandIn server, long id) {
        return server.players.get(id);
    }

    /** Whether the stand-in's pairing queue holds a search under this key ("QUICK", ...). */
    public static boolean queued(GameServerStandIn server, String key) {
        synchronized (server) {
            return server.waiting.containsKey(key);
        }
    }

    /** Number of players the stand-in holds. */
    public static int count(GameServerStandIn server) {
        return server.players.size();
    }
}
