/*
 * Shows one club as a dialog: a header with the club's details, its members ranked by wins, and,
 * for the player's own club, an animated menu to leave the club or, as leader, to switch between
 * open and private or change the level requirement. afterViews asks GameCommunication for the club
 * details, and the answer comes back through the ClubListener callbacks. onClubDetails sorts the
 * members, works out whether the player is the leader, and builds the list through setClubDetails.
 * Confirmation dialogs report back through onActivityResult, which sends resign or
 * parameter-change requests. Their answers arrive in onClubParametersChanged, onClubCreate or
 * onClubError. The shared fields players, isClubPrivate, imTheLeader and showMore tie the
 * callbacks to the row animations.
 */
package com.garrolia.kniffel.live.clubs;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;
import com.garrolia.kniffel.live.layout.ClubCrest;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.MyImageButton;
import com.garrolia.kniffel.live.mainmenu.MainMenuCategoryGap;
import com.garrolia.kniffel.live.mainmenu.MainMenuCategoryGap_;
import com.garrolia.kniffel.live.profile.UserProfileDialogFragment;
import com.garrolia.kniffel.live.profile.UserProfileDialogFragment_;
import com.garrolia.net.AzureBasicUser;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.ClubBook;
import com.garrolia.net.ClubCreate;
import com.garrolia.net.ClubDetails;
import com.garrolia.net.ClubMission;
import com.garrolia.net.ClubRecommendation;
import com.garrolia.net.ClubReward;
import com.garrolia.net.GameCommunication;
import com.garrolia.utils.AllowClick;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.res.AnimationRes;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

