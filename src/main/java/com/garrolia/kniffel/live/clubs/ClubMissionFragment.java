/*
 * Shows a club's current mission: a header with progress, the members sorted by wins, coin and
 * diamond counters, and a chat button. After the views are bound it asks the server for the
 * mission through gameCommunication, and onClubMission hands the reply to setClubMission, which
 * fills the header and the adapter. While the fragment is resumed, a handler loop polls the club
 * status at random intervals below 31 seconds. onClubResult compares each poll with currentWins
 * and currentTarget, then either updates the header in place or reloads the whole mission. Tapping
 * a member opens a dialog whose result returns through onActivityResult to start a match or a dice
 * duel, and error callbacks show a short connection message or the removed-from-club dialog.
 */
package com.garrolia.kniffel.live.clubs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.dialogs.changecups.ChangeCupsDialog_;
import com.garrolia.dialogs.changedice.ChangeDiceDialog_;
import com.garrolia.dialogs.changeemotes.ChangeEmotesDialog_;
import com.garrolia.kniffel.live.Kniffel;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.Player;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.diceduel.DiceDuelFragment;
import com.garrolia.kniffel.live.diceduel.DiceDuelFragment_;
import com.garrolia.kniffel.live.invitefriends.MyParticipant;
import com.garrolia.kniffel.live.layout.ClubCrest;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.MyImageButton;
import com.garrolia.kniffel.live.layout.TransitionFragment;
import com.garrolia.kniffel.live.mainmenu.MainMenuCategoryGap;
import com.garrolia.kniffel.live.mainmenu.MainMenuCategoryGap_;
import com.garrolia.kniffel.live.mainmenu.StartFriendGameListener;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.ClubBook;
import com.garrolia.net.ClubCreate;
import com.garrolia.net.ClubDetails;
import com.garrolia.net.ClubMessageTS;
import com.garrolia.net.ClubMission;
import com.garrolia.net.ClubRecommendation;
import com.garrolia.net.ClubReward;
import com.garrolia.net.ClubTS;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.GetClubMessage;
import com.garrolia.net.MatchResult;
import com.garrolia.utils.TimeCop;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@EFragment(R.layout.fragment_club_mission_layout)
public class ClubMissionFragment extends TransitionFragment implements GameCommunication.ClubListener, ClubMissionHeader.ClubMissionHeaderListener, StartFriendGameListener, GetClubMessage.GetClubMessageListener {

    public static final String FRAGMENT_NAME = "clubMissionFragment";
    /**
     * Argument keys read in onCreate; callers put the club name and crest string under these keys
     * before adding the fragment.
     */
    public static final String CLUB_NAME = "club_name";
    public static final String CLUB_CREST = "club_crest";
    /**
     * Target request code of the removed-from-club dialog; onActivityResult answers it by closing
     * all club windows.
     */
    private static final int NOT_IN_CLUB_REQUEST_CODE  = 1000123;

    /**
     * Taken from the activity in onCreate, and only when arguments are present; otherwise it stays
     * null.
     */
    private GameCommunication gameCommunication;
    private MainActivity mainActivity;

    /**
     * Filled and refreshed only in setClubMission, from the sorted players list.
     */
    @Bean
    ClubMembersAdapter adapter;

    @ViewById(R.id.clubMissionListView)
    ListView clubMissionMembersList;
    @ViewById(R.id.clubButton)
    ClubCrest topClubCrest;
    @ViewById(R.id.clubMissionClubName)
    CustomTextView topClubName;
    @ViewById(R.id.diamondsBottomBarTextView)
    CustomTextView diamondsBottomBarTextView;
    @ViewById(R.id.coinsBottomBarTextView)
    CustomTextView coinsBottomBarTextView;
    @ViewById(R.id.clubChatButton)
    ImageView clubChatButton;
    @ViewById(R.id.coinsBottomBarLayout)
    LinearLayout coinsBottomBarLayout;
    @ViewById(R.id.diamondsBottomBarLayout)
    LinearLayout diamondsBottomBarLayout;
    @ViewById(R.id.diamondsBottomBarImageView)
    ImageView diamondsBottomBarImageView;
    @ViewById(R.id.coinsBottomBarImageView)
    ImageView coinsBottomBarImageView;
    @ViewById(R.id.clubMissionHelpButton)
    MyImageButton clubMissionHelpButton;


    @ViewById(R.id.waitingForReplayDialog)
    FrameLayout waitingForReplayDialog;
    @ViewById(R.id.connectionProblemDialog)
    CustomTextView connectionProblemDialog;

