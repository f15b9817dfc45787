/*
 * Shows a dialog that lists recommended clubs, followed by fixed rows for creating a club,
 * searching, and choosing a language, and sends each tap to the matching dialog. Recommendations
 * are requested from GameCommunication. The reply comes back through this fragment's ClubListener
 * callbacks, which rebuild clubListItems in place and tell the adapter to refresh. A language
 * picked in the language dialog returns through onActivityResult, which re-runs the request with
 * that language. The waiting view and the connection-problem message are toggled around each
 * request, and closing this dialog also closes a UserProfileDialogFragment that opened it.
 */
package com.garrolia.kniffel.live.clubs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.MyImageButton;
import com.garrolia.kniffel.live.profile.UserProfileDialogFragment;
import com.garrolia.net.ClubBook;
import com.garrolia.net.ClubCreate;
import com.garrolia.net.ClubDetails;
import com.garrolia.net.ClubMission;
import com.garrolia.net.ClubRecommendation;
import com.garrolia.net.ClubReward;
import com.garrolia.net.GameCommunication;

import java.util.ArrayList;
import java.util.Arrays;

public class ClubRecommendationFragment extends DialogFragment implements ClubListAdapter.OnItemClickListener, GameCommunication.ClubListener {
    public final static String FRAGMENT_NAME = "clubRecommendationFragment";
    private MainActivity mainActivity;
    GameCommunication gameCommunication;
    CustomTextView topLabel;
    RecyclerView clubListRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    ClubListAdapter adapter;
    /**
     * The same list object is given to the adapter in afterViews, so it must be changed in place
     * and never replaced, or the adapter would keep showing the old list.
     */
    private ArrayList<ClubListItem> clubListItems = new ArrayList<>();
    /**
     * Time in ms of the last accepted click; it starts at 0, so the first click is accepted.
     */
    private long lastClick;
    /**
     * lang holds the short codes sent with a request and languages holds the names shown in the
     * label. Both are read at the same langIndex, and -1 means no language has been chosen yet.
     */
    private String[] lang;
    private String[] languages;
    private int langIndex = -1;
    FrameLayout waitingForReplayDialog;
    /**
     * Set while a request is pending. The delayed show checks it, so a reply that has already
     * arrived keeps the waiting view hidden.
     */
    private boolean showWaitingForReply;
    CustomTextView connectionProblemDialog;
    /**
     * The fragment that opened this one. dismiss and setClan act on it only when it is a
     * UserProfileDialogFragment.
     */
    Fragment targetFragment;
    MyImageButton clubRecommendationHelpButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is created, for it to take effect.
        setStyle(STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
        mainActivity = (MainActivity) getActivity();
        // Everything below depends on the host activity. Without one, gameCommunication, the
        // language arrays and targetFragment stay null.
        if (mainActivity != null) {
            gameCommunication = mainActivity.getGameCommunication();
            lang = getResources().getStringArray(R.array.club_languages_short);
            languages = getResources().getStringArray(R.array.club_languages);
           targetFragment = getTargetFragment();
           // Falls back to the parent fragment when no target was set, so this dialog can be
           // opened either way and still reach the profile dialog.
           if (targetFragment == null) targetFragment = getParentFragment();
        }
    }

