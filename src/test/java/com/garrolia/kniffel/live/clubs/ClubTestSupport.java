package com.garrolia.kniffel.live.clubs;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.invite.Social;
import com.garrolia.kniffel.live.mainmenu.MainMenuItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Club tests' side of the stand-in: other players act through its REST API, as the app does; and the menu row taps. */
final class ClubTestSupport {
    private ClubTestSupport() {
    }

    /** One request to the stand-in as the player with this token; the reply, or {"code": status} when it refuses. */
    static JsonElement call(String method, String pathAndQuery, String token, JsonObject body) {
        return Social.call(method, pathAndQuery, token, body);
    }

    static JsonObject body(Object... kv) {
        return Social.body(kv);
    }

    /** A second player: a new anonymous login on the stand-in; returns its token. */
    static String newPlayer() {
        return call("POST", "/tables/Player?action=createAnonymous", null, body("lang", "en")).getAsJsonObject().get("token").getAsString();
    }

    /** The player of this token founds an open club. */
    static void foundClub(String token, String name, int minPoints, boolean priv) {
        call("POST", "/tables/Club?action=bookName", token, body("name", name));
        call("POST", "/tables/Club?action=create", token, body("id", name, "crest", "1;2;3", "lang", "en", "private", priv, "minPoints", minPoints));
    }

    /** The app's own player (its token). */
    static String appToken(MainActivity_ activity) {
        return activity.getPlayer().getAzureOwner().getToken();
    }

    /** Index of the main-menu row of this category, or -1. */
    static int menuRow(MainActivity_ activity, int category) {
        ListView list = activity.findViewById(R.id.mainMenuListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((MainMenuItem) list.getAdapter().getItem(i)).getItemCategory() == category) return i;
        return -1;
    }

    /** Taps the main-menu row of this category and waits for the screen it opens, the fragment under this tag. */
    static Fragment openFromMenu(MainActivity_ activity, int category, String tag) {
        FragmentManager fm = activity.getSupportFragmentManager();
        tapMenuRow(activity, category);
        assertTrue("screen " + tag, AppHost.runUntil(() -> find(fm, tag) != null, 10000));
        return find(fm, tag);
    }

    /** Scrolls the main menu to the row of this category and taps it, as a user does; the row is looked up again at the tap
     *  (the app may rebuild the menu while it scrolls), and scrolled to again if it moved. */
    static void tapMenuRow(MainActivity_ activity, int category) {
        ListView list = activity.findViewById(R.id.mainMenuListView);
        for (int scrolled = -1; ; ) {
            int i = menuRow(activity, category);
            if (i < 0) throw new AssertionError("no menu row " + category);
            if (i == scrolled) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                return;
            }
            list.setSelection(scrolled = i);
            AppHost.runUntil(() -> i >= list.getFirstVisiblePosition() && i <= list.getLastVisiblePosition(), 2000);
        }
    }

    /** Scrolls a recycler list to its first row of this category and taps it. */
    static void tapListRow(androidx.recyclerview.widget.RecyclerView list, java.util.List<? extends ClubListItem> items, int category) {
        int i = -1;
        for (int k = 0; k < items.size() && i < 0; k++) if (items.get(k).getItemCategory() == category) i = k;
        if (i < 0) throw new AssertionError("no list row " + category);
        list.scrollToPosition(i);
        final int pos = i;
        AppHost.runUntil(() -> list.findViewHolderForAdapterPosition(pos) != null, 2000);
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    /** The app's player reaches this many points, on the server and in the app (the level that opens the club list). */
    static void givePoints(MainActivity_ activity, int points) {
        call("POST", "/tables/Player?action=update", appToken(activity), body("points", String.valueOf(points)));
        activity.getPlayer().getAzureOwner().setPoints(points);
    }

    /** The app's player joins this club on the stand-in, and the app follows the club's feed as after a join. */
    static void joinAsApp(MainActivity_ activity, String club) {
        JsonObject reply = call("POST", "/tables/Club?action=join", appToken(activity), body("id", club)).getAsJsonObject();
        activity.getMyNotification().setClubUrl(reply.getAsJsonObject("player").get("clubUrl").getAsString());
        if (!AppHost.runUntil(() -> club.equals(activity.getClubManager().getClubName()), 15000)) throw new AssertionError("the app sees its club");
    }

    /** The member of this token wins a game for the club: a match against a new player who gives up, which the member plays to its end. */
    static void winAGame(String memberToken) {
        String loser = newPlayer();
        long loserId = call("POST", "/tables/Player?action=updateAnonymous", loser, body()).getAsJsonObject().get("id").getAsLong();
        JsonObject parts = new JsonObject();
        com.google.gson.JsonArray a = new com.google.gson.JsonArray();
        a.add(body("playerId", loserId));
        parts.add("participants", a);
        long match = call("POST", "/tables/Match?action=createMatch", memberToken, parts).getAsJsonObject().get("id").getAsLong();
        call("POST", "/tables/Match?action=updateParticipant&id=" + match, loser, body("isAccepted", true, "outcome", 2));
        AppHost.playToEnd(memberToken, match);
    }

    static Fragment find(FragmentManager fm, String tag) {
        Fragment f = fm.findFragmentByTag(tag);
        return f != null && f.isAdded() ? f : null;
    }

    static boolean shown(View v) {
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /** A user's pause between two taps (the app ignores taps closer than its click throttle). */
    static void pause() {
        AppHost.runUntil(() -> false, 1100);
    }

    /** Scrolls a recycler list to the club of this name and taps it. */
    static void tapClub(androidx.recyclerview.widget.RecyclerView list, java.util.List<? extends ClubListItem> items, String name) {
        int i = -1;
        for (int k = 0; k < items.size() && i < 0; k++)
            if (items.get(k) instanceof com.garrolia.net.ClubRecommendation && name.equals(((com.garrolia.net.ClubRecommendation) items.get(k)).getName())) i = k;
        if (i < 0) throw new AssertionError("no club " + name);
        list.scrollToPosition(i);
        final int pos = i;
        AppHost.runUntil(() -> list.findViewHolderForAdapterPosition(pos) != null, 2000);
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }
}
