/*
 * Shows a dialog that lists arena prize tiers in a RecyclerView. Once the views are bound,
 * afterViews picks one data source and turns it into rows through one of three overloads. The
 * source is a serialized Arena array from the arguments, else a serialized ArenaStatus, else the
 * arena manager's current ArenaTS. Each overload emits a header row, whose name and icon depend on
 * the match type, followed by one row per reward tier with diamond and coin amounts. The hosting
 * activity must be a MainActivity, and arenaPrizesRecycler must be assigned before afterViews
 * runs.
 */
package com.garrolia.kniffel.live.arena.selection;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.net.Arena;
import com.garrolia.net.ArenaStatus;
import com.garrolia.net.ArenaTS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ArenaPrizesDialogFragment extends DialogFragment {
    /**
     * Bundle keys under which callers put the serialized ArenaStatus and Arena array that
     * afterViews reads.
     */
    public static String ARENA_STATUS_TAG = "arenaStatusTag";
    public static String AVAILABLE_ARENAS_TAG = "availableArenasTag";
    Arena[] availableArenas;
    ArenaStatus arenaStatus;
    MainActivity mainActivity;
    RecyclerView arenaPrizesRecycler;
    ArenaPrizesRecyclerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException under any other activity type; the value is null when
        // the fragment is not attached, which makes afterViews return early.
        this.mainActivity = (MainActivity) getActivity();
        if (this.mainActivity == null) return;
    }


    /**
     * Needs arenaPrizesRecycler to be bound already, because it is dereferenced below without a
     * null check.
     */
    public void afterViews() {
        if (this.mainActivity == null || !isAdded()) {
            return;
        }
        // When arguments exist, both fields are overwritten on each call, so a missing key resets
        // that field to null.
        if (getArguments() != null) {
            availableArenas = (Arena[]) getArguments().getSerializable(AVAILABLE_ARENAS_TAG);
            arenaStatus = (ArenaStatus) getArguments().getSerializable(ARENA_STATUS_TAG);
        }
        this.arenaPrizesRecycler.setLayoutManager(new LinearLayoutManager(mainActivity));
        List<ArenaPrizeRecyclerRow> list;
        // The first non-null source wins even if it yields no rows; for example, an empty array
        // gives an empty list and does not fall through to arenaStatus.
        if (availableArenas != null) {
            list = getArenaPrizesRecyclerContent(availableArenas);
        } else {
            if (arenaStatus != null) {
                list = getArenaPrizesRecyclerContent(arenaStatus);
            } else {
                list = getArenaPrizesRecyclerContent(mainActivity.getArenaManager().getArenaMessageTS());
            }
        }
        adapter = new ArenaPrizesRecyclerAdapter(mainActivity, list);
        this.arenaPrizesRecycler.setAdapter(adapter);
    }

    List<ArenaPrizeRecyclerRow> getArenaPrizesRecyclerContent(Arena[] availableArenas) {
        List<ArenaPrizeRecyclerRow> listOfContent = new ArrayList<>();

        if (availableArenas != null && availableArenas.length > 0) {
            // Arrays.asList is backed by the array, so sorting the list reorders availableArenas
            // itself, in place.
            List<Arena> sortedArenas = Arrays.asList(availableArenas);

            // order arenas by the first character of their arena type
            Collections.sort(sortedArenas, new Comparator<Arena>() {
                @Override
                public int compare(Arena o1, Arena o2) {
                    // Only the first code point is compared, so arenas whose types share it keep
                    // their relative order, since Collections.sort is stable.
                    if (o1.getArenaType().codePointAt(0) < o2.getArenaType().codePointAt(0)) {
                        return -1;
                    } else if (o1.getArenaType().codePointAt(0) > o2.getArenaType().codePointAt(0)) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });


            for (Arena a : sortedArenas) {

                // Null arenas and arenas without a match type contribute no rows at all.
                if (a != null && a.getMatchType() != null) {
                    listOfContent.add(new ArenaPrizeRecyclerRow(determineArenaName(a.getMatchType()), determineArenaIconRes(a.getMatchType())));
                    // Tier 0 is the guaranteed prize, tier 1 a single win, and tier i of 2 or more
                    // uses the plural label with i substituted; with 3 tiers the labels are
                    // guaranteed, win, and the wins text containing "2".
                    for (int i = 0; i < a.getRewardsTiersAmount(); i++) {
                        if (i == 0) {
                            listOfContent.add(new ArenaPrizeRecyclerRow(getString(R.string.arena_guaranteed_prize_text), a.getPrizeDiamondsInt(0), a.getPrizeCoinsInt(0), a.getMatchType().equals("C")));
                        } else if (i == 1) {
                            listOfContent.add(new ArenaPrizeRecyclerRow(getString(R.string.arena_win), a.getPrizeDiamondsInt(1), a.getPrizeCoinsInt(1), a.getMatchType().equals("C")));
                        } else {
                            // The placeholder is swapped by literal string replacement rather than
                            // formatting, so only the exact "%1$s" token changes.
                            listOfContent.add(new ArenaPrizeRecyclerRow(getString(R.string.arena_wins_var).replace("%1$s", String.valueOf(i)), a.getPrizeDiamondsInt(i), a.getPrizeCoinsInt(i), a.getMatchType().equals("C")));
                        }
                    }
                }
            }
        }

        return listOfContent;
    }

    /**
     * Any match type other than B, C or D falls back to the classic name, and
     * determineArenaIconRes mirrors this mapping with its own fallback icon.
     */
    String determineArenaName(String matchType) {
        switch (matchType) {
            case "B":
                return getString(R.string.arena_grand);
            case "C":
                return getString(R.string.arena_club);
            case "D":
                return getString(R.string.arena_bonus);
            default:
                return getString(R.string.arena_classic);
        }
    }

    int determineArenaIconRes(String matchType) {
        switch (matchType) {
            case "B":
                return R.drawable.arena_big_v3;
            case "C":
                return R.drawable.arena_club;
            case "D":
                return R.drawable.arena_bonus;
            default:
                return R.drawable.arena_small_v3;
        }
    }

    /**
     * Produces one header row plus getRewardsTiersAmount tier rows; a null status gives an empty
     * list.
     */
    List<ArenaPrizeRecyclerRow> getArenaPrizesRecyclerContent(ArenaStatus arenaStatus) {
        List<ArenaPrizeRecyclerRow> listOfContent = new ArrayList<>();
        if (arenaStatus != null) {
            listOfContent.add(new ArenaPrizeRecyclerRow(determineArenaName(arenaStatus.getMatchType()), determineArenaIconRes(arenaStatus.getMatchType())));
            for (int i = 0; i < arenaStatus.getRewardsTiersAmount(); i++) {
                // Operator precedence makes replace apply only to the plural label, and the last
                // argument is true only for match type "C".
                listOfContent.add(new ArenaPrizeRecyclerRow(i == 0 ? getString(R.string.arena_guaranteed_prize_text) : i == 1 ? getString(R.string.arena_win) : getString(R.string.arena_wins_var)
                        .replace("%1$s", String.valueOf(i)), arenaStatus.getPrizeDiamondsInt(i), arenaStatus.getPrizeCoinsInt(i), arenaStatus.getMatchType().equals("C")));
            }
        }

        return listOfContent;
    }

    /**
     * Returns an empty list unless arenaTS is set and has a match type. Name, icon, the "C" flag,
     * the tier count and prize amounts all come from arenaTS.
     */
    List<ArenaPrizeRecyclerRow> getArenaPrizesRecyclerContent(ArenaTS arenaTS) {
        List<ArenaPrizeRecyclerRow> listOfContent = new ArrayList<>();
        if (arenaTS != null && arenaTS.getMatchType() != null) {
            listOfContent.add(new ArenaPrizeRecyclerRow(determineArenaName(arenaTS.getMatchType()), determineArenaIconRes(arenaTS.getMatchType())));
            for (int i = 0; i < arenaTS.getRewardsTiersAmount(); i++) {
                listOfContent.add(new ArenaPrizeRecyclerRow(i == 0 ? getString(R.string.arena_guaranteed_prize_text) : i == 1 ? getString(R.string.arena_win) : getString(R.string.arena_wins_var)
                        .replace("%1$s", String.valueOf(i)), arenaTS.getPrizeDiamondsInt(i), arenaTS.getPrizeCoinsInt(i), arenaTS.getMatchType().equals("C")));
            }
        }

        return listOfContent;
    }


    /**
     * Delegates to the activity's back press instead of calling dismiss on this fragment.
     */
    void backButton() {
        mainActivity.onBackPressed();
    }

}