    /**
     * Runs once the views are bound. The adapter gets the live list before the first request,
     * which uses a null language because nothing has been chosen yet. The invitation notice and
     * the kick-out name are cleared right after they are handled, so each is acted on only once.
     */
    void afterViews() {
        clubListRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mainActivity);
        clubListRecyclerView.setLayoutManager(mLayoutManager);
        adapter.setClubList(clubListItems);
        adapter.setOnItemClickListener(this);
        clubListRecyclerView.setAdapter(adapter);
        getClubRecommendations(null);
        if (mainActivity.getClubManager().isInvitation()) {
            gameCommunication.clubClearNotification();
            mainActivity.getClubManager().clearInvitation();
        }
        if (mainActivity.getClubManager().getKickOutClubName() != null) {
            HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
            Bundle bundle = new Bundle();
            bundle.putString("inf_text", getString(R.string.you_have_been_removed_from_club) + "\n" + getString(R.string.unclaimed_reward_added));
            bundle.putInt("hipek_state", 26);
            hipekInformationDialog.setArguments(bundle);
            hipekInformationDialog.show(getFragmentManager(), "unclaimed_reward_added");
            gameCommunication.clubKickOutClear();
            mainActivity.getClubManager().clearKickOutName();
        }
    }

    /**
     * Each request also starts the waiting indicator. The answer arrives later in
     * onClubRecommendations or onClubError.
     */
    private void getClubRecommendations(String lang) {
        gameCommunication.getClubRecommendations(lang, this);
        showWaitingForReply();
    }

    void setTopLabelLanguage(String lang) {
        // setText replaces the whole label before the appends, so repeated calls give one language
        // line and not a growing list, for example "<choose club>\n\n<language> - <name>".
        topLabel.setText(getString(R.string.choose_club));
        topLabel.append("\n\n");
        topLabel.append(getString(R.string.language_indeed));
        topLabel.append(" - ");
        topLabel.append(lang);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        // The back sound plays on every cancel, including one started by the back button.
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
    }

    void clubRecommendationBackButton() {
        // Cancelling, not dismissing, is what makes onCancel run and play the back sound. dismiss
        // is used only when there is no dialog.
        Dialog dialog = getDialog();
        if (dialog != null) dialog.cancel();
        else dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Closing this dialog also closes the profile dialog it was opened from.
        if (targetFragment != null && targetFragment instanceof UserProfileDialogFragment) {
            ((UserProfileDialogFragment) targetFragment).dismiss();
        }
    }

    void clubRecommendationHelpButton() {
        mainActivity.getSoundManager().startKeypressPlayer();
        // The help button stays hidden while the help dialog is open and comes back in
        // onActivityResult.
        clubRecommendationHelpButton.setVisibility(View.GONE);
        HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
        Bundle bundle = new Bundle();
        bundle.putString("inf_text", getString(R.string.club_recommendation_help));
        bundle.putInt("hipek_state", 6);
        hipekInformationDialog.setArguments(bundle);
        hipekInformationDialog.setTargetFragment(this, 1234);
        hipekInformationDialog.show(getFragmentManager(), "club_recommendation_help");
    }

    @Override
    public void onItemClick(int position) {
        // Taps within 1000 ms of the last accepted tap are dropped. Because the time check runs
        // first, a tap with a negative position still starts a new 1000 ms window, even though it
        // is then ignored without a sound.
        if (!isClickAllowed(1000)) return;
        if (position >= 0) mainActivity.getSoundManager().startKeypressPlayer();
        else return;
        // Category 0 opens club details, 1 creates a club, 2 searches and 3 picks a language. Any
        // other category, such as the static rows 4 and 5, does nothing when tapped.
        switch (clubListItems.get(position).getItemCategory()) {
            case 0:
                showClubDetails(position);
                break;
            case 1:
                initCreateClub();
                break;
            case 2:
                initSearchClub();
                break;
            case 3:
                initSearchByLanguage();
                break;
        }
    }

    /**
     * Uses the child fragment manager, so the details dialog belongs to this fragment. The cast
     * assumes every category 0 row is a ClubRecommendation.
     */
    private void showClubDetails(int position) {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager != null) {
            ClubRecommendation recommendation = (ClubRecommendation) clubListItems.get(position);
            ClubDetailsFragmentDialog clubDetailsFragmentDialog = new ClubDetailsFragmentDialog_();
            Bundle bundle = new Bundle();
            bundle.putString("club_name", recommendation.getName());
            bundle.putString("club_crest", recommendation.getCrest());
            clubDetailsFragmentDialog.setArguments(bundle);
            clubDetailsFragmentDialog.show(fragmentManager, "clubDetailsFragmentDialog");
        }
    }

    private void initCreateClub() {
        // The create, search and language dialogs go on the parent manager with this fragment as
        // target, using request codes 1, 2 and 3, so their results come back through
        // onActivityResult.
        FragmentManager fragmentManager = getFragmentManager();
        if(fragmentManager != null) {
            ClubCreateDialog clubCreateDialog = new ClubCreateDialog_();
            clubCreateDialog.setTargetFragment(this, 1);
            clubCreateDialog.show(fragmentManager, "clubCreateDialog");
        }
    }

    private void initSearchClub() {
        FragmentManager fragmentManager = getFragmentManager();
        if(fragmentManager != null) {
            ClubSearchDialog clubSearchDialog = new ClubSearchDialog_();
            clubSearchDialog.setTargetFragment(this, 2);
            clubSearchDialog.show(fragmentManager, "clubSearchDialog");
        }
    }

    private void initSearchByLanguage() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            ClubLanguageSelectDialog clubLanguageSelectDialog = new ClubLanguageSelectDialog_();
            clubLanguageSelectDialog.setTargetFragment(this, 3);
            clubLanguageSelectDialog.show(fragmentManager, "clubLanguageSelectDialog");
        }
    }

    @Override
    public void onClubError(int code) {
        hideWaitingForReply();
        if (code == 6) {
            mainActivity.getPlayer().loginToAzura();
            FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
            if (fragmentManager != null) {
                Bundle args = new Bundle();
                args.putInt("hipek_state", 25);
                args.putString("inf_text", mainActivity.getString(R.string.you_cant_join_club_already_member_another_club));
                HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                hipekInformationDialog.setArguments(args);
                hipekInformationDialog.show(fragmentManager, "hipekInformationDialog");
            }
            return;
        }
        showConnectionProblem();
    }

    @Override
    public void onClubRecommendations(ClubRecommendation[] recommendations) {
        hideWaitingForReply();
        clubListItems.clear();
        clubListItems.addAll(0, Arrays.asList(recommendations));
        clubListItems.add(new ClubListStaticItem(5));
        clubListItems.add(new ClubListStaticItem(1));
        clubListItems.add(new ClubListStaticItem(3));
        clubListItems.add(new ClubListStaticItem(2));
        // With no results, row 4 is put first, giving 4, 5, 1, 3, 2.
        if (recommendations.length == 0) {
            clubListItems.add(0, new ClubListStaticItem(4));
        }
        updateListItems();
    }

    void updateListItems() {
        adapter.notifyDataSetChanged();
    }

    /**
     * This screen ignores the remaining club events, so these listener methods do nothing.
     */
    @Override
    public void onClubCreate(ClubCreate clubCreate) {

    }

    @Override
    public void onClubBookResult(ClubBook clubBook, String type) {

    }

    @Override
    public void onClubDetails(ClubDetails clubDetails) {

    }

    @Override
    public void onClubMission(ClubMission clubMission) {

    }

    @Override
    public void onClubJoinOrInvite(int actionType) {

    }

    @Override
    public void onClubParametersChanged(boolean wasAccepted, int clubId) {

    }

    @Override
    public void onClubRewardClaim(ClubReward reward) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result of the language selection, carries the chosen language index
        if (requestCode == ClubLanguageSelectDialog.REQUEST_CODE) {
            // A cancelled result or one without data leaves langIndex and the current list
            // unchanged.
            if (resultCode == Activity.RESULT_OK && data != null) {
                // If the extra is missing, index 0 is used.
                langIndex = data.getIntExtra("lang_index",0);
                getClubRecommendations(lang[langIndex]);
                setTopLabelLanguage(languages[langIndex]);
            }
        } else {
            // Any other request code goes to super. The help dialog's default code also brings the
            // help button back.
            if (requestCode == HipekInformationDialog.DEFAULT_REQUEST_CODE) {
                if (clubRecommendationHelpButton != null) clubRecommendationHelpButton.setVisibility(View.VISIBLE);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Repeats the last request, with the chosen language if there is one and with null otherwise.
     */
    public void refreshRecommendation() {
        if (langIndex < 0) getClubRecommendations(null);
        else getClubRecommendations(lang[langIndex]);
    }

    public void setClan(String clubName, String crest) {
        // Both branches dismiss. Only a profile dialog target receives the club first, and it is
        // then closed as well through dismiss.
        if (targetFragment != null && targetFragment instanceof UserProfileDialogFragment) {
            ((UserProfileDialogFragment) targetFragment).setClan(clubName, crest);
            dismiss();
        } else dismiss();
    }

    private void showWaitingForReply() {
        // The flag is set before the delayed show is queued, so the show can tell whether a reply
        // has come in meanwhile.
        showWaitingForReply = true;
        showWaitingForReplyDelayed();
    }

    void showWaitingForReplyDelayed() {
        if (showWaitingForReply && waitingForReplayDialog != null) waitingForReplayDialog.setVisibility(View.VISIBLE);
    }

    void hideWaitingForReply() {
        // Clearing the flag also cancels the effect of any show that is still queued.
        showWaitingForReply = false;
        if (waitingForReplayDialog != null) waitingForReplayDialog.setVisibility(View.GONE);
    }

    void showConnectionProblem() {
        if (connectionProblemDialog != null) {
            // The hide is queued straight after the show. In ClubRecommendationFragment_ it runs
            // 2000 ms later, so the message stays up for about two seconds.
            connectionProblemDialog.setVisibility(View.VISIBLE);
            hideConnectionProblem();
        }
    }

    void hideConnectionProblem() {
        if (connectionProblemDialog != null) connectionProblemDialog.setVisibility(View.GONE);
    }

    /**
     * A list row that carries only a category number, used for the fixed rows added after the
     * recommendations.
     */
    class ClubListStaticItem implements ClubListItem {
        int category;
        public ClubListStaticItem(int category) {
            this.category = category;
        }

        @Override
        public int getItemCategory() {
            return category;
        }
    }

    /**
     * Accepts a click only if strictly more than timeOut ms have passed since the last accepted
     * one. With 1000 ms and a click at 10000, clicks at 10900 and 11000 are rejected and 11001 is
     * accepted. Rejected clicks do not move the window. lastClick starts at 0, so the first click
     * passes.
     */
    private boolean isClickAllowed(int timeOut) {
        long now = System.currentTimeMillis();
        if (now - lastClick > timeOut) {
            lastClick = now;
            return true;
        } else return false;
    }
}
