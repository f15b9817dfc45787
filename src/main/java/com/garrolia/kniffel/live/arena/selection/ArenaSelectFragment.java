/*
 * Shows the arena selection screen. It asks the arena manager for the available arenas and, when
 * the player has a club, asks the game communication layer for club arena stats, then builds a
 * sorted recycler list once both answers have arrived. Each of the two callbacks sets one entry of
 * initFlags and calls recyclerUpdate, so whichever response comes second builds the list, and
 * afterViews resets the flags so that a reload waits for both again. Tapping an arena runs level,
 * login, in-progress, club and cost checks before startArena asks the server to begin it, and its
 * callbacks either open the arena screen through the main menu fragment or reload this screen and
 * show a message.
 */
package com.garrolia.kniffel.live.arena.selection;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.dialogs.NotLogInDialog;
import com.garrolia.dialogs.NotLogInDialog_;
import com.garrolia.dialogs.changecups.ChangeCupsDialog_;
import com.garrolia.dialogs.changedice.ChangeDiceDialog_;
import com.garrolia.dialogs.changeemotes.ChangeEmotesDialog_;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.appflyer.AppFlyerEventManager;
import com.garrolia.kniffel.live.arena.leaderboards.ClubArenaLeaderboards;
import com.garrolia.kniffel.live.arena.leaderboards.ClubArenaLeaderboards_;
import com.garrolia.kniffel.live.clubs.ClubMembersAdapter;
import com.garrolia.kniffel.live.diceduel.DiceDuelNotEnoughDiamondsDialog;
import com.garrolia.kniffel.live.diceduel.DiceDuelNotEnoughDiamondsDialog_;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.MyImageButton;
import com.garrolia.kniffel.live.layout.TransitionFragment;
import com.garrolia.kniffel.live.profile.UserProfileDialogFragment;
import com.garrolia.kniffel.live.profile.UserProfileDialogFragment_;
import com.garrolia.kniffel.live.shop.DiamondShopDialogFragment_;
import com.garrolia.net.Arena;
import com.garrolia.net.ArenaStatus;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.ClubArenaStats;
import com.garrolia.net.GameCommunication;
import com.garrolia.utils.AllowClick;
import com.garrolia.utils.MyPrefs_;
import com.garrolia.utils.TimeCop;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

@EFragment(R.layout.fragment_arena_select)
public class ArenaSelectFragment extends TransitionFragment implements ArenaSelectRecyclerAdapter.OnItemClickListener, DiceDuelNotEnoughDiamondsDialog.PurchaseListener, GameCommunication.AvailableArenasListener, GameCommunication.ClubArenaListener, AdapterView.OnItemClickListener{

    public static final String FRAGMENT_NAME = "arenaSelectFragment";
    /**
     * Set in onCreate from getActivity(); afterViews and several callbacks return early when it is
     * null.
     */
    MainActivity mainActivity;
    public static final String AVAILABLE_ARENAS = "available_arenas";
    public static final String SHOWING_ARENA_BELL = "showingArenaBell";

    @Pref
    MyPrefs_ myPrefs;
    @Bean
    AppFlyerEventManager appFlyerEventManager;

    /**
     * Raw arenas from the latest response, kept unsorted; prizesButton passes them to the prizes
     * screen and does nothing while this is still null.
     */
    Arena[] availableArenas;
    /**
     * Null when the player has no club or the stats have not arrived; onItemClick treats null as
     * not being a club member for arena types C and D.
     */
    ClubArenaStats clubArenaStats;
    ClubMembersAdapter clubMembersAdapter;
    /**
     * Shared by both touch handlers: true from ACTION_DOWN until the finger leaves the pressed
     * layout or lifts; only a lift while it is still true opens a dialog.
     */
    boolean push;
    /**
     * Bounds of the pressed bottom bar layout in its parent's coordinates, captured on ACTION_DOWN
     * and checked on ACTION_MOVE.
     */
    Rect rect;
    /**
     * Time in milliseconds of the last click accepted by allowClick; rejected clicks leave it
     * unchanged.
     */
    long lastClick;
    // [0]: available arenas received, [1]: club arena stats received (or not needed)
    boolean[] initFlags = new boolean[]{false, false};
    CircleProgressBar circleProgressBar;
    /**
     * Sorted copy of availableArenas built by recyclerUpdate; adapter positions index into it, and
     * getArenaOfType searches it.
     */
    List<Arena> arenaList;
    ArenaSelectRecyclerAdapter adapter;
    @ViewById
    RecyclerView arenaSelectRecycler;
    @ViewById
    CustomTextView diamondsBottomBarTextView, coinsBottomBarTextView;
    @ViewById
    LinearLayout diamondsBottomBarLayout, coinsBottomBarLayout;
    @ViewById
    MyImageButton arenaSelectHelpButton;
    @ViewById
    ImageButton clubLeaderboards;
    @ViewById
    ImageView diamondsBottomBarImageView, coinsBottomBarImageView;
    Animation fade_in;

