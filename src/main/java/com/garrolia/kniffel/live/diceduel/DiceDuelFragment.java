/*
 * Lists dice-duel stakes, for a random opponent or, when a friend player arrives in the arguments,
 * for that friend, and starts a match when the user taps an entry. onCreate builds the DiceDuel
 * array from the arguments, and afterViews binds it to a RecyclerView adapter. The adapter's
 * item-click listener checks player level, free-duel cooldown, pending games and diamond balance
 * in turn before asking GameCommunication to create the match. Server callbacks hide the waiting
 * indicator, clear the blockMenu guard, and either forward the match to StartFriendGameListener
 * and sync the owner's diamonds or show a dialog. The bottom bar and leagues button share the
 * push/rect touch state and the allowClick time gate, and onActivityResult refreshes the bar when
 * the leagues screen or the help dialog returns.
 */
package com.garrolia.kniffel.live.diceduel;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.dialogs.InformationDialog;
import com.garrolia.dialogs.InformationDialog_;
import com.garrolia.dialogs.changecups.ChangeCupsDialog_;
import com.garrolia.dialogs.changedice.ChangeDiceDialog_;
import com.garrolia.dialogs.changeemotes.ChangeEmotesDialog_;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;
import com.garrolia.kniffel.live.invitefriends.DiceDuelFriendAvatar;
import com.garrolia.kniffel.live.invitefriends.MyParticipant;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.MyImageButton;
import com.garrolia.kniffel.live.layout.TransitionFragment;
import com.garrolia.kniffel.live.leagues.LeaguesFragment;
import com.garrolia.kniffel.live.leagues.LeaguesManager;
import com.garrolia.kniffel.live.mainmenu.StartFriendGameListener;
import com.garrolia.kniffel.live.shop.DiamondShopDialogFragment_;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.DiceDuel;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.MatchResult;
import com.garrolia.net.Participant;
import com.garrolia.utils.TimeCop;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;

import java.util.HashMap;
import java.util.Map;

public class DiceDuelFragment extends TransitionFragment {

    @ViewById(R.id.diceDuelList)
    RecyclerView diceDuelList;

    @ViewById(R.id.listViewParent)
    LinearLayout listViewParent;

    @ViewById(R.id.diamondsBottomBarLayout)
    LinearLayout diamondsBottomBarLayout;

    @ViewById(R.id.diamondsBottomBarTextView)
    CustomTextView diamondsBottomBarTextView;

    @ViewById(R.id.diamondsBottomBarImageView)
    ImageView diamondsBottomBarImageView;

    @ViewById(R.id.coinsBottomBarLayout)
    LinearLayout coinsBottomBarLayout;

    @ViewById(R.id.coinsBottomBarTextView)
    CustomTextView coinsBottomBarTextView;

    @ViewById(R.id.coinsBottomBarImageView)
    ImageView coinsBottomBarImageView;

    @ViewById(R.id.leaguesButton)
    ImageButton leaguesButton;

    @ViewById(R.id.header_shadow)
    ImageView headerShadow;

    @ViewById(R.id.imageView1)
    ImageView imageView1;

    @ViewById(R.id.bottomLine)
    View bottomLine;

    @ViewById(R.id.avatarLayout)
    RelativeLayout avatarLayout;

    @ViewById(R.id.avatarTop)
    DiceDuelFriendAvatar avatarTop;

    @ViewById(R.id.diceDuelHelpButton)
    MyImageButton diceDuelHelpButton;

    /**
     * Taken from getActivity() in onCreate; when it is null, onCreate stops early and afterViews
     * removes the fragment.
     */
    MainActivity mainActivity;

    /**
     * Created in afterViews over diceDuels; it reports taps by list position, which indexes
     * straight into diceDuels.
     */
    DiceDuelMenuAdapter adapter;
    RecyclerView.LayoutManager mLayoutManager;

    /**
     * One entry per list row; its order must match the adapter, because click positions index this
     * array.
     */
    DiceDuel[] diceDuels;

    /**
     * Set only in onCreate, and only when the arguments carry a friend player; it selects the
     * five-entry list, the avatar header and the friend variant of createDiceDuelMatch.
     */
    private boolean diceWithFriend = false;
    private AzurePlayer friend;