    /**
     * rect and push are shared by both bottom-bar touch handlers: rect holds the pressed layout's
     * bounds from ACTION_DOWN, and push stays true while the finger remains inside them.
     */
    Rect rect;
    boolean push;

    Animation pulse;
    /**
     * Built in afterViews but attached to the list only in setClubMission; onClubResult and the
     * header listener callbacks work on this instance.
     */
    ClubMissionHeader clubMissionHeader;

    /**
     * Time of the last accepted tap, shared by every guarded control, so a tap on one button also
     * blocks the others for the delay window.
     */
    private long lastClick;

    /**
     * Members in descending order of wins; list row n maps to index n-1 because the header takes
     * row 0.
     */
    private ArrayList<AzurePlayer> players = new ArrayList<>();

    /**
     * Read when the delayed overlay runs, so clearing it beforehand cancels the pending overlay.
     */
    private boolean showWaitingForReply;

    /**
     * Lets startLoop skip its immediate status poll during the first 2000 ms after creation.
     */
    private long createTime;

    private String clubName;
    private String clubCrest;

    private long leaderId;

    /**
     * Wins and target from the last full mission load; onClubResult compares polls against them to
     * choose between an in-place update and a reload.
     */
    private int currentWins;
    private int currentTarget;

    /**
     * Set each time a mission reply is applied and passed to the chat fragment when the chat
     * opens.
     */
    private String timeStamp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every field set here stays null when there is no activity or no arguments.
        if((mainActivity = (MainActivity)getActivity())!=null) {
            Bundle arg = getArguments();
            if(arg != null) {
                clubName = arg.getString(CLUB_NAME);
                clubCrest = arg.getString(CLUB_CREST);
                gameCommunication = mainActivity.getGameCommunication();
                createTime = System.currentTimeMillis();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @AfterViews
    void afterViews() {
        // Without an activity, a player, an owner, a club manager or a club name, the screen
        // cannot be built, so the fragment removes itself and pops the back stack; any exception
        // from that transaction is swallowed.
        if(mainActivity==null || mainActivity.getPlayer() == null || mainActivity.getPlayer().getAzureOwner() == null || mainActivity.getClubManager() == null || mainActivity.getClubManager().getClubName()==null) {
            try {
                getFragmentManager().beginTransaction().remove(this).commit();
                getFragmentManager().popBackStack();
            } catch (Exception e) {
            }
        } else {
            topClubName.setText(clubName);
            topClubCrest.setCrestFromPattern(clubCrest);

            // The name is lower-cased with Locale.ROOT so the request key does not depend on the
            // device language.
            gameCommunication.getClubMission(mainActivity.getClubManager().getClubName().toLowerCase(Locale.ROOT), this);

            // Created now and filled later, because its content comes from the mission reply.
            clubMissionHeader = ClubMissionHeader_.build(mainActivity);


            diamondsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
            coinsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getCoins()));

            // The footer only adds blank space after the last member; INVISIBLE rather than GONE
            // keeps its height.
            MainMenuCategoryGap footer = MainMenuCategoryGap_.build(mainActivity,2);
            footer.setVisibility(View.INVISIBLE);

            clubMissionMembersList.addFooterView(footer);
            clubMissionMembersList.setAdapter(adapter);

            fadeInContent(clubMissionMembersList);
        }

    }

    /**
     * Besides the delayed counter update, this reloads the mission and requests a fresh club
     * status, so progress shown after a reward matches the server.
     */
    public void updateDiamondsAndCoins(int diamonds, int coins){
        if(isAdded() && diamondsBottomBarTextView!=null && coinsBottomBarTextView!=null){
            gameCommunication.getClubMission(mainActivity.getClubManager().getClubName().toLowerCase(Locale.ROOT), this);
            mainActivity.getMyNotification().getClubTS(true);
            delayedBottomBarTexts(diamonds, coins);
        }
    }

    /**
     * The 1100 ms delay postpones the new numbers. A negative value leaves that counter untouched,
     * e.g. (-1, 250) keeps diamonds and sets coins to 250.
     */
    @UiThread(delay = 1100)
    public void delayedBottomBarTexts(int diamonds,int coins){
        if(isAdded() && mainActivity!=null){
            if (diamondsBottomBarTextView != null && coinsBottomBarTextView != null) {
                if (diamonds >= 0) {
                    diamondsBottomBarTextView.setText(Integer.toString(diamonds));
                }
                if (coins >= 0) {
                    coinsBottomBarTextView.setText(Integer.toString(coins));
                }
            }
        }
    }