    /**
     * Caches the hosting activity before the views are bound, so afterViews can use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
    }

    /**
     * Runs once the injected views are bound, and again through afterViewsUI after the server
     * refuses a start; each run begins a fresh load of arenas and club stats and refreshes the
     * bottom bar counts.
     */
    @AfterViews
    public void afterViews() {
        if(mainActivity == null || !isAdded()){
            return;
        }
        showCircleProgressBar();

        // Resetting both flags makes recyclerUpdate wait for fresh answers instead of building
        // from a half-updated state.
        initFlags = new boolean[]{false, false};

        mainActivity.getArenaManager().requestAvailableArenas(this);

        // Club stats are requested only when there is a club name, lowercased with Locale.ROOT so
        // the request does not depend on the device language; without a club the second flag is
        // set at once, so the list waits only for the arenas.
        if(mainActivity.getClubManager().getClubName() != null){
            mainActivity.getGameCommunication().getClubArenaStats(mainActivity.getClubManager().getClubName().toLowerCase(Locale.ROOT), this);
        }else{
            initFlags[1] = true;
        }

        arenaSelectRecycler.setLayoutManager(new LinearLayoutManager(mainActivity));

        // Records today as the last date the arena bell was shown.
        myPrefs.lastArenaBellShownDate().put(TimeCop.getCurrentDate());

        if (mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null) {
            diamondsBottomBarTextView.setText(String.valueOf(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
            coinsBottomBarTextView.setText(String.valueOf(mainActivity.getPlayer().getAzureOwner().getCoins()));
        }

        if(getArguments() != null && getArguments().getBoolean(SHOWING_ARENA_BELL, false)){
            myPrefs.lastArenaBellShownDate().put(TimeCop.getCurrentDate());
        }

        // Resets AllowClick's last-click record, which onItemClick checks with a 2000 ms window.
        AllowClick.resetLastClick();

    }

    /**
     * UI-thread wrapper around afterViews, used by the startArena callbacks to reload the screen
     * after a refused start.
     */
    @UiThread
    public void afterViewsUI() {
        afterViews();
    }


    /**
     * Stores the arenas and sets the first flag; the list is built here only if the club stats
     * flag is already set too.
     */
    @Override
    public void onAvailableArenasReceive(Arena[] arenas) {
        availableArenas = arenas;
        initFlags[0] = true;
        recyclerUpdate();
    }

    /**
     * Builds the list only when every entry of initFlags is true, so the first of the two
     * callbacks returns early and the second does the work. Each call creates a new adapter from a
     * fresh sorted copy and passes clubArenaStats and clubMembersAdapter to it, with this fragment
     * as the listener for both arena and club member clicks. When availableArenas is null, the
     * progress bar is still hidden but the list stays as it was.
     */
    @UiThread
    public void recyclerUpdate() {
        if(!isAdded() || mainActivity == null || initFlags == null){
            return;
        }
        for (boolean b : initFlags) {
            if (!b) {
                return;
            }
        }
        if (availableArenas != null) {
            arenaList = new ArrayList<>(Arrays.asList(availableArenas));
            // Sorting with arenaComparator orders the rows by type, for example A, B, C, D,
            // whatever order the server sent.
            Collections.sort(arenaList, arenaComparator);
            adapter = new ArenaSelectRecyclerAdapter(mainActivity, arenaList, clubArenaStats, clubMembersAdapter);
            adapter.setOnItemClickListener(ArenaSelectFragment.this);
            adapter.setClubMembersOnItemClickListener(ArenaSelectFragment.this);
            arenaSelectRecycler.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            showArenaSelectRecycler();
        }
        hideCircleProgressBar();
    }

    /**
     * Makes the list visible with the fade_in animation; skipped once the fragment is detached.
     */
    @UiThread
    public void showArenaSelectRecycler() {
        if(!isAdded() || mainActivity == null){
            return;
        }
        arenaSelectRecycler.setVisibility(View.VISIBLE);
        arenaSelectRecycler.startAnimation(fade_in);
    }

    /**
     * Rewrites the bottom bar diamond and coin counts from the current player; onPurchase calls
     * it.
     */
    void setDiamondsAndCoins(){
        if(mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null) {
            diamondsBottomBarTextView.setText(String.valueOf(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
            coinsBottomBarTextView.setText(String.valueOf(mainActivity.getPlayer().getAzureOwner().getCoins()));
        }
    }

    /**
     * Handles a tap on an arena row. Taps inside AllowClick's 2000 ms window only play the key
     * sound. Players below level 10 and players with an empty name are stopped first. Then, by
     * arena type, it either resumes a running arena, shows why it cannot start, or falls through
     * to the cost check that starts it.
     */
    @Override
    public void onItemClick(final int position) {
        mainActivity.getSoundManager().startKeypressPlayer();
        if (AllowClick.isAllowed(2000)) {
            int level;
            try {
                // Any failure reading or parsing the level yields -1, which is below 10, so the
                // player gets the level dialog.
                level = Integer.parseInt(mainActivity.getPlayer().getAzureOwner().getLevel());
            } catch (Exception e) {
                level = -1;
            }
            if(level < 10) {
                showInfoLevelNotReached(arenaList.get(position).getArenaType());
                return;
            }
            if(TextUtils.isEmpty(mainActivity.getPlayer().getAzureOwner().getName())){
                notLogged();
                return;
            }
            // A row whose type is null is ignored: no dialog and no start.
            if(arenaList.get(position).getArenaType() != null) {
                switch (arenaList.get(position).getArenaType()) {
                    // Types A and B exclude each other. If the other one is running, a dialog says
                    // so. If this one is running, the player goes back into it. Otherwise the cost
                    // check below decides.
                    case "A":
                        if (getArenaOfType("B").isInProgress()) {
                            showHipekInformationDialog(getString(R.string.arena_grand_in_progress), 29);
                            return;
                        }else if(getArenaOfType("A").isInProgress()) {
                            changeToArenaFragment("A");
                            return;
                        }
                        break;
                    case "B":
                        if (getArenaOfType("A").isInProgress()) {
                            showHipekInformationDialog(getString(R.string.arena_classic_in_progress), 29);
                            return;
                        }else if(getArenaOfType("B").isInProgress()) {
                            changeToArenaFragment("B");
                            return;
                        }
                        break;
                    // Type C resumes a running arena of its type. With club stats and time left on
                    // the arena timer, it shows the arena_club_next_free_in text with the
                    // remaining time, and new members (bonus 0 and own stars equal to -1) get an
                    // extra first line. Once the timer has run out, a running type D arena or a
                    // bonus above 0 blocks the start; otherwise control reaches the cost check.
                    case "C":
                        if(getArenaOfType("C").isInProgress()) {
                            changeToArenaFragment("C");
                            return;
                        }else if(clubArenaStats != null){
                            if(TimeCop.getTimeLeftInSeconds(clubArenaStats.getArenaTimer()) > 0) {
                                if(clubArenaStats.getBonus() == 0) {
                                    AzurePlayer azurePlayer = getPlayerME(clubArenaStats.getPlayers());
                                    if (azurePlayer != null && azurePlayer.getStars() == -1) {
                                        // getRemainingTime fills the %1$s placeholder, and any
                                        // doubled period left after the substitution is collapsed
                                        // to one.
                                        showHipekInformationDialog(getString(R.string.arena_club_you_new_member), getString(R.string.arena_club_next_free_in).replace("%1$s", getRemainingTime(clubArenaStats.getArenaTimer())).replace("..", "."), 33);
                                        return;
                                    }
                                }
                                showHipekInformationDialog(getString(R.string.arena_club_next_free_in).replace("%1$s", getRemainingTime(clubArenaStats.getArenaTimer())).replace("..", "."), 33);
                                return;
                            }else if(getArenaOfType("D").isInProgress()){
                                showHipekInformationDialog(getString(R.string.arena_bonus_in_progress), 33);
                                return;
                            }else if(clubArenaStats.getBonus() > 0){
                                showHipekInformationDialog(getString(R.string.arena_bonus_unlocked), 33);
                                return;
                            }
                        }else{
                            // Without club stats the player is treated as outside a club.
                            // Accepting the dialog closes this screen and asks the main menu to
                            // show its club recommendation dialog.
                            if(getArenaOfType("C").isInProgress()) {
                                changeToArenaFragment("C");
                                return;

                            }
                            showHipekInformationDialog(getString(R.string.arena_not_a_member), getString(R.string.choose_club), new HipekInformationDialog.HipekInformationDialogListener() {
                                @Override
                                public void onDismiss() {
                                }

                                @Override
                                public void onAccept(int whichButton) {
                                    removeThisFragment();
                                    mainActivity.getMainMenuFragment().showClubRecommendationDialog(getFragmentManager());
                                }
                            }, 33);
                            return;
                        }
                        break;
                    // Type D resumes a running arena of its type. With club stats and a bonus of
                    // 0, it shows the stars target from getStarsLimit, with an extra line for new
                    // members. With a bonus above 0, a running type C arena blocks it; otherwise
                    // control reaches the cost check. Without club stats, the same not-a-member
                    // dialog as for C is shown.
                    case "D":
                        if(getArenaOfType("D").isInProgress()){
                            changeToArenaFragment("D");
                            return;
                        }else if(clubArenaStats != null){
                            if(clubArenaStats.getBonus() == 0) {
                                AzurePlayer azurePlayer = getPlayerME(clubArenaStats.getPlayers());
                                if (azurePlayer != null && azurePlayer.getStars() == -1) {
                                    showHipekInformationDialog(getString(R.string.arena_club_collect_stars).replace("%1$s", String.valueOf(clubArenaStats.getStarsLimit())), getString(R.string.arena_club_new_members_cant), 33);
                                    return;
                                }
                                showHipekInformationDialog(getString(R.string.arena_club_collect_stars).replace("%1$s", String.valueOf(clubArenaStats.getStarsLimit())), 33);
                                return;
                            }else if(getArenaOfType("C").isInProgress()){
                                showHipekInformationDialog(getString(R.string.arena_club_in_progress), 33);
                                return;
                            }
                        }else{
                            showHipekInformationDialog(getString(R.string.arena_not_a_member), getString(R.string.choose_club), new HipekInformationDialog.HipekInformationDialogListener() {
                                @Override
                                public void onDismiss() {
                                }

                                @Override
                                public void onAccept(int whichButton) {
                                    removeThisFragment();
                                    mainActivity.getMainMenuFragment().showClubRecommendationDialog(getFragmentManager());
                                }
                            }, 33);
                            return;
                        }
                        break;
                }
                // The start is refused only when the diamonds fall short and the arena is not free
                // for the player. With a cost of 50 and 30 diamonds, getFreeForPlayer() of 0 opens
                // the purchase dialog, while any other value starts the arena.
                if (mainActivity.getPlayer().getAzureOwner().getDiamonds() < arenaList.get(position).getCostDiamonds() && arenaList.get(position).getFreeForPlayer() == 0) {
                    notEnoughDiamondsDialog(arenaList.get(position).getCostDiamonds());
                } else {
                    // Every startArena callback hides this indicator again; onNotFound does so
                    // only after the arena list has reloaded.
                    mainActivity.showWaitingForReply();
                    startArena(arenaList.get(position).getName());
                    // Logs the start through the event manager right after the request is sent,
                    // before the server answers.
                    appFlyerEventManager.arenaStart(arenaList.get(position).getName());
                }
            }
        }
    }

    /**
     * Handles taps in the club member list. The position is bounds-checked against the players in
     * clubArenaStats, while the profile shown is the item clubMembersAdapter holds at that
     * position, with the add-friend button suppressed. Any exception from showing the dialog is
     * ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(!isAdded() || mainActivity == null || clubArenaStats == null || clubArenaStats.getPlayers() == null || position >= clubArenaStats.getPlayers().length){
            return;
        }
        UserProfileDialogFragment userProfileDialogFragment = new UserProfileDialogFragment_();
        Bundle args = new Bundle();
        args.putSerializable("azure_basic_user", clubMembersAdapter.getItem(position));
        args.putBoolean("dont_show_add_friend", true);
        args.putBoolean("invoked_form_club_details", false);
        args.putBoolean("dont_show_club_view", false);
        userProfileDialogFragment.setArguments(args);
        try {
            userProfileDialogFragment.show(mainActivity.getSupportFragmentManager(), "userProfileDialogFragment");
        }catch (Exception e){

        }
        mainActivity.getSoundManager().startKeypressPlayer();
    }

    /**
     * Finds the current player's entry in the club stats by id. Returns null for a null array,
     * when no player or owner is loaded, or when no entry matches.
     */
    private AzurePlayer getPlayerME(AzurePlayer[] players){
        if(players == null || mainActivity.getPlayer() == null || mainActivity.getPlayer().getAzureOwner() == null){
            return null;
        }
        for (AzurePlayer player : players){
            if(player.getId() == mainActivity.getPlayer().getAzureOwner().getId()){
                return player;
            }
        }
        return null;
    }

    /**
     * Orders arenas by the first code point of their type only, so "A" sorts before "B". Types
     * that share a first character compare equal and keep their server order, because
     * Collections.sort is stable.
     */
    Comparator<Arena> arenaComparator = new Comparator<Arena>() {
        @Override
        public int compare(Arena lhs, Arena rhs) {
            if (lhs.getArenaType().codePointAt(0) < rhs.getArenaType().codePointAt(0)) {
                return -1;
            }
            if (lhs.getArenaType().codePointAt(0) > rhs.getArenaType().codePointAt(0)) {
                return 1;
            }
            return 0;
        }
    };

    /**
     * Returns the first arena in arenaList whose type equals the given one, or null when the list
     * is not built, is empty or lacks that type.
     */
    Arena getArenaOfType(String type){
        if(arenaList != null && arenaList.size() > 0) {
            for (Arena a : arenaList) {
                if (a.getArenaType().equals(type)) {
                    return a;
                }
            }
        }
        return null;
    }

    /**
     * Plays the back sound and hands off to the activity's back handling, subject to the 200 ms
     * throttle in allowClick.
     */
    @Click
    void backButton() {
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
            mainActivity.onBackPressed();
        }
    }

    /**
     * Opens the prizes screen with the raw arena array and does nothing until the arenas have been
     * received. The fragment is added to R.id.container on the back stack so that back closes it,
     * and a second transaction shows it.
     */
    @Click
    void prizesButton() {
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
            if (mainActivity == null) {
                return;
            }
            FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
            Bundle args = new Bundle();

            if (availableArenas == null || fragmentManager == null) {
                return;
            }
            ArenaPrizesFragment arenaPrizesFragment = new ArenaPrizesFragment_();
            args.putSerializable(ArenaPrizesFragment.AVAILABLE_ARENAS_TAG, availableArenas);
            arenaPrizesFragment.setArguments(args);
            fragmentManager.beginTransaction().add(R.id.container, arenaPrizesFragment, "arenaPrizesDialogFragment").addToBackStack(null).commit();
            fragmentManager.beginTransaction().show(arenaPrizesFragment).commit();
        }
    }

    /**
     * Asks the server to start the named arena and handles each outcome: success opens the arena
     * screen, while failures reload the list, show a message or leave this screen.
     */
    private void startArena(final String name) {
        mainActivity.getGameCommunication().arenaStart(name, new GameCommunication.ArenaStartListener() {
            @Override
            public void onArenaStart(ArenaStatus arenaStatus) {
                // When the response carries updated player data, the new diamond count is copied
                // to the local player and the main menu refreshes its display.
                if(arenaStatus.getPlayerUpdated() != null){
                    mainActivity.getPlayer().getAzureOwner().setDiamonds(arenaStatus.getPlayerDiamonds());
                    mainActivity.getMainMenuFragment().setAzureOwner();
                }
                mainActivity.hideWaitingForReply();
                // Marks the status as able to start a match before it is handed to the arena
                // screen.
                arenaStatus.setCanStartMatch();
                changeToArenaFragment(arenaStatus);
            }

            // The arena was not found, so the list is reloaded. initFlags is still set from the
            // first load, so recyclerUpdate rebuilds at once.
            @Override
            public void onNotFound() {
                mainActivity.getArenaManager().requestAvailableArenas(new GameCommunication.AvailableArenasListener() {
                    @Override
                    public void onAvailableArenasReceive(Arena[] arenas) {
                        mainActivity.hideWaitingForReply();
                        availableArenas = arenas;
                        recyclerUpdate();
                    }
                });
            }

            // Reloads the screen, then shows a message for the arena whose name matches. Type C
            // gets the arena_club_next_free_in text and other types get the
            // arena_club_collect_stars text, each with a fixed value in place of %1$s.
            @Override
            public void onCannotStart() {
                mainActivity.hideWaitingForReply();
                afterViewsUI();
                if(availableArenas != null) {
                    for (Arena arena : availableArenas) {
                        if(arena.getName().equals(name)){
                            showHipekInformationDialog(arena.getArenaType().equals("C") ? getString(R.string.arena_club_next_free_in).replace("%1$s", String.format(mainActivity.getString(R.string.x_days), 7)).replace("..", ".") : getString(R.string.arena_club_collect_stars).replace("%1$s", Integer.toString(750)), 33);
                        }
                    }
                }

            }

            @Override
            public void onNotEnoughDiamonds() {
                mainActivity.hideWaitingForReply();
                afterViewsUI();
            }

            // A forbidden start is answered with the not-a-member dialog.
            @Override
            public void onForbidden() {
                mainActivity.hideWaitingForReply();
                showNotInTheClub();
            }

            // Refreshes the main menu data and leaves this screen; passing null pops the back
            // stack without opening an arena screen.
            @Override
            public void onConflict() {
                mainActivity.hideWaitingForReply();
                mainActivity.getMainMenuFragment().refreshTableStorageData();
                mainActivity.getMainMenuFragment().setMainMenuItems();

                changeToArenaFragment((ArenaStatus)null);
            }

            // Reloads the list and shows the arena_bonus_unlocked message.
            @Override
            public void onBonusAvailable() {
                mainActivity.hideWaitingForReply();
                afterViewsUI();
                showHipekInformationDialog(getString(R.string.arena_bonus_unlocked), 33);
            }
        });
    }

    /**
     * Pops the top back stack entry and, for a non-null status, asks the main menu fragment to
     * open the arena screen for the status's match type.
     */
    public void changeToArenaFragment(final ArenaStatus status) {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
            if(status != null){
                mainActivity.getMainMenuFragment().showArenaFragment(getFragmentManager(), status.getMatchType(), true);
            }
        }
    }

    /**
     * Same as the status version but keyed by arena type; onItemClick uses it to resume an arena
     * that is already in progress.
     */
    public void changeToArenaFragment(final String arenaType) {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
            if(arenaType != null){
                mainActivity.getMainMenuFragment().showArenaFragment(getFragmentManager(), arenaType, true);
            }
        }
    }

