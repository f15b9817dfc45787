/*
 * Shows one club's chat as a newest-first list, pages in older messages as the user scrolls, and
 * sends messages once the player has given both chat consents. onCreate reads the club name, crest
 * and time stamp from the arguments and seeds the player-id set with the owner's id. afterViews
 * binds the adapter to the shared clubChatResult and members lists and asks gameCommunication for
 * the latest page, passing this fragment as the listener. Replies come back through
 * onClubChatResult, which merges newer messages at the front, onClubChatResultPast, which appends
 * an older page, and onClubChatError. Consent and kick-out dialogs report back through
 * onActivityResult.
 */
package com.garrolia.kniffel.live.clubs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.dialogs.InformationDialog;
import com.garrolia.dialogs.InformationDialog_;
import com.garrolia.dialogs.RodoInformationDialog;
import com.garrolia.dialogs.RodoInformationDialog_;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.ClubCrest;
import com.garrolia.kniffel.live.layout.CustomEditText;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.KeyboardListener;
import com.garrolia.kniffel.live.layout.TransitionFragment;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.ClubChat;
import com.garrolia.net.GameCommunication;
import com.garrolia.utils.BlockedWords;
import com.garrolia.utils.Log;
import com.garrolia.utils.Metrics;
import com.garrolia.utils.RodoService;
import com.garrolia.utils.TimeCop;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

@EFragment(R.layout.club_chat)
public class ClubChatFragment extends TransitionFragment implements GameCommunication.ClubChatListener, KeyboardListener {

    public static final String TIME_STAMP = "time_stamp";
    public static final String CLUB_NAME = "club_name";
    public static final String CLUB_CREST = "club_crest";
    /**
     * Passed to the target fragment's onActivityResult when checkChatNewEvents finds a qualifying
     * entry created after timeStamp.
     */
    public static final int REQUEST_CODE = 1000003;
    public static final String FRAGMENT_NAME = "clubChatDialog";
    /**
     * The scroll listener stops requesting older pages once the list holds this many items or
     * more.
     */
    private static final int MAX_MESSAGES = 75;
    private MainActivity mainActivity;
    private GameCommunication gameCommunication;
    /**
     * Holds the owner's id plus every player id seen in responses. The set collapses repeats, and
     * it is joined with commas and sent with each chat request.
     */
    private HashSet<Long> pids = new HashSet<Long>();
    private String timeStamp;
    private String clubName;
    private String clubCrest;
    /**
     * The adapter reads this same list. Index 0 is the newest message: updateChat inserts newer
     * entries at the front and onClubChatResultPast appends older ones at the end.
     */
    private ArrayList<ClubChat.ClubChatResult> clubChatResult = new ArrayList<ClubChat.ClubChatResult>();
    private ArrayList<AzurePlayer> members = new ArrayList<AzurePlayer>();
    /**
     * Server cursor for the next older page. Scroll paging runs only while it is non-null.
     */
    private String more;
    private Fragment targetFragment;
    /**
     * Set while an older-page request is in flight, so a fast scroll cannot start a second one. It
     * is cleared by the past result or by an error.
     */
    private boolean isGettingPast;
    private boolean isFirstChatDone;
    private boolean isGoogleUGCTermsDone;
    /**
     * The delayed show reads this flag, so a reply that arrives within 350 ms clears it and the
     * overlay never appears.
     */
    private boolean showWaitingForReply;
    private long lastClick;

    @ViewById
    CustomEditText editChatText;
    @ViewById
    RelativeLayout chat_layout;
    @ViewById
    RecyclerView chatRecyclerView;
    @ViewById
    FrameLayout waitingForReplayDialog;
    @ViewById
    CustomTextView connectionProblemDialog;
    @ViewById
    SwipeRefreshLayout swipeRefreshLayout;
    @ViewById
    ClubCrest topClubCrest;
    @ViewById
    CustomTextView topClubName;
    @Bean
    ClubChatAdapter clubChatAdapter;
    @AnimationRes
    Animation rotate_fast;
    private LinearLayoutManager mLayoutManager;
    private static final int CHAT_INPUT_MAX_LINES = 6;
    private static final int HIPEK_REQUEST_CODE_KICK_OUT = 1000009;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();