    /**
     * Press feedback by hand: DOWN shrinks the icon to 0.8 and records the bounds, a MOVE outside
     * cancels the press, and UP restores the icon and, if still pressed and 1000 ms have passed
     * since the last tap, opens the diamonds info dialog.
     */
    @Touch(R.id.diamondsBottomBarLayout)
    void diamondsBottomBarLayout(MotionEvent event){
        if(!TextUtils.equals("google", "underground")) {
            final FragmentManager fm = getFragmentManager();
            if (fm != null) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    diamondsBottomBarImageView.setScaleX(0.8F);
                    diamondsBottomBarImageView.setScaleY(0.8F);
                    rect = new Rect(diamondsBottomBarLayout.getLeft(), diamondsBottomBarLayout.getTop(), diamondsBottomBarLayout.getRight(), diamondsBottomBarLayout.getBottom());
                    push = true;
                    return;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Event coordinates are relative to the layout, so adding its left and top
                    // puts them in the parent coordinates of rect; with the layout at left 100, a
                    // touch at x 30 is tested as 130.
                    if (!rect.contains(diamondsBottomBarLayout.getLeft() + (int) event.getX(), diamondsBottomBarLayout.getTop() + (int) event.getY())) {
                        push = false;
                        diamondsBottomBarImageView.setScaleX(1.0F);
                        diamondsBottomBarImageView.setScaleY(1.0F);
                        return;
                    }

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mainActivity.getSoundManager().startKeypressPlayer();
                    diamondsBottomBarImageView.setScaleX(1.0F);
                    diamondsBottomBarImageView.setScaleY(1.0F);
                    // push is false when the finger slid out, so lifting it there plays the sound
                    // but opens nothing.
                    if (push) {
                        if (isClickAllowed(1000)) {
                            final HipekInformationDialog diamondInfo = new HipekInformationDialog_();
                            Bundle arg = new Bundle();
                            arg.putString("inf_text", getString(R.string.collect_diamonds));
                            arg.putString("button", getString(R.string.your_dice));
                            arg.putString("button2", getString(R.string.your_cups));
                            arg.putInt("hipek_state", 17);
                            diamondInfo.setArguments(arg);
                            diamondInfo.show(fm, "diamondInfo");
                            // Button index 0 opens the dice dialog and 1 the cups dialog;
                            // dismissing does nothing.
                            diamondInfo.setHipekInformationDialogListener(new HipekInformationDialog.HipekInformationDialogListener() {
                                @Override
                                public void onAccept(int buttonId) {
                                    if (buttonId == 0) {
                                        new ChangeDiceDialog_().show(getFragmentManager(), "changeDiceDialog");
                                    }
                                    if (buttonId == 1) {
                                        new ChangeCupsDialog_().show(getFragmentManager(), "changeCupsDialog");
                                    }
                                }

                                @Override
                                public void onDismiss() {

                                }

                            });
                        }
                    }
                    // Reset so a stray ACTION_UP without a fresh ACTION_DOWN cannot open the
                    // dialog.
                    push = false;
                }
            }
        }
    }

    /**
     * Same press handling as the diamonds bar, with a third dialog button: index 2 opens the
     * emotes dialog.
     */
    @Touch(R.id.coinsBottomBarLayout)
    void coinsBottomBarLayout(MotionEvent event){
        final FragmentManager fm = getFragmentManager();
        if (fm != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                coinsBottomBarImageView.setScaleX(0.8F);
                coinsBottomBarImageView.setScaleY(0.8F);
                rect = new Rect(coinsBottomBarLayout.getLeft(), coinsBottomBarLayout.getTop(), coinsBottomBarLayout.getRight(), coinsBottomBarLayout.getBottom());
                push = true;
                return;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (!rect.contains(coinsBottomBarLayout.getLeft() + (int) event.getX(), coinsBottomBarLayout.getTop() + (int) event.getY())) {
                    push = false;
                    coinsBottomBarImageView.setScaleX(1.0F);
                    coinsBottomBarImageView.setScaleY(1.0F);
                    return;
                }

            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mainActivity.getSoundManager().startKeypressPlayer();
                coinsBottomBarImageView.setScaleX(1.0F);
                coinsBottomBarImageView.setScaleY(1.0F);
                if (push) {
                    if (isClickAllowed(1000)) {
                        final HipekInformationDialog diamondInfo = new HipekInformationDialog_();
                        Bundle arg = new Bundle();
                        // Two strings joined by a line break form the dialog text.
                        arg.putString("inf_text", mainActivity.getString(R.string.complete_weekly_tasks)+"\n"+mainActivity.getString(R.string.exchange_coins_to_cups_dice_emotes));
                        arg.putString("button", getString(R.string.your_dice));
                        arg.putString("button2", getString(R.string.your_cups));
                        arg.putString("button3", getString(R.string.your_emotes));
                        arg.putInt("hipek_state", 18);
                        diamondInfo.setArguments(arg);
                        diamondInfo.show(fm, "diamondInfo");
                        diamondInfo.setHipekInformationDialogListener(new HipekInformationDialog.HipekInformationDialogListener() {
                            @Override
                            public void onAccept(int buttonId) {
                                if (buttonId == 0) {
                                    if (fm != null) {
                                        new ChangeDiceDialog_().show(fm, "changeDiceDialog");
                                    }
                                }
                                if (buttonId == 1) {
                                    if (fm != null) {
                                        new ChangeCupsDialog_().show(fm, "changeCupsDialog");
                                    }
                                }
                                if (buttonId == 2) {
                                    new ChangeEmotesDialog_().show(getFragmentManager(), "changeEmotesDialog");
                                }
                            }

                            @Override
                            public void onDismiss() {

                            }

                        });
                    }
                }
                push = false;
            }

        }
    }

    void setClubMission(ClubMission clubMission) {
        // The time stamp is taken even when the reply is then ignored for lacking players or a
        // bound list.
        timeStamp = TimeCop.getCurrentDate();
        if(adapter!=null && clubMission.getPlayers()!=null) {

            if (clubMissionMembersList != null) {

                // The header receives this fragment as its listener, so its refreshMission calls
                // come back here.
                clubMissionHeader.setClubMissionHeader(clubMission, this);
                currentWins = clubMission.getWins();
                currentTarget = clubMission.getTarget();

                // Removing first keeps repeated mission loads from stacking several copies of the
                // same header view.
                clubMissionMembersList.removeHeaderView(clubMissionHeader);
                clubMissionMembersList.addHeaderView(clubMissionHeader);

                sortPlayersByWins(clubMission.getPlayers());
                adapter.showArrow();

                // Zero win counts are hidden while the first mission has a non-negative time left
                // to its start, between missions, or when a mission is complete with no reward.
                if((clubMission.isFirstMission() && TimeCop.getTimeLeftInSeconds(clubMission.getTimeStart())>=0) || clubMission.getMode() == ClubMission.BETWEEN_MISSIONS || (clubMission.isMissionComplete() && clubMission.getReward()==null)) {
                    adapter.hideZeros(true);
                } else {
                    adapter.hideZeros(false);
                }

                // The same between-missions and complete-without-reward states switch off the
                // new-in-club marking.
                adapter.setNoLongerNewInClub(clubMission.getMode() == ClubMission.BETWEEN_MISSIONS || (clubMission.isMissionComplete() && clubMission.getReward()==null));
                adapter.setClubMembersList(players);
                leaderId = clubMission.getLeaderId();
                adapter.setLeaderId(leaderId);
                adapter.notifyDataSetChanged();
                // The unread flag is stored in the club manager even when the pulse is skipped
                // because the main menu's club chat is already visible.
                mainActivity.getClubManager().setChatToRead(clubMission.isUnreadChat());
                if(clubMission.isUnreadChat() && !mainActivity.getMainMenuFragment().isClubChatVisible()) {
                    clubChatButton.startAnimation(pulse);
                }

            }
        }
    }

    /**
     * Entry point for other code to pulse the chat button; it does nothing before views or the
     * animation exist.
     */
    public void animateChatButton(){
        if(mainActivity!=null && isAdded()) {
            if (clubChatButton != null && pulse != null) {
                clubChatButton.startAnimation(pulse);
            }
        }
    }

    /**
     * Insertion sort by wins, highest first; wins are strings parsed with Integer.parseInt, so a
     * non-numeric value throws NumberFormatException. A null or empty input keeps the previous
     * list.
     */
    private void sortPlayersByWins(AzurePlayer... playersByWins) {
        if(playersByWins!=null && playersByWins.length>0) {
            players.clear();
            for (int i = 0; i < playersByWins.length; i++) {
                if (players.size() != 0) {
                    for (int j = 0; j < players.size(); j++) {
                        // A newcomer goes before the first entry with fewer wins, otherwise to the
                        // end, so equal wins keep arrival order: 3a, 5, 3b gives [3a], then [5,
                        // 3a], then [5, 3a, 3b].
                        if (Integer.parseInt(playersByWins[i].getWins()) > Integer.parseInt(players.get(j).getWins())) {
                            players.add(j, playersByWins[i]);
                            break;
                        } else if (j == players.size() - 1) {
                            players.add(playersByWins[i]);
                            break;
                        }
                    }
                } else {
                    players.add(playersByWins[i]);
                }
            }
        }
    }

    @ItemClick(R.id.clubMissionListView)
    void clubMissionMembersList(int position) {
        // Row 0 is the header and row players.size()+1 the footer, so only rows 1 to size are
        // members.
        if(position < 1 || position > players.size()) {
            return;
        }
        if(isClickAllowed(1000)) {
            mainActivity.getSoundManager().startKeypressPlayer();
            Player player = mainActivity.getPlayer();
            // When no new game can be started, an info dialog is shown instead of the invite
            // dialog.
            if(player.isAbleToStartNewGame()) {

                final CreateGameWithClubMemberDialog createGameWithClubMemberDialog = new CreateGameWithClubMemberDialog_();
                AzurePlayer basicAzureUser;

                    // The matching entry from the player's own friend list is used when there is
                    // one; otherwise the club member entry is passed on.
                    basicAzureUser = mainActivity.getPlayer().getMyFriend(players.get(position - 1).getId());

                    Bundle args = new Bundle();

                    if (basicAzureUser != null) {
                        args.putSerializable("azure_basic_user", basicAzureUser);
                    } else {
                        args.putSerializable("azure_basic_user", players.get(position - 1));
                    }

                createGameWithClubMemberDialog.setArguments(args);

                // This request code routes the dialog result to onActivityResult. There,
                // RESULT_CODE_FRIEND_GAME starts a match and RESULT_CODE_DICE_DUEL_GAME opens the dice duel.
                createGameWithClubMemberDialog.setTargetFragment(this, CreateGameWithClubMemberDialog.DEFAULT_REQUEST_CODE);
                createGameWithClubMemberDialog.show(getFragmentManager(), "createGameWithClubMemberDialog");

            } else {
                final HipekInformationDialog dialog = new HipekInformationDialog_();
                Bundle args = new Bundle();
                args.putString("inf_text", getString(R.string.other_player_waiting_for_your_move));
                args.putInt("hipek_state", 10);
                dialog.setArguments(args);
                dialog.show(getChildFragmentManager(), "hipekInformationDialog");
            }
        }
    }

    @Override
    public void onClubMission(ClubMission clubMission) {
        // Any pending waiting overlay is cancelled before the reply is applied.
        hideWaitingForReply();
        setClubMission(clubMission);
    }

    @Click(R.id.clubButton)
    void clubButton(){
        // Uses a 500 ms window instead of the 1000 ms used for member rows and the bottom bar.
        if(isClickAllowed(500)) {
            mainActivity.getSoundManager().startKeypressPlayer();
            final ClubDetailsFragmentDialog clubDetailsFragmentDialog = new ClubDetailsFragmentDialog_();
            Bundle args = new Bundle();
            args.putString("club_name", clubName);
            args.putString("club_crest", clubCrest);
            clubDetailsFragmentDialog.setArguments(args);
            clubDetailsFragmentDialog.show(getChildFragmentManager(), "clubDetailsFragmentDialog");
        }
    }

    @Click(R.id.clubChatButton)
    void clubChatButton() {
        if(isClickAllowed(500)) {
            mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
            FragmentManager fm = getFragmentManager();
            // The pulse stops and the chat is marked read locally and on the server before the
            // chat screen opens, so returning does not restart the animation from a stale flag.
            pulse.cancel();
            clubChatButton.clearAnimation();
            gameCommunication.clubChatClear(clubName.toLowerCase(Locale.ROOT));
            mainActivity.getClubManager().setChatToRead(false);
            if(fm!=null) {
                // The time stamp of the last mission load goes along to the chat fragment.
                mainActivity.getMainMenuFragment().showClubChatFragment(fm, clubName,clubCrest, timeStamp);
            }
        }
    }

    @Click(R.id.backButton)
    void clubMissionBackButton() {
      // Back goes through the activity so its own back handling closes this screen.
      mainActivity.onBackPressed();
    }

    @Click(R.id.clubMissionHelpButton)
    void clubMissionHelpButton() {
        mainActivity.getSoundManager().startKeypressPlayer();
        // Stays hidden while the help is open. An onActivityResult with the Hipek dialog's default request code makes
        // it visible again.
        clubMissionHelpButton.setVisibility(View.GONE);
        HipekInformationDialog dialog = new HipekInformationDialog_();
        Bundle args = new Bundle();
        args.putString("inf_text", getString(R.string.club_mission_help));
        args.putInt("hipek_state", 6);
        args.putBoolean("show_faq", true);
        args.putString("faq_link", getString( R.string.faq_clubs));

        dialog.setArguments(args);
        dialog.setTargetFragment(this, 1234);
        dialog.show(getFragmentManager(), "club_mission_help");
    }

    /**
     * Hides the members, clears the club manager's state and shows a dialog; its result with
     * NOT_IN_CLUB_REQUEST_CODE then closes all club windows.
     */
    void showNotInTheClubMessage() {
        if(isAdded() && clubMissionMembersList != null) {
            clubMissionMembersList.setVisibility(View.GONE);
            mainActivity.getClubManager().clearClubManager();
            FragmentManager fm = getFragmentManager();
            if(fm!=null) {
                HipekInformationDialog notInTheClubDialog = new HipekInformationDialog_();
                Bundle args = new Bundle();
                args.putString("inf_text", getString(R.string.you_have_been_removed_from_club) + "\n" + getString(R.string.unclaimed_reward_added));
                args.putInt("hipek_state", 6);
                args.putInt("request_code", NOT_IN_CLUB_REQUEST_CODE);
                notInTheClubDialog.setTargetFragment(this, NOT_IN_CLUB_REQUEST_CODE);
                notInTheClubDialog.setArguments(args);
                notInTheClubDialog.show(fm, "unclaimed_reward_added");
            }
        }
    }

    /**
     * The overlay appears only if no reply arrives within 1500 ms, because hideWaitingForReply
     * clears the flag first.
     */
    private void showWaitingForReply() {
        showWaitingForReply = true;
        showWaitingForReplyDelayed();
    }

    @UiThread(delay = 1500)
    void showWaitingForReplyDelayed() {
        // The flag is checked when the delayed call runs, not when it was scheduled.
        if(showWaitingForReply && waitingForReplayDialog!=null) {
            waitingForReplayDialog.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the flag and hides the overlay at once, covering both the pending and the shown case.
     */
    void hideWaitingForReply() {
        showWaitingForReply = false;
        if(waitingForReplayDialog!=null) {
            waitingForReplayDialog.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUpdateDiamondsAndCoins(int diamonds, int coins) {
        updateDiamondsAndCoins(diamonds, coins);
    }

    @Override
    public void refreshMission() {
        if (mainActivity.getClubManager().getClubName() != null)
            gameCommunication.getClubMission(mainActivity.getClubManager().getClubName().toLowerCase(Locale.ROOT), this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches results from the dialogs this fragment targeted: removal notice, reload
        // request, help dialog and member invite.
        switch (requestCode) {
            case NOT_IN_CLUB_REQUEST_CODE:
                if (mainActivity != null)
                    mainActivity.getClubManager().closeAllClubWindows();
                break;
            case 1000003:
                // Only RESULT_OK reloads the mission; other results are ignored.
                if(resultCode == Activity.RESULT_OK){
                    gameCommunication.getClubMission(mainActivity.getClubManager().getClubName().toLowerCase(Locale.ROOT), this);
                }
                break;
            case HipekInformationDialog.DEFAULT_REQUEST_CODE:
                if(clubMissionHelpButton!=null){
                    clubMissionHelpButton.setVisibility(View.VISIBLE);
                }
                break;
            case CreateGameWithClubMemberDialog.DEFAULT_REQUEST_CODE:
                // The chosen member comes back in the result intent; the result code decides
                // between a normal match and a dice duel.
                final AzurePlayer basicAzureUser = (AzurePlayer) data.getSerializableExtra("azure_basic_user");
                if(basicAzureUser!=null) {
                    if (resultCode == CreateGameWithClubMemberDialog.RESULT_CODE_FRIEND_GAME) {
                        createRandomGame(Long.toString(basicAzureUser.getId()));
                    } else if (resultCode == CreateGameWithClubMemberDialog.RESULT_CODE_DICE_DUEL_GAME) {
                        FragmentManager fragmentManager = getFragmentManager();
                        if(fragmentManager!=null) {
                            // An existing duel fragment found by tag is reused, otherwise a new
                            // one is made; this fragment becomes its start listener, so a started
                            // game returns through onStartNewFriendGame or onResumeFriendGame.
                            DiceDuelFragment diceDuelFragment = (DiceDuelFragment) fragmentManager.findFragmentByTag("DiceDuelFragment");
                            Bundle args = new Bundle();
                            args.putSerializable("azure_basic_user", basicAzureUser);
                            if(diceDuelFragment == null) {
                                diceDuelFragment = new DiceDuelFragment_();
                            }
                            diceDuelFragment.setArguments(args);
                            diceDuelFragment.setStartFriendGameListener(this);
                            fragmentManager.beginTransaction().add(R.id.container,diceDuelFragment,"diceDuelFragment").commit();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Asks the server for a match between the owner and the given id. The listener has three
     * outcomes: an existing match to resume, a new match, or a block by the other player.
     */
    private void createRandomGame(String id) {
        if(mainActivity.getPlayer()!=null && mainActivity.getPlayer().getAzureOwner()!=null && id!=null) {

            final AzurePlayer player = mainActivity.getPlayer().getAzureOwner();
            MyParticipant participants[] = {new MyParticipant(player.getId()), new MyParticipant(id)};

            final Map<String, Object> createGame = new HashMap<>();
            createGame.put("participants", participants);

            gameCommunication.createMatch(createGame, new GameCommunication.CreateGameListener() {
                @Override
                public void onResume(long matchId) {
                    // For an existing match, the match is fetched and only the first result is
                    // used; the screen is left only if the owner's participant entry shows it
                    // accepted.
                    gameCommunication.getMatch(matchId, new GameCommunication.GetMatchListener() {
                        @Override
                        public void onResult(MatchResult... matchResults) {
                            if(matchResults!=null) {
                                MatchResult m = matchResults[0];
                                if (m != null && m.getParticipantMe(player.getId()).getIsAccepted()) {
                                    if (mainActivity.getMainMenuFragment() != null) {
                                        // The order matters: the next menu interstitial is
                                        // suppressed, this screen is closed with back, and only
                                        // then does the main menu resume the match.
                                        mainActivity.preventNextInterstitialInMenu();
                                        mainActivity.onBackPressed();
                                        mainActivity.getMainMenuFragment().resumeFromNotification(matchResults[0]);
                                    }
                                }
                            }
                        }
                    });
                }

                @Override
                public void onNewMatchCreated(MatchResult matchResult) {
                    if (mainActivity.getMainMenuFragment() != null) {
                        mainActivity.preventNextInterstitialInMenu();
                        mainActivity.onBackPressed();
                        mainActivity.getMainMenuFragment().resumeFromNotification(matchResult);
                    }
                }

                @Override
                public void blocked() {
                    FragmentManager fm = getFragmentManager();
                    if(fm!=null) {
                        HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                        Bundle args = new Bundle();
                        args.putString("inf_text", getString(R.string.this_player_blocked_you));
                        args.putInt("hipek_state", 10);
                        // Asks the info dialog to report its result, with no target fragment set
                        // here.
                        args.putBoolean("activity_result", true);
                        hipekInformationDialog.setArguments(args);
                        hipekInformationDialog.show(fm, "hipekInformationDialog");
                    }
                }
            });
        }
    }

    @Override
    public void onStartNewFriendGame(MatchResult matchResult) {
        if(mainActivity!=null) {
            mainActivity.preventNextInterstitialInMenu();
            mainActivity.onBackPressed();
            mainActivity.getMainMenuFragment().getStartFriendGameListener().onStartNewFriendGame(matchResult);
        }
    }

    @Override
    public void onResumeFriendGame(long matchId) {
        if(mainActivity!=null) {
            mainActivity.preventNextInterstitialInMenu();
            mainActivity.onBackPressed();
            mainActivity.getMainMenuFragment().getStartFriendGameListener().onResumeFriendGame(matchId);
        }
    }

    @UiThread(delay = 1000)
    void startChatAnimation() {
        if(clubChatButton!=null && isVisible()) {
            clubChatButton.startAnimation(pulse);
        }
    }

    @UiThread(delay = 1000)
    void showConnectionProblem() {
        if (connectionProblemDialog != null) {
            connectionProblemDialog.setVisibility(View.VISIBLE);
            hideConnectionProblem();
        }
    }

    @UiThread(delay = 5000)
    void hideConnectionProblem() {
        if(connectionProblemDialog!=null) {
            connectionProblemDialog.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError() {
        hideWaitingForReply();
        showConnectionProblem();
    }

    @Override
    public void onClubError(int status) {
        // Status 5 is handled as removal from the club, shown with its dialog, followed by a club
        // status refresh; every other status counts as a connection problem.
        switch (status){
            case 5:
                showNotInTheClubMessage();
                mainActivity.getClubManager().refreshClubStatus();
                break;
            default:
                hideWaitingForReply();
                showConnectionProblem();
        }
    }

    /**
     * Accepts a tap only when strictly more than delay ms have passed; a refused tap does not move
     * lastClick. With lastClick 10000 and delay 1000, a tap at 10800 is refused and one at 11001
     * accepted.
     */
    private boolean isClickAllowed(int delay) {
        long clickTime = System.currentTimeMillis();
        if(clickTime - lastClick > delay) {
            lastClick = clickTime;
            return true;
        }
        return false;
    }

    /**
     * Checked by the runnable before it polls, so a run already queued when stopLoop runs does
     * nothing.
     */
    private boolean isLoopActive;
    
    /**
     * Created without an explicit looper, so it posts to the looper of the thread that constructs
     * the fragment.
     */
    Handler handler = new Handler();

    /**
     * Each run asks for the club status with this fragment as listener, then reposts itself after
     * a random delay of 0 to 30999 ms.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            if (isLoopActive) {

                if (mainActivity != null && mainActivity.getMyNotification() != null)
                    mainActivity.getMyNotification().getClubTS(true, ClubMissionFragment.this);

                handler.postDelayed(this, Kniffel.random.nextInt(LOOP_REPEAT_TIME));
            }
        }
    };

    /**
     * Exclusive upper bound for Random.nextInt, so no delay reaches 31000 ms.
     */
    private final static int LOOP_REPEAT_TIME = 31000;

    @Override
    public void onResume() {
        super.onResume();
        startLoop();
        isSaveInstance = false;
    }
    @Override
    public void onPause() {
        super.onPause();
        stopLoop();
    }

    private void startLoop() {
        // Stopping first leaves at most one runnable queued even when onResume fires repeatedly.
        stopLoop();
        if(handler!=null && runnable!=null) {
            isLoopActive = true;
            handler.postDelayed(runnable, Kniffel.random.nextInt(LOOP_REPEAT_TIME));
            // The immediate poll is skipped within 2000 ms of creation, when the mission request
            // from afterViews covers the first data.
            if(mainActivity!=null && mainActivity.getMyNotification() != null && System.currentTimeMillis()-createTime>2000) {
                mainActivity.getMyNotification().getClubTS(true, this);
            }
        }
    }

    /**
     * Set in onSaveInstanceState and cleared again in onResume.
     */
    private boolean isSaveInstance;

    private void stopLoop() {
        // The flag is cleared before callbacks are removed, so a run already taken from the queue
        // does not repost itself.
        isLoopActive = false;
        if(handler!=null&&runnable!=null) {
            handler.removeCallbacks(runnable);
        }
    }


    @Override
    public void onClubResult(JsonArray complete) {
        // Poll replies are ignored while the fragment is not visible; the first array element
        // holds this club's status.
        if(isVisible()) {
            try {
                if (complete.size() >= 2) {
                    ClubTS myClub = (new Gson()).fromJson(complete.get(0), ClubTS.class);
                    // A higher target or a just reached target needs a full reload of the mission
                    if (myClub.getTarget0() <= currentTarget && (myClub.getWins0() <= currentWins || myClub.getWins0() != currentTarget)) {
                        if (myClub.getWins0() > currentWins) {
                            // Only the header moves; currentWins keeps its last full-load value,
                            // so later polls still compare against it.
                            clubMissionHeader.updateProgress(myClub.getWins0(), myClub.getTarget0());
                        } else {
                            // When the mission time is used up, the whole mission is reloaded and
                            // the chat check is skipped for this poll.
                            if (TimeCop.getTimeLeftInSeconds(myClub.getTimeLeft()) <= 0) {
                                gameCommunication.getClubMission(mainActivity.getClubManager().getClubName().toLowerCase(Locale.ROOT), this);
                                return;
                            }
                            clubMissionHeader.updateTime();
                        }
                        // The chat flag from the poll decides, through the club manager, whether
                        // the button pulses.
                        if (mainActivity.getClubManager().isChatToRead(myClub.getChat())) {
                            startChatAnimation();
                        }
                    } else {
                        gameCommunication.getClubMission(mainActivity.getClubManager().getClubName().toLowerCase(Locale.ROOT), this);
                    }
                } else {
                    // A reply with fewer than two elements stops polling until the next resume.
                    stopLoop();
                }
            } catch (IndexOutOfBoundsException e) {
                // An index failure while reading the reply also stops polling.
                stopLoop();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isSaveInstance = true;
    }

    /**
     * The remaining listener callbacks below have empty bodies; the data they deliver has no
     * effect on this screen.
     */
    @Override
    public void onClubDetails(ClubDetails clubDetails) {

    }

    @Override
    public void onClubBookResult(ClubBook clubBook, String s) {

    }

    @Override
    public void onClubRewardClaim(ClubReward clubReward) {

    }

    @Override
    public void onClubCreate(ClubCreate clubCreate) {

    }

    @Override
    public void onClubRecommendations(ClubRecommendation[] clubRecommendations) {

    }

    @Override
    public void onClubJoinOrInvite(int status) {

    }

    @Override
    public void onClubParametersChanged(boolean b, int i) {

    }

    @Override
    public void onClubMessageResult(ClubMessageTS[] clubMessageTSes) {

    }
}
