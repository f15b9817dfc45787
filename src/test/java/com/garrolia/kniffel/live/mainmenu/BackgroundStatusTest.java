package com.garrolia.kniffel.live.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.invite.Social;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The menu follows the server: the background poll of the table-storage feeds and the pull to refresh bring new matches as rows. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundStatusTest {

    @Test
    public void pollAndPullToRefreshBringNewMatchesIntoTheMenu() {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        long me = activity.getPlayer().getAzureOwner().getId();
        assertEquals(0, matchRows(activity));

        // another player invites me once the app has read its count feed and the match list it brought; the running app
        // learns it from its next feed poll
        assertTrue(AppHost.runUntil(() -> activity.getMyNotification().getUpdateTag() != -1, 30000));
        AppHost.runUntil(() -> false, 5500);
        invite(me);
        assertTrue("match row from the poll", AppHost.runUntil(() -> matchRows(activity) == 1, 45000));

        // a second invitation a little later (the list is fetched at most every 5 s); the player pulls the menu down
        AppHost.runUntil(() -> false, 5500);
        invite(me);
        pullDown(activity.findViewById(R.id.refreshLayout));
        // the widget calls its listener when the spinner's animation ends; Robolectric draws no frames, so the host does it
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        assertTrue(refresh.isRefreshing());
        refreshListener(refresh).onRefresh();
        assertTrue("match row from the pull", AppHost.runUntil(() -> matchRows(activity) == 2, 8000));
    }

    /** Another player starts a dice duel for four that lists me last, after three opponents: the menu shows its row. */
    @Test
    public void duelForFourWithMeListedLastIsShown() {
        MainActivity_ activity = AppHost.launch(true);
        assertTrue(AppHost.runUntil(() -> AppHost.mainMenuReady(activity), 60000));
        long me = activity.getPlayer().getAzureOwner().getId();
        com.google.gson.JsonObject a = Social.newPlayer(), b = Social.newPlayer(), host = Social.newPlayer();
        com.google.gson.JsonArray who = new com.google.gson.JsonArray();
        for (long id : new long[]{Social.id(a), Social.id(b), Social.id(host), me}) who.add(Social.body("playerId", id));
        com.google.gson.JsonObject duel = Social.body("diceDuel", 1);
        duel.add("participants", who);
        Social.call("POST", "/tables/Match?action=createRandomMatch", Social.token(host), duel);
        activity.getMatches().fetchListSummary();
        assertTrue("duel row", AppHost.runUntil(() -> matchRows(activity) == 1, 20000));
        ListView list = activity.findViewById(R.id.mainMenuListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof MainMenuItem && ((MainMenuItem) list.getAdapter().getItem(i)).getItemCategory() == 12) list.setSelection(i);
        AppHost.runUntil(() -> false, 1000); // the list draws the row
        boolean drawn = false;
        for (int i = 0; i < list.getChildCount(); i++) drawn |= list.getChildAt(i) instanceof MainMenuMatch;
        assertTrue("duel row drawn", drawn);
    }

    static androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener refreshListener(androidx.swiperefreshlayout.widget.SwipeRefreshLayout v) {
        try {
            java.lang.reflect.Field f = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            return (androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) f.get(v);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void invite(long me) {
        String other = AppHost.newPlayer();
        AppHost.call(other, "POST", "/tables/Match?action=createMatch", Map.of("participants", List.of(Map.of("playerId", me))));
    }

    static int matchRows(MainActivity_ activity) {
        ListView list = activity.findViewById(R.id.mainMenuListView);
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MainMenuItem && ((MainMenuItem) item).getItemCategory() == 12) n++;
        }
        return n;
    }

    static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 20; k++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20L * k, MotionEvent.ACTION_MOVE, x, y + 40 * k, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y + 800, 0));
    }
}
