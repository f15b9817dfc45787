/*
 * Shows a club's header: info rows for score, wins, language, type and level requirement, a join
 * or accept-invitation button, mission progress, and a battle-win bar with a medal count. The
 * two-argument setClubDetails fills everything from a ClubDetails and stores it with a
 * ClubHeaderListener, so the no-argument form can redraw later; the three-argument form draws a
 * placeholder from plain values. Tapping the join button sends a join request with this object as
 * the ClubListener. Replies come back through onClubJoinOrInvite, onClubError or onClubCreate,
 * which reopen the click gate and show dialogs or notify the listener. The view fields are bound
 * only after the layout is inflated, so every setter must run after that.
 */
package com.garrolia.kniffel.live.clubs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.fragment.app.FragmentManager;

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.dialogs.InformationDialog;
import com.garrolia.dialogs.InformationDialog_;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.ChallengeProgressBar;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.profile.ProfileDialogFragment_;
import com.garrolia.net.AzureBasicUser;
import com.garrolia.net.ClubBook;
import com.garrolia.net.ClubCreate;
import com.garrolia.net.ClubDetails;
import com.garrolia.net.ClubMission;
import com.garrolia.net.ClubRecommendation;
import com.garrolia.net.ClubReward;
import com.garrolia.net.GameCommunication;
import com.garrolia.utils.AllowClick;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.Arrays;
import java.util.Locale;

@EViewGroup(R.layout.club_details_header)
public class ClubDetailsHeader extends LinearLayout implements GameCommunication.ClubListener {
    /**
     * Callbacks to the owner: onJoined runs after a successful join through hideJoinAcceptButton,
     * and onClubNotExist runs when a join reply carries code 4.
     */
    public interface ClubHeaderListener {
        void onJoined();
        void onClubNotExist();
    }
    /**
     * Cleared when a join request is sent and set again by onClubError, onClubJoinOrInvite and
     * onClubCreate, so a second tap cannot send another request while one is waiting.
     */
    private boolean isClickAllowed = true;

    /**
     * Layout views, assigned by the view binding after inflation; they stay null until then, so
     * none of the setters below may run earlier.
     */
    @ViewById
    Space bottomSpacing;
    @ViewById
    CustomButton joinAcceptButton;

    @ViewById
    ChallengeProgressBar wonBattlesProgressBar;
    @ViewById
    CustomTextView wonBattlesProgressInNumbers;
    @ViewById
    CustomTextView battleMedalTextView;
    @ViewById
    ImageView battleMedal;
    @ViewById
    CustomTextView listLabel;
    @ViewById
    RelativeLayout previousMissionRL;
    @ViewById
    CustomTextView previousMission;
    @ViewById
    ChallengeProgressBar progressBar;
    @ViewById
    CustomTextView levelProgressInNumbers;
    @ViewById
    CustomTextView progressBarText;

    @ViewById
    ClubInfoRow clubScore;
    @ViewById
    ClubInfoRow totalWins;
    @ViewById
    ClubInfoRow language;
    @ViewById
    ClubInfoRow clubType;
    @ViewById
    ClubInfoRow requirements;

    /**
     * Last details and listener passed to the two-argument setClubDetails; the no-argument form
     * redraws from them, and the click and badge code read the club name and crest from
     * clubDetails.
     */
    private ClubDetails clubDetails;
    private GameCommunication gameCommunication;
    private ClubHeaderListener clubHeaderListener;

    MainActivity mainActivity;

    /**
     * The context must be the MainActivity, because the cast throws for any other type; the null
     * check covers only a null context. The game communication is fetched once here and reused for
     * join requests.
     */
    public ClubDetailsHeader(Context context) {
        super(context);
        mainActivity = (MainActivity) context;
        if (mainActivity == null)
            return;
        gameCommunication = mainActivity.getGameCommunication();
        setOrientation(VERTICAL);
        this.setClickable(true);
    }

