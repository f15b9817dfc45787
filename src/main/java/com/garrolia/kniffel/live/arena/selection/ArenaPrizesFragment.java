/*
 * Lists arena prizes in a RecyclerView. afterViews picks the source from the fragment arguments:
 * an array of arenas first, then a single arena status, else the standard arena message held by
 * the ArenaManager. The matching getArenaPrizesRecyclerContent overload emits, per arena, a header
 * row whose name and icon follow the match type, then one item row per reward tier. The
 * ArenaPrizesFragment_ subclass binds the recycler and calls afterViews, so onCreate must already
 * have set mainActivity.
 */
package com.garrolia.kniffel.live.arena.selection;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.TransitionFragment;
import com.garrolia.net.Arena;
import com.garrolia.net.ArenaStatus;
import com.garrolia.net.ArenaTS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ArenaPrizesFragment extends TransitionFragment {
    /**
     * Argument keys under which a caller passes a serialized Arena array or ArenaStatus.
     */
    public static String AVAILABLE_ARENAS_TAG = "availableArenasTag";
    public static String ARENA_STATUS_TAG = "arenaStatusTag";

    RecyclerView arenaPrizesRecycler;

    ArenaPrizesRecyclerAdapter adapter;

    MainActivity mainActivity;
    Arena[] availableArenas;
    ArenaStatus arenaStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainActivity = (MainActivity) getActivity();
    }

    public void afterViews() {
        // Stops when onCreate found no activity or the fragment is no longer added, because the
        // string lookups and the layout manager below need the activity.
        if (mainActivity==null || !isAdded())
            return;

        // Without arguments, neither field is read from them, and the manager's standard arena
        // message serves as the source.
        if (getArguments() !=null) {
            availableArenas = (Arena[])getArguments().getSerializable(AVAILABLE_ARENAS_TAG);
            arenaStatus = (ArenaStatus) getArguments().getSerializable(ARENA_STATUS_TAG);
        }

        arenaPrizesRecycler.setLayoutManager(new LinearLayoutManager(mainActivity));

        List<ArenaPrizeRecyclerRow> rows;

        // Precedence is array, then status, then manager; an empty array still wins and gives an
        // empty list.
        if (availableArenas!=null) rows = getArenaPrizesRecyclerContent(availableArenas);
        else if (arenaStatus != null) rows = getArenaPrizesRecyclerContent(arenaStatus);
        else rows = getArenaPrizesRecyclerContent(mainActivity.getArenaManager().getArenaMessageTS());

        adapter = new ArenaPrizesRecyclerAdapter(mainActivity, rows);

        arenaPrizesRecycler.setAdapter(adapter);
    }
    List<ArenaPrizeRecyclerRow> getArenaPrizesRecyclerContent(Arena[] arenas) {
        List<ArenaPrizeRecyclerRow> result = new ArrayList<>();
        if (arenas !=null && arenas.length > 0) {
            // Arrays.asList is backed by the array, so the sort also reorders the array held in
            // availableArenas.
            List<Arena> sortedArenasArray = Arrays.asList(arenas);
            // Orders only by the first character code of getArenaType. Collections.sort is stable,
            // so arenas sharing a first character keep their input order; for example "S", "B",
            // "C" come out as "B", "C", "S".
            Collections.sort(sortedArenasArray, new Comparator<Arena>() {
                @Override
                public int compare(Arena o1, Arena o2) {
                    if (o1.getArenaType().codePointAt(0) < o2.getArenaType().codePointAt(0))
                        return -1;
                    else if (o1.getArenaType().codePointAt(0)>o2.getArenaType().codePointAt(0))
                        return 1;
                    else return 0;
                }
            });
            for (Arena arena : sortedArenasArray) {
                // A null arena or one without a match type gets no rows at all, not even a header.
                if (arena ==null) continue;
                String arenaType = arena.getMatchType();
                if (arenaType == null) continue;

                result.add(new ArenaPrizeRecyclerRow(determineArenaName(arenaType), determineArenaIconRes(arenaType)));
                // Tier 0 is the guaranteed prize and tier 1 uses the single-win label. From tier 2
                // on, the wins label has its placeholder replaced by the tier number, so with four
                // tiers the last two labels get "2" and "3". The star flag is true only for match
                // type "C".
                for (int i = 0; i < arena.getRewardsTiersAmount(); i++) {
                    if (i==0) result.add(new ArenaPrizeRecyclerRow(getString(R.string.arena_guaranteed_prize_text),arena.getPrizeDiamondsInt(0), arena.getPrizeCoinsInt(0), arena.getMatchType().equals("C")));
                    else if (i==1) result.add(new ArenaPrizeRecyclerRow(getString(R.string.arena_win), arena.getPrizeDiamondsInt(1), arena.getPrizeCoinsInt(1), arena.getMatchType().equals("C")));
                    else result.add(new ArenaPrizeRecyclerRow(getString(R.string.arena_wins_var).replace("%1$s", String.valueOf(i)), arena.getPrizeDiamondsInt(i), arena.getPrizeCoinsInt(i), arena.getMatchType().equals("C")));
                }

            }
        }
        return result;
    }

    String determineArenaName(String arenaType) {
        // Starts from the classic name, so "S" and any unknown code fall back to it. arenaType
        // must not be null, since a switch on a null String throws.
        String result = getString(R.string.arena_classic);

        switch (arenaType) {
            case "S":
                break;
            case "B":
                result = getString(R.string.arena_grand);
                break;
            case "C":
                result = getString(R.string.arena_club);
                break;
            case "D":
                result = getString(R.string.arena_bonus);
                break;
        }

        return result;
    }

    int determineArenaIconRes(String arenaType) {
        // Same codes and fallback as determineArenaName: "S" and unknown codes get the small arena
        // icon.
        int result = R.drawable.arena_small_v3;
        switch (arenaType) {
            case "S":
                break;
            case "B":
                result = R.drawable.arena_big_v3;
                break;
            case "C":
                result = R.drawable.arena_club;
                break;
            case "D":
                result = R.drawable.arena_bonus;
                break;
        }

        return result;
    }

    /**
     * Builds the same header and tier rows as the array overload for one arena; the list is empty
     * only when singleArena is null.
     */
    List<ArenaPrizeRecyclerRow> getArenaPrizesRecyclerContent(ArenaStatus singleArena) {
        List<ArenaPrizeRecyclerRow> result = new ArrayList<>();
        if (singleArena!=null) {
            String arenaType = singleArena.getMatchType();
            result.add(new ArenaPrizeRecyclerRow(determineArenaName(arenaType), determineArenaIconRes(arenaType)));
            for (int i = 0; i < singleArena.getRewardsTiersAmount(); i++) {
                if (i==0) result.add(new ArenaPrizeRecyclerRow(getString(R.string.arena_guaranteed_prize_text), singleArena.getPrizeDiamondsInt(0), singleArena.getPrizeCoinsInt(0), singleArena.getMatchType().equals("C")));
                else if (i==1) result.add(new ArenaPrizeRecyclerRow(getString(R.string.arena_win), singleArena.getPrizeDiamondsInt(1), singleArena.getPrizeCoinsInt(1), singleArena.getMatchType().equals("C")));
                else result.add(new ArenaPrizeRecyclerRow(getString(R.string.arena_wins_var).replace("%1$s", String.valueOf(i)), singleArena.getPrizeDiamondsInt(i), singleArena.getPrizeCoinsInt(i), singleArena.getMatchType().equals("C")));
            }
        }
        return result;
    }

    /**
     * The name, icon, star flag and prizes all come from arenaTS. If it is null or has no match
     * type, the list is empty.
     */
    List<ArenaPrizeRecyclerRow> getArenaPrizesRecyclerContent(ArenaTS arenaTS) {
        List<ArenaPrizeRecyclerRow> result = new ArrayList<>();
        if (arenaTS!= null && arenaTS.getMatchType() != null) {
            String arenaType = arenaTS.getMatchType();
            result.add(new ArenaPrizeRecyclerRow(determineArenaName(arenaType), determineArenaIconRes(arenaType)));
            // Tier labels follow the same rule as the other overloads: tier 0 is guaranteed, tier
            // 1 is a single win, and later tiers get their number substituted.
            for (int i = 0; i < arenaTS.getRewardsTiersAmount(); i++) {
                if (i==0) result.add(new ArenaPrizeRecyclerRow(getString(R.string.arena_guaranteed_prize_text), arenaTS.getPrizeDiamondsInt(0), arenaTS.getPrizeCoinsInt(0), arenaTS.getMatchType().equals("C")));
                else if (i==1) result.add(new ArenaPrizeRecyclerRow(getString(R.string.arena_win), arenaTS.getPrizeDiamondsInt(1), arenaTS.getPrizeCoinsInt(1), arenaTS.getMatchType().equals("C")));
                else result.add(new ArenaPrizeRecyclerRow(getString(R.string.arena_wins_var).replace("%1$s", String.valueOf(i)), arenaTS.getPrizeDiamondsInt(i), arenaTS.getPrizeCoinsInt(i), arenaTS.getMatchType().equals("C")));
            }
        }
        return result;
    }

    /**
     * Attached to the back button by the subclass, and hands control to the activity's back
     * handling.
     */
    void backButton() {
        mainActivity.onBackPressed();
    }
}