    /**
     * Accepts a click only if more than 200 ms have passed since the last accepted one, and only
     * then moves lastClick. Example: clicks at 1000 ms and 1150 ms; the second is rejected, and a
     * third at 1250 ms is accepted. Buttons, touch handlers and every showHipekInformationDialog
     * call share this timestamp.
     */
    private boolean allowClick() {
        long now = System.currentTimeMillis();
        boolean result = now - lastClick > 200;
        if(result) {
            lastClick = now;
        }
        return result;
    }

    /**
     * Shown only while the fragment is added and visible, so a response that arrives after the
     * user has left shows nothing.
     */
    private void showNotInTheClub() {
        if(isAdded() && isVisible()) {
            HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
            Bundle args = new Bundle();
            args.putString("inf_text", getString(R.string.arena_not_a_member));
            args.putInt("hipek_state", 10);
            hipekInformationDialog.setArguments(args);
            hipekInformationDialog.show(getFragmentManager(), "notInTheClub");
        }
    }

    /**
     * Registers this fragment as the dialog's purchase listener, so onPurchase refreshes the
     * bottom bar counts when the dialog reports a purchase.
     */
    private void notEnoughDiamondsDialog(int price) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        DiceDuelNotEnoughDiamondsDialog diceDuelNotEnoughDiamondsDialog = new DiceDuelNotEnoughDiamondsDialog_();
        Bundle args = new Bundle();
        args.putInt("price", price);
        args.putInt("hipek_state", 17);
        diceDuelNotEnoughDiamondsDialog.setArguments(args);
        diceDuelNotEnoughDiamondsDialog.setListener(this);
        diceDuelNotEnoughDiamondsDialog.show(fm, "diceDuelNotEnoughDiamondsDialog");
    }

    /**
     * Skipped when the fragment is not added.
     */
    @Override
    public void onPurchase() {
        if(!isAdded()) {
            return;
        }
        setDiamondsAndCoins();
    }

    /**
     * Picks the hipek_state value by arena type: C and D share one value, while A, B and any other
     * type share the default.
     */
    private void showInfoLevelNotReached(String arenaType) {
        if(isAdded() && isVisible()) {
            HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
            Bundle args = new Bundle();
            args.putString("inf_text", getString(R.string.to_play_arena_mode_reach_10_level));
            int hipekState;
            switch (arenaType){
                case "C":
                case "D":
                    hipekState = 33;
                    break;
                case "A":
                case "B":
                default:
                    hipekState = 29;
                    break;
            }
            args.putInt("hipek_state", hipekState);
            hipekInformationDialog.setArguments(args);
            hipekInformationDialog.show(getFragmentManager(), "diceDuel5Level");
        }
    }

    /**
     * Hides the help button while the help dialog is open. The dialog targets this fragment with
     * request code 1234, and onActivityResult shows the button again.
     */
    @Click
    void arenaSelectHelpButton() {
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
                arenaSelectHelpButton.setVisibility(View.GONE);
                HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                Bundle args = new Bundle();
                args.putString("inf_text", getString(R.string.arena_explanation));
                args.putString("inf_text2", getString(R.string.arena_select_help_text2));
                args.putInt("hipek_state", 29);
                args.putBoolean("show_faq", true);
                args.putString("faq_link", getString(R.string.faq_arena));
                hipekInformationDialog.setArguments(args);
                hipekInformationDialog.setTargetFragment(ArenaSelectFragment.this, 1234);
                hipekInformationDialog.show(getFragmentManager(), "hipekInformationDialog");
        }
    }

    /**
     * Reuses a leaderboard fragment already registered under its tag. A new one is added to
     * R.id.container on the back stack only when it is neither added nor visible; otherwise
     * pending transactions are run instead of adding it twice. Exceptions from the commit are
     * ignored.
     */
    @Click
    void clubLeaderboards() {
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
            FragmentManager fm = getFragmentManager();
            if (fm == null) {
                return;
            }
            ClubArenaLeaderboards clubArenaLeaderboardsFragment = (ClubArenaLeaderboards) fm.findFragmentByTag("clubArenaLeaderboardsFragment");
            if (clubArenaLeaderboardsFragment == null) {
                clubArenaLeaderboardsFragment = new ClubArenaLeaderboards_();
            }
            if (!clubArenaLeaderboardsFragment.isVisible() && !clubArenaLeaderboardsFragment.isAdded()) {
                try {
                    fm.beginTransaction().add(R.id.container, clubArenaLeaderboardsFragment, "clubArenaLeaderboardsFragment").addToBackStack(null).commit();
                } catch (Exception e) {
                }
            } else {
                fm.executePendingTransactions();
            }
        }
    }

    /**
     * Shows the help button again, which arenaSelectHelpButton hid, once a result with
     * HipekInformationDialog.DEFAULT_REQUEST_CODE arrives.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == HipekInformationDialog.DEFAULT_REQUEST_CODE) {
            if (arenaSelectHelpButton != null) {
                arenaSelectHelpButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Makes the diamond bar act as a press button. The icon shrinks to 0.8 on touch down and is
     * restored on leaving or lifting. The diamond shop opens only on a lift that stayed inside the
     * bounds and passes allowClick.
     */
    @SuppressWarnings("UnusedAssignment")
    @Touch
    void diamondsBottomBarLayout(MotionEvent event) {
        if (TextUtils.equals("google", "underground") || TextUtils.equals("google", "samsung")) {
            return;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            diamondsBottomBarImageView.setScaleX((float) 0.8);
            diamondsBottomBarImageView.setScaleY((float) 0.8);
            rect = new Rect(diamondsBottomBarLayout.getLeft(), diamondsBottomBarLayout.getTop(), diamondsBottomBarLayout.getRight(), diamondsBottomBarLayout.getBottom());
            push = true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Touch coordinates are relative to the layout, so adding its left and top converts
            // them to the parent coordinates of rect. Example: with left 100 and right 300, an x
            // of 250 gives 350, which is outside, so the press is cancelled.
            if (!rect.contains(diamondsBottomBarLayout.getLeft() + (int) event.getX(), diamondsBottomBarLayout.getTop() + (int) event.getY())) {
                push = false;
                diamondsBottomBarImageView.setScaleX((float) 1);
                diamondsBottomBarImageView.setScaleY((float) 1);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The key sound plays on every lift, including a cancelled one.
            mainActivity.getSoundManager().startKeypressPlayer();
            diamondsBottomBarImageView.setScaleX((float) 1);
            diamondsBottomBarImageView.setScaleY((float) 1);
            if (push) {
                if (allowClick()) {
                    DiamondShopDialogFragment_ diamondShopDialogFragment = new DiamondShopDialogFragment_();
                    diamondShopDialogFragment.show(getFragmentManager(), "diamondShop");
                }
            }
            push = false;
        }
    }

    /**
     * Same press handling as the diamond bar, for the coins bar, except that it ignores touches
     * entirely when there is no fragment manager. A completed press opens a dialog whose three
     * buttons lead to the dice, cups and emotes exchange dialogs.
     */
    @SuppressWarnings("UnusedAssignment")
    @Touch
    void coinsBottomBarLayout(MotionEvent event) {
        if (TextUtils.equals("google", "underground") || TextUtils.equals("google", "samsung")) {
            return;
        }
        final FragmentManager fm = getFragmentManager();
        if (fm == null) return;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            coinsBottomBarImageView.setScaleX((float) 0.8);
            coinsBottomBarImageView.setScaleY((float) 0.8);
            rect = new Rect(coinsBottomBarLayout.getLeft(), coinsBottomBarLayout.getTop(), coinsBottomBarLayout.getRight(), coinsBottomBarLayout.getBottom());
            push = true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!rect.contains(coinsBottomBarLayout.getLeft() + (int) event.getX(), coinsBottomBarLayout.getTop() + (int) event.getY())) {
                push = false;
                coinsBottomBarImageView.setScaleX((float) 1);
                coinsBottomBarImageView.setScaleY((float) 1);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mainActivity.getSoundManager().startKeypressPlayer();
            coinsBottomBarImageView.setScaleX((float) 1);
            coinsBottomBarImageView.setScaleY((float) 1);
            if (push) {
                if (allowClick()) {
                    HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                    Bundle args = new Bundle();
                    args.putString("inf_text", mainActivity.getString(R.string.complete_weekly_tasks) + "\n" + mainActivity.getString(R.string.exchange_coins_to_cups_dice_emotes));
                    args.putString("button", getString(R.string.your_dice));
                    args.putString("button2", getString(R.string.your_cups));
                    args.putString("button3", getString(R.string.your_emotes));
                    args.putInt("hipek_state", 18);
                    hipekInformationDialog.setArguments(args);
                    hipekInformationDialog.show(fm, "diamondInfo");
                    hipekInformationDialog.setHipekInformationDialogListener(new HipekInformationDialog.HipekInformationDialogListener() {
                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onAccept(int whichButton) {
                            // Button indices 0, 1 and 2 match the button, button2 and button3
                            // labels set above: dice, cups and emotes.
                            if (whichButton == 0) {
                                if (fm != null) {
                                    new ChangeDiceDialog_().show(fm, "changeDiceDialog");
                                }
                            }
                            if (whichButton == 1) {
                                if (fm != null) {
                                    new ChangeCupsDialog_().show(fm, "changeCupsDialog");
                                }
                            }
                            if (whichButton == 2) {
                                ChangeEmotesDialog_ changeEmotesDialog = new ChangeEmotesDialog_();
                                changeEmotesDialog.show(getFragmentManager(), "changeEmotesDialog");
                            }
                        }
                    });
                }
            }
            push = false;
        }
    }

    /**
     * Shows the not-logged-in dialog. The bundle key is itself the not_logged_custom_text resource
     * string, and its value is the arena_not_logged text.
     */
    public void notLogged(){
        Resources r = getResources();
        String args = r.getString(R.string.not_logged_custom_text);
        String text = r.getString(R.string.arena_not_logged);
        FragmentManager fm = getFragmentManager();
        if (fm == null) return;
        NotLogInDialog d = new NotLogInDialog_();
        Bundle b = new Bundle();
        b.putString(args, text);
        d.setArguments(b);
        d.show(fm, "notLogInDialog");
    }

    /**
     * Only switches an INVISIBLE progress bar to VISIBLE; a bar that is already GONE stays hidden.
     */
    public void showCircleProgressBar() {
        if(mainActivity == null || !isAdded()){
            return;
        }
        if(circleProgressBar != null && circleProgressBar.getVisibility() == View.INVISIBLE) {
            circleProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideCircleProgressBar() {
        if (circleProgressBar != null) {
            circleProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the stats and sets the second flag; as with the arenas callback, the list is built
     * only once both flags are set.
     */
    @Override
    public void onClubArenaStats(ClubArenaStats clubArenaStats) {
        this.clubArenaStats = clubArenaStats;
        initFlags[1] = true;
        recyclerUpdate();
    }

    /**
     * Called when the club stats request fails. The main menu reloads its data, the spinner stops,
     * and dismissing the no_club dialog closes this screen. The second flag stays unset, so this
     * load never builds the list.
     */
    @Override
    public void onClubError(int clubErrClubNotExist) {
        if(!isAdded() || mainActivity == null){
            return;
        }
        mainActivity.getMainMenuFragment().refreshTableStorageData();
        mainActivity.getMainMenuFragment().setMainMenuItems();
        hideCircleProgressBar();
        showHipekInformationDialog(getString(R.string.no_club), new HipekInformationDialog.HipekInformationDialogListener() {
            @Override
            public void onDismiss() {
                removeThisFragment();
            }

            @Override
            public void onAccept(int whichButton) {

            }
        }, 25);
    }

    /**
     * Turns the timer into one rounded-up unit. TimeCop.getTimeLeft's result is split on ":", with
     * the first part read as hours and the second as minutes. "50:10" gives x_days with 50/24+1 =
     * 3, "5:30" gives x_hours with 6, and "0:12" gives x_minutes with 13. Returns null on any
     * parse failure, or when hours are not positive and minutes are negative.
     */
    public String getRemainingTime(String arenaTimer){
        try {
            String timeLeftS = TimeCop.getTimeLeft(arenaTimer);
            String[] timeLeftSSplit = timeLeftS.split(":");

            int hours = Integer.parseInt(timeLeftSSplit[0]);
            int minutes = Integer.parseInt(timeLeftSSplit[1]);
            if(hours > 0){
                if(hours > 48){
                    return String.format(mainActivity.getString(R.string.x_days), hours/24 + 1);
                }
                return String.format(mainActivity.getString(R.string.x_hours), hours + 1);
            }
            if(minutes >= 0){
                return String.format(mainActivity.getString(R.string.x_minutes), minutes + 1);
            }
        }catch (Exception e){

        }
        return null;
    }
    /**
     * Convenience overloads: each passes null for the missing second text, button or listener and
     * delegates to the five-argument version.
     */
    void showHipekInformationDialog(String infoText, String infoText2, int hipekState){
        showHipekInformationDialog(infoText, infoText2, null, null, hipekState);
    }
    void showHipekInformationDialog(String infoText, int hipekState){
        showHipekInformationDialog(infoText, null, null, null, hipekState);
    }
    void showHipekInformationDialog(String infoText, HipekInformationDialog.HipekInformationDialogListener hipekInformationDialogListener, int hipekState){
        showHipekInformationDialog(infoText, null, null, hipekInformationDialogListener, hipekState);
    }
    void showHipekInformationDialog(String infoText, String button, HipekInformationDialog.HipekInformationDialogListener hipekInformationDialogListener, int hipekState){
        showHipekInformationDialog(infoText, null, button, hipekInformationDialogListener, hipekState);
    }
    /**
     * Shows nothing when the fragment is detached, has no fragment manager, or is within 200 ms of
     * the last accepted click, because allowClick shares its timestamp with the click handlers.
     * The dialog targets this fragment with request code 1234 and receives the listener, which may
     * be null.
     */
    void showHipekInformationDialog(String infoText, String infoText2, String button, HipekInformationDialog.HipekInformationDialogListener hipekInformationDialogListener, int hipekState){
        if(mainActivity == null || !isAdded() || !allowClick() || getFragmentManager() == null){
            return;
        }
        HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
        Bundle args = new Bundle();
        args.putString("inf_text", infoText);
        args.putString("inf_text2", infoText2);
        args.putString("button", button);
        args.putInt("hipek_state", hipekState);
        hipekInformationDialog.setArguments(args);
        hipekInformationDialog.setTargetFragment(ArenaSelectFragment.this, 1234);
        hipekInformationDialog.setHipekInformationDialogListener(hipekInformationDialogListener);
        hipekInformationDialog.show(getFragmentManager(), "hipekInformationDialog");
    }

    /**
     * Removes this fragment and pops the top back stack entry; skipped when detached or when there
     * is no fragment manager.
     */
    public void removeThisFragment(){
        if(!isAdded() || mainActivity == null || getFragmentManager() == null){
            return;
        }
        getFragmentManager().beginTransaction().remove(this).commit();
        getFragmentManager().popBackStack();
    }
}