@EFragment(R.layout.fragment_clubs_club_details)
public class ClubDetailsFragmentDialog
        extends DialogFragment
        implements
        GameCommunication.ClubListener,
        ClubDetailsHeader.ClubHeaderListener,
        ClubLevelChangeDialog.ChangeLevelRequirementInterface
{
    public static final String FRAGMENT_NAME = "clubDetailsFragmentDialog";

    public static final String CLUB_NAME     = "club_name";
    public static final String CLUB_CREST    = "club_crest";

    /**
     * Request codes given to the confirmation dialogs and routed in onActivityResult;
     * JOIN_CLUB_REQUEST is sent outward only, as a cancelled result to an opening
     * ClubSearchDialog.
     */
    public static final int CLUB_REQUEST_CODE = 100100;
    public static final int LEAVE_CLUB_REQUEST = 100101;
    public static final int JOIN_CLUB_REQUEST = 100102;
    private static final int CHANGE_CLUB_PARAMETERS_REQUEST_CODE = 1000002;

    /**
     * Members ranked by wins, most first, rebuilt by sortPlayersByWins; the adapter, the item
     * click handler (offset by one for the header row) and the stars check in listTransition all
     * read this same list.
     */
    private ArrayList<AzurePlayer> players = new ArrayList<>();
    ClubMembersAdapter adapter;
    private ClubDetailsHeader       clubDetailsHeader;
    private ClubDetailsFooter       clubDetailsFooter;
    private Fragment                targetFragment;
    private GameCommunication       gameCommunication;

    /**
     * True when the shown club is the player's current club at creation time; it decides whether
     * the more menu and the invite footer appear.
     */
    private boolean isMyClub;
    private String  clubName;
    private String  clubCrest;
    /**
     * Both are set in onClubDetails; imTheLeader decides whether the more menu expands the leader
     * rows or only the leave row.
     */
    private long    leaderId;
    private boolean imTheLeader;
    private boolean isClubPrivate;
    /**
     * Whether the more menu is expanded; moreTop reads it to choose the direction of the animation
     * and flips it afterwards.
     */
    private boolean showMore;
    /**
     * Kept so that a privacy toggle can resend the current requirement level unchanged.
     */
    private int     clubRequirementLevel;

    @ViewById
    ImageView starsListButton;
    @ViewById
    ImageView missionListButton;
    private long lastClick;
    /**
     * Which ranking the member list shows; it starts at WINS, which matches how the list is first
     * filled.
     */
    enum LIST_CATEGORY
    {
        WINS,
        STARS,
    }

    LIST_CATEGORY listCategory = LIST_CATEGORY.WINS;
    /**
     * Cleared by hideWaitingForReply, so a delayed show that runs after the reply has arrived
     * leaves the overlay hidden.
     */
    private boolean showWaitingForReply;

    @ViewById
    CustomTextView moreTop;
    @ViewById
    View whiteLine;
    @ViewById
    View whiteLine2;
    @ViewById
    CustomTextView changeRequirement;
    @ViewById
    CustomTextView changeOpenPrivate;

    @ViewById
    CustomTextView leaveClub;

    @ViewById
    ListView        clubMembersList;

    @ViewById
    FrameLayout waitingForReplay;

    @ViewById
    FrameLayout waitingForReplayDialog;

    @ViewById
    CustomTextView connectionProblemDialog;

    @ViewById
    CustomTextView topLabel;

    @ViewById
    CustomTextView topClubName;

    @ViewById
    ClubCrest      topClubCrest;
    @ViewById(R.id.clubDetailsHelpButton)
    MyImageButton clubDetailsHelpButton;

    @AnimationRes
    Animation fadeIn;

    @AnimationRes
    Animation fadeOut;

    private MainActivity mainActivity;

    /**
     * Set by onJoined; when true, cancelling closes every club window instead of reporting a
     * cancel to a search dialog.
     */
    private boolean justJoinToClub;

    /**
     * Reads the club name and crest from the arguments, then finds the opener: the parent fragment
     * when shown as a child, otherwise the target fragment. Without an activity or arguments it
     * returns early and leaves gameCommunication, isMyClub and targetFragment unset.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);

        mainActivity = (MainActivity) getActivity();

        if(mainActivity != null)
        {
            Bundle arguments = getArguments();
            if(arguments != null)
            {
                clubName = arguments.getString(CLUB_NAME);
                clubCrest = arguments.getString(CLUB_CREST);
            }
            else
                return;

            gameCommunication = mainActivity.getGameCommunication();

            isMyClub = TextUtils.equals(clubName, mainActivity.getClubManager().getClubName());

            targetFragment = getParentFragment();
            if(targetFragment == null)
                targetFragment = getTargetFragment();
        }
    }

    /**
     * Fills the heading from the arguments and requests the details; because this fragment is
     * passed as the listener, the answer arrives in onClubDetails or onClubError.
     */
    @AfterViews
    void afterViews()
    {
        if(TextUtils.equals(clubName, mainActivity.getClubManager().getClubName()))
        {
            topLabel.setText(getString(R.string.your_club));
        }
        else
        {
            topLabel.setText(getString(R.string.club));
        }
        topClubName.setText(clubName);
        topClubCrest.setCrestFromPattern(clubCrest);

        // Locale.ROOT keeps the lowercasing independent of the device language, so the same name
        // always gives the same request key.
        gameCommunication.getClubDetails(clubName.toLowerCase(Locale.ROOT), this);

        if(isMyClub)
            moreTop.setVisibility(View.VISIBLE);
        else
            moreTop.setVisibility(View.GONE);
    }

    // Insertion sort, most wins first.
    private void sortPlayersByWins(AzurePlayer... players)
    {
        // A null or empty array leaves the previous list untouched. Otherwise each player is
        // inserted before the first entry with fewer wins, so ties keep their arrival order.
        // Example: wins 5, 9, 5 give [5], then [9, 5] because 9 > 5, then [9, 5, 5] because the
        // second 5 beats neither entry and is appended.
        if(players != null && players.length > 0)
        {
            this.players.clear();
            for(int i = 0; i < players.length; i++)
            {
                if(this.players.size() != 0)
                {
                    boolean found = false;
                    for(int n = 0; n < this.players.size(); n++)
                    {
                        // Wins arrive as strings and are parsed on every comparison; a non-numeric
                        // value throws NumberFormatException out of this method.
                        if(Integer.parseInt(players[i].getWins()) > Integer.parseInt(this.players.get(n).getWins()))
                        {
                            this.players.add(n, players[i]);
                            found = true;
                            break;
                        }
                    }
                    if(!found)
                    {
                        this.players.add(players[i]);
                    }
                }
                else
                {
                    this.players.add(players[i]);
                }
            }
        }
    }

    /**
     * Animates the leader rows after the club's privacy has changed. Making the club private
     * collapses the requirement row and moves the rows above it down by one row height. Making it
     * open restores the requirement row and moves those rows back up. It does nothing before the
     * views are bound.
     */
    void changeClubAccess(boolean isClubPrivate)
    {
        if(changeOpenPrivate == null)
            return;
        if(isClubPrivate)
        {
            changeOpenPrivate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_club_open, 0);
            changeOpenPrivate.setText(getString(R.string.change_to_open));
        }
        else
        {
            changeOpenPrivate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_club_private, 0);
            changeOpenPrivate.setText(getString(R.string.change_to_private));
        }

        AnimatorSet animatorSet = new AnimatorSet();
        int mainMenuListItemHeight;
        mainMenuListItemHeight = getResources().getDimensionPixelSize(R.dimen.main_menu_list_item_height);

        ValueAnimator layoutAnimator;
        if(isClubPrivate)
        {
            layoutAnimator = ValueAnimator.ofInt(mainMenuListItemHeight, 0);
        }
        else
        {
            layoutAnimator = ValueAnimator.ofInt(0, mainMenuListItemHeight);
        }

        layoutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animator)
            {
                if(changeRequirement != null)
                {
                    Integer animatedValue = (Integer) animator.getAnimatedValue();
                    changeRequirement.getLayoutParams().height = animatedValue;
                    changeRequirement.requestLayout();
                }
            }
        });

        // With h as the item height, private gives moreTop -2h and changeOpenPrivate and
        // whiteLine2 -h, while open gives -3h and -2h; for example, with h = 48 px, moreTop moves
        // to -96 or -144.
        float moreTopAnimTVal = (isClubPrivate ? -mainMenuListItemHeight * 2 : -mainMenuListItemHeight * 3);
        ObjectAnimator moreTopTrnAnim = ObjectAnimator.ofFloat(moreTop, "translationY", moreTopAnimTVal);
        ObjectAnimator changeOpenPrivateTrnAnim = ObjectAnimator.ofFloat(changeOpenPrivate, "translationY", (isClubPrivate ? -mainMenuListItemHeight : -mainMenuListItemHeight * 2));
        float whiteLine2AnimTVal = (isClubPrivate ? -mainMenuListItemHeight : -mainMenuListItemHeight * 2);
        ObjectAnimator whiteLine2TrnAnim = ObjectAnimator.ofFloat(whiteLine2, "translationY", whiteLine2AnimTVal);
        animatorSet.playTogether(moreTopTrnAnim,
                changeOpenPrivateTrnAnim,
                whiteLine2TrnAnim,
                layoutAnimator);
        animatorSet.start();
    }

    /**
     * Asks the leader to confirm the switch; the dialog text names the opposite of the current
     * privacy, and a confirmed answer is handled in onActivityResult under
     * CHANGE_CLUB_PARAMETERS_REQUEST_CODE.
     */
    @Click
    void changeOpenPrivate()
    {
        mainActivity.getSoundManager().startKeypressPlayer();

        HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
        Bundle args = new Bundle();
        args.putInt("request_code", CHANGE_CLUB_PARAMETERS_REQUEST_CODE);
        if(isClubPrivate)
            args.putString("inf_text", getString(R.string.are_you_sure_wanna_change_club_to_open));
        else
            args.putString("inf_text", getString(R.string.are_you_sure_wanna_change_club_to_private));
        args.putInt("hipek_state", 23);
        args.putString("button", getString(R.string.ok));
        hipekInformationDialog.setArguments(args);
        hipekInformationDialog.show(getChildFragmentManager(), "infoDialog");
    }

    /**
     * Opens the level picker as a child dialog; onLevelChanged sends the chosen level to the
     * server.
     */
    @Click
    void changeRequirement()
    {
        mainActivity.getSoundManager().startKeypressPlayer();
        DialogFragment clubLevelChangeDialog = new ClubLevelChangeDialog_();
        clubLevelChangeDialog.show(getChildFragmentManager(), "clubRequirementActivity");
    }

    /**
     * Warns differently when the player is the only member left; a confirmation is handled in
     * onActivityResult under LEAVE_CLUB_REQUEST.
     */
    @Click
    void leaveClub()
    {
        mainActivity.getSoundManager().startKeypressPlayer();
        HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
        Bundle args = new Bundle();
        if(players.size() == 1)
            args.putString("inf_text", getString(R.string.last_club_member_leave));
        else
            args.putString("inf_text", getString(R.string.are_you_sure_leave_the_club));
        args.putInt("hipek_state", 23);
        args.putString("button", getString(R.string.ok));
        args.putInt("request_code", LEAVE_CLUB_REQUEST);
        hipekInformationDialog.setArguments(args);
        hipekInformationDialog.show(getChildFragmentManager(), "infoDialog");
    }

    /**
     * Toggles the own-club menu. It slides moreTop and the separators up while the option rows
     * grow from 0 to the item height, or reverses both when the menu is already open.
     */
    @Click
    void moreTop()
    {
        // The 500 ms throttle keeps a second tap from starting an opposing animation while the
        // first one is still running.
        if(!AllowClick.isAllowed(500))
            return;

        AnimatorSet animatorSet = new AnimatorSet();
        int mainMenuListItemHeight;
        mainMenuListItemHeight = getResources().getDimensionPixelSize(R.dimen.main_menu_list_item_height);
        mainActivity.getSoundManager().startKeypressPlayer();

        ValueAnimator layoutAnimator;
        if(showMore)
        {
            layoutAnimator = ValueAnimator.ofInt(mainMenuListItemHeight, 0);
        }
        else
        {
            layoutAnimator = ValueAnimator.ofInt(0, mainMenuListItemHeight);
        }

        layoutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animator)
            {
                Integer animatedValue = (Integer) animator.getAnimatedValue();
                if(imTheLeader)
                {
                    changeOpenPrivate.getLayoutParams().height = animatedValue;
                    changeOpenPrivate.requestLayout();
                    if(!isClubPrivate)
                    {
                        changeRequirement.getLayoutParams().height = animatedValue;
                        changeRequirement.requestLayout();
                    }
                }
                leaveClub.getLayoutParams().height = animatedValue;
                leaveClub.requestLayout();
            }
        });
        // A leader of an open club moves moreTop by 3h, a leader of a private club by 2h because
        // the requirement row stays collapsed, and a non-leader by h because only the leave row
        // opens.
        int moreTopAnimTVal = (imTheLeader ? (isClubPrivate ? -mainMenuListItemHeight * 2 : -mainMenuListItemHeight * 3) : -mainMenuListItemHeight);
        int changeOpenPrivateAnimTVal = (isClubPrivate ? -mainMenuListItemHeight : -mainMenuListItemHeight * 2);
        int whiteLine2AnimTVal = (isClubPrivate ? -mainMenuListItemHeight : -mainMenuListItemHeight * 2);
        ObjectAnimator moreTopTrnAnim = ObjectAnimator.ofFloat(moreTop, "translationY", (showMore ? 0 : moreTopAnimTVal));
        ObjectAnimator changeOpenPrivateTrnAnim = ObjectAnimator.ofFloat(changeOpenPrivate, "translationY", (showMore ? 0 : changeOpenPrivateAnimTVal));
        ObjectAnimator changeRequirementTrnAnim = ObjectAnimator.ofFloat(changeRequirement, "translationY", (showMore ? 0 : -mainMenuListItemHeight));
        ObjectAnimator whiteLineTrnAnim = ObjectAnimator.ofFloat(whiteLine, "translationY", (showMore ? 0 : -mainMenuListItemHeight));
        ObjectAnimator whiteLine2TrnAnim = ObjectAnimator.ofFloat(whiteLine2, "translationY", (showMore ? 0 : whiteLine2AnimTVal));
        if(imTheLeader)
            animatorSet.playTogether(moreTopTrnAnim, changeOpenPrivateTrnAnim, changeRequirementTrnAnim, whiteLineTrnAnim, whiteLine2TrnAnim, layoutAnimator);
        else
            animatorSet.playTogether(moreTopTrnAnim, layoutAnimator);
        animatorSet.start();
        // Flipped only after the animators are built, so they are based on the state before this
        // click.
        showMore = !showMore;
    }

    /**
     * Builds the list once details arrive: a details header, an invite footer, an invisible gap at
     * the bottom, and the member adapter. It also records privacy and the requirement level and
     * labels the privacy toggle. Nothing happens if the dialog is no longer shown.
     */
    void setClubDetails(ClubDetails clubDetails)
    {
        if(!isVisible() || !isAdded())
            return;

        clubDetailsHeader = ClubDetailsHeader_.build(mainActivity);
        clubDetailsHeader.setClubDetails(clubDetails, this);
        // The header and footers are added before setAdapter, which older ListView versions
        // require.
        clubMembersList.addHeaderView(clubDetailsHeader);
        // The invite footer appears only for the player's own club while it still has free places.
        if(isMyClub && !clubDetails.isFull())
        {
            clubDetailsFooter = ClubDetailsFooter_.build(clubName, clubCrest, getFragmentManager(), mainActivity);
            clubMembersList.addFooterView(clubDetailsFooter);
        }
        MainMenuCategoryGap view = MainMenuCategoryGap_.build(mainActivity, 2);
        view.setVisibility(View.INVISIBLE);

        clubMembersList.addFooterView(view);

        if(adapter != null && players != null)
        {
            adapter.setDisplayedInClubDetails();
            clubMembersList.setAdapter(adapter);
            adapter.setClubMembersList(players);
            adapter.setLeaderId(leaderId);
            adapter.notifyDataSetChanged();
        }

        isClubPrivate = clubDetails.isPrivate();

        // When minPoints equals an entry of AzureBasicUser.experience, the level is that entry's
        // index plus one; for example, 0 points at experience[0] gives level 1.
        clubRequirementLevel = Math.abs(Arrays.binarySearch(AzureBasicUser.experience, clubDetails.getMinPoints())) + 1;
        if(isClubPrivate)
        {
            changeOpenPrivate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_club_open, 0);
            changeOpenPrivate.setText(getString(R.string.change_to_open));
        }
        else
        {
            changeOpenPrivate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_club_private, 0);
            changeOpenPrivate.setText(getString(R.string.change_to_private));
        }
    }

    /**
     * Opens the profile of the tapped member. List position 1 maps to players.get(0) because of
     * the header. Taps on the header or footers index outside the list, and the exception is
     * caught, so nothing opens.
     */
    @ItemClick
    void clubMembersList(int position)
    {
        if(!AllowClick.isAllowed(1000))
            return;
        mainActivity.getSoundManager().startKeypressPlayer();
        try
        {
            // Position 0 is the header view.
            if(players.get(position - 1) != null)
            {
                UserProfileDialogFragment profileFragment = new UserProfileDialogFragment_();
                Bundle args = new Bundle();
                args.putSerializable("azure_basic_user", players.get(position - 1));
                args.putBoolean("invoked_form_club_details", true);
                args.putBoolean("dont_show_add_friend", true);
                profileFragment.setArguments(args);
                profileFragment.show(mainActivity.getSupportFragmentManager(), "userProfileDialogFragment");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Plays the back sound, then either closes all club windows after a fresh join or tells an
     * opening ClubSearchDialog that the join was cancelled.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog)
    {
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
        if(justJoinToClub)
        {
            mainActivity.getClubManager().closeAllClubWindows();
        }
        else if(targetFragment instanceof ClubSearchDialog)
        {
            targetFragment.onActivityResult(JOIN_CLUB_REQUEST, Activity.RESULT_CANCELED, null);
        }
        super.onCancel(dialog);
    }

    /**
     * Cancels through the dialog when it exists, so onCancel and its notifications run; dismiss
     * alone would skip them.
     */
    @Click
    void clubDetailsBackButton()
    {
        Dialog dialog = getDialog();
        if(dialog != null)
            dialog.cancel();
        else
            dismiss();
    }

    /**
     * Hides the help button while the help dialog is open; onActivityResult shows it again when a
     * result with HipekInformationDialog.DEFAULT_REQUEST_CODE arrives.
     */
    @Click
    void clubDetailsHelpButton()
    {
        mainActivity.getSoundManager().startKeypressPlayer();
        FragmentManager fm = getFragmentManager();
        if(fm != null && clubDetailsHelpButton != null)
        {
            clubDetailsHelpButton.setVisibility(View.GONE);
            HipekInformationDialog infoDialog = new HipekInformationDialog_();
            Bundle args = new Bundle();
            args.putString("inf_text", getString(R.string.club_recommendation_help));
            args.putString("inf_text2", getString(R.string.arena_club_leaderboards_help) + "\n" + getString(R.string.arena_club_leaderboards_help_text_2));
            args.putInt("hipek_state", 6);
            args.putBoolean("show_faq", true);
            args.putString("faq_link", getString(R.string.faq_clubs));

            infoDialog.setArguments(args);
            //noinspection deprecation
            infoDialog.setTargetFragment(ClubDetailsFragmentDialog.this, 1234);
            infoDialog.show(fm, "club_create_help");
        }
    }

    /**
     * Switches the list to the wins ranking on touch-down only, and only when it is not already
     * showing wins; move, outside and up events do nothing.
     */
    @Touch
    void allRadioButton(MotionEvent motionEvent)
    {
        // The throttle is checked before the action type, so every touch event, including move and
        // up, restarts the 250 ms window.
        if(isClickAllowed(250))
        {
            switch(motionEvent.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    if(!listCategory.equals(LIST_CATEGORY.WINS))
                    {
                        listCategory = LIST_CATEGORY.WINS;
                        mainActivity.getSoundManager().startKeypressPlayer();
                        missionListButton.setImageResource(SkinManager.getResource(R.drawable.button_leader_boards3));
                        starsListButton.setImageResource(R.drawable.button_leader_boards0);
                        listTransition(false);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                    break;
            }
        }
    }

    /**
     * Mirror of allRadioButton for the stars ranking; it swaps which button image is highlighted
     * and calls listTransition(true).
     */
    @Touch
    void friendsRadioButton(MotionEvent motionEvent)
    {
        if(isClickAllowed(250))
        {
            switch(motionEvent.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    if(!listCategory.equals(LIST_CATEGORY.STARS))
                    {
                        listCategory = LIST_CATEGORY.STARS;
                        mainActivity.getSoundManager().startKeypressPlayer();
                        missionListButton.setImageResource(R.drawable.button_leader_boards0);
                        starsListButton.setImageResource(SkinManager.getResource(R.drawable.button_leader_boards3));
                        listTransition(true);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                    break;
            }
        }
    }

    /**
     * Fades the list out, swaps its content and header label when the fade ends, then fades it
     * back in. setAnimationListener replaces the previous listener, so only the mode of the latest
     * call is applied when the fade ends.
     */
    public void listTransition(boolean clubArenaStats)
    {
        fadeOut.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                if(clubArenaStats)
                {
                    // Stars mode lists members only if at least one has stars; otherwise the
                    // adapter gets a null list and the header explains that no stars were
                    // collected.
                    boolean containsStars = false;
                    for(AzurePlayer player : players)
                    {
                        if(player.getStars() > 0)
                        {
                            containsStars = true;
                            break;
                        }
                    }
                    if(containsStars)
                    {
                        adapter.setClubMembersList(players, true);
                        if(clubDetailsHeader != null)
                        {
                            clubDetailsHeader.setListLabelText(getString(R.string.arena_club_last_stars));
                            clubDetailsHeader.setListLabelVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        adapter.setClubMembersList(null);
                        if(clubDetailsHeader != null)
                        {
                            clubDetailsHeader.setListLabelText(getString(R.string.arena_club_stars_not_collected));
                            clubDetailsHeader.setListLabelVisibility(View.VISIBLE);
                        }
                    }
                    if(clubDetailsHeader != null)
                    {
                        clubDetailsHeader.hideProgressBar();
                    }
                }
                else
                {
                    // Wins mode hides the label and has the header show its progress bar and
                    // reload its details.
                    adapter.setClubMembersList(players, false);
                    if(clubDetailsHeader != null)
                    {
                        clubDetailsHeader.setListLabelVisibility(View.GONE);
                        clubDetailsHeader.showProgressBar();
                        clubDetailsHeader.setClubDetails();
                    }
                }
                // The fade-in starts only after the adapter has its new content, so the old rows
                // are never shown fading back in.
                clubMembersList.startAnimation(fadeIn);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        clubMembersList.startAnimation(fadeOut);
    }

    /**
     * Order matters: players and leadership must be set before setClubDetails hands them to the
     * adapter and before the menu animations read imTheLeader.
     */
    @Override
    public void onClubDetails(ClubDetails clubDetails)
    {
        sortPlayersByWins(clubDetails.getPlayers());
        leaderId = clubDetails.getLeaderId();
        imTheLeader = leaderId == mainActivity.getPlayer().getAzureOwner().getId();
        setClubDetails(clubDetails);
    }

    /**
     * Code 4 shows a club-not-found dialog whose dismissal closes all club windows, and it lets
     * the opener refresh. Code 5 is handled like a club result without a club, which clears the
     * player's club state. Any other code shows the connection banner for 3.5 seconds.
     */
    @Override
    public void onClubError(int errorCode)
    {
        switch(errorCode)
        {
            case 4:
                HipekInformationDialog infoDialog = new HipekInformationDialog_();
                Bundle args = new Bundle();
                args.putString("inf_text", getString(R.string.club_not_found));
                args.putInt("hipek_state", 25);
                infoDialog.setArguments(args);
                infoDialog.setHipekInformationDialogListener(new HipekInformationDialog.HipekInformationDialogListener()
                {
                    @Override
                    public void onDismiss()
                    {
                        mainActivity.getClubManager().closeAllClubWindows();
                    }

                    @Override
                    public void onAccept(int state)
                    {

                    }
                });
                infoDialog.show(getChildFragmentManager(), "inviteInfo");
                onClubNotExist();
                break;
            case 5:
                onClubCreate(null);
                break;
            default:
                showConnectionProblem();
                break;
        }

    }

    /**
     * Animates only when the privacy really changed, which is why the comparison runs before the
     * field is overwritten; the header is then updated with both values.
     */
    @Override
    public void onClubParametersChanged(boolean clubPrivacy, int clubRequirementLevel)
    {
        if(isClubPrivate != clubPrivacy)
            changeClubAccess(clubPrivacy);
        isClubPrivate = clubPrivacy;
        this.clubRequirementLevel = clubRequirementLevel;
        clubDetailsHeader.onClubParametersChanged(clubPrivacy, clubRequirementLevel);
    }

    /**
     * A missing club means the player is no longer in one: the overlay hides, the club manager is
     * cleared, the main menu is rebuilt and all club windows close. Otherwise the club URL is
     * stored and an opening profile or recommendation screen is told the club name and crest.
     */
    @Override
    public void onClubCreate(ClubCreate club)
    {
        if(club == null || club.getClub() == null)
        {
            justJoinToClub = false;
            hideWaitingForReply();
            mainActivity.getClubManager().clearClubManager();
            if(club != null)
                mainActivity.getMyNotification().setClubMessageUrl(club.getClubUrl());
            mainActivity.getMainMenuFragment().setMainMenuItems();
            mainActivity.getClubManager().closeAllClubWindows();
        }
        else
        {
            mainActivity.getMyNotification().setClubUrl(club.getClubUrl());

            if(targetFragment != null && targetFragment instanceof UserProfileDialogFragment)
                ((UserProfileDialogFragment) targetFragment).setClan(clubName, clubCrest);
            else if(targetFragment != null && targetFragment instanceof ClubRecommendationFragment)
                ((ClubRecommendationFragment) targetFragment).setClan(clubName, clubCrest);
        }
    }

    /**
     * The remaining ClubListener callbacks need no handling in this dialog.
     */
    @Override
    public void onClubJoinOrInvite(int result)
    { }

    @Override
    public void onClubBookResult(ClubBook book, String
            error)
    { }

    @Override
    public void onClubRewardClaim(ClubReward reward)
    { }

    @Override
    public void onClubMission(ClubMission clubMission)
    { }

    @Override
    public void onClubRecommendations(ClubRecommendation[] recommendations)
    { }

    /**
     * Handles confirmed dialogs. Leaving sends a resign for the player's own id and arms the
     * waiting overlay. A privacy change sends the opposite privacy with the current level. The
     * help result restores the help button.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode)
        {
            case LEAVE_CLUB_REQUEST:
                if(resultCode == Activity.RESULT_OK)
                {
                    gameCommunication.clubResign(mainActivity.getPlayer().getAzureOwner().getId(), clubName.toLowerCase(Locale.ROOT), this);
                    showWaitingForReply();
                }
                break;
            case CHANGE_CLUB_PARAMETERS_REQUEST_CODE:
                if(resultCode == Activity.RESULT_OK)
                {
                    // isClubPrivate is not flipped here; it changes only when
                    // onClubParametersChanged reports the server's answer.
                    gameCommunication.clubChangeParameters(clubName.toLowerCase(Locale.ROOT), !isClubPrivate, clubRequirementLevel, this);
                }
                break;
            case HipekInformationDialog.DEFAULT_REQUEST_CODE:
                if(clubDetailsHelpButton != null)
                    clubDetailsHelpButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * After a join, it adds the player to the list and turns the dialog into the own-club view;
     * the flag makes a later cancel close all club windows.
     */
    @Override
    public void onJoined()
    {
        if(!isAdded() || topLabel == null)
            return;
        adapter.addMeToClubMemberList();
        topLabel.setText(getString(R.string.your_club));
        moreTop.setVisibility(View.VISIBLE);
        justJoinToClub = true;
    }

    /**
     * Lets the opener react to a missing club: a recommendation list refreshes, and a mission
     * screen goes back.
     */
    @Override
    public void onClubNotExist()
    {
        if(targetFragment != null && targetFragment instanceof ClubRecommendationFragment)
            ((ClubRecommendationFragment) targetFragment).refreshRecommendation();
        if(targetFragment != null && targetFragment instanceof ClubMissionFragment)
            ((ClubMissionFragment) targetFragment).clubMissionBackButton();
    }

    @Override
    public void onLevelChanged(int level)
    {
        // The list's "level 0" is no requirement: level 1 (experience[0], 0 points) for the server.
        clubRequirementLevel = Math.max(1, level);
        // Sends the current privacy with the new level; for example, list level 0 goes out as 1
        // and level 7 as 7.
        gameCommunication.clubChangeParameters(clubName.toLowerCase(Locale.ROOT), isClubPrivate, clubRequirementLevel, this);
    }

    /**
     * The overlay appears only if no reply has cleared the flag within 1000 ms, so fast replies
     * never flash it.
     */
    private void showWaitingForReply()
    {
        showWaitingForReply = true;
        showWaitingForReplyDelayed();
    }

    @UiThread(delay = 1000)
    void showWaitingForReplyDelayed()
    {
        if(showWaitingForReply)
        {
            if(waitingForReplayDialog != null)
                waitingForReplayDialog.setVisibility(View.VISIBLE);
        }
    }

    void hideWaitingForReply()
    {
        showWaitingForReply = false;
        if(waitingForReplayDialog != null)
            waitingForReplayDialog.setVisibility(View.GONE);
    }

    /**
     * Shows the banner and schedules its hiding 3500 ms later on the UI thread; it does nothing
     * before the views are bound.
     */
    void showConnectionProblem()
    {
        if(connectionProblemDialog != null)
        {
            connectionProblemDialog.setVisibility(View.VISIBLE);
            hideConnectionProblem();
        }
    }

    @UiThread(delay = 3500)
    void hideConnectionProblem()
    {
        if(connectionProblemDialog != null)
            connectionProblemDialog.setVisibility(View.GONE);
    }

    /**
     * Passes only when strictly more than interval ms have passed since the last accepted call,
     * and only accepted calls move lastClick. Example: lastClick 1000, now 1200, interval 250
     * gives 200, which is not more than 250, so it returns false.
     */
    private boolean isClickAllowed(int interval)
    {
        long now = System.currentTimeMillis();
        if(now - lastClick > interval)
        {
            lastClick = now;
            return true;
        }
        else
            return false;
    }

}
