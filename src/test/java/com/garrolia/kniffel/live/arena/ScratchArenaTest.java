package com.garrolia.kniffel.live.arena;

import com.garrolia.kniffel.live.AppHost;
import com.garrolia.kniffel.live.MainActivity_;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.arena.general.ArenaFragment;
import com.garrolia.kniffel.live.arena.selection.ArenaSelectFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScratchArenaTest {
    static Fragment frag(MainActivity_ a, String tag) { return a.getSupportFragmentManager().findFragmentByTag(tag); }
    @Test
    public void explore() {
        ShadowLog.stream = System.out;
        MainActivity_ a = AppHost.launch(true);
        AppHost.runUntil(() -> AppHost.mainMenuReady(a), 60000);
        String token = a.getPlayer().getAzureOwner().getToken();
        System.out.println("UPD " + AppHost.api("POST", "/tables/Player?action=update", token, "{\"points\":\"200\"}"));
        boolean got = AppHost.runUntil(() -> "200".equals(String.valueOf(a.getPlayer().getAzureOwner().getPoints())), 20000);
        System.out.println("POINTS refreshed by app: " + got + " " + a.getPlayer().getAzureOwner().getPoints());
        System.out.println("TAP " + AppHost.tapMenuRow(a, 9));
        boolean sel = AppHost.runUntil(() -> { Fragment f = frag(a, "arenaSelectFragment"); return f != null && f.getView() != null && ((RecyclerView) f.getView().findViewById(R.id.arenaSelectRecycler)).getChildCount() > 0; }, 20000);
        System.out.println("SELECT " + sel);
        RecyclerView rv = frag(a, "arenaSelectFragment").getView().findViewById(R.id.arenaSelectRecycler);
        System.out.println("children " + rv.getChildCount() + " adapter " + rv.getAdapter().getItemCount());
        rv.getChildAt(0).performClick();
        boolean ar = AppHost.runUntil(() -> { Fragment f = frag(a, "arenaFragment"); return f != null && f.getView() != null && f.getView().findViewById(R.id.startArenaButton).getVisibility() == View.VISIBLE; }, 20000);
        System.out.println("ARENA " + ar + " diamonds " + a.getPlayer().getAzureOwner().getDiamonds());
        System.out.println("TS " + AppHost.api("GET", "/tables/Arena?action=currentArena&matchType=A", token, null));
    }
}