        if (mainActivity == null) {
            return;
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            clubName = bundle.getString(CLUB_NAME);
            clubCrest = bundle.getString(CLUB_CREST);
            timeStamp = bundle.getString(TIME_STAMP);

            gameCommunication = mainActivity.getGameCommunication();

            // The soft-input mode and targetFragment are set only when the player has an owner
            // record. Otherwise targetFragment stays null and checkChatNewEvents never notifies
            // anyone.
            if (mainActivity.getPlayer().getAzureOwner() != null) {
                pids.add(mainActivity.getPlayer().getAzureOwner().getId());
                // ADJUST_RESIZE shrinks the layout above the keyboard. backButton relies on this
                // when it compares root and layout heights.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                // Prefers the parent fragment and falls back to the target fragment as the
                // receiver of new-event notifications.
                targetFragment = getParentFragment() != null ? getParentFragment(): getTargetFragment();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Consent flags are reloaded on every resume, so consents granted while the fragment was
        // paused are picked up.
        isFirstChatDone = RodoService.isFirstChatDone(mainActivity);
        isGoogleUGCTermsDone = RodoService.isGoogleUGCTermsDone(mainActivity);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @AfterViews
    void afterViews() {
        topClubName.setText(clubName);
        topClubCrest.setCrestFromPattern(clubCrest);
        chatRecyclerView.setHasFixedSize(true);
        clubChatAdapter.setClubChatResult(clubChatResult);
        clubChatAdapter.setClubMembers(members);
        // A reversed layout draws position 0 at the bottom, so the newest message sits beside the
        // input and scrolling up reaches older, higher indices.
        mLayoutManager = new LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL, true);
        mLayoutManager.setAutoMeasureEnabled(false);
        chatRecyclerView.setLayoutManager(mLayoutManager);
        chatRecyclerView.setAdapter(clubChatAdapter);

        // A null cursor asks for the latest page. The club name is lower-cased with Locale.ROOT,
        // as in every request here.
        gameCommunication.getClubChat(clubName.toLowerCase(Locale.ROOT), null, TextUtils.join(",", pids), this);
        Typeface tf = getResources().getFont(R.font.pusia_bold);
        editChatText.setTypeface(tf);
        editChatText.setKeyboardListener(this);
        editChatText.setMaxLines(CHAT_INPUT_MAX_LINES);
        editChatText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Both consents given: the text is sent straight away, and sendMsg still performs
                // the chat-block check. Otherwise sendButton shows the consent dialog and the
                // typed text stays in the field.
                if (isFirstChatDone && isGoogleUGCTermsDone) {
                    sendMsg(textView.getText().toString());
                    editChatText.getText().clear();
                } else {
                    sendButton();
                }
                // Returning true consumes the editor action.
                return true;
            }
        });

        editChatText.setTextChangedListener(new CustomEditText.TextChangedListener() {
            @Override
            public void onTextChanged() {
                resizeTextInput();
            }
        });

        editChatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resizeTextInput();
            }
        });

        // The swipe layout serves only as a loading spinner. It stays disabled so the user cannot
        // pull it, and is switched on only while a past page loads.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);

        chatRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItem = mLayoutManager.getItemCount();
                int adapterValue = clubChatResult.size();
                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                int firstVisibleItem;

                firstVisibleItem = mLayoutManager.findFirstCompletelyVisibleItemPosition();

                // Requests an older page only when a cursor exists, no request is running, the
                // oldest loaded item is visible and fewer than 75 items are listed. Example: with
                // 40 items and last visible position 39 the request fires; at 75 items it no
                // longer does.
                if (more != null && !isGettingPast && lastVisibleItem == (totalItem - 1) && totalItem < MAX_MESSAGES) {
                    Log.d("Chat", "isGettingPast = " + isGettingPast, true);
                    isGettingPast = true;
                    getPastChats();
                    swipeRefreshLayout.setRefreshing(true);
                    swipeRefreshLayout.setEnabled(true);
                }

                // When the newest message is fully visible, the adapter is refreshed so messages
                // inserted while the user was scrolled away are shown.
                if (firstVisibleItem == 0 && mLayoutManager.getItemCount() <= adapterValue) {
                        refreshChat();
                }
            }
        });
    }

    public void clearEditText() {
        editChatText.getText().clear();
    }

    @UiThread
    void hideLoadingArrows() {
        // This runs later on the UI thread and may find the fragment detached or its views gone,
        // hence the checks. The list is then nudged by 150 pixels.
        if (isAdded() && swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(false);
            chatRecyclerView.smoothScrollBy(0, -150);
        }
    }

    @UiThread
    void refreshChat() {
        clubChatAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClubChatResultPast(ClubChat chat) {
        // The older page is appended at the end, the highest indices, after filtering. Its cursor
        // replaces the old one, so a null cursor ends paging.
        clubChatResult.addAll(Arrays.asList(removeBadWords(chat.getResults())));
        addChatMembers(chat);
        more = chat.getMore();
        isGettingPast = false;
        hideLoadingArrows();
        refreshChat();
    }

    @Override
    public void onClubChatResult(ClubChat chat) {
        hideWaitingForReply();
        // The cursor is taken only from the first fresh fetch, so later refreshes do not reset how
        // far back paging has reached.
        if (more == null) {
            more = chat.getMore();
        }
        addChatMembers(chat);
        updateChat(chat.getResults());
    }

    private void updateChat(ClubChat.ClubChatResult[] cc) {
        if (clubChatResult == null) return;

        if (clubChatResult.size() != 0) {
            // prepend new messages until the newest already known one is reached
            ClubChat.ClubChatResult lastChat = clubChatResult.get(0);
            // The response is newest-first, and each entry goes in at index i to keep that order.
            // Example: list [C,B,A] and response [E,D,C,B] insert E at 0 and D at 1, stop at C,
            // and give [E,D,C,B,A]. If no entry matches, the whole response is inserted in front.
            for (int i = 0; i < cc.length; i++) {
                ClubChat.ClubChatResult newChat = removeBadWords(cc[i])[0];
                if (lastChat.isTheSame(newChat)) break;
                clubChatResult.add(i, newChat);
            }
        } else {
            clubChatResult.addAll(Arrays.asList(removeBadWords(cc)));
        }

        // The view is refreshed only when the user is at the newest message. Otherwise the scroll
        // listener refreshes it once position 0 is fully visible again.
        if (mLayoutManager.findFirstCompletelyVisibleItemPosition() < 1) {
            refreshChat();
        }

        // Receives the whole response, including entries already in the list.
        checkChatNewEvents(cc);
    }

    private void addChatMembers(ClubChat chat) {
        // Every id goes into pids for later requests. The player objects are appended to members,
        // which the adapter reads.
        AzurePlayer[] players = chat.getPlayers();
        AzurePlayer member;
        int i, memberCount = players.length;

        for (i = 0; i < memberCount; i++) {
            member = players[i];
            pids.add(member.getId());
        }

        members.addAll(Arrays.asList(players));
    }

    @Override
    public void onClubChatError(int finish) {
        // Code 1 clears the club manager, rebuilds the main menu and shows a dialog with the
        // kick-out request code. Its result in onActivityResult closes all club windows. Any other
        // code resets the waiting and paging state and shows the connection notice.
        if (finish == 1) {
            if (mainActivity != null) {
                mainActivity.getClubManager().clearClubManager();
                mainActivity.getMainMenuFragment().setMainMenuItems();
            }
            HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
            Bundle args = new Bundle();
            args.putString("inf_text", getString(R.string.invitation_goes_wrong_not_club_member));
            args.putInt("hipek_state", 25);
            args.putInt("request_code", HIPEK_REQUEST_CODE_KICK_OUT);
            hipekInformationDialog.setArguments(args);
            hipekInformationDialog.show(getChildFragmentManager(), "chatHipekInformationDialog");
            return;
        }
        hideWaitingForReply();
        if (isGettingPast) {
            isGettingPast = false;
            hideLoadingArrows();
        }
        showConnectionProblem();
    }

    void sendButton() {
        // With both consents, a chat-blocked player gets an information dialog and the typed text
        // is discarded. Otherwise the text is sent.
        if (isFirstChatDone && isGoogleUGCTermsDone) {
            if (mainActivity.getPlayer().getAzureOwner().isChatBlock()) {
                FragmentManager fm = mainActivity.getSupportFragmentManager();
                if (fm != null) {
                    Bundle args = new Bundle();
                    args.putString("inf_text", mainActivity.getString(R.string.chat_blocked));
                    InformationDialog informationDialog = new InformationDialog_();
                    informationDialog.setArguments(args);
                    informationDialog.show(fm, "informationDialog");
                }
                clearEditText();
            } else {
                mainActivity.getSoundManager().startKeypressPlayer();
                sendMsg(editChatText.getText().toString());
                clearEditText();
            }
        } else {
            // Without both consents, the Rodo dialog is shown with the current consent flags. Its
            // answer returns under RODO_FIRST_CHAT, where the text still in the field is sent once
            // both are granted.
            if (mainActivity != null)
                mainActivity.getSoundManager().startKeypressPlayer();
            FragmentManager fm = getChildFragmentManager();
            if (fm != null) {
                Bundle bundle = new Bundle();

                bundle.putString("inf_text", mainActivity.getString(R.string.google_ugc_info));
                bundle.putString("second_inf_text", mainActivity.getString(R.string.rodo_chat_message));
                bundle.putString("button", mainActivity.getString(R.string.yes));
                bundle.putInt("request_code", RodoInformationDialog.RODO_FIRST_CHAT);
                bundle.putBoolean("first_chat", isFirstChatDone);
                bundle.putBoolean("google_ugc", isGoogleUGCTermsDone);

                RodoInformationDialog rodo = new RodoInformationDialog_();
                rodo.setArguments(bundle);
                rodo.show(fm, "hipekInformationDialog");
                resizeTextInputDelayed(true);
            }
        }
    }

    @Click
    void backButton() {
        // A 200 ms debounce against double taps.
        if (isClickAllowed(200)) {
            mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);

            // With ADJUST_RESIZE, a gap between root and layout height larger than the threshold
            // means the keyboard is open. The first tap then hides the keyboard and resets the
            // input, and only a later tap closes the fragment.
            int diff = chat_layout.getRootView().getHeight() - chat_layout.getHeight();
            if (diff > Metrics.dpToPx(R.dimen.keyboard_height_threshold, mainActivity)) {
                mainActivity.getSoundManager().startKeypressPlayer();
                InputMethodManager imm = (InputMethodManager) mainActivity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(chat_layout.getWindowToken(),
                        0);
                resizeTextInput(true);
            } else {
                removeThisFragmentNow();
            }
        }
    }

    /**
     * Same request as the first load: a null cursor fetches the latest page.
     */
    public void getNewMessages() {
        gameCommunication.getClubChat(clubName.toLowerCase(Locale.ROOT), null, TextUtils.join(",", pids), this);
    }

    private void getPastChats() {
        gameCommunication.getClubChat(clubName.toLowerCase(Locale.ROOT), more, TextUtils.join(",", pids), this);
    }

    private void sendMsg(String text) {
        // Whitespace-only input is dropped after trimming.
        text = text.trim();
        if (text == null || text.length() == 0) {
            return;
        }

        if (mainActivity.getPlayer().getAzureOwner().isChatBlock()) {
            FragmentManager fm = mainActivity.getSupportFragmentManager();
            if (fm != null) {
                Bundle args = new Bundle();
                args.putString("inf_text", mainActivity.getString(R.string.chat_blocked));
                InformationDialog informationDialog = new InformationDialog_();
                informationDialog.setArguments(args);
                informationDialog.show(fm, "informationDialog");
            }
        } else {
            // The raw text is always sent. The filtered copy goes along as the second text only
            // when filtering changed something; otherwise null is sent.
            String filtered = BlockedWords.removeBadWords(text);
            String evocative = TextUtils.equals(text, filtered) ? null : filtered;

            // The overlay shows after 350 ms unless onClubChatResult or onClubChatError clears the
            // flag first.
            showWaitingForReply();

            gameCommunication.clubSendChatMessage(clubName.toLowerCase(Locale.ROOT), text, evocative, pids.toArray(), this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RodoInformationDialog.RODO_FIRST_CHAT:
                // Requires a non-null Intent when the result is OK. Each flag is saved only when
                // true, and the pending text is sent as soon as both are granted.
                if (resultCode == Activity.RESULT_OK) {
                    isFirstChatDone = data.getBooleanExtra("first_chat", false);
                    isGoogleUGCTermsDone = data.getBooleanExtra("google_ugc", false);
                    if (mainActivity != null) {
                        if (isFirstChatDone)
                            RodoService.setFirstChat(mainActivity);
                        if (isGoogleUGCTermsDone)
                            RodoService.setGoogleUGCTermsDone(mainActivity);
                    }

                    if (isFirstChatDone && isGoogleUGCTermsDone) {
                        sendMsg(editChatText.getText().toString());
                        editChatText.getText().clear();
                    }
                }
                break;
            case HipekInformationDialog.DEFAULT_REQUEST_CODE:
                // Hides the keyboard if it looks open, using the same height check as backButton,
                // before all club windows are closed.
                if (chat_layout.getRootView().getHeight() - chat_layout.getHeight()
                        > Metrics.dpToPx(R.dimen.keyboard_height_threshold, mainActivity)) {
                    mainActivity.getSoundManager().startKeypressPlayer();
                    ((InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(chat_layout.getWindowToken(), 0);
                }
                mainActivity.getClubManager().closeAllClubWindows();
                break;
            case HIPEK_REQUEST_CODE_KICK_OUT:
                if (mainActivity != null) {
                    // Answer to the dialog shown when onClubChatError gets code 1.
                    mainActivity.getClubManager().closeAllClubWindows();
                }
                break;
        }
    }

    private void checkChatNewEvents(ClubChat.ClubChatResult[] result) {
        long timeStampMins;
        long resultMins;
        for (ClubChat.ClubChatResult clubChatResult : result) {
            // Entries of type 1 are skipped. For the others, the TimeCop value of the entry's
            // created time is compared with that of the fragment's timeStamp. The first entry with
            // the larger value notifies the target fragment once and ends the loop.
            if (clubChatResult.getType() != 1) {
                timeStampMins = TimeCop.getTimeLeftInSeconds(timeStamp);
                resultMins = TimeCop.getTimeLeftInSeconds(clubChatResult.getCreated());
                if (resultMins > timeStampMins) {
                    if (targetFragment != null) {
                        targetFragment.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, null);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Filters message text in place and returns the same array. Entries without text or sent by
     * the owner are left unchanged. Being varargs, a single entry comes back as a one-element
     * array, hence the [0] in updateChat.
     */
    private ClubChat.ClubChatResult[] removeBadWords(ClubChat.ClubChatResult... chatResults) {
        for (int i = 0; i < chatResults.length; i++) {
            if (chatResults[i].getMsg() != null && chatResults[i].getPlayerId() != mainActivity.getPlayer().getAzureOwner().getId()){
                chatResults[i].removeBadWords();
            }
        }
        return chatResults;
    }

    private void showWaitingForReply() {
        showWaitingForReply = true;
        showWaitingForReplyDelayed();
    }

    /**
     * A 350 ms delay, so quick replies do not flash the overlay.
     */
    @UiThread(delay = 350)
    void showWaitingForReplyDelayed() {
        if (showWaitingForReply && waitingForReplayDialog != null) {
            waitingForReplayDialog.setVisibility(View.VISIBLE);
        }
    }

    @UiThread
    void hideWaitingForReply() {
        showWaitingForReply = false;
        if (waitingForReplayDialog != null) {
            waitingForReplayDialog.setVisibility(View.GONE);
        }
    }

    @UiThread
    void showConnectionProblem() {
        // Each error shows the notice and schedules its own hide 3000 ms later.
        if (connectionProblemDialog != null) {
            connectionProblemDialog.setVisibility(View.VISIBLE);
            hideConnectionProblem();
        }
    }

    @UiThread(delay = 3000)
    void hideConnectionProblem() {
        if (connectionProblemDialog != null) {
            connectionProblemDialog.setVisibility(View.GONE);
        }
    }

    private boolean isClickAllowed(int timeInterval) {
        long now = System.currentTimeMillis();
        // Example: with lastClick 1000 and an interval of 200, a tap at 1150 is rejected and
        // lastClick is unchanged; a tap at 1250 passes and becomes the new lastClick.
        if (now - lastClick > timeInterval) {
            lastClick = now;
            return true;
        }
        return false;
    }

    private void resizeTextInput() {
        resizeTextInput(false);
    }

    /**
     * Grows the input by one row height per line beyond the first and pads the list bottom by the
     * same amount. Example: 4 lines give lineCount 3, height field+3 rows and padding 3 rows. One
     * line, or a reset, gives the base field height with no extra padding.
     */
    private void resizeTextInput(boolean returnToDefault) {
        int linesExtend = 0;
        int everyLineExtend = 0;
        int recyclerPadding = 0;
        int lineCount = 0;
        RelativeLayout.LayoutParams editTextParams = (RelativeLayout.LayoutParams) editChatText.getLayoutParams();
        if (returnToDefault) {
            linesExtend = Metrics.dpToPx(R.dimen.chat_edit_text_field_height, mainActivity);
            editTextParams.addRule(RelativeLayout.ALIGN_TOP, R.id.bottomBarLayout);
        } else {
            lineCount = editChatText.getLineCount() - 1;
            lineCount = clamp(lineCount, 0, CHAT_INPUT_MAX_LINES);
            everyLineExtend = lineCount * Metrics.dpToPx(R.dimen.chat_edit_text_row_height, mainActivity);
            recyclerPadding = everyLineExtend;
            linesExtend = Metrics.dpToPx(R.dimen.chat_edit_text_field_height, mainActivity) + everyLineExtend;
            // A single-line input is aligned to the top of the bottom bar. Multi-line input drops
            // that rule so the larger height can apply.
            if (editChatText.getLineCount() > 1) {
                editTextParams.removeRule(RelativeLayout.ALIGN_TOP);
            } else {
                editTextParams.addRule(RelativeLayout.ALIGN_TOP, R.id.bottomBarLayout);
            }
        }
        editTextParams.height = linesExtend;
        editChatText.setLayoutParams(editTextParams);

        // The top padding is always reset to the under-header value.
        chatRecyclerView.setPaddingRelative(0, Metrics.dpToPx(R.dimen.recycler_under_header_padding, mainActivity), 0, recyclerPadding);
    }

    /**
     * Runs at once, not later, and does nothing once the fragment is detached or has no activity.
     */
    public void resizeTextInputDelayed(boolean returnToDefault) {
        if (isAdded() && mainActivity != null) {
            resizeTextInput(returnToDefault);
        }
    }

    @Override
    public void onKeyboardHidden() {
        resizeTextInput(true);
    }

    /**
     * Example: clamp(9, 0, 6) gives 6 and clamp(-1, 0, 6) gives 0.
     */
    public static int clamp(int val, int min, int max) {
        return Math.max(min, Math.min(max, val));
    }

    public void removeThisFragment() {
        removeThisFragmentNow();
    }

    public void removeThisFragmentNow() {
        // commit() queues the removal and does not run it at once. The guards skip it when the
        // fragment is detached or has no manager.
        if (isAdded() && mainActivity != null && (getFragmentManager() != null))
            getFragmentManager().beginTransaction().remove(this).commit();
    }
}
