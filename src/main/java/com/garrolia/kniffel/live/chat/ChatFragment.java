/*
 * Shows and sends the chat for one match. setMatchResult binds a match and fetches its messages
 * through gameCommunication. Each fetch refills the adapter, filters bad words from other players'
 * messages and counts those messages to raise the activity's update tag when a notification
 * triggered the fetch. Sending first checks the player's own chat block and whether the opponent
 * blocked them, and it needs two consents stored by RodoService. Without both consents a dialog
 * asks for them and its result comes back through onActivityResult. The input box grows with its
 * line count up to CHAT_INPUT_MAX_LINES extra rows and collapses when the keyboard hides.
 */
package com.garrolia.kniffel.live.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.dialogs.InformationDialog;
import com.garrolia.dialogs.InformationDialog_;
import com.garrolia.dialogs.RodoInformationDialog;
import com.garrolia.dialogs.RodoInformationDialog_;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomEditText;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.KeyboardListener;
import com.garrolia.kniffel.live.layout.TransitionFragment;
import com.garrolia.net.ChatMsg;
import com.garrolia.net.ChatResult;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.MatchResult;
import com.garrolia.net.Participant;
import com.garrolia.utils.BlockedWords;
import com.garrolia.utils.Log;
import com.garrolia.utils.Metrics;
import com.garrolia.utils.RodoService;

public class ChatFragment extends TransitionFragment implements KeyboardListener {

	private static final String LOG_ID = "GameFragment";
	private static final boolean SHOW_LOG = false;


    public interface ChatFragmentListener {
        void onBackPressed();
    }

    /**
     * Used twice: as the edit text's maxLines, and as the cap on extra rows counted in
     * resizeTextInput.
     */
    private static final int CHAT_INPUT_MAX_LINES = 6;

    ListView chatList;

    CustomEditText editChatText;

    View noChatForYou;

    ChatListAdapter adapter;

    ImageButton sendButton;

    RelativeLayout chat_layout;

    CustomTextView rodoChatMessageBottom;

    GameCommunication gameCommunication;

    MainActivity mainActivity;

    MatchResult matchResult;

    /**
     * Number of messages from other players at the last fetch. The next fetch subtracts it to find
     * how many new messages arrived.
     */
    private int initialMessagesNumber;

