/*
 * Walks a player from a typed club name to a founded club on one screen that swaps three panels:
 * the name panel, the configuration panel with the price bar, and the details panel with the
 * leader menu. Each server request first arms a delayed waiting overlay and passes this dialog as
 * listener. Each reply hides the overlay and either moves to the next panel or routes its error
 * code to a name error, the profile dialog, a membership notice or a brief connection message.
 * Child dialogs for language, level, confirmations and help report back through onActivityResult
 * by request code. bookedName, isClubPrivate, langIndex, levelIndex and crestPattern carry the
 * choices from one step to the next, and the leader-menu requests run only after isClubCreated is
 * set.
 */
package com.garrolia.kniffel.live.clubs;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.ClubCrest;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.profile.ProfileDialogFragment_;
import com.garrolia.kniffel.live.profile.UserProfileDialogFragment;
import com.garrolia.kniffel.live.shop.DiamondShopDialogFragment_;
import com.garrolia.net.AzureBasicUser;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.ClubBook;
import com.garrolia.net.ClubCreate;
import com.garrolia.net.ClubDetails;
import com.garrolia.net.ClubMission;
import com.garrolia.net.ClubRecommendation;
import com.garrolia.net.ClubReward;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.ShopPrices;
import com.garrolia.utils.AllowClick;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Creates a club in three steps: book a name, configure the club (crest, language, level
 * requirement, open or private, price), then show the new club with its leader menu. Server
 * replies arrive through GameCommunication.ClubListener; ClubCreateDialog_ runs the UI methods on
 * the main thread. The new club is handed back to the target fragment.
 */
@EFragment(R.layout.club_create_layout)
public class ClubCreateDialog extends DialogFragment implements GameCommunication.ClubListener, CrestAdapter.OnCrestItemClickListener {
    /**
     * Request code of the leave confirmation; onActivityResult resigns the founder only when it
     * comes back OK after the club exists.
     */
    private static final int LEAVE_CLUB_REQUEST = 100101;
    /**
     * Request code of the open/private confirmation; an OK result sends the opposite of the
     * current privacy to the server.
     */
    private static final int CHANGE_CLUB_PARAMETERS_REQUEST_CODE = 1000002;

    /**
     * The open/private pair shows the chosen option with ON and the other with OFF.
     */
    private static final int OFF = R.drawable.button_leader_boards0;
    private static final int ON = R.drawable.button_leader_boards1;

    @ViewById
    RelativeLayout clubDetailsLayout;
    @ViewById
    ClubCrest topClubCrest;
    @ViewById
    CustomTextView topClubName;
    @ViewById
    ListView clubMembersList;
    @ViewById
    RelativeLayout requirementItem;
    /**
     * Covers the screen while a server reply is outstanding, but only once
     * showWaitingForReplyDelayed runs and the reply has not yet arrived.
     */
    @ViewById
    FrameLayout waitingForReplayDialog;
    /**
     * Short failure message; showConnectionProblem shows it and schedules its own hide two seconds
     * later.
     */
    @ViewById
    CustomTextView connectionProblemDialog;
    @ViewById
    ScrollView createClubScrollView;
    @ViewById
    LinearLayout bookClubNameLayout;
    @ViewById
    LinearLayout configureClub;
    @ViewById
    ClubCrest clubCrestPattern;
    @ViewById
    CustomTextView currentLanguage;
    @ViewById
    CustomTextView currentRequirementLevel;
    @ViewById
    CustomTextView clubName;
    @ViewById
    CustomTextView clubNameError;
    @ViewById
    ImageView openImageView;
    @ViewById
    ImageView privateImageView;
    /**
     * Horizontal crest pickers; each pick rebuilds crestPattern and the preview in
     * clubCrestPattern.
     */
    @ViewById
    RecyclerView crestForegroundListRecyclerView;
    @ViewById
    RecyclerView crestBackgroundListRecyclerView;
    @ViewById
    CustomTextView diamondsBottomBarTextView;
    @ViewById
    EditText clubNameEditText;
    @ViewById
    CustomButton clubNameOkButton;
    /**
     * leaveClub, changeOpenPrivate, changeRequirement and the two white lines form the leader
     * menu, which moreTop folds open or shut by animating row heights and vertical offsets.
     */
    @ViewById
    CustomTextView leaveClub;
    @ViewById
    CustomTextView changeOpenPrivate;
    @ViewById
    CustomTextView moreTop;
    @ViewById
    CustomTextView changeRequirement;
    @ViewById
    View whiteLine;
    @ViewById
    View whiteLine2;
    @ViewById
    ImageButton createClubHelpButton;
    @ViewById
    LinearLayout diamondsBottomBarLayout;
    @ViewById
    ImageView diamondsBottomBarImageView;
    @ViewById
    CustomButton createClubButton;

