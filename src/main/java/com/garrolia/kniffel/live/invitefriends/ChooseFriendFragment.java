/*
 * Lets the player pick friends for a new friend match (up to three) or, in a second mode, a single
 * eligible friend for a dice duel. onCreate loads the owner's active friends from the player;
 * afterViews wires the adapter, the footer row and the empty-list hint; refreshUI rebuilds the
 * shown list whenever the mode, the range or the friends change. List taps fill the shared
 * choosenFriends slots, which are mirrored slot by slot in the three avatar views. The start
 * button turns the filled slots into a participant list for GameCommunication.createMatch, and the
 * match result or resume id is passed to startFriendGameListener.
 */
package com.garrolia.kniffel.live.invitefriends;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.dialogs.InformationDialog;
import com.garrolia.dialogs.InformationDialog_;
import com.garrolia.dialogs.NotLogInDialog;
import com.garrolia.dialogs.NotLogInDialog_;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.Player;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.diceduel.DiceDuelFragment;
import com.garrolia.kniffel.live.diceduel.DiceDuelFragment_;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.MyImageButton;
import com.garrolia.kniffel.live.layout.TransitionFragment;
import com.garrolia.kniffel.live.mainmenu.StartFriendGameListener;
import com.garrolia.kniffel.live.socialnetworks.LoginToSocialListener;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.MatchResult;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ChooseFriendFragment extends TransitionFragment implements LoginToSocialListener, Player.PlayerListener, StartFriendGameListener {
    private static final int FB_DATA_EXPIRED_INFO_REQUEST_CODE = 10000023;
    private static final String LOG_ID = ChooseFriendFragment.class.getSimpleName();
    private static final boolean SHOW_LOG = false;

    private int DICE_DUEL_PRO_ENTRY_LEVEL = 20;
    /**
     * Stores the listener that gets the new-match and resume callbacks; without it a created match
     * is not passed on and the dice duel fragment gets no listener.
     */
    public void setStartFriendGameListener(StartFriendGameListener startFriendGameListener) {
        this.startFriendGameListener = startFriendGameListener;
    }
    GameCommunication gameCommunication;
    StartFriendGameListener startFriendGameListener;
    @ViewById(R.id.choose_friend_list_view)
    ListView chooseFriendListView;
    @ViewById(R.id.choose_friend_list_empty_listview_view)
    TextView emptyListTextView;
    @ViewById(R.id.choose_friend_text_edit)
    EditText chooseFriendTextEdit;
    @ViewById(R.id.invite_friend_avatar0)
    Avatar inviteFriendAvatar0;
    @ViewById(R.id.invite_friend_avatar1)
    Avatar inviteFriendAvatar1;
    @ViewById(R.id.invite_friend_avatar2)
    Avatar inviteFriendAvatar2;
    @ViewById(R.id.choose_friend_activity_image_view)
    ImageView chooseFriendsActivityImageView;
    @ViewById(R.id.choose_friend_dice_duel_image_view)
    ImageView chooseFriendsDiceDuelImageView;
    @ViewById(R.id.choose_friend_dice_duel_pro_text_layout)
    RelativeLayout diceDuelProTextLayout;
    @ViewById(R.id.choose_friend_dice_duel_help_button)
    MyImageButton diceDuelHelpButton;
    @ViewById(R.id.choose_friend_content_layout)
    RelativeLayout contentLayout;
    @ViewById(R.id.choose_friend_laout1)
    RelativeLayout ll;
    @ViewById(R.id.choose_friends_start_button)
    CustomButton inviteFriendsStartButton;
    /**
     * Same order as choosenFriends, so slot i of the selection is always shown by avatar i.
     */
    Avatar[] inviteFriendAvatars;
    /**
     * Three fixed selection slots; an empty slot is null, and a chosen friend keeps its slot until
     * removed.
     */
    AzurePlayer[] choosenFriends;
    ArrayList<AzurePlayer> allFriends;
    ArrayList<AzurePlayer> displayedFriends;
    ArrayList<AzurePlayer> filteredFriends;
    AzurePlayer user;
    ChooseFriendAdapter adapter;
    MainActivity mainActivity;
    View footerView;

    private RANGE range = RANGE.ACTIVITY;
    private MODE mode;

    /**
     * Reads the game connection and the signed-in owner from MainActivity and takes a copy of the
     * active friends list. It returns early, without creating the slots, when either is missing;
     * afterViews checks the same conditions and removes the fragment in that case.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        gameCommunication = mainActivity.getGameCommunication();
        if (gameCommunication == null) {
            return;
        }

        user = mainActivity.getPlayer().getAzureOwner();
        if (user == null) {
            return;
        }
        choosenFriends = new AzurePlayer[3];
        allFriends = mainActivity.getPlayer().getActiveFriends();
        // A new list, so later clear() and sort calls on displayedFriends never change allFriends.
        displayedFriends = new ArrayList<>(allFriends);
        filteredFriends = filterList(displayedFriends);
    }

    /**
     * Returns a new list of friends who are eligible for a dice duel: level at least
     * DICE_DUEL_PRO_ENTRY_LEVEL and a non-zero rematch acceptance. For example, level "20" with
     * acceptance 1 is kept, while level "19" or acceptance 0 is dropped. A level that is not
     * numeric makes Integer.parseInt throw.
     */
    public ArrayList<AzurePlayer> filterList(ArrayList<AzurePlayer> filteredFriendList) {
        ArrayList<AzurePlayer> friendList = new ArrayList<>();
        for (AzurePlayer azurePlayer : filteredFriendList) {
            if (Integer.parseInt(azurePlayer.getLevel()) >= DICE_DUEL_PRO_ENTRY_LEVEL && azurePlayer.getRematchAcceptance() != 0) {
                friendList.add(azurePlayer);
            }
        }
        return friendList;
    }

    /**
     * Runs once the views are injected. If the activity, the connection, the player or the owner
     * is missing, it removes itself and pops the back stack, swallowing any exception from the
     * transaction. Otherwise it starts in standard mode with the activity range, adds the invite
     * footer, shows the empty hint if needed and dims the dice duel tab below the entry level.
     */
    @AfterViews
    void afterViews() {
        if (mainActivity == null || gameCommunication == null || mainActivity.getPlayer() == null || mainActivity.getPlayer().getAzureOwner() == null) {
            try {
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager != null) {
                    fragmentManager.beginTransaction().remove(this).commit();
                    fragmentManager.popBackStack();
                }
            }
            catch (Exception ex) {}
            return;
        }

        // Hands the adapter the same slot array, so the rows can reflect selection changes after
        // notifyDataSetChanged.
        adapter.setFriendList(displayedFriends);
        adapter.setChoosenFriends(choosenFriends);
        chooseFriendsActivityImageView.setImageResource(R.drawable.button_leader_boards1);
        range = RANGE.ACTIVITY;
        mode = MODE.STANDARD;

        Typeface typeface = getResources().getFont(R.font.pusia_bold);
        chooseFriendTextEdit.setTypeface(typeface);

        // The footer is inflated without a parent and added as a list footer, so it scrolls with
        // the friend rows.
        LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.invite_friends_footer, null, false);
        chooseFriendListView.addFooterView(footerView);
        footerView.setClickable(true);

        // refreshUI is posted to the UI thread, and both mode and footerView are set before this
        // point, so it can read them.
        refreshUI();
        inviteFriendAvatars = new Avatar[]{inviteFriendAvatar0, inviteFriendAvatar1, inviteFriendAvatar2};

        FooterRow inviteFriendsByFB = footerView.findViewById(R.id.footerInviteFacebook);
        inviteFriendsByFB.setRow(R.drawable.icon_invite, mainActivity.getString(R.string.invite_friends_by));

        // Tapping the footer plays the key sound and opens the invite dialog from the main menu,
        // passing on the same start-game listener.
        inviteFriendsByFB.setOnClickListener(new ClickListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (mainActivity != null) {
                    mainActivity.getSoundManager().startKeypressPlayer();
                    mainActivity.getMainMenuFragment().showInviteDialogFragment(getFragmentManager(), startFriendGameListener, new Bundle());
                }
            }
        });
        if (mode.equals(MODE.STANDARD)) {
            chooseFriendListView.setAdapter(adapter);
        }
        if (adapter.getCount() == 0) {
            if(mode == MODE.DICEDUELPRO){
                emptyListInformation(true, R.string.dice_with_friends_empty_friend_list);
            } else {
                emptyListInformation(true, R.string.hint_text5);
            }
        } else {
            chooseFriendListView.setAdapter(adapter);
            emptyListInformation(false);
        }
        // A missing or non-numeric owner level leaves the level at 0, so the dice duel tab stays
        // dimmed; for example, level "12" gives alpha 0.5 and level "20" gives full alpha.
        int level = 0;
        try {
            level = Integer.valueOf(mainActivity.getPlayer().getAzureOwner().getLevel());
        } catch (Exception ex) {
        }
        if (level < DICE_DUEL_PRO_ENTRY_LEVEL) {
            for (int i = 0; i < diceDuelProTextLayout.getChildCount(); i++) {
                diceDuelProTextLayout.getChildAt(i).setAlpha(0.5f);
            }
        } else {
            for (int i = 0; i < diceDuelProTextLayout.getChildCount(); i++) {
                diceDuelProTextLayout.getChildAt(i).setAlpha(1);
            }
        }
    }

    /**
     * Chooses the list order: DICE_DUEL makes refreshUI sort the shown friends with their natural
     * ordering, and ACTIVITY keeps the order of the player's active friends.
     */
    private enum RANGE {
        ACTIVITY("activity"), DICE_DUEL("diceduel");
        String range;

        RANGE(String range) {
            this.range = range;
        }

        public String getRange() {
            return range;
        }
    }

    /**
     * STANDARD lets the player toggle up to three friends and start a match; DICEDUELPRO opens a
     * dice duel at the first tap on an eligible friend.
     */
    private enum MODE {
        STANDARD, DICEDUELPRO
    }

    /**
     * Passes -1 so the hint text stays as it is and only its visibility changes.
     */
    public void emptyListInformation(boolean show) {
        emptyListInformation(show, -1);
    }

    /**
     * Does nothing when the fragment is detached or its views are not injected yet. A positive
     * resource id replaces the hint text; show makes the hint VISIBLE, otherwise it is GONE.
     */
    public void emptyListInformation(boolean show, int infoText) {
        if (!isAdded()) {
            return;
        }

        if (chooseFriendListView == null || emptyListTextView == null) {
            return;
        }

        if (infoText > 0) {
            emptyListTextView.setText(infoText);
        }
        if (show) {
            emptyListTextView.setVisibility(View.VISIBLE);
        } else {
            emptyListTextView.setVisibility(View.GONE);
        }
    }

    /**
     * An empty base listener; subclasses call super and then add their own click handling.
     */
    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * When hidden, it clears the player's listener so friend updates stop calling this fragment.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (mainActivity != null && mainActivity.getPlayer() != null) {
                mainActivity.getPlayer().setPlayerListener(null);
            }
        }
    }

    /**
     * Reloads the active friends and rebuilds what the list shows for the current mode and range.
     * It returns while the help button is still null, which means the views are not injected yet.
     * Standard mode shows every friend with the footer and hides the help button. Dice duel mode
     * shows only filterList results, hides the footer and shows the help button. Both paths notify
     * the adapter and fade the content in.
     */
    @UiThread
    void refreshUI() {
        if (diceDuelHelpButton == null) {
            return;
        }
        allFriends = mainActivity.getPlayer().getActiveFriends();
        displayedFriends = new ArrayList<>(allFriends);
        // Sorting works on the fresh copy only, so allFriends keeps its original order.
        if (RANGE.DICE_DUEL == range) {
            Collections.sort(displayedFriends);
        }

        if (mode.equals(MODE.STANDARD)) {
            adapter.setFriendList(displayedFriends);
            adapter.setChoosenFriends(choosenFriends);
            footerView.setVisibility(View.VISIBLE);
            emptyListInformation(false);
            diceDuelHelpButton.setVisibility(View.INVISIBLE);
            if (displayedFriends.size() == 0) {
                emptyListInformation(true, R.string.hint_text5);
                footerView.findViewById(R.id.line).setVisibility(View.INVISIBLE);
            } else {
                emptyListInformation(false);
                footerView.findViewById(R.id.line).setVisibility(View.VISIBLE);
            }
        } else if (mode.equals(MODE.DICEDUELPRO)) {
            // filterList builds a new list each time, so the emptiness check and the adapter each
            // get their own list.
            if (filterList(displayedFriends).size() == 0) {
                emptyListInformation(true, R.string.dice_with_friends_empty_friend_list);
            } else {
                emptyListInformation(false);
            }
            adapter.setFriendList(filterList(displayedFriends));
            footerView.setVisibility(View.GONE);
            diceDuelHelpButton.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        fadeInContent(contentLayout);
    }

    /**
     * Closes the picker by popping the back stack.
     */
    @Click(R.id.choose_friend_close_button)
    void closeChooseFriendFragment() {
        getFragmentManager().popBackStack();
    }

    /**
     * Switches the window to adjust-resize so the layout shrinks above the soft keyboard and the
     * search field stays in view.
     */
    @Override
        public void onResume() {
       super.onResume();
       getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * The first touch closes a visible keyboard and does nothing more; otherwise it forwards to
     * the activity's back handling.
     */
    @Touch(R.id.choose_friend_back_button)
    void chooseFriendBackButton() {
        if (mainActivity.isKeyboardVisible()) {
            mainActivity.hideKeyboard();
            return;
        }
        this.mainActivity.onBackPressed();
    }

    /**
     * Plays the key sound and handles a tap on a list position by mode. In standard mode it
     * toggles the friend in the selection and updates the start button. In dice duel mode it picks
     * the friend, opens the duel and clears the selection again.
     */
    @ItemClick(R.id.choose_friend_list_view)
    void chooseFriendListView(int position) {
        mainActivity.getSoundManager().startKeypressPlayer();
        switch (mode) {
            case STANDARD:
                AzurePlayer clickedData = (AzurePlayer) chooseFriendListView.getItemAtPosition(position);
                // Positions with no data object, such as the footer added with
                // addFooterView(View), return null and are ignored.
                if (clickedData != null) {
                    // A friend who already has three or more active matches with the player cannot
                    // be chosen, and a dialog shows their name instead; the dialog is skipped when
                    // the main menu's isSaveInstant() is true.
                    if (clickedData.isFriend() && mainActivity.getMatches().getNumberOfActiveMatchesWithUser(clickedData.getId()) > 2) {
                        if(!mainActivity.getMainMenuFragment().isSaveInstant()) {
                            InformationDialog redeemedInformationDialog = new InformationDialog_();
                            redeemedInformationDialog.setInformationText(String.format(mainActivity.getString(R.string.you_already_have_three_open_games), clickedData.getName()));
                            redeemedInformationDialog.setInformationTitle(null);
                            redeemedInformationDialog.show(getFragmentManager(), "toMuchMatchesForUser");
                        }
                    } else {
                        if (isChoosenFriend((AzurePlayer) chooseFriendListView.getItemAtPosition(position))) {
                            removeChoosenFriend((AzurePlayer) chooseFriendListView.getItemAtPosition(position));
                        } else {
                            addChoosenFriend((AzurePlayer) chooseFriendListView.getItemAtPosition(position));
                        }
                        setStartButton();
                    }
                }
                break;
            case DICEDUELPRO:
                // setProMode and every previous duel pick clear all slots, so this friend always
                // lands in slot 0, which is the value read below.
                addChoosenFriend((AzurePlayer) chooseFriendListView.getItemAtPosition(position));
                FragmentManager fragmentManager = getFragmentManager();
                if(fragmentManager != null && !mainActivity.getMainMenuFragment().isSaveInstant()) {
                    // Reuses a DiceDuelFragment found by tag if there is one, otherwise creates a
                    // new one, and gives it the picked friend as the "azure_basic_user" argument.
                    DiceDuelFragment diceDuelFragment = (DiceDuelFragment) fragmentManager.findFragmentByTag("DiceDuelFragment");
                    Bundle diceDuelFragmentArguments = new Bundle();
                    diceDuelFragmentArguments.putSerializable("azure_basic_user", choosenFriends[0]);
                    if (diceDuelFragment == null) {
                        diceDuelFragment = new DiceDuelFragment_();
                    }
                    diceDuelFragment.setArguments(diceDuelFragmentArguments);
                    if(startFriendGameListener !=  null) {
                        diceDuelFragment.setStartFriendGameListener(startFriendGameListener);
                    }
                    fragmentManager.beginTransaction().add(R.id.container, diceDuelFragment, "diceDuelFragment").commit();
                }
                // Clearing runs even if no duel was opened, so the next tap again starts from an
                // empty slot 0.
                clearChoosenFriendsList();
                if (mainActivity.isKeyboardVisible()) {
                    mainActivity.hideKeyboard();
                }
                break;
        }
    }

    /**
     * Always shows the start button and enables it only while at least one slot holds a friend.
     */
    private void setStartButton() {
        inviteFriendsStartButton.setVisibility(View.VISIBLE);
        for (AzurePlayer choosenFriend : choosenFriends) {
            if (choosenFriend != null) {
                inviteFriendsStartButton.setEnabled(true);
                return;
            }
        }
        inviteFriendsStartButton.setEnabled(false);
    }

    /**
     * Compares by reference, so a friend counts as chosen only if that same object instance sits
     * in a slot.
     */
    private boolean isChoosenFriend(AzurePlayer clickedData) {
        if (choosenFriends != null) {
            for (AzurePlayer choosenFriend : choosenFriends) {
                if (choosenFriend == clickedData) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Ignores a friend who is already in a slot; otherwise it fills the first free slot and sets
     * up its avatar. For example, with slots [A, null, C], choosing B puts it in slot 1. When all
     * three slots are full nothing is added, but the adapter is still notified.
     */
    private void addChoosenFriend(AzurePlayer clickedData) {
        for (int i = 0; i < choosenFriends.length; i++) {
            if (choosenFriends[i] == clickedData) {
                return;
            }
        }
        for (int i = 0; i < choosenFriends.length; i++) {
            if (choosenFriends[i] == null) {
                choosenFriends[i] = clickedData;
                inviteFriendAvatars[i].setAvatar(clickedData.getAvatarURL());
                inviteFriendAvatars[i].setGalleryData(clickedData.isGallery(), clickedData.getId());
                inviteFriendAvatars[i].setUserLevel(clickedData.getLevel());
                inviteFriendAvatars[i].showMagnifier(null);
                inviteFriendAvatars[i].setVisibility(View.VISIBLE);
                // Calling setClickable(false) and then setClickable(true) leaves the avatar
                // clickable, so tapping it removes the friend again.
                inviteFriendAvatars[i].setClickable(false);
                inviteFriendAvatars[i].setClickable(true);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Empties the slot that holds this exact instance and hides its avatar; the other slots keep
     * their positions.
     */
    private void removeChoosenFriend(AzurePlayer clickedData) {
        for (int i = 0; i < choosenFriends.length; i++) {
            if (choosenFriends[i] == clickedData) {
                choosenFriends[i] = null;
                inviteFriendAvatars[i].setVisibility(View.INVISIBLE);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Empties all three slots and hides every avatar.
     */
    private void clearChoosenFriendsList() {
        for (int i = 0; i < choosenFriends.length; i++) {
            choosenFriends[i] = null;
            inviteFriendAvatars[i].setVisibility(View.INVISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes the friend whose avatar was tapped, by matching the view against the avatar array,
     * and then updates the list and the start button.
     */
    @Click({R.id.invite_friend_avatar0, R.id.invite_friend_avatar1, R.id.invite_friend_avatar2})
    void inviteFriendAvatarClicked(View clickedAvatar) {
        mainActivity.getSoundManager().startKeypressPlayer();
        for (int i = 0; i < 3; i++) {
            if (inviteFriendAvatars[i] == clickedAvatar) {
                choosenFriends[i] = null;
                inviteFriendAvatars[i].setVisibility(View.INVISIBLE);
                adapter.notifyDataSetChanged();
                setStartButton();
                break;
            }
        }
    }

    /**
     * Starts a friend match with the selected friends. It returns if the fragment is already
     * detached. If the player may not start another game, an information dialog is shown instead.
     */
    @Click(R.id.choose_friends_start_button)
    void inviteFriendsStartButton() {
        mainActivity.getSoundManager().startKeypressPlayer();
        mainActivity.hideKeyboard();

        if(!isAdded()) {
            return;
        }
        if(mainActivity.getPlayer().isAbleToStartNewGame()) {
            // Hiding the button at once keeps a second tap from sending another create request
            // while this one is pending.
            inviteFriendsStartButton.setVisibility(View.GONE);

            // The owner always comes first, then the filled slots in slot order; for example,
            // friends in slots 0 and 2 give three participants.
            ArrayList<MyParticipant> participants = new ArrayList<>();
            participants.add(new MyParticipant(mainActivity.getPlayer().getAzureOwner().getId()));
            for (AzurePlayer action : choosenFriends) {
                if (action != null) {
                    participants.add(new MyParticipant(action.getId()));
                }
            }

            Map<String, Object> filter = new HashMap<>();
            filter.put("participants", participants);
            // An existing match comes back through onResume with its id, and a new match comes
            // back with its result; both go to startFriendGameListener. A blocked reply shows an
            // information dialog.
            gameCommunication.createMatch(filter, new GameCommunication.CreateGameListener() {
                @Override
                public void onResume(long matchId) {
                    if (startFriendGameListener != null) {
                        startFriendGameListener.onResumeFriendGame(matchId);
                    }
                }

                @Override
                public void onNewMatchCreated(MatchResult matchResult) {
                    if (startFriendGameListener != null) {
                        startFriendGameListener.onStartNewFriendGame(matchResult);
                    }
                }

                @Override
                public void blocked() {
                    InformationDialog informationDialog = new InformationDialog_();
                    informationDialog.setInformationText(getString(R.string.you_cant_rematch_because_you_are_blocked));
                    informationDialog.show(getFragmentManager(), "informationDialog");
                }
            });
        } else {
            // The dialog gets its text and a fixed state value through its arguments and is shown
            // with the child fragment manager.
            HipekInformationDialog dialog = new HipekInformationDialog_();
            Bundle args = new Bundle();
            args.putString("inf_text", getString(R.string.other_player_waiting_for_your_move));
            args.putInt("hipek_state", 10);
            dialog.setArguments(args);
            dialog.show(getChildFragmentManager(), "hipekInformationDialog");
        }
    }

    /**
     * Filters the shown friends as the player types, case-insensitively in the default locale, and
     * matches anywhere in the name. For example, "an" keeps "Anna" and "Jan" but not "Tom". In
     * dice duel mode only filterList results are searched.
     */
    @TextChange(R.id.choose_friend_text_edit)
    void chooseFriendTextEdit(TextView textView) {
        String enteredText = textView.getText().toString().toLowerCase(Locale.getDefault());
        if (displayedFriends == null) {
            return;
        }

        // Clearing refills the list the adapter was last given by this method; allFriends is a
        // separate list and is not affected.
        displayedFriends.clear();

        ArrayList<AzurePlayer> friendListToAsk = new ArrayList<>();
        if(mode == MODE.STANDARD) {
            friendListToAsk = allFriends;
        }
        else if(mode == MODE.DICEDUELPRO) {
            friendListToAsk = filterList(allFriends);
        }

        for (int i = 0; i < friendListToAsk.size(); i++) {
            if (enteredText.length() <= friendListToAsk.get(i).getName().length() &&
                    friendListToAsk.get(i).getName().toLowerCase(Locale.getDefault()).contains(enteredText)) {
                displayedFriends.add(friendListToAsk.get(i));
            }
        }

        adapter.setFriendList(displayedFriends);
        adapter.notifyDataSetChanged();
    }

    /**
     * Detaches this fragment from player updates once the social login dialog closes.
     */
    @Override
    public void onLoginToSocialDialogClose() {
        if (mainActivity != null && mainActivity.getPlayer() != null) {
            mainActivity.getPlayer().setPlayerListener(null);
        }
    }

    /**
     * Rebuilds the list for the current mode when the player's friends change.
     */
    @Override
    public void onFriendsChange() {
        refreshUI();
    }

    /**
     * Detaches from further player updates and then reloads the list; refreshLayout always shows
     * the full friend list whatever the mode.
     */
    @Override
    public void onFbFriendsFetched() {
        mainActivity.getPlayer().setPlayerListener(null);
        refreshLayout();
    }

    /**
     * Pops this fragment first and then forwards the new match result. Without a listener it does
     * neither, so the picker stays open.
     */
    @Override
    public void onStartNewFriendGame(MatchResult gameIdentifier) {
        if(startFriendGameListener != null) {
            getFragmentManager().popBackStack();
            startFriendGameListener.onStartNewFriendGame(gameIdentifier);
        }
    }

    /**
     * Same as onStartNewFriendGame but for resuming: it pops and forwards only when both the
     * listener and the fragment manager exist.
     */
    @Override
    public void onResumeFriendGame(long matchId) {
        if(startFriendGameListener != null) {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                fragmentManager.popBackStack();
                startFriendGameListener.onResumeFriendGame(matchId);
            }
        }
    }

    /**
     * Acts on ACTION_DOWN only, so one tap gives one switch. It returns to standard mode with the
     * activity range, shows ll again and swaps the tab images. Selected friends are kept.
     */
    @Touch(R.id.choose_friend_activity_image_view)
    void chooseFriendsActivityLayout(MotionEvent event){
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            mainActivity.getSoundManager().startKeypressPlayer();
            mode = MODE.STANDARD;
            ll.setVisibility(View.VISIBLE);
            chooseFriendsDiceDuelImageView.setImageResource(R.drawable.button_leader_boards0);
            chooseFriendsActivityImageView.setImageResource(R.drawable.button_leader_boards1);
            range = RANGE.ACTIVITY;
            refreshUI();
        }
    }
    /**
     * On ACTION_DOWN, it checks entry to dice duel mode. A missing owner or level shows the
     * entry-level dialog. A level of at least DICE_DUEL_PRO_ENTRY_LEVEL opens the mode, unless the
     * owner has no name, which shows the not-logged dialog. A lower level also shows the
     * entry-level dialog.
     */
    @Touch(R.id.choose_friend_dice_duel_image_view)
    void chooseFriendsDiceDuel(MotionEvent event){
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            mainActivity.getSoundManager().startKeypressPlayer();
            if (user == null || user.getLevel() == null) {
                entryLevelNotReachedInformation();
            } else {
                if (Integer.parseInt(user.getLevel()) >= DICE_DUEL_PRO_ENTRY_LEVEL) {
                    if (user.getName().equals("")) {
                        notLogged();
                    } else {
                        setProMode();
                    }
                } else {
                    entryLevelNotReachedInformation();
                }
            }
        }
    }

    /**
     * Clears the current selection because dice duel mode uses only slot 0, hides ll, swaps the
     * tab images and reloads the list sorted and filtered.
     */
    private void setProMode() {
        mode = MODE.DICEDUELPRO;
        chooseFriendsDiceDuelImageView.setImageResource(R.drawable.button_leader_boards1);
        chooseFriendsActivityImageView.setImageResource(R.drawable.button_leader_boards0);
        clearChoosenFriendsList();
        ll.setVisibility(View.GONE);

        range = RANGE.DICE_DUEL;
        refreshUI();
    }

    /**
     * Tells the player the dice duel level has not been reached yet; it does nothing without a
     * fragment manager.
     */
    private void entryLevelNotReachedInformation() {
        FragmentManager fragmentManager = getFragmentManager();
        if(fragmentManager == null) {
            return;
        }
        HipekInformationDialog dialog = new HipekInformationDialog_();
        Bundle args = new Bundle();
        args.putString("inf_text", getString(R.string.dice_with_friends_reach_level));
        args.putInt("hipek_state", 6);
        dialog.setArguments(args);
        dialog.show(fragmentManager, "hipekInfo");
    }

    /**
     * Hides the help button and, in dice duel mode only, shows the info dialog with a FAQ link,
     * with this fragment as its target.
     */
    @Click(R.id.choose_friend_dice_duel_help_button)
    void diceDuelHelpButton(){
        mainActivity.getSoundManager().startKeypressPlayer();
        FragmentManager fragmentManager = getFragmentManager();
        if(fragmentManager == null || diceDuelHelpButton == null) {
            return;
        }
        diceDuelHelpButton.setVisibility(View.GONE);
        HipekInformationDialog dialog = new HipekInformationDialog_();
        Bundle args = new Bundle();
        if(mode.equals(MODE.DICEDUELPRO)) {
            args.putString("inf_text", getString(R.string.dice_with_friends_empty_friend_list));
            args.putBoolean("show_faq", true);
            args.putString("faq_link", getString(R.string.faq_dice_duel_pro_friends_link));
            args.putInt("hipek_state", 11);
            dialog.setArguments(args);
            dialog.setTargetFragment(this,12345);
            dialog.show(fragmentManager, "diceDuelInfo");
        }
    }

    /**
     * Shows the guest dialog; the bundle uses the title text as its key and the rematch guest text
     * as its value.
     */
    public void notLogged() {
        mainActivity.getSoundManager().startKeypressPlayer();

        String title = getResources().getString(R.string.not_logged_custom_text);
        String info = getResources().getString(R.string.rematch_guest);
        FragmentManager fragmentManager = getFragmentManager();
        if(fragmentManager != null) {
            NotLogInDialog notLogInDialog = new NotLogInDialog_();
            Bundle args = new Bundle();
            args.putString(title, info);
            notLogInDialog.setArguments(args);
            notLogInDialog.show(fragmentManager, "notLogInDialog");
        }
    }

    /**
     * Only delegates to the base class; no request code is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
    /**
     * Reloads the friends into the full unfiltered list, hands the adapter the slots again,
     * re-attaches the adapter and requests a new layout. It returns when the fragment is detached
     * or the list view is not injected.
     */
    void refreshLayout()
    {
        if (!isAdded() || chooseFriendListView == null)
        {
            return;
        }
        allFriends = mainActivity.getPlayer().getActiveFriends();
        displayedFriends = new ArrayList<>(allFriends);
        filteredFriends = filterList(displayedFriends);
        adapter.setFriendList(displayedFriends);
        adapter.setChoosenFriends(choosenFriends);
        adapter.notifyDataSetChanged();
        chooseFriendListView.setAdapter(adapter);
        chooseFriendListView.requestLayout();
    }

}