    /**
     * Draws the header from plain values without a ClubDetails: score and wins read 0, the battle
     * bar is empty with a 0/10 target and no medal, and the join button and previous-mission block
     * are hidden. The level goes into the requirement row as given, and the stored clubDetails is
     * not touched, so the no-argument setClubDetails still draws the older details.
     */
    public void setClubDetails(boolean isPrivate, int level, String lang) {
        clubScore.setView(mainActivity.getString(R.string.club_score), Integer.toString(0));
        clubScore.showStarIcon();
        totalWins.setView(mainActivity.getString(R.string.total_wins), Integer.toString(0));

        language.setView(mainActivity.getString(R.string.language_indeed),lang);
        clubType.setView(mainActivity.getString(R.string.type),
                isPrivate ? mainActivity.getString(R.string.private_club) : mainActivity.getString(R.string.open));
        if(isPrivate)
            requirements.setVisibility(View.GONE);
        else {
            requirements.setVisibility(View.VISIBLE);
            requirements.setView(mainActivity.getString(R.string.requirement), mainActivity.getString(R.string.level) + " " + Integer.toString(level));
        }

        joinAcceptButton.setVisibility(View.GONE);
        previousMissionRL.setVisibility(View.GONE);
        previousMission.setVisibility(View.GONE);
        battleMedal.setVisibility(View.INVISIBLE);
        battleMedalTextView.setText("");

        wonBattlesProgressBar.setGradientColors(new int[]{mainActivity.getResources().getColor(R.color.battle_club_gradient_top_color),
                mainActivity.getResources().getColor(R.color.battle_club_gradient_bottom_color)});
        wonBattlesProgressBar.setPercentInstant(0);
        // Margin reset to 0 because the medal it leaves room for is hidden here; the ClubDetails
        // version adds the margin when at least one medal shows.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) wonBattlesProgressBar.getLayoutParams();
        params1.setMarginStart(0);
        wonBattlesProgressBar.setLayoutParams(params1);
        wonBattlesProgressInNumbers.setText(mainActivity.getString(R.string.clubs_battle_won_battles) + " 0/" + 10);
    }

    /**
     * Redraws from the stored details and listener; does nothing until the two-argument form has
     * been called with both non-null.
     */
    public void setClubDetails() {
        if (clubDetails == null)
            return;
        if (clubHeaderListener == null)
            return;
        setClubDetails(clubDetails, clubHeaderListener);
    }