    /**
     * Milliseconds of the last click accepted by allowClick; it starts at 0, so the first tap
     * always passes the 1500 ms gate.
     */
    long lastClick;

    /**
     * Re-entrancy guard for the duel list: set on a tap and cleared on every exit path, so a
     * second tap is ignored while a request or dialog from the first is pending.
     */
    boolean blockMenu;

    GameCommunication gameCommunication;

    /**
     * Optional; when null, onNewMatchCreated neither forwards the match nor copies the
     * participant's diamonds into the owner record.
     */
    StartFriendGameListener startFriendGameListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        if(mainActivity == null){
            return;
        }
        this.gameCommunication = mainActivity.getGameCommunication();

        // The friend arrives as a Serializable under "azure_basic_user"; absent arguments or a
        // null value leave the fragment in random-opponent mode.
        Bundle args = getArguments();
        if(args != null){
            friend = (AzurePlayer) args.getSerializable("azure_basic_user");
            if(friend != null){
                diceWithFriend = true;
            }
        }

        // Friend games offer five stakes, while random games add a sixth entry with id 6, built
        // with an extra true argument; the success handlers treat id 6 as the free duel.
        if(diceWithFriend){
            diceDuels = new DiceDuel[5];
        } else {
            diceDuels = new DiceDuel[6];
            diceDuels[5] = new DiceDuel(6, true);
        }
        // Ids 1 to 5 sit at indexes 0 to 4, so a list position p maps to duel id p + 1.
        diceDuels[0] = new DiceDuel(1);
        diceDuels[1] = new DiceDuel(2);
        diceDuels[2] = new DiceDuel(3);
        diceDuels[3] = new DiceDuel(4);
        diceDuels[4] = new DiceDuel(5);
    }

    public void setStartFriendGameListener(StartFriendGameListener startFriendGameListener) {
        this.startFriendGameListener = startFriendGameListener;
    }

    @AfterViews
    void afterViews() {
        // Without an activity or a logged-in owner record nothing can be shown, so the fragment
        // removes itself and pops the back stack; failures there are swallowed because the
        // fragment may already be detached.
        if (mainActivity == null || mainActivity.getPlayer() == null || mainActivity.getPlayer().getAzureOwner() == null) {
            try {
                getFragmentManager().beginTransaction().remove(this).commit();
                getFragmentManager().popBackStack();
            } catch (Exception e) {
            }
            return;
        }

        // The header skin must be swapped before the list is shown so the friend's avatar appears
        // over the leader-board bar.
        if(diceWithFriend){
            prepareFriendAvatar();
        }

        // The list is built only here, after views exist, because the adapter needs the activity
        // and the list view.
        diceDuelList.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mainActivity);
        diceDuelList.setLayoutManager(mLayoutManager);
        adapter = new DiceDuelMenuAdapter(mainActivity, diceDuels);
        adapter.setOnItemClickListener(listener);
        diceDuelList.setAdapter(adapter);

        // Balances are copied once here; later changes reach the bar only through
        // updateDiamondsBottomBarText, onActivityResult or the insufficientDiamonds callback.
        diamondsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
        coinsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getCoins()));

        // Cleared here so a fragment recreated after a blocked tap starts with a usable menu.
        blockMenu = false;

        if (diceWithFriend) {
            avatarLayout.setVisibility(View.VISIBLE);
        } else {
            avatarLayout.setVisibility(View.GONE);
        }

        // A league of 0 or below means no league, so the button is hidden; positive values pick
        // the matching icon from LeaguesManager.
        int league = mainActivity.getPlayer().getAzureOwner().getLeague();
        if(league > 0){
            leaguesButton.setImageResource(LeaguesManager.getLeagueIconRes(league));
            leaguesButton.setVisibility(View.VISIBLE);
        } else {
            leaguesButton.setVisibility(View.GONE);
        }

        fadeInContent(listViewParent);
    }

    /**
     * Called from afterViews only in friend mode; replaces the header images with skinned
     * leader-board bar resources and fills the avatar view with the friend.
     */
    public void prepareFriendAvatar(){
        imageView1.setImageResource(SkinManager.getResource(R.drawable.leader_boards_top_bar));
        headerShadow.setImageResource(SkinManager.getResource(R.drawable.leader_boards_top_bar_shadow));

        // The friend is non-null whenever diceWithFriend is set, but the check keeps the method
        // usable if it is called directly.
        if(friend != null) {
            avatarTop.setFriend(friend);
            avatarTop.setVisibility(View.VISIBLE);
            avatarTop.setClickable(false);
            avatarTop.setClickable(true);
        }
    }

    /**
     * Null-safe setter for callbacks that may arrive when the view reference is missing; a null
     * view leaves the text unchanged.
     */
    void setText(TextView tv, String text){
        if(tv != null) {
            tv.setText(text);
        }
    }

    /**
     * Runs the checks in a fixed order, and only the first failing check shows its dialog: level,
     * then free-duel cooldown, then pending game, then diamonds, and only when all pass is a match
     * requested.
     */
    DiceDuelMenuAdapter.OnItemClickListener listener = new DiceDuelMenuAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // A tap while blockMenu is true is dropped silently; every branch below must reset the
            // flag or the list stays dead.
            if(!blockMenu) {
                blockMenu = true;
                // Defaults to 1, so an unparsable level string is treated as below 5.
                int level = 1;
                try {
                    level = Integer.parseInt(mainActivity.getPlayer().getAzureOwner().getLevel());
                } catch (NumberFormatException nfe) {
                }

                // Below level 5 only the first row (position 0, duel id 1) is allowed; for example
                // level "3" with position 2 shows the level dialog and returns.
                if (level < 5 && position > 0) {
                    mainActivity.getSoundManager().startKeypressPlayer();
                    showInfoLevelNotReached();
                    blockMenu = false;
                    return;
                }

                // Only a free entry whose cooldown has not expired reaches this branch; the
                // remaining time comes from the owner's ddfTs.
                if (diceDuels[position].isFree() && !mainActivity.getPlayer().isDiceDuelFreeAvailable()) {
                    FragmentManager fragmentManager = getFragmentManager();
                    if (fragmentManager != null) {
                        mainActivity.getSoundManager().startKeypressPlayer();
                        HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                        Bundle args = new Bundle();
                        // Inserts the duration into the template placeholder, then turns any ".."
                        // into "." so a duration ending in a period does not produce a doubled
                        // one.
                        String message = mainActivity.getString(R.string.dice_duel_free_available_in)
                                .replace("%1$s", getRemainingTime(mainActivity.getPlayer().getAzureOwner().getDdfTs()))
                                .replace("..", ".");
                        args.putString("inf_text", message);
                        args.putInt("hipek_state", 27);
                        hipekInformationDialog.setArguments(args);
                        hipekInformationDialog.show(getFragmentManager(), "hipekInformationDialog");
                    }
                    blockMenu = false;
                } else if (!mainActivity.getPlayer().isAbleToStartNewGame(diceDuels[position].isFree())) {
                    mainActivity.getSoundManager().startKeypressPlayer();
                    HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                    Bundle args = new Bundle();
                    args.putString("inf_text", getString(R.string.other_player_waiting_for_your_move));
                    args.putInt("hipek_state", 10);
                    hipekInformationDialog.setArguments(args);
                    hipekInformationDialog.show(getChildFragmentManager(), "hipekInformationDialog");

                    blockMenu = false;
                } else if (mainActivity.getPlayer().getAzureOwner().getDiamonds() < diceDuels[position].getFee()) {
                    FragmentManager fragmentManager = getFragmentManager();
                    if (fragmentManager != null) {
                        mainActivity.getSoundManager().startKeypressPlayer();
                        DiceDuelNotEnoughDiamondsDialog diceDuelNotEnoughDiamondsDialog = new DiceDuelNotEnoughDiamondsDialog_();
                        Bundle args = new Bundle();
                        args.putInt("price", diceDuels[position].getFee());
                        diceDuelNotEnoughDiamondsDialog.setArguments(args);
                        diceDuelNotEnoughDiamondsDialog.show(fragmentManager, "diceDuelNotEnoughDiamondsDialog");
                    }
                    blockMenu = false;
                } else {
                    // The waiting indicator is shown before the request, and each callback except
                    // onError hides it again.
                    mainActivity.showWaitingForReply();

                    if(diceWithFriend){
                        // The first participant is the owner, tagged with this device's id, and
                        // the second is the friend; the server receives the array under
                        // "participants".
                        MyParticipant[] participants = new MyParticipant[2];
                        participants[0] = new MyParticipant(mainActivity.getPlayer().getAzureOwner().getId());
                        participants[0].setDeviceID(mainActivity.getUuid());
                        participants[1] = new MyParticipant(friend.getId());

                        Map<String, Object> parameters = new HashMap<>();
                        parameters.put("participants", participants);

                        gameCommunication.createDiceDuelMatch(diceDuels[position].getId(), parameters, new GameCommunication.CreateDiceDuelMatchListener() {
                            @Override
                            public void onNewMatchCreated(MatchResult result) {
                                mainActivity.hideWaitingForReply();
                                // After a friend match is created this screen is closed with
                                // onBackPressed, before the listener is told about the match.
                                mainActivity.onBackPressed();
                                blockMenu = false;
                                // Reports an event labelled by the duel id returned by the server,
                                // not by the tapped position; ids outside 1 to 6 report nothing.
                                switch (result.getDiceDuelId()) {
                                    case 1:
                                        mainActivity.getAppFlyerEventManager().diceDuel("20");
                                        break;
                                    case 2:
                                        mainActivity.getAppFlyerEventManager().diceDuel("100");
                                        break;
                                    case 3:
                                        mainActivity.getAppFlyerEventManager().diceDuel("500");
                                        break;
                                    case 4:
                                        mainActivity.getAppFlyerEventManager().diceDuel("2000");
                                        break;
                                    case 5:
                                        mainActivity.getAppFlyerEventManager().diceDuel("10000");
                                        break;
                                    case 6:
                                        mainActivity.getAppFlyerEventManager().diceDuel("free");
                                        break;
                                }
                                // Forwards the match first, then looks for the owner among the
                                // participants to copy the server's diamond count and, for duel id
                                // 6, the free-duel timestamp into the owner record.
                                if (startFriendGameListener != null && result != null) {
                                    startFriendGameListener.onStartNewFriendGame(result);
                                    Participant[] participants = result.getParticipants();
                                    for (Participant participant : participants) {
                                        if (participant.getPlayerId() == mainActivity.getPlayer().getAzureOwner().getId()) {
                                            mainActivity.getPlayer().getAzureOwner().setDiamonds(participant.getDiamonds());
                                            if (result.getDiceDuelId() == 6) {
                                                mainActivity.getPlayer().getAzureOwner().setDdfTs(participant.getDdfTs());
                                            }
                                            // Refreshes the main menu so it shows the balance just
                                            // copied from the server.
                                            mainActivity.getMainMenuFragment().setAzureOwner();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void userBlockedYou() {
                                mainActivity.hideWaitingForReply();
                                blockMenu = false;
                                showUserBlockedYou();
                            }

                            @Override
                            public void invitationsDisabled() {
                                mainActivity.hideWaitingForReply();
                                blockMenu = false;
                                showInfoInvitationsDisabled();
                            }

                            @Override
                            public void onLimitReached() {
                                mainActivity.hideWaitingForReply();
                                blockMenu = false;
                                FragmentManager fragmentManager = getFragmentManager();
                                if (fragmentManager != null) {
                                    HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                                    Bundle args = new Bundle();
                                    args.putString("inf_text", getString(R.string.random_games_limit_reached));
                                    args.putInt("hipek_state", 10);
                                    hipekInformationDialog.setArguments(args);
                                    hipekInformationDialog.show(fragmentManager, "hipekInformationDialog");
                                }
                            }

                            // In friend mode the dialog and balance update run for every entry,
                            // because friend mode has no free entry.
                            @Override
                            public void insufficientDiamonds(String numberOfDiamondsThisPlayerHas) {
                                mainActivity.hideWaitingForReply();
                                blockMenu = false;
                                showInfoNotEnoughDiamonds();
                                setText(diamondsBottomBarTextView, numberOfDiamondsThisPlayerHas);
                                // The server sends the balance as a string; when it does not
                                // parse, only the bar text changes and the cached balance stays.
                                try {
                                    int numberOfDiamonds = Integer.parseInt(numberOfDiamondsThisPlayerHas);
                                    mainActivity.getPlayer().getAzureOwner().setDiamonds(numberOfDiamonds);
                                } catch (NumberFormatException nfe) {
                                }
                            }

                            // Only the guard is cleared here; the list becomes tappable again
                            // after an error.
                            @Override
                            public void onError() {
                                blockMenu = false;
                            }
                        });
                    } else {
                        // Same callbacks as the friend branch, except that success leaves this
                        // screen open and insufficientDiamonds is ignored for the free entry.
                        gameCommunication.createDiceDuelMatch(diceDuels[position].getId(), new GameCommunication.CreateDiceDuelMatchListener() {
                            @Override
                            public void onNewMatchCreated(MatchResult result) {
                                mainActivity.hideWaitingForReply();
                                blockMenu = false;
                                switch (result.getDiceDuelId()) {
                                    case 1:
                                        mainActivity.getAppFlyerEventManager().diceDuel("20");
                                        break;
                                    case 2:
                                        mainActivity.getAppFlyerEventManager().diceDuel("100");
                                        break;
                                    case 3:
                                        mainActivity.getAppFlyerEventManager().diceDuel("500");
                                        break;
                                    case 4:
                                        mainActivity.getAppFlyerEventManager().diceDuel("2000");
                                        break;
                                    case 5:
                                        mainActivity.getAppFlyerEventManager().diceDuel("10000");
                                        break;
                                    case 6:
                                        mainActivity.getAppFlyerEventManager().diceDuel("free");
                                        break;
                                }
                                if (startFriendGameListener != null && result != null) {
                                    startFriendGameListener.onStartNewFriendGame(result);
                                    Participant[] participants = result.getParticipants();
                                    for (Participant participant : participants) {
                                        if (participant.getPlayerId() == mainActivity.getPlayer().getAzureOwner().getId()) {
                                            mainActivity.getPlayer().getAzureOwner().setDiamonds(participant.getDiamonds());
                                            if (result.getDiceDuelId() == 6) {
                                                mainActivity.getPlayer().getAzureOwner().setDdfTs(participant.getDdfTs());
                                            }
                                            mainActivity.getMainMenuFragment().setAzureOwner();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void userBlockedYou() {
                                mainActivity.hideWaitingForReply();
                                blockMenu = false;
                                showUserBlockedYou();
                            }

                            @Override
                            public void invitationsDisabled() {
                                mainActivity.hideWaitingForReply();
                                blockMenu = false;
                                showInfoInvitationsDisabled();
                            }

                            @Override
                            public void onLimitReached() {
                                mainActivity.hideWaitingForReply();
                                blockMenu = false;
                                FragmentManager fragmentManager = getFragmentManager();
                                if (fragmentManager != null) {
                                    HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                                    Bundle args = new Bundle();
                                    args.putString("inf_text", getString(R.string.random_games_limit_reached));
                                    args.putInt("hipek_state", 10);
                                    hipekInformationDialog.setArguments(args);
                                    hipekInformationDialog.show(fragmentManager, "hipekInformationDialog");
                                }
                            }

                            @Override
                            public void insufficientDiamonds(String numberOfDiamondsThisPlayerHas) {
                                mainActivity.hideWaitingForReply();
                                blockMenu = false;
                                // A free duel costs nothing, so an insufficientDiamonds answer for
                                // it shows no dialog and leaves the bar unchanged.
                                if (!diceDuels[position].isFree()) {
                                    showInfoNotEnoughDiamonds();
                                    setText(diamondsBottomBarTextView, numberOfDiamondsThisPlayerHas);
                                    try {
                                        int numberOfDiamonds = Integer.parseInt(numberOfDiamondsThisPlayerHas);
                                        mainActivity.getPlayer().getAzureOwner().setDiamonds(numberOfDiamonds);
                                    } catch (NumberFormatException nfe) {
                                    }
                                }
                            }

                            @Override
                            public void onError() {
                                blockMenu = false;
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Each show* helper does nothing unless the fragment is added and visible, because server
     * callbacks can arrive after it has left the screen.
     */
    private void showInfoNotEnoughDiamonds(){
        if(isAdded() && isVisible()) {
            InformationDialog informationDialog = new InformationDialog_();
            Bundle args = new Bundle();
            args.putString("inf_text", getString(R.string.not_enough_diamonds));
            informationDialog.setArguments(args);
            informationDialog.show(getFragmentManager(), "informationDialog");
        }
    }

    /**
     * Shown when a player below level 5 taps any row past the first.
     */
    private void showInfoLevelNotReached(){
        if(isAdded() && isVisible()) {
            HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
            Bundle args = new Bundle();
            args.putString("inf_text", getString(R.string.to_play_dice_duel_mode_reach_5_level));
            args.putInt("hipek_state", 6);
            hipekInformationDialog.setArguments(args);
            hipekInformationDialog.show(getFragmentManager(), "diceDuel5Level");
        }
    }

    /**
     * Uses the rematch_blocked text, and skips the dialog when no fragment manager is available.
     */
    private void showInfoInvitationsDisabled(){
        if(isAdded() && isVisible()) {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                Bundle args = new Bundle();
                args.putString("inf_text", getString(R.string.rematch_blocked));
                args.putInt("hipek_state", 10);
                hipekInformationDialog.setArguments(args);
                hipekInformationDialog.show(fragmentManager, "hipekInformationDialog");
            }
        }
    }

    /**
     * Shown from the userBlockedYou callback of either match request.
     */
    private void showUserBlockedYou(){
        if(isAdded() && isVisible()) {
            HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
            Bundle args = new Bundle();
            args.putString("inf_text", getString(R.string.this_player_blocked_you));
            args.putInt("hipek_state", 10);
            hipekInformationDialog.setArguments(args);
            hipekInformationDialog.show(getFragmentManager(), "diceDuel5Level");
        }
    }

    /**
     * The help button hides itself while the dialog is open; onActivityResult makes it visible
     * again when the dialog reports back to this fragment.
     */
    @Click(R.id.diceDuelHelpButton)
    void diceDuelHelpButton(){
        mainActivity.getSoundManager().startKeypressPlayer();
        diceDuelHelpButton.setVisibility(View.GONE);
        HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
        Bundle args = new Bundle();
        args.putString("inf_text", getString(R.string.dice_duel_help));
        args.putBoolean("show_faq", true);
        args.putString("faq_link", getString(R.string.faq_dice_duel_pro_link));
        args.putInt("hipek_state", 6);
        hipekInformationDialog.setArguments(args);
        hipekInformationDialog.setTargetFragment(this, 1234);
        hipekInformationDialog.show(getFragmentManager(), "hipekInformationDialog");
    }

    /**
     * Custom press handling: the button shifts down on touch, the press is cancelled once the
     * finger leaves the button's bounds, and the leagues screen opens only on release of an
     * uncancelled press.
     */
    @Touch(R.id.leaguesButton)
    void leaguesButton(MotionEvent motionEvent){
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
            leaguesButton.setPadding(0, 10, 0, 10);
            // The bounds are stored in parent coordinates; the shared rect and push fields are
            // overwritten by whichever touch handler saw the last ACTION_DOWN.
            rect = new Rect(leaguesButton.getLeft(), leaguesButton.getTop(), leaguesButton.getRight(), leaguesButton.getBottom());
            push = true;
        } else if(motionEvent.getAction() == MotionEvent.ACTION_MOVE){
            // Event coordinates are relative to the button, so adding its left and top converts
            // them to the parent coordinates of rect.
            if(!rect.contains(leaguesButton.getLeft() + (int) motionEvent.getX(), leaguesButton.getTop() + (int) motionEvent.getY())){
                push = false;
                leaguesButton.setPadding(0, 0, 0, 0);
            }
        } else if(motionEvent.getAction() == MotionEvent.ACTION_UP){
            leaguesButton.setPadding(0, 0, 0, 0);
            // Both the press state and the 1500 ms gate must pass; this fragment is passed in so
            // the leagues screen can return a result to onActivityResult.
            if(push && allowClick()) {
                mainActivity.getSoundManager().startKeypressPlayer();
                mainActivity.getMainMenuFragment().showLeaguesFragment(getFragmentManager(), this);
            }
            push=false;
        }
    }

    @Click(R.id.backButton)
    void diceDuelModeBackButton(){
        mainActivity.onBackPressed();
    }

    /**
     * Set on ACTION_DOWN and cleared when the finger leaves the view or lifts; shared by the
     * leagues, diamonds and coins touch handlers.
     */
    boolean push;

    Rect rect;

    /**
     * Accepts a click only if more than 1500 ms have passed since the last accepted one; a
     * rejected click does not move lastClick, so with the last at 0 a tap at 1000 fails and one at
     * 1600 passes.
     */
    private boolean allowClick(){
        long newTs = System.currentTimeMillis();
        long diff = newTs - lastClick;
        if(diff > 1500){
            lastClick = newTs;
            return true;
        } else {
            return false;
        }
    }

    @Touch(R.id.diamondsBottomBarLayout)
    void diamondsBottomBarLayout(MotionEvent motionEvent){
        if(TextUtils.equals("google", "underground") || TextUtils.equals("google", "samsung")){
            return;
        }
        // All touch feedback is skipped when no fragment manager is available, since the shop
        // dialog could not be shown.
        FragmentManager fragmentManager = getFragmentManager();
        if(fragmentManager != null) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                diamondsBottomBarImageView.setScaleX(0.8f);
                diamondsBottomBarImageView.setScaleY(0.8f);
                rect = new Rect(diamondsBottomBarLayout.getLeft(), diamondsBottomBarLayout.getTop(), diamondsBottomBarLayout.getRight(), diamondsBottomBarLayout.getBottom());
                push = true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                if (!rect.contains(diamondsBottomBarLayout.getLeft() + (int) motionEvent.getX(), diamondsBottomBarLayout.getTop() + (int) motionEvent.getY())) {
                    push = false;
                    diamondsBottomBarImageView.setScaleX(1f);
                    diamondsBottomBarImageView.setScaleY(1f);
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                // The key sound plays on every release, even when the press was cancelled or the
                // time gate rejects it.
                mainActivity.getSoundManager().startKeypressPlayer();
                diamondsBottomBarImageView.setScaleX(1f);
                diamondsBottomBarImageView.setScaleY(1f);
                // Opens the diamond shop only for an uncancelled press that passes the shared time
                // gate.
                if (push && allowClick()) {
                    DiamondShopDialogFragment_ diamondShopDialogFragment = new DiamondShopDialogFragment_();
                    diamondShopDialogFragment.show(fragmentManager, "diamondShop");
                }
                push = false;
            }
        }
    }

    @Touch(R.id.coinsBottomBarLayout)
    void coinsBottomBarLayout(MotionEvent motionEvent){
        if(TextUtils.equals("google", "underground") || TextUtils.equals("google", "samsung")){
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        if(fragmentManager != null) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                coinsBottomBarImageView.setScaleX(0.8f);
                coinsBottomBarImageView.setScaleY(0.8f);
                rect = new Rect(coinsBottomBarLayout.getLeft(), coinsBottomBarLayout.getTop(), coinsBottomBarLayout.getRight(), coinsBottomBarLayout.getBottom());
                push = true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                if (!rect.contains(coinsBottomBarLayout.getLeft() + (int) motionEvent.getX(), coinsBottomBarLayout.getTop() + (int) motionEvent.getY())) {
                    push = false;
                    coinsBottomBarImageView.setScaleX(1f);
                    coinsBottomBarImageView.setScaleY(1f);
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                mainActivity.getSoundManager().startKeypressPlayer();
                coinsBottomBarImageView.setScaleX(1f);
                coinsBottomBarImageView.setScaleY(1f);
                if (push && allowClick()) {
                    HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                    Bundle args = new Bundle();
                    // The dialog offers three buttons, reported to onAccept as indexes 0, 1 and 2.
                    args.putString("inf_text", mainActivity.getString(R.string.complete_weekly_tasks) + "\n" + mainActivity.getString(R.string.exchange_coins_to_cups_dice_emotes));
                    args.putString("button", getString(R.string.your_dice));
                    args.putString("button2", getString(R.string.your_cups));
                    args.putString("button3", getString(R.string.your_emotes));


                    args.putInt("hipek_state", 18);
                    hipekInformationDialog.setArguments(args);

                    hipekInformationDialog.show(fragmentManager, "diamondInfo");

                    // The listener is attached after show(); button 0 opens the dice dialog, 1 the
                    // cups dialog and 2 the emotes dialog.
                    hipekInformationDialog.setHipekInformationDialogListener(new HipekInformationDialog.HipekInformationDialogListener() {
                        @Override
                        public void onAccept(int buttonIndex) {
                            if(buttonIndex == 0 && fragmentManager != null){
                                new ChangeDiceDialog_().show(fragmentManager, "changeDiceDialog");
                            }
                            if(buttonIndex == 1 && fragmentManager != null){
                                new ChangeCupsDialog_().show(fragmentManager, "changeCupsDialog");
                            }
                            if(buttonIndex == 2){
                                new ChangeEmotesDialog_().show(getFragmentManager(), "changeEmotesDialog");
                            }
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                }
                push = false;
            }
        }
    }

    /**
     * Handles results from the leagues screen and the help dialog, which both target this
     * fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from leagues may have changed the league and balances, so the button and bar
        // are rebuilt the same way as in afterViews, and only while the fragment is added and the
        // owner exists.
        if(requestCode == LeaguesFragment.BACK_PRESSED_CODE){
            if(isAdded()) {
                if (mainActivity != null && mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null) {
                    int league = mainActivity.getPlayer().getAzureOwner().getLeague();
                    if (league > 0) {
                        leaguesButton.setImageResource(LeaguesManager.getLeagueIconRes(league));
                        leaguesButton.setVisibility(View.VISIBLE);
                    } else {
                        leaguesButton.setVisibility(View.GONE);
                    }

                    diamondsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
                    coinsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getCoins()));
                }
            }
        } else if(requestCode == HipekInformationDialog.DEFAULT_REQUEST_CODE){
            if(diceDuelHelpButton != null) {
                diceDuelHelpButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Expects TimeCop.getTimeLeft to return hours and minutes separated by a colon, and picks the
     * coarsest unit: more than 48 hours shows days, other positive hours show hours, otherwise
     * minutes.
     */
    public String getRemainingTime(String ddfTs){
        try {
            String timeLeft = TimeCop.getTimeLeft(ddfTs);
            String[] split = timeLeft.split(":");
            int hours = Integer.parseInt(split[0]);
            int minutes = Integer.parseInt(split[1]);
            if(hours > 0){
                // Days are rounded down; for example 50 hours gives 50 / 24 = 2 days, while
                // exactly 48 hours stays "48 hours".
                if(hours > 48){
                    return String.format(mainActivity.getString(R.string.x_days), hours/24);
                }
                return String.format(mainActivity.getString(R.string.x_hours), hours);
            }
            if(minutes > 0){
                return String.format(mainActivity.getString(R.string.x_minutes), minutes);
            }
            // Zero hours and zero minutes still shows one minute, so the user never sees a zero
            // wait.
            return String.format(mainActivity.getString(R.string.x_minutes), 1);
        } catch (Exception e){
            // Any parse or format failure, such as a missing colon, falls back to the same
            // one-minute text.
            return String.format(mainActivity.getString(R.string.x_minutes), 1);
        }
    }

    /**
     * Refreshes the diamond text from the cached owner balance; it skips when the fragment is not
     * added or its view or player is missing.
     */
    public void updateDiamondsBottomBarText(){
        if(isAdded() && diamondsBottomBarTextView != null && mainActivity != null && mainActivity.getPlayer() != null){
            diamondsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
        }
    }
}