    /**
     * Lists the founder alone, as leader, once the club exists.
     */
    @Bean
    ClubMembersAdapter adapter;
    /**
     * The same adapter type serves both crest pickers; each instance gets its own item list in
     * afterView and calls back into this dialog.
     */
    @Bean
    CrestAdapter backgroundAdapter;
    @Bean
    CrestAdapter foregroundAdapter;

    private MainActivity mainActivity;
    private GameCommunication gameCommunication;
    /**
     * Opener that receives the new club's name and crest in afterClubCreate; falls back to the
     * parent fragment when no target fragment was set.
     */
    private Fragment targetFragment;

    /**
     * Short language codes, the value sent with clubCreate; setLanguage uses the same index to
     * read the display name from languages.
     */
    private String[] lang;
    private String[] languages;
    /**
     * Requirement levels offered in the level dialog; levelIndex points into this array.
     */
    private int[] levels;

    /**
     * The booked name; null until the server confirms the booking.
     */
    private String bookedName;
    /**
     * Crest in the form version;background;foreground, rebuilt by setCrest on every pick and sent
     * with clubCreate.
     */
    private String crestPattern;
    /**
     * Both crest indices start at 0, so a club created without a pick gets the first background
     * and the first foreground.
     */
    private int crestBackground;
    private int crestForeground;
    private int langIndex;
    private int levelIndex;
    private boolean isClubPrivate;
    /**
     * Diamond cost from the shop prices, made positive with Math.abs; it stays -1 until the prices
     * arrive, and createClubButton skips the balance check while it is negative.
     */
    private int createClubPrice = -1;
    /**
     * True once the server has created the club; the dialog then shows the club's details.
     */
    private boolean isClubCreated;
    /**
     * True while the leader menu is open; moreTop flips it after starting its animation, and
     * changeClubAccess moves the rows only while it is set.
     */
    private boolean showMore;
    /**
     * Cleared by hideWaitingForReply, so a reply that arrives within the delay keeps the overlay
     * from appearing.
     */
    private boolean showWaitingForReply;
    private ArrayList<AzurePlayer> players = new ArrayList<>();