    /**
     * Both flags are reread in onResume and updated in onActivityResult, and a message is sent
     * only when both are true.
     */
    private boolean isFirstChatDone, isGoogleUGCTermsDone;
    private ChatFragmentListener chatFragmentListener;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i(LOG_ID, "onCreate()", SHOW_LOG);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Log.i(LOG_ID, "onActivityCreated()", SHOW_LOG);
        // The host activity must be a MainActivity. Until this runs, gameCommunication is null and
        // getMessages does nothing.
        mainActivity = (MainActivity) getActivity();
		gameCommunication = mainActivity.getGameCommunication();
	}

	void afterViews() {
        // Makes the list fill from the bottom up, so the newest messages sit next to the input
        // box.
        chatList.setStackFromBottom(true);
        chatList.setAdapter(adapter);
        Typeface typeface = getResources().getFont(R.font.pusia_bold);
        editChatText.setTypeface(typeface);
        editChatText.setKeyboardListener(this);
        editChatText.setMaxLines(CHAT_INPUT_MAX_LINES);

        editChatText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true to mark the action handled. Without both consents, the keyboard's
                // send key takes the same path as the send button and shows the consent dialog.
                if (isFirstChatDone && isGoogleUGCTermsDone) {
                    sendMsg(v.getText().toString());
                    editChatText.getText().clear();
                } else {
                    sendButton();
                }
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
    }

    void noChatForYou() {
        HipekInformationDialog hid = new HipekInformationDialog_();
        Bundle bundle = new Bundle();
        bundle.putString("inf_text", getString(R.string.chat_allowed));
        bundle.putInt("hipek_state", 6);
        hid.setArguments(bundle);
        hid.show(getFragmentManager(), "infoDialog");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The level is stored as text and must be numeric when it is present. A null level or
            // a level below 5 leaves the blocking overlay visible.
            if (mainActivity.getPlayer().getAzureOwner().getLevel() != null && Integer.parseInt(mainActivity.getPlayer().getAzureOwner().getLevel()) >= 5) {
                noChatForYou.setVisibility(View.GONE);
            } else {
                noChatForYou.setVisibility(View.VISIBLE);
            }
            // Lets the window resize when the keyboard opens, and backButton relies on that to
            // detect the keyboard from view heights.
            mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    void backButton() {
        // With the window resized, an open keyboard makes the root view taller than the chat
        // layout. For example, 2000 px against 1200 px gives a gap of 800 px. If the gap exceeds
        // the threshold, the first back press only closes the keyboard and collapses the input;
        // otherwise it leaves the screen.
        if ((chat_layout.getRootView().getHeight() - chat_layout.getHeight()) > Metrics.dpToPx(R.dimen.keyboard_height_threshold, mainActivity)) {
            mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
            hideKeyboard();
            resizeTextInput(true);
        } else {
            mainActivity.onBackPressed();
        }
    }

    void sendButton() {
        mainActivity.getSoundManager().startKeypressPlayer();
        if (isFirstChatDone && isGoogleUGCTermsDone) {
            sendMsg(editChatText.getText().toString());
            clearEditText();
        } else {
            FragmentManager fm = getChildFragmentManager();
            if (fm != null) {
                Bundle bundle = new Bundle();
                bundle.putString("inf_text", mainActivity.getString(R.string.google_ugc_info));
                bundle.putString("second_inf_text", mainActivity.getString(R.string.rodo_chat_message));
                bundle.putString("button", mainActivity.getString(R.string.yes));
                // This request code is the one onActivityResult checks. The current flags go to
                // the dialog with it.
                bundle.putInt("request_code", RodoInformationDialog.RODO_FIRST_CHAT);
                bundle.putBoolean("first_chat", isFirstChatDone);
                bundle.putBoolean("google_ugc", isGoogleUGCTermsDone);
                RodoInformationDialog  infoDialog = new RodoInformationDialog_();
                infoDialog.setArguments(bundle);
                infoDialog.show(fm, "hipekInformationDialog");
                // Collapses the input to its one-row size before the dialog covers the screen.
                resizeTextInputDelayed(true);
            }
        }

    }

    public void clearEditText() {
        editChatText.getText().clear();
    }

    public void setMatchResult(MatchResult matchResult) {
        // Clear the shown messages when a different match is set
        if (this.matchResult != null && matchResult != null && adapter != null) {
            if (this.matchResult.getMatchId() != matchResult.getMatchId()) {
                adapter.setMainMenuItemList(null);
            }
        }
        this.matchResult = matchResult;
        if (matchResult != null) {
            adapter.setParticipants(matchResult.getParticipants());
            adapter.setMatchType(matchResult.getMatchType());
            // Only a QUICK match that has not ended counts as a quick game.
            adapter.setQuickGame(TextUtils.equals(matchResult.getMatchType(), "QUICK") && matchResult.getMatchStatus() != MatchResult.MATCH_ENDED);
            getMessages(false);
        }
    }

    /**
     * Always false for QUICK matches. Otherwise it finds the participant entry for the local
     * player and reports a block when its blockedById is positive.
     */
    private boolean isUserBlockedMe() {
        boolean b = false;
        if (!TextUtils.equals(matchResult.getMatchType(), "QUICK")) {
            long azureOwnerId = mainActivity.getPlayer().getAzureOwner().getId();
            for (Participant participant: matchResult.getParticipants()) {
                if (participant.getPlayerId() == azureOwnerId && participant.getBlockedById() > 0) {
                    b = true;
                    break;
                }
            }
        }
        return b;
    }

    public void getMessages(final boolean countMessages) {
		
		// Skips the fetch until onActivityCreated has run and a match with a positive id is bound.
		if (gameCommunication == null || matchResult == null || matchResult.getMatchId() <= 0) {
			return;
		}

        gameCommunication.getChatMessages(matchResult.getMatchId(), new GameCommunication.ChatListener() {

            @Override
            public void onResult(ChatResult chatResult) {
                // The notice at the bottom is visible only while the chat has no messages.
                showRodoMessageBottom(chatResult.getMessages() != null && chatResult.getMessages().length > 0);
                // Both helpers loop over the array directly, so a missing array is replaced by an
                // empty one here.
                ChatMsg[] messages = chatResult.getMessages() != null ? chatResult.getMessages() : new ChatMsg[0];
                int messagesNumber = getOtherMessagesNumber(messages);
                if (countMessages) {
                    // For example, 3 messages from others before and 5 now raises the tag by 2. If
                    // fewer arrive the change is zero or negative, and on the first fetch every
                    // message counts as new.
                    mainActivity.increaseMyUpdateTag(messagesNumber - initialMessagesNumber);
                }
                initialMessagesNumber = messagesNumber;
                // Bad words are removed in place, and only in other players' messages. The local
                // player's own messages are shown as typed.
                adapter.setMainMenuItemList(removeBadWords(messages));
            }

        });
    }

    void showRodoMessageBottom(boolean b) {
        if (isAdded() && rodoChatMessageBottom != null) {
            rodoChatMessageBottom.setVisibility(b ? View.GONE : View.VISIBLE);
        }
    }

    private ChatMsg[] removeBadWords(ChatMsg[] messages) {
        for (int i = 0; i < messages.length; i++) {
            if (messages[i].getPlayerId() != mainActivity.getPlayer().getAzureOwner().getId()) {
                messages[i].removeBadWords();
            }
        }
        return messages;
    }

    /**
     * The guard matters because the subclass runs this 50 ms later, when the fragment may already
     * be detached.
     */
    public void resizeTextInputDelayed(boolean clear) {
        if (isAdded() && mainActivity != null) {
            resizeTextInput(clear);
        }
    }

	void sendMsg(String message) {
		
		// After trimming, a message of only whitespace is empty and is dropped by the check below.
		message = message.trim();
		
		if (matchResult == null || message == null || message.length() <= 0) {
			return;
		}

		// The player's own chat block is checked first, then a block by the opponent. Either one
		// shows an information dialog and sends nothing.
		if (mainActivity.getPlayer().getAzureOwner().isChatBlock()) {
			FragmentManager fm = mainActivity.getSupportFragmentManager();
			if (fm != null) {
		        Bundle bundle = new Bundle();
		        bundle.putString("inf_text", mainActivity.getString(R.string.chat_blocked));
		        InformationDialog infoDialog = new InformationDialog_();
		        infoDialog.setArguments(bundle);
		        infoDialog.show(fm, "informationDialog");
			}
		} else if (isUserBlockedMe()) {
            FragmentManager fm = mainActivity.getSupportFragmentManager();
            if (fm != null) {
                Bundle bundle = new Bundle();
                bundle.putString("inf_text", getString(R.string.this_player_blocked_you));
                InformationDialog infoDialog = new InformationDialog_();
                infoDialog.setArguments(bundle);
                infoDialog.show(fm, "informationDialog");
            }
        } else {
            String stringWithoutBadWords = BlockedWords.removeBadWords(message);
            // notBadMessage is null when filtering changed nothing. For example, "hello" comes
            // back unchanged and yields null. Otherwise the filtered text is sent along with the
            // original.
            String notBadMessage = TextUtils.equals(message, stringWithoutBadWords) ? null : stringWithoutBadWords;
            gameCommunication.sendChatMessages(matchResult.getMatchId(), message, notBadMessage, new GameCommunication.ChatListener() {
                @Override
                public void onResult(ChatResult chatResult) {
                    if (chatResult != null) {
                        // The refresh passes false, so the player's own sent message never raises
                        // the update tag.
                        getMessages(false);
                    }
                }
            });
        }
	}
	
	@Override
	public void onResume() {
		super.onResume();

        // The consents are reread on every resume, so consent given elsewhere takes effect here.
        isFirstChatDone = RodoService.isFirstChatDone(mainActivity);
        isGoogleUGCTermsDone = RodoService.isGoogleUGCTermsDone(mainActivity);

		getMessages(false);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();

        // Leaving the chat view removes the match's pending chat notifications and resets its chat
        // state.
        deleteChatNotifications();
	}
	
	private int getOtherMessagesNumber(ChatMsg[] messages) {
		int result = 0;
		// Returns 0 until the player and its owner are available. A message counts only when its
		// playerId differs from the owner's id.
		if (mainActivity != null && mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null) {
			for (ChatMsg msg:messages) {
				if (msg.getPlayerId() != mainActivity.getPlayer().getAzureOwner().getId()) {
					result++;
				}
			}
		}
		return result;
	}

	public void deleteChatNotifications() {
		if (gameCommunication != null) {
            if (matchResult != null) {
                String chatNid = matchResult.getChatNid();
                if (chatNid != null) {
                    gameCommunication.deleteNotifications(chatNid);
                }
                // The chat state is reset even when the match has no notification id.
                matchResult.resetChat();
            }
		}
	}

    /**
     * Messages are fetched only while the fragment is visible. This fetch counts new messages
     * toward the update tag.
     */
    public void onNotification() {
        if (isVisible()) {
            getMessages(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RodoInformationDialog.RODO_FIRST_CHAT && resultCode == Activity.RESULT_OK) {
            // When the result is RESULT_OK, data must be non-null.
            isFirstChatDone = data.getBooleanExtra("first_chat", false);
            isGoogleUGCTermsDone = data.getBooleanExtra("google_ugc", false);
            if (mainActivity != null) {
                // Only consents that were granted are stored. A false flag is not written back.
                if (isFirstChatDone) {
                    RodoService.setFirstChat(mainActivity);
                }
                if (isGoogleUGCTermsDone) {
                    RodoService.setGoogleUGCTermsDone(mainActivity);
                }
            }
            // Once both consents are granted, the text the user already typed is sent without a
            // second tap.
            if (isFirstChatDone && isGoogleUGCTermsDone) {
                sendMsg(editChatText.getText().toString());
                clearEditText();
            }
        }
    }

    public void setChatFragmentListener(ChatFragmentListener chatFragmentListener) {
        this.chatFragmentListener = chatFragmentListener;
    }

    public void onHideChatFragment() {
        if (isAdded() && editChatText != null) {
            editChatText.clearFocus();
        }
        hideKeyboard();
        if (chatFragmentListener != null) {
            chatFragmentListener.onBackPressed();
        }
    }

    private void resizeTextInput() {
        resizeTextInput(false);
    }

    /**
     * With clear set, the box returns to its base height with no extra list padding. Otherwise, 3
     * lines give 2 extra rows, so the box becomes base height plus 2 rows, and the list gets 2
     * rows of bottom padding so its last messages stay above the taller box. 10 lines are capped
     * at 6 rows.
     */
    private void resizeTextInput(boolean clear) {
        RelativeLayout.LayoutParams editTextParams = (RelativeLayout.LayoutParams)editChatText.getLayoutParams();
        int chatListHeight = 0;
        int editTextHeight = 0;
        if (clear) {
            editTextHeight = Metrics.dpToPx(R.dimen.chat_edit_text_field_height, mainActivity);
            editTextParams.addRule(RelativeLayout.ALIGN_TOP, R.id.bottomBarLayout);
        } else {
            int lineNumber = clamp(editChatText.getLineCount() - 1, 0, CHAT_INPUT_MAX_LINES);
            chatListHeight = lineNumber * Metrics.dpToPx(R.dimen.chat_edit_text_row_height, mainActivity);
            editTextHeight = chatListHeight + Metrics.dpToPx(R.dimen.chat_edit_text_field_height, mainActivity);
            // A box of several lines drops its ALIGN_TOP rule against bottomBarLayout so the
            // taller box is not held to that bar's top edge. A single line restores the rule.
            if (editChatText.getLineCount() > 1) {
                editTextParams.removeRule(RelativeLayout.ALIGN_TOP);
            } else {
                editTextParams.addRule(RelativeLayout.ALIGN_TOP, R.id.bottomBarLayout);
            }
        }
        editTextParams.height = editTextHeight;
        editChatText.setLayoutParams(editTextParams);
        chatList.setPaddingRelative(0, Metrics.dpToPx(R.dimen.recycler_under_header_padding, mainActivity), 0, chatListHeight);
    }

    /**
     * For example, clamp(-1, 0, 6) is 0 and clamp(9, 0, 6) is 6. The result holds only while minN
     * is at most maxN.
     */
    public static int clamp(int n, int minN, int maxN) {
        return Math.max(minN, Math.min(maxN, n));
    }

    private void hideKeyboard() {
        InputMethodManager inputManager =
                (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(chat_layout.getWindowToken(), 0);
    }

    @Override
    public void onKeyboardHidden() {
        resizeTextInput(true);
    }

}
