package com.garrolia.kniffel.live.invite;

import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.mainmenu.MainMenuItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The social tests' side of the stand-in: other players act through its REST API as their apps do; menu row taps. */
public final class Social {
    private Social() {
    }

    /** One request to the stand-in as the player with this token; the reply, or the refusal's {"code": status, ...}. */
    public static JsonElement call(String method, String pathAndQuery, String token, JsonObject body) {
        JsonElement reply = AppHost.api(method, pathAndQuery, token, body == null ? null : body.toString());
        return reply.isJsonNull() ? new JsonObject() : reply;
    }

    public static JsonObject body(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }

    /** Another player (a new anonymous login on the stand-in, as a fresh install makes, who then picked a name); its JSON with id, name and token. */
    public static JsonObject newPlayer() {
        JsonObject p = call("POST", "/tables/Player?action=createAnonymous", null, body("lang", "en")).getAsJsonObject();
        return call("POST", "/tables/Player?action=update", token(p), body("name", "Player" + id(p))).getAsJsonObject();
    }

    public static String token(JsonObject player) {
        return player.get("token").getAsString();
    }

    public static long id(JsonObject player) {
        return player.get("id").getAsLong();
    }

    /** The app's own player's token. */
    public static String appToken(MainActivity_ activity) {
        return activity.getPlayer().getAzureOwner().getToken();
    }

    /** Launches the app and waits for the main menu. */
    public static MainActivity_ start() {
        MainActivity_ activity = AppHost.launch(true);
        if (!AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000)) throw new AssertionError("main menu not ready");
        return activity;
    }

    /** Scrolls the main menu to the row of this category and taps it as the user does (the list's item click), where the row is at the moment of the tap (scrolling again if it moved); false when there is no such row. */
    public static boolean tapMenuRow(MainActivity_ activity, int category) {
        ListView list = activity.findViewById(R.id.mainMenuListView);
        for (int pos = -1; ; ) {
            int row = -1;
            for (int i = 0; i < list.getAdapter().getCount() && row < 0; i++)
                if (list.getAdapter().getItem(i) instanceof MainMenuItem && ((MainMenuItem) list.getAdapter().getItem(i)).getItemCategory() == category) row = i;
            if (row < 0) return false;
            if (row == pos) return list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
            list.setSelection(pos = row);
            pause(600); // lays the list out; the menu takes taps 500 ms apart
        }
    }

    /** Lets this much time pass, on the wall clock (the app's tap debounce reads it) and on the looper's clock. */
    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** The fragment shown under this tag, once it is visible (waits). */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(MainActivity_ activity, String tag, long ms) {
        Fragment[] f = new Fragment[1];
        AppHost.runUntil(() -> (f[0] = activity.getSupportFragmentManager().findFragmentByTag(tag)) != null && f[0].isVisible(), ms);
        return f[0] != null && f[0].isVisible() ? (T) f[0] : null;
    }
}