    /**
     * Bounds of the diamond bar taken at ACTION_DOWN; a move that leaves them clears push, so the
     * later ACTION_UP does not open the shop.
     */
    private Rect rect;
    private boolean push;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
        // Without a MainActivity host the dialog closes at once, and afterView returns early
        // because mainActivity stays null.
        mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            dismiss();
            return;
        }
        gameCommunication = mainActivity.getGameCommunication();
        lang = getResources().getStringArray(R.array.club_languages_short);
        languages = getResources().getStringArray(R.array.club_languages);
        levels = getResources().getIntArray(R.array.club_level_requirements);
        targetFragment = getTargetFragment();
        if (targetFragment == null) targetFragment = getParentFragment();
    }

    /**
     * Fills the configuration panel with defaults before any panel is shown: crest pickers, app
     * language, first requirement level, open access and the diamond balance.
     */
    @AfterViews
    void afterView() {
        if (mainActivity == null || !isAdded()) return;

        backgroundAdapter.setItemList(ClubCrest.getCrestBackgroundList(), true);
        foregroundAdapter.setItemList(ClubCrest.getCrestForegroundList(), false);
        backgroundAdapter.setOnItemClickListener(this);
        foregroundAdapter.setOnItemClickListener(this);
        crestBackgroundListRecyclerView.setLayoutManager(new LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false));
        crestForegroundListRecyclerView.setLayoutManager(new LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false));
        crestBackgroundListRecyclerView.setAdapter(backgroundAdapter);
        crestForegroundListRecyclerView.setAdapter(foregroundAdapter);
        // Builds the first pattern from indices 0 and 0, so the preview and crestPattern hold a
        // value before any pick.
        setCrest();

        // The club language starts as the app's language when the list has it.
        int appLang = 0;
        // For example, if the app's language string equals lang[2], the club starts with index 2;
        // with no match it stays at 0.
        for (int i = 0; i < lang.length; i++) {
            if (TextUtils.equals(lang[i], getString(R.string.language))) {
                appLang = i;
                break;
            }
        }
        setLanguage(appLang);
        setLevel(0);
        // tap=false sets open access without the key sound and without the early return for an
        // unchanged choice.
        changeClubAccess(true, false);
        setDiamonds();

        clubNameError.setVisibility(View.GONE);
        waitingForReplayDialog.setVisibility(View.GONE);
        connectionProblemDialog.setVisibility(View.GONE);

        // The price arrives asynchronously; until then the button keeps its layout text, and on
        // error createClubPrice stays -1.
        mainActivity.getShopPrices(new GameCommunication.ShopPricesListener() {
            @Override
            public void onResult(ShopPrices shopPrices) {
                if (shopPrices != null && shopPrices.getClubPrice() != null) {
                    // A price stored as -150 becomes 150, which the button shows and the balance
                    // check uses.
                    createClubPrice = Math.abs(shopPrices.getClubPrice().getDiamondsPrice());
                    setCreateClubPrice(String.valueOf(createClubPrice));
                }
            }

            @Override
            public void onError() {
            }
        });

        // A name booked earlier (club message of type 4) skips the booking step.
        String clubBookName = mainActivity.getClubManager().getClubBookName();
        if (clubBookName != null) {
            bookedName = clubBookName;
            setTextView(clubName, bookedName);
            showConfigureClub();
        } else {
            showBookClubName();
        }
    }

    @UiThread
    void showBookClubName() {
        // Returns quietly if the dialog was detached before this UI-thread call ran.
        if (!isAdded() || bookClubNameLayout == null) return;
        createClubScrollView.setVisibility(View.VISIBLE);
        bookClubNameLayout.setVisibility(View.VISIBLE);
        configureClub.setVisibility(View.GONE);
        clubDetailsLayout.setVisibility(View.GONE);
        diamondsBottomBarLayout.setVisibility(View.GONE);
        createClubButton.setVisibility(View.GONE);
        // Repeats the text-watcher rule here, since the field may already hold text when the panel
        // is shown again.
        clubNameOkButton.setEnabled(clubNameEditText.getText().toString().trim().length() > 0);
    }

    @UiThread
    void showConfigureClub() {
        if (!isAdded() || configureClub == null) return;
        // Closes the keyboard left open from typing the name before the configuration panel
        // appears.
        hideKeyboard();
        createClubScrollView.setVisibility(View.VISIBLE);
        bookClubNameLayout.setVisibility(View.GONE);
        configureClub.setVisibility(View.VISIBLE);
        clubDetailsLayout.setVisibility(View.GONE);
        diamondsBottomBarLayout.setVisibility(View.VISIBLE);
        createClubButton.setVisibility(View.VISIBLE);
        createClubScrollView.scrollTo(0, 0);
    }

    @UiThread
    void showDetailsLayout() {
        // Swaps the scroll view for the details panel; afterClubCreate calls it once the server
        // has created the club.
        if (!isAdded() || clubDetailsLayout == null) return;
        createClubScrollView.setVisibility(View.GONE);
        diamondsBottomBarLayout.setVisibility(View.GONE);
        createClubButton.setVisibility(View.GONE);
        clubDetailsLayout.setVisibility(View.VISIBLE);

        topClubName.setText(bookedName);
        topClubCrest.setCrestFromPattern(crestPattern);

        // The founder is the only member and the leader.
        players.clear();
        players.add(mainActivity.getPlayer().getAzureOwner());
        adapter.setDisplayedInClubDetails();
        clubMembersList.setAdapter(adapter);
        adapter.setClubMembersList(players);
        adapter.setLeaderId(mainActivity.getPlayer().getAzureOwner().getId());
        adapter.notifyDataSetChanged();
        moreTop.setVisibility(View.VISIBLE);
        // Refreshes the open/private pair and the privacy menu row for the access chosen before
        // creation.
        changeClubAccess(!isClubPrivate, false);
    }

    @UiThread
    void setLanguage(int languageIndex) {
        // An out-of-range index, such as a bad extra from the language dialog, keeps the previous
        // choice.
        if (languageIndex < 0 || languageIndex >= lang.length) return;
        langIndex = languageIndex;
        if (currentLanguage != null) currentLanguage.setText(languages[languageIndex]);
    }

    /**
     * levelIndex is a position in club_level_requirements, as ClubLevelChangeDialog reports it.
     */
    @UiThread
    void setLevel(int levelIndex) {
        // If the array were {1, 5, 10}, setLevel(1) would store index 1 and show the level label
        // followed by 5; index 3 would be ignored.
        if (levels == null || levelIndex < 0 || levelIndex >= levels.length) return;
        this.levelIndex = levelIndex;
        if (currentRequirementLevel != null)
            currentRequirementLevel.setText(getString(R.string.level) + " " + getLevel());
    }

    @UiThread
    void setTextView(TextView textView, String result) {
        if (textView != null) textView.setText(result);
    }

    /**
     * The error text comes with the layout; it is only shown.
     */
    @UiThread
    void showError() {
        if (clubNameError != null) clubNameError.setVisibility(View.VISIBLE);
    }

    @UiThread
    void setCreateClubPrice(String str) {
        if (createClubButton != null) createClubButton.setText(str);
    }

    /**
     * open selects open or private access; tap tells a user's choice from a refresh.
     */
    @UiThread
    void changeClubAccess(boolean open, boolean tap) {
        // Before the views exist nothing is changed, not even isClubPrivate.
        if (!isAdded() || openImageView == null) return;
        if (tap) {
            // Tapping the option that is already selected returns without sound or redraw.
            if (isClubPrivate == !open) return;
            mainActivity.getSoundManager().startKeypressPlayer();
        }
        isClubPrivate = !open;
        openImageView.setImageResource(open ? ON : OFF);
        privateImageView.setImageResource(open ? OFF : ON);
        // A private club takes members by invitation only, so it has no level requirement.
        requirementItem.setVisibility(open ? View.VISIBLE : View.GONE);

        if (isClubPrivate) {
            changeOpenPrivate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_club_open, 0);
            changeOpenPrivate.setText(getString(R.string.change_to_open));
        } else {
            changeOpenPrivate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_club_private, 0);
            changeOpenPrivate.setText(getString(R.string.change_to_private));
        }
        // With the leader menu open, its rows move to fit the requirement row in or out.
        if (isClubCreated && showMore) {
            // With item height h, an open club lifts moreTop by 3h and the privacy row by 2h; a
            // private club, whose requirement row is collapsed to 0, lifts them by 2h and h.
            int itemHeight = getResources().getDimensionPixelSize(R.dimen.main_menu_list_item_height);
            changeRequirement.getLayoutParams().height = isClubPrivate ? 0 : itemHeight;
            changeRequirement.requestLayout();
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(moreTop, "translationY", isClubPrivate ? -itemHeight * 2 : -itemHeight * 3),
                    ObjectAnimator.ofFloat(changeOpenPrivate, "translationY", isClubPrivate ? -itemHeight : -itemHeight * 2),
                    ObjectAnimator.ofFloat(whiteLine2, "translationY", isClubPrivate ? -itemHeight : -itemHeight * 2));
            animatorSet.start();
        }
    }

    /**
     * Reacts on ACTION_DOWN, so the access switches as soon as the finger lands, before any
     * release.
     */
    @Touch(R.id.openTextView)
    void openClub(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) changeClubAccess(true, true);
    }

    @Touch(R.id.privateTextView)
    void privateClub(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) changeClubAccess(false, true);
    }

    @Override
    public void onCrestBackgroundItemClick(int position) {
        // Negative positions are ignored; a pick plays the key sound, marks the item in its
        // adapter and rebuilds the pattern and preview.
        if (position < 0) return;
        mainActivity.getSoundManager().startKeypressPlayer();
        crestBackground = position;
        backgroundAdapter.setItemChoose(position);
        backgroundAdapter.notifyDataSetChanged();
        setCrest();
    }

    @Override
    public void onCrestForegroundItemClick(int position) {
        if (position < 0) return;
        mainActivity.getSoundManager().startKeypressPlayer();
        crestForeground = position;
        foregroundAdapter.setItemChoose(position);
        foregroundAdapter.notifyDataSetChanged();
        setCrest();
    }

    // Pattern format: "version;backgroundIndex;foregroundIndex", as ClubCrest reads it.
    private void setCrest() {
        // With background 3 and foreground 7 the pattern ends in ;3;7 after the version.
        crestPattern = ClubCrest.CREST_VERSION + ";" + crestBackground + ";" + crestForeground;
        if (clubCrestPattern != null) clubCrestPattern.setCrestFromPattern(crestPattern);
    }

    private int getLevel() {
        // Relies on setLevel keeping levelIndex in range; as levelIndex starts at 0, the levels
        // array must not be empty.
        return levels[levelIndex];
    }

    @TextChange(R.id.clubNameEditText)
    void clubNameEditText(TextView textView) {
        // Every edit hides an earlier name error and enables OK only for a name with non-blank
        // characters.
        if (clubNameError != null) clubNameError.setVisibility(View.GONE);
        if (clubNameOkButton != null)
            clubNameOkButton.setEnabled(textView.getText().toString().trim().length() > 0);
    }

    @Click
    void clubNameOkButton() {
        // Debounced to one booking per second; the trimmed name goes to the server, and the answer
        // arrives in onClubBookResult or onClubError.
        if (!AllowClick.isAllowed(1000)) return;
        String name = clubNameEditText.getText().toString().trim();
        if (name.isEmpty()) return;
        mainActivity.getSoundManager().startKeypressPlayer();
        // Only a player with a name can found a club.
        if (TextUtils.isEmpty(mainActivity.getPlayer().getAzureOwner().getName())) {
            showProfileDialog();
            return;
        }
        hideKeyboard();
        clubNameError.setVisibility(View.GONE);
        // The overlay is armed before the request, so a fast reply can clear the flag before the
        // delayed show runs.
        showWaitingForReply();
        gameCommunication.clubBookName(name, this);
    }

    @Click
    void languageItem() {
        // The chosen language comes back in onActivityResult under
        // ClubLanguageSelectDialog.REQUEST_CODE.
        mainActivity.getSoundManager().startKeypressPlayer();
        ClubLanguageSelectDialog clubLanguageSelectDialog = new ClubLanguageSelectDialog_();
        clubLanguageSelectDialog.show(getChildFragmentManager(), "clubLanguageSelectDialog");
    }

    @Click
    void requirementItem() {
        // Also opened from the leader menu through changeRequirement; the chosen level comes back
        // under ClubLevelChangeDialog.REQUEST_CODE.
        mainActivity.getSoundManager().startKeypressPlayer();
        DialogFragment clubLevelChangeDialog = new ClubLevelChangeDialog_();
        clubLevelChangeDialog.show(getChildFragmentManager(), "clubRequirementActivity");
    }

    @Click
    void createClubButton() {
        // Ignored before a name is booked and after the club exists, as well as within a second of
        // the last accepted tap.
        if (!AllowClick.isAllowed(1000) || bookedName == null || isClubCreated) return;
        mainActivity.getSoundManager().startKeypressPlayer();
        // Once the price is known, a player without enough diamonds is sent to the shop.
        if (createClubPrice >= 0 && mainActivity.getPlayer().getAzureOwner().getDiamonds() < createClubPrice) {
            showDiamondShop();
            return;
        }
        showWaitingForReply();
        // The server keeps the requirement as experience points; levels start at 1.
        int minPoints = AzureBasicUser.experience[Math.max(1, getLevel()) - 1];
        // The reply arrives in onClubCreate, or in onClubError with a code.
        gameCommunication.clubCreate(bookedName, crestPattern, lang[langIndex], isClubPrivate, minPoints, this);
    }

    @Click
    void createClubHelpButton() {
        // The help dialog's result, handled under HipekInformationDialog.DEFAULT_REQUEST_CODE,
        // shows the help button again.
        mainActivity.getSoundManager().startKeypressPlayer();
        FragmentManager fm = getFragmentManager();
        if (fm != null && createClubHelpButton != null) {
            // The help button stays hidden while the help dialog is open.
            createClubHelpButton.setVisibility(View.GONE);
            HipekInformationDialog infoDialog = new HipekInformationDialog_();
            Bundle args = new Bundle();
            args.putString("inf_text", getString(R.string.club_recommendation_help));
            args.putInt("hipek_state", 6);
            args.putBoolean("show_faq", true);
            args.putString("faq_link", getString(R.string.faq_clubs));
            infoDialog.setArguments(args);
            //noinspection deprecation
            infoDialog.setTargetFragment(ClubCreateDialog.this, 1234);
            infoDialog.show(fm, "club_create_help");
        }
    }

    @Click
    void createClubBackButton() {
        // cancel() runs onCancel, which plays the back sound.
        Dialog dialog = getDialog();
        if (dialog != null) dialog.cancel();
        else dismiss();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // Plays the back sound before the base class handles the cancel.
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
        super.onCancel(dialog);
    }

    @Click
    void changeOpenPrivate() {
        // Asks for confirmation first; the change is sent only on an OK result, and the rows
        // switch when onClubParametersChanged arrives.
        mainActivity.getSoundManager().startKeypressPlayer();
        HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
        Bundle args = new Bundle();
        args.putInt("request_code", CHANGE_CLUB_PARAMETERS_REQUEST_CODE);
        if (isClubPrivate)
            args.putString("inf_text", getString(R.string.are_you_sure_wanna_change_club_to_open));
        else
            args.putString("inf_text", getString(R.string.are_you_sure_wanna_change_club_to_private));
        args.putInt("hipek_state", 23);
        args.putString("button", getString(R.string.ok));
        hipekInformationDialog.setArguments(args);
        hipekInformationDialog.show(getChildFragmentManager(), "infoDialog");
    }

    @Click
    void changeRequirement() {
        // Reuses the level dialog; once the club exists, its result is also sent to the server in
        // onActivityResult.
        requirementItem();
    }

    @Click
    void leaveClub() {
        // Only confirms here; the resign request is sent from onActivityResult under
        // LEAVE_CLUB_REQUEST.
        mainActivity.getSoundManager().startKeypressPlayer();
        HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
        Bundle args = new Bundle();
        // The founder is the last member, so leaving ends the club.
        args.putString("inf_text", getString(R.string.last_club_member_leave));
        args.putInt("hipek_state", 23);
        args.putString("button", getString(R.string.ok));
        args.putInt("request_code", LEAVE_CLUB_REQUEST);
        hipekInformationDialog.setArguments(args);
        hipekInformationDialog.show(getChildFragmentManager(), "infoDialog");
    }

    /**
     * Opens or closes the leader menu (leave, privacy and, for open clubs, requirement), as in
     * ClubDetailsFragmentDialog.
     */
    @Click
    void moreTop() {
        // Opening with item height h grows the menu rows from 0 to h and lifts moreTop by 3h, or
        // by 2h for a private club, whose requirement row keeps its height; closing runs heights
        // and offsets back to 0.
        if (!AllowClick.isAllowed(500)) return;
        mainActivity.getSoundManager().startKeypressPlayer();
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.main_menu_list_item_height);

        ValueAnimator layoutAnimator = showMore ? ValueAnimator.ofInt(itemHeight, 0) : ValueAnimator.ofInt(0, itemHeight);
        layoutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (leaveClub == null) return;
                Integer animatedValue = (Integer) animator.getAnimatedValue();
                changeOpenPrivate.getLayoutParams().height = animatedValue;
                changeOpenPrivate.requestLayout();
                if (!isClubPrivate) {
                    changeRequirement.getLayoutParams().height = animatedValue;
                    changeRequirement.requestLayout();
                }
                leaveClub.getLayoutParams().height = animatedValue;
                leaveClub.requestLayout();
            }
        });
        int moreTopAnimTVal = isClubPrivate ? -itemHeight * 2 : -itemHeight * 3;
        int changeOpenPrivateAnimTVal = isClubPrivate ? -itemHeight : -itemHeight * 2;
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(moreTop, "translationY", showMore ? 0 : moreTopAnimTVal),
                ObjectAnimator.ofFloat(changeOpenPrivate, "translationY", showMore ? 0 : changeOpenPrivateAnimTVal),
                ObjectAnimator.ofFloat(changeRequirement, "translationY", showMore ? 0 : -itemHeight),
                ObjectAnimator.ofFloat(whiteLine, "translationY", showMore ? 0 : -itemHeight),
                ObjectAnimator.ofFloat(whiteLine2, "translationY", showMore ? 0 : changeOpenPrivateAnimTVal),
                layoutAnimator);
        animatorSet.start();
        // Flipped after the animators are built, so the values above are taken from the state
        // before the tap.
        showMore = !showMore;
    }

    @Touch(R.id.diamondsBottomBarLayout)
    void diamondsBottomBarLayout(MotionEvent event) {
        // The diamond shop is not opened from here for the underground and samsung market builds
        if (TextUtils.equals("google", "underground") || TextUtils.equals("google", "samsung")) {
            return;
        }
        // Press feedback done by hand: the icon shrinks on down, restores when the finger leaves
        // the bar or lifts, and the shop opens only on an up that ends a press still inside.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            diamondsBottomBarImageView.setScaleX(0.8f);
            diamondsBottomBarImageView.setScaleY(0.8f);
            rect = new Rect(diamondsBottomBarLayout.getLeft(), diamondsBottomBarLayout.getTop(), diamondsBottomBarLayout.getRight(), diamondsBottomBarLayout.getBottom());
            push = true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Event coordinates are relative to the bar, so the bar's left and top are added to
            // compare them with rect.
            if (rect != null && !rect.contains(diamondsBottomBarLayout.getLeft() + (int) event.getX(), diamondsBottomBarLayout.getTop() + (int) event.getY())) {
                push = false;
                diamondsBottomBarImageView.setScaleX(1f);
                diamondsBottomBarImageView.setScaleY(1f);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            diamondsBottomBarImageView.setScaleX(1f);
            diamondsBottomBarImageView.setScaleY(1f);
            if (push && AllowClick.isAllowed(500)) {
                mainActivity.getSoundManager().startKeypressPlayer();
                showDiamondShop();
            }
            push = false;
        }
    }

    /**
     * Opens the shop with the fragment manager hosting this dialog; nothing happens when that
     * manager is null.
     */
    private void showDiamondShop() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            DiamondShopDialogFragment_ fragment = new DiamondShopDialogFragment_();
            fragment.show(fm, "diamondShop");
        }
    }

    /**
     * Shown for a player without a name and for the ANONYMOUS error.
     */
    private void showProfileDialog() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            ProfileDialogFragment_ profileDialogFragment = new ProfileDialogFragment_();
            profileDialogFragment.show(fm, "profileDialogFragment");
        }
    }

    private void setDiamonds() {
        // Shows the owner's current balance; onResume repeats it when the dialog returns to the
        // front.
        if (diamondsBottomBarTextView != null)
            diamondsBottomBarTextView.setText(String.valueOf(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
    }

    private void hideKeyboard() {
        if (clubNameEditText == null) return;
        InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(clubNameEditText.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance may have changed in the diamond shop.
        if (mainActivity != null && isAdded()) setDiamonds();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The language, level, leave and privacy codes act only on RESULT_OK; the help dialog's
        // code restores its button whatever the result, and other codes change nothing.
        switch (requestCode) {
            case ClubLanguageSelectDialog.REQUEST_CODE:
                // A missing extra falls back to index 0, the first language.
                if (resultCode == Activity.RESULT_OK && data != null)
                    setLanguage(data.getIntExtra(ClubLanguageSelectDialog.LANGUAGE_INDEX, 0));
                break;
            case ClubLevelChangeDialog.REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    setLevel(data.getIntExtra(ClubLevelChangeDialog.LEVEL, 0));
                    // Once the club exists, a new requirement goes to the server.
                    if (isClubCreated)
                        gameCommunication.clubChangeParameters(bookedName.toLowerCase(Locale.ROOT), isClubPrivate, Math.max(1, getLevel()), this);
                }
                break;
            case LEAVE_CLUB_REQUEST:
                if (resultCode == Activity.RESULT_OK && isClubCreated) {
                    showWaitingForReply();
                    // The club name is lower-cased with Locale.ROOT, as in the parameter requests,
                    // so the result does not depend on the device locale.
                    gameCommunication.clubResign(mainActivity.getPlayer().getAzureOwner().getId(), bookedName.toLowerCase(Locale.ROOT), this);
                }
                break;
            case CHANGE_CLUB_PARAMETERS_REQUEST_CODE:
                // Sends the opposite of the current privacy with the current level; the on-screen
                // state changes only when the server confirms.
                if (resultCode == Activity.RESULT_OK && isClubCreated)
                    gameCommunication.clubChangeParameters(bookedName.toLowerCase(Locale.ROOT), !isClubPrivate, Math.max(1, getLevel()), this);
                break;
            case HipekInformationDialog.DEFAULT_REQUEST_CODE:
                // Restores the help button hidden in createClubHelpButton().
                if (createClubHelpButton != null)
                    createClubHelpButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClubBookResult(ClubBook book, String name) {
        hideWaitingForReply();
        // A null booking counts as a generic failure and shows the connection message.
        if (book == null) {
            onClubError(DEFAULT);
            return;
        }
        bookedName = name;
        // Stored in the club manager so that a reopened dialog skips the booking step, as
        // afterView reads it back.
        mainActivity.getClubManager().setClubBookName(name);
        setTextView(clubName, name);
        showConfigureClub();
    }

    @Override
    public void onClubCreate(ClubCreate club) {
        hideWaitingForReply();
        // Before creation a reply without a club is a generic error; the first reply with a club
        // sets isClubCreated, takes the balances the server returns and schedules afterClubCreate.
        if (!isClubCreated) {
            if (club == null || club.getClub() == null) {
                onClubError(DEFAULT);
                return;
            }
            isClubCreated = true;
            mainActivity.getAppFlyerEventManager().clubCreate();
            mainActivity.getPlayer().getAzureOwner().setDiamonds(club.getDiamonds());
            mainActivity.getPlayer().getAzureOwner().setCoins(club.getCoins());
            mainActivity.getClubManager().clearClubManager();
            mainActivity.getMyNotification().setClubUrl(club.getClubUrl());
            afterClubCreate(club.getClub());
        } else if (club == null || club.getClub() == null) {
            // The founder left: the club state is cleared and the club windows close.
            mainActivity.getClubManager().clearClubManager();
            if (club != null)
                mainActivity.getMyNotification().setClubMessageUrl(club.getClubUrl());
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mainActivity.getMainMenuFragment().setMainMenuItems();
                    mainActivity.getClubManager().closeAllClubWindows();
                    // Allows state loss because this runs from a server reply, possibly after the
                    // activity has saved its state.
                    if (isAdded()) dismissAllowingStateLoss();
                }
            });
        }
    }

    /**
     * Shows the new club, the creation badge, and hands the club back to the opener.
     */
    @UiThread(delay = 500)
    public void afterClubCreate(String clubID) {
        // Runs 500 ms later on the main thread; the dialog may be gone by then, so it checks
        // before touching views.
        if (mainActivity == null || !isAdded()) return;
        mainActivity.getMainMenuFragment().setAzureOwner();
        mainActivity.getMainMenuFragment().setMainMenuItems();
        showDetailsLayout();

        CreateClubBadgeDialog dialog = new CreateClubBadgeDialog_();
        Bundle bundle = new Bundle();
        bundle.putString(CreateClubBadgeDialog.CLUB_NAME, bookedName);
        bundle.putString(CreateClubBadgeDialog.CREST_PATTERN, crestPattern);
        bundle.putBoolean(CreateClubBadgeDialog.CREATE, true);
        dialog.setArguments(bundle);
        dialog.show(mainActivity.getSupportFragmentManager(), "createClubBadgeDialog");

        // Only these two opener types receive the name and crest; any other opener gets nothing.
        if (targetFragment instanceof ClubRecommendationFragment)
            ((ClubRecommendationFragment) targetFragment).setClan(bookedName, crestPattern);
        else if (targetFragment instanceof UserProfileDialogFragment)
            ((UserProfileDialogFragment) targetFragment).setClan(bookedName, crestPattern);
    }

    @Override
    public void onClubParametersChanged(boolean clubPrivacy, int clubRequirementLevel) {
        // clubPrivacy true means private, so it is negated into the open flag; tap=false skips the
        // sound and the unchanged-choice return.
        changeClubAccess(!clubPrivacy, false);
    }

    @Override
    public void onClubError(int errorCode) {
        // The overlay is hidden before the attachment check, so its flag is cleared even for a
        // detached dialog.
        hideWaitingForReply();
        if (mainActivity == null || !isAdded()) return;
        switch (errorCode) {
            case NOT_AVAILABLE:
                // The name is taken or not allowed.
                showError();
                break;
            case ANONYMOUS:
                showProfileDialog();
                break;
            case PLAYER_ALREADY_IN_CLUB:
                // Logs the player in again before showing the notice about the other membership.
                mainActivity.getPlayer().loginToAzura();
                HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                Bundle args = new Bundle();
                args.putInt("hipek_state", 25);
                args.putString("inf_text", getString(R.string.you_cant_join_club_already_member_another_club));
                hipekInformationDialog.setArguments(args);
                hipekInformationDialog.show(getChildFragmentManager(), "hipekInformationDialog");
                break;
            default:
                showConnectionProblem();
                break;
        }
    }

    @Override
    public void onClubDetails(ClubDetails clubDetails) {
    }

    @Override
    public void onClubJoinOrInvite(int result) {
    }

    @Override
    public void onClubRecommendations(ClubRecommendation... recommendations) {
    }

    @Override
    public void onClubMission(ClubMission clubMission) {
    }

    @Override
    public void onClubRewardClaim(ClubReward reward) {
    }

    /**
     * The overlay appears only after a delay, so fast replies never flash it.
     */
    private void showWaitingForReply() {
        // For example, a reply after 1.5 s clears the flag first, so the call at 2 s does nothing;
        // a reply after 3 s hides the overlay shown at 2 s.
        showWaitingForReply = true;
        showWaitingForReplyDelayed();
    }

    @UiThread(delay = 2000)
    void showWaitingForReplyDelayed() {
        if (showWaitingForReply && waitingForReplayDialog != null)
            waitingForReplayDialog.setVisibility(View.VISIBLE);
    }

    @UiThread
    void hideWaitingForReply() {
        showWaitingForReply = false;
        if (waitingForReplayDialog != null)
            waitingForReplayDialog.setVisibility(View.GONE);
    }

    @UiThread
    void showConnectionProblem() {
        // Each failure shows the message and schedules a hide 2 s later; a second failure within
        // that time can be cut short by the first scheduled hide.
        if (connectionProblemDialog != null) {
            connectionProblemDialog.setVisibility(View.VISIBLE);
            hideConnectionProblem();
        }
    }

    @UiThread(delay = 2000)
    void hideConnectionProblem() {
        if (connectionProblemDialog != null)
            connectionProblemDialog.setVisibility(View.GONE);
    }
}