    public void setClubDetails(ClubDetails clubDetails, ClubHeaderListener headerListener) {
        // Both are stored before the null check, so passing null details clears what the
        // no-argument form would redraw and leaves the views as they were.
        this.clubHeaderListener = headerListener;
        this.clubDetails = clubDetails;
        if (clubDetails == null)
            return;
        String[] languagesShort = mainActivity.getResources().getStringArray(R.array.club_languages_short);
        String[] languages = mainActivity.getResources().getStringArray(R.array.club_languages);
        // Index 0 is the fallback when the club's language code is not in the short list; the
        // matched index is used on the full-name array, so the two arrays must share the same
        // order.
        int langIndex = 0;
        for (int i = 0; i < languagesShort.length; i++) {
            if (TextUtils.equals(languagesShort[i], clubDetails.getLang())) {
                langIndex = i;
                break;
            }
        }
        clubScore.setView(mainActivity.getString(R.string.club_score), Integer.toString(clubDetails.getScore()));
        clubScore.showStarIcon();
        totalWins.setView(mainActivity.getString(R.string.total_wins), Integer.toString(clubDetails.getWinsTotal()));
        language.setView(mainActivity.getString(R.string.language_indeed),languages[langIndex]);
        clubType.setView(mainActivity.getString(R.string.type), clubDetails.isPrivate() ? mainActivity.getString(R.string.private_club) : mainActivity.getString(R.string.open));
        if(clubDetails.isPrivate())
            requirements.setVisibility(View.GONE);
        else {
            requirements.setVisibility(View.VISIBLE);
            // required level is derived from the position of the minimum points in the experience table
            requirements.setView(mainActivity.getString(R.string.requirement), mainActivity.getString(R.string.level) +  " "  + Integer.toString(Math.abs(Arrays.binarySearch(AzureBasicUser.experience, clubDetails.getMinPoints())) + 1));
        }
        // The button appears only when the club has room and the player has no club. A pending
        // invitation takes precedence and shows accept. Otherwise an open club shows join when the
        // player's level string, parsed as an integer, reaches the required level. Every other
        // case hides the button.
        if ((!clubDetails.isFull() && mainActivity.getClubManager().getClubName() == null)) {
            if (clubDetails.isHasInvite()) {
                joinAcceptButton.setVisibility(VISIBLE);
                joinAcceptButton.setText(mainActivity.getString(R.string.accept_invitation));
            } else if (!clubDetails.isPrivate() && mainActivity.getPlayer().getAzureOwner().getLevel() != null && Integer.parseInt(mainActivity.getPlayer().getAzureOwner().getLevel()) >= Math.abs(Arrays.binarySearch(AzureBasicUser.experience, clubDetails.getMinPoints())) + 1) {
                joinAcceptButton.setVisibility(VISIBLE);
                joinAcceptButton.setText(mainActivity.getString(R.string.join_the_club));
            } else
                joinAcceptButton.setVisibility(GONE);
        } else
            joinAcceptButton.setVisibility(GONE);
        // A club on its first mission shows no progress block and uses the bottom spacer instead;
        // otherwise the mission bar and step text are filled and the spacer is hidden.
        if (clubDetails.isFirstMission()) {
            previousMissionRL.setVisibility(View.GONE);
            previousMission.setVisibility(GONE);
            bottomSpacing.setVisibility(VISIBLE);
        } else {
            progressBarText.setText(clubDetails.getWins() + "/" + clubDetails.getTarget());
            ClubDetailsHeader.this.progressBar.setGradientColors(new int[]{mainActivity.getResources().getColor(R.color.mission_weekly_gradient_top_color),
                    mainActivity.getResources().getColor(R.color.mission_weekly_gradient_bottom_color)});
            // A zero target hides the bar, which also keeps the division below from running on
            // zero. The percent uses integer division, so 3 wins of target 8 give 300/8 = 37.
            if (clubDetails.getTarget() > 0) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setPercentInstant(clubDetails.getWins() * 100 / clubDetails.getTarget());
            } else
                progressBar.setVisibility(View.GONE);
            // Both values are stored zero-based and shown one-based, and the current step is
            // clamped to the last one, so level 6 with max level 4 shows step 5 of 5.
            int level = clubDetails.getMaxLevel() + 1;
            int currentLevel = clubDetails.getLevel() + 1;
            if (currentLevel > level) {
                currentLevel = level;
            }
            levelProgressInNumbers.setText(String.format(mainActivity.getString(R.string.step_x_of_x), currentLevel, level));
            bottomSpacing.setVisibility(GONE);
        }
        // Every 10 battle wins earn one medal, and the bar shows progress toward the next 10. For
        // example, 23 wins give 2 medals, the text 23/30, and 3 x 10 = 30 percent. Below 10 wins
        // the medal and its number are hidden and the bar keeps margin 0.
        int wonBattles = clubDetails.getWinsInBattles();
        int medals = wonBattles / 10;
        battleMedal.setVisibility(medals > 0 ? View.VISIBLE : View.INVISIBLE);
        battleMedalTextView.setText(medals > 0 ? String.valueOf(medals) : "");
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) wonBattlesProgressBar.getLayoutParams();
        params1.setMarginStart(medals > 0 ? (int) getResources().getDimension(R.dimen.margin_between_views2) : 0);
        wonBattlesProgressBar.setLayoutParams(params1);
        wonBattlesProgressInNumbers.setText(mainActivity.getString(R.string.clubs_battle_won_battles) + " " + wonBattles + "/" + (10 * (medals + 1)));
        wonBattlesProgressBar.setGradientColors(new int[]{mainActivity.getResources().getColor(R.color.battle_club_gradient_top_color),
                mainActivity.getResources().getColor(R.color.battle_club_gradient_bottom_color)});
        int oldWonBattle = wonBattles - (10 * medals);
        wonBattlesProgressBar.setPercentInstant(oldWonBattle * 10);
    }

    @Click
    void joinAcceptButton() {
        // Runs only when the AllowClick.isAllowed(1000) check passes and no join request is
        // waiting.
        if (AllowClick.isAllowed(1000) && isClickAllowed) {
            mainActivity.getSoundManager().startKeypressPlayer();
            // A player with a name sends the join request with this object as listener; the club
            // name is lowercased with Locale.ROOT so the result does not depend on the device
            // locale. A player with an empty name gets an information dialog whose button opens
            // the profile dialog.
            if (!mainActivity.getPlayer().getAzureOwner().getName().isEmpty()) {
                isClickAllowed = false;
                gameCommunication.clubJoin(mainActivity.getPlayer().getAzureOwner().getId(), clubDetails.getName().toLowerCase(Locale.ROOT), this);
            } else {
                final FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
                if (fragmentManager != null) {
                    Bundle bundle = new Bundle();
                    // The dialog reads its text and button label from these argument keys.
                    bundle.putString("inf_text", mainActivity.getString(R.string.invitation_goes_wrong_anonymous));
                    bundle.putString("button", mainActivity.getString(R.string.profile));
                    InformationDialog informationDialog = new InformationDialog_();
                    informationDialog.setArguments(bundle);
                    informationDialog.setInformationDialogListener(new InformationDialog.InformationDialogListener() {
                        @Override
                        public void onAccept(int buttonIndex) {
                            if (fragmentManager != null) {
                                ProfileDialogFragment_ profileDialogFragment = new ProfileDialogFragment_();
                                profileDialogFragment.show(fragmentManager, "profileDialogFragment");
                            }
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    informationDialog.show(fragmentManager, "informationDialog");
                }
            }
        }
    }


    /**
     * Club callbacks this header does not use are left empty.
     */
    @Override
    public void onClubDetails(ClubDetails details) {
    }

    @Override
    public void onClubMission(ClubMission mission) {
    }

    @Override
    public void onClubRecommendations(ClubRecommendation[] clubs) {

    }

    @Override
    public void onClubBookResult(ClubBook clubBook, String lang) {

    }

    @Override
    public void onClubRewardClaim(ClubReward reward) {

    }

    /**
     * Any club error reopens the click gate so the user can try to join again.
     */
    @Override
    public void onClubError(int error) {
        isClickAllowed = true;

    }

    /**
     * Answers a join attempt: reopens the click gate and shows a dialog whose text depends on the
     * code. Code 4 also tells the listener the club no longer exists, and code 6 calls
     * loginToAzura on the player. A code not listed adds no inf_text, so the dialog opens with
     * only the state value.
     */
    @Override
    public void onClubJoinOrInvite(int error) {
        isClickAllowed = true;
        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
        if (fragmentManager == null)
            return;
        Bundle bundle = new Bundle();
        bundle.putInt("hipek_state", 25);
        switch (error) {
            case 1:
                bundle.putString("inf_text", mainActivity.getString(R.string.you_cant_join_to_private_club));
                break;
            case 2:
                bundle.putString("inf_text", mainActivity.getString(R.string.joining_goes_wrong_club_is_full));
                break;
            case 4:
                bundle.putString("inf_text", mainActivity.getString(R.string.club_not_found));
                if (clubHeaderListener != null)
                    clubHeaderListener.onClubNotExist();
                break;
            case 6:
                bundle.putString("inf_text", mainActivity.getString(R.string.you_cant_join_club_already_member_another_club));
                mainActivity.getPlayer().loginToAzura();
                break;
            case 7:
                bundle.putString("inf_text", mainActivity.getString(R.string.joining_goes_wrong_level_too_low));
                break;
            case 8:
                bundle.putString("inf_text", mainActivity.getString(R.string.you_need_invitation_kick));
                break;
        }
        HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
        hipekInformationDialog.setArguments(bundle);
        hipekInformationDialog.show(fragmentManager, "hipekInformationDialog");
    }

    /**
     * Updates the type and requirement rows after the club's settings change; the level is shown
     * as passed, not derived from the experience table. The subclass runs this on the main thread.
     */
    @Override
    public void onClubParametersChanged(boolean isPrivate, int level) {
        if(isPrivate) {
            requirements.setVisibility(View.GONE);
            clubType.setView(mainActivity.getString(R.string.type), mainActivity.getString(R.string.private_club));
        }
        else {
            requirements.setVisibility(View.VISIBLE);
            requirements.setView(mainActivity.getString(R.string.requirement), mainActivity.getString(R.string.level) + " " + Integer.toString(level));
            clubType.setView(mainActivity.getString(R.string.type), mainActivity.getString(R.string.open));
        }
    }

    /**
     * Runs on the main thread through the subclass; tells the listener about the join before
     * hiding the button.
     */
    @UiThread
    void hideJoinAcceptButton() {
        if (clubHeaderListener != null)
            clubHeaderListener.onJoined();
        joinAcceptButton.setVisibility(View.GONE);
    }

    /**
     * Success path of a join. It reopens the click gate and, when the reply carries a club, clears
     * the activity's club manager and passes the club URL to the activity's notification object.
     * It then queues the badge dialog, reports a join event through the activity's event manager,
     * and hides the button on the main thread.
     */
    @Override
    public void onClubCreate(ClubCreate clubCreate) {
        isClickAllowed = true;
        if (clubCreate.getClub() != null) {
            mainActivity.getClubManager().clearClubManager();
            mainActivity.getMyNotification().setClubUrl(clubCreate.getClubUrl());
        }
        afterClubCreate();
        mainActivity.getAppFlyerEventManager().clubJoin();
        hideJoinAcceptButton();
    }

    /**
     * Shows the crest badge dialog with the club's name, its crest and create set to false, 500 ms
     * after the call, on the main thread; nothing shows when the stored details are null.
     */
    @UiThread(delay = 500)
    public void afterClubCreate() {
        if (mainActivity != null && clubDetails != null) {
            CreateClubBadgeDialog dialog = new CreateClubBadgeDialog_();
            Bundle bundle = new Bundle();
            bundle.putString("club_name", clubDetails.getName());
            bundle.putString("crest_pattern", clubDetails.getCrest());
            bundle.putBoolean("create", false);
            dialog.setArguments(bundle);
            dialog.show(mainActivity.getSupportFragmentManager(), "createClubBadgeDialog");
        }
    }

    /**
     * Hides the mission bar, its two texts and the previous-mission text; the previousMissionRL
     * container keeps its visibility. showProgressBar reverses exactly these four.
     */
    public void hideProgressBar() {
        progressBar.setVisibility(GONE);
        progressBarText.setVisibility(GONE);
        levelProgressInNumbers.setVisibility(GONE);
        previousMission.setVisibility(GONE);
    }

    public void showProgressBar() {
        progressBar.setVisibility(VISIBLE);
        progressBarText.setVisibility(VISIBLE);
        levelProgressInNumbers.setVisibility(VISIBLE);
        previousMission.setVisibility(VISIBLE);
    }

    public void setListLabelText(String text) {
        listLabel.setText(text);
    }

    public void setListLabelVisibility(int visibility) {
        listLabel.setVisibility(visibility);
    }

}
