/*
 * Shows the summary of a finished arena match from a MatchResult. afterViews finds the local
 * player by comparing each participant's id with the owner id, fills the two result cells, chooses
 * badge, texts and share buttons from place and outcome, and then loads or creates the emote state
 * for that match. When the badge animation ends, its listener calls showEmotes, which on a 750 ms
 * delay queues the opponent's emote and saves the emote state. The share handlers read random,
 * details, imageUrl and imageFB, which afterViews fills, so they depend on a previous win
 * rendering. The view fields, myPrefs, localSaveService and dynamicShares must already hold values
 * before afterViews runs.
 */
package com.garrolia.kniffel.live.arena.finalscreen;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.garrolia.kniffel.live.EmotesManager;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.arena.general.ArenaClubWinningBadge;
import com.garrolia.kniffel.live.earndiamonds.EarnDiamondsDialogFragment_;
import com.garrolia.kniffel.live.finalscreen.FinalScreenCell;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.EmoteView;
import com.garrolia.net.DiceDuel;
import com.garrolia.net.DynamicShares;
import com.garrolia.net.EmotesData;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.MatchResult;
import com.garrolia.net.Participant;
import com.garrolia.net.ShareType;
import com.garrolia.utils.LocalSaveService;
import com.garrolia.utils.Log;
import com.garrolia.utils.MyPrefs_;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ArenaFinalScreenLayout extends RelativeLayout {

    /**
     * Tag for Log.i calls; they are switched off through SHOW_LOG.
     */
    private static final String LOG_ID = "SummaryFragment";
    private static final boolean SHOW_LOG = false;
    FinalScreenCell finalOpponent1;
    FinalScreenCell finalME;
    ImageView arenaIcon;
    CustomTextView finalDescriptionText;
    CustomTextView finalCenterText;
    CustomButton shareTwitterButton;
    CustomButton shareFBButton;
    CustomTextView shareWithFriendsTextView;
    View horizontalDivider;

    RelativeLayout finalPillRL;

    ArenaWiningBadge arenaWiningBadge;
    ArenaClubWinningBadge arenaClubWiningBadge;

    MyPrefs_ myPrefs;
    LocalSaveService localSaveService;
    String imageUrl;
    String imageFB;
    /**
     * Time in ms of the last accepted share click, used by allowClick; it starts at 0, so the
     * first click always passes.
     */
    long lastClick;
    /**
     * Runs the delayed emote work; stopEmotes clears it.
     */
    Handler emotesSequenceHandler = new Handler();
    Participant participantMe = null;
    Participant opponent = null;
    boolean dontAnimateDiamonds;
    DynamicShares dynamicShares;
    /**
     * Index into shareText chosen in clearCells; it also sets the image version suffix as random +
     * 1.
     */
    int random;
    MatchResult matchResult;
    /**
     * Holds only one entry, so the index chosen in clearCells is always 0.
     */
    private final static int[] shareText = {R.string.arena_final_default_share_text};
    private EmotesData emotesData;
    /**
     * Dynamic share content chosen for a win; when it is null, the share handlers fall back to the
     * default text and image.
     */
    private ShareType.Details details;
    EmotesManager.EmotesListener emotesListener;
    GameCommunication gameCommunication;
    MainActivity mainActivity;


    /**
     * The cast throws if the context is not a MainActivity; the null check only covers a null
     * context, and in that case gameCommunication stays unset.
     */
    public ArenaFinalScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainActivity = (MainActivity) context;
        if (mainActivity == null) {
            return;
        }
        gameCommunication = mainActivity.getGameCommunication();

    }

    public void setEmotesListener(EmotesManager.EmotesListener emotesListener) {
        this.emotesListener = emotesListener;
    }


    /**
     * The result is stored and drawn immediately only while the view is shown; otherwise it waits
     * until afterViews is called later.
     */
    public void setMatchResult(MatchResult matchResult, boolean dontAnimateDiamonds) {
        this.dontAnimateDiamonds = dontAnimateDiamonds;
        this.matchResult = matchResult;

        if (isShown()) {
            afterViews();
        }
    }

    /**
     * Resets the layout before each rendering so that cells and badges from an earlier result do
     * not stay visible, then chooses a new share text index.
     */
    public void clearCells() {
        shareTwitterButton.setVisibility(View.GONE);
        finalOpponent1.setVisibility(View.GONE);
        horizontalDivider.setVisibility(View.GONE);
        finalME.setVisibility(View.GONE);

        arenaWiningBadge.clearAnimation();
        arenaWiningBadge.setVisibility(View.INVISIBLE);
        arenaWiningBadge.clear();

        arenaClubWiningBadge.clearAnimation();
        arenaClubWiningBadge.setVisibility(View.INVISIBLE);
        arenaClubWiningBadge.clear();

        random = new Random().nextInt(shareText.length);
    }

    /**
     * Does nothing while matchResult is null.
     */
    void afterViews() {
        Log.i(LOG_ID, "afterViews", SHOW_LOG);

        if (matchResult != null) {
            clearCells();
            Participant[] finalParticipantsArray = matchResult.getParticipants();
            // Computed once and passed to both cells so each can show its moves against the
            // highest count.
            int highestMove = getHighestMoves(finalParticipantsArray);
            participantMe = null;
            opponent = null;
            for (Participant p : finalParticipantsArray) {
                // Any participant whose id differs from the owner's becomes the opponent, so with
                // more than two participants the last such one in the array is kept.
                if (p.getPlayerId() != mainActivity.getPlayer().getAzureOwner().getId()) {
                    opponent = p;
                } else {
                    participantMe = p;
                }
            }

            if (opponent != null) {
                finalOpponent1.setParticipant(opponent, highestMove, matchResult.getMatchStatus());
                finalOpponent1.setMedal(DiceDuel.MEDAL_BACKGROUND[matchResult.getDiceDuelId()], opponent.getDiceDuelWins());
                finalOpponent1.setVisibility(View.VISIBLE);
            }

            if (participantMe != null) {
                finalME.setMe();
                finalME.setParticipant(participantMe, highestMove, matchResult.getMatchStatus());
                finalME.setMedal(DiceDuel.MEDAL_BACKGROUND[matchResult.getDiceDuelId()], participantMe.getDiceDuelWins());
                finalME.setVisibility(View.VISIBLE);
                horizontalDivider.setVisibility(View.VISIBLE);
                shareWithFriendsTextView.setVisibility(View.GONE);


                if (opponent != null) {
                    int place = participantMe.getPlace_();
                    // Equal places: outcome 3 shows the badge with "better luck next time", any
                    // other outcome shows a draw with the amount unchanged, and both hide the
                    // share buttons.
                    if (place == opponent.getPlace_()) {
                        if (participantMe.getOutcome() == 3) {
                            if (isClubArena()) {
                                arenaClubWiningBadge.showBadge(matchResult.getArenaType(), place, participantMe.getClubArenaStars());
                            } else {
                                arenaWiningBadge.showBadge(place);
                            }
                            finalCenterText.setVisibility(View.VISIBLE);
                            finalCenterText.setText(mainActivity.getString(R.string.better_luck_next_time));
                            finalDescriptionText.setVisibility(View.GONE);
                            shareTwitterButton.setVisibility(View.GONE);
                            shareFBButton.setVisibility(View.GONE);
                        } else {
                            finalCenterText.setVisibility(View.VISIBLE);
                            finalCenterText.setText(mainActivity.getString(R.string.draw));
                            finalDescriptionText.setText(mainActivity.getString(R.string.arena_final_amount_unchanged));
                            finalDescriptionText.setVisibility(View.VISIBLE);
                            shareTwitterButton.setVisibility(View.GONE);
                            shareFBButton.setVisibility(View.GONE);
                        }
                    } else {
                        // A place of 0 with outcome 1 is counted as first place, so it takes the
                        // win branch below.
                        if (place == 0 && participantMe.getOutcome() == 1) {
                            place = 1;
                        }

                        // Emotes are started only from the badge animation end in this
                        // unequal-place branch; draws and the no-opponent case never call
                        // showEmotes.
                        ArenaWiningBadge.BadgeListener badgeListener = new ArenaWiningBadge.BadgeListener() {
                            @Override
                            public void onAnimationEnd() {
                                showEmotes();
                            }
                        };

                        if (isClubArena()) {
                            arenaClubWiningBadge.setBadgeListener(badgeListener);
                        } else {
                            arenaWiningBadge.setBadgeListener(badgeListener);
                        }

                        if (place == 1) {
                            if (isClubArena()) {
                                arenaClubWiningBadge.showBadge(matchResult.getArenaType(), place, participantMe.getClubArenaStars());
                            } else {
                                arenaWiningBadge.showBadge(place);
                            }
                            finalCenterText.setText(mainActivity.getString(R.string.congratulations));
                            finalCenterText.setVisibility(View.GONE);
                            finalDescriptionText.setVisibility(View.VISIBLE);
                            shareWithFriendsTextView.setVisibility(View.VISIBLE);
                            if (mainActivity.getShareBonus() != null) {
                                shareWithFriendsTextView.setText(String.format(mainActivity.getString(R.string.share_with_friends_and_get_diamonds), mainActivity.getShareBonus().getDiamonds()));
                            } else {
                                shareWithFriendsTextView.setText(mainActivity.getString(R.string.share_no_diamonds));
                            }
                            // Holds the local participant's name and fills the default share text;
                            // an empty name forces text index 0.
                            final String opponentName = participantMe.getName();
                            if (TextUtils.isEmpty(opponentName)) {
                                random = 0;
                            }

                            // Dynamic share content takes priority; the default shareText string
                            // formatted with the name is used only when no details come back.
                            details = dynamicShares.getRandomDetails("arena", "00");
                            if (details != null) {
                                finalDescriptionText.setText("\"" + details.getText() + "\"");
                            } else {
                                finalDescriptionText.setText("\"" + String.format(mainActivity.getString(shareText[random]), opponentName)
                                        + "\"");
                            }

                            // The Twitter button is shown only when that app is installed on the
                            // device; the Facebook button is always shown on a win.
                            if (mainActivity.isApplicationInstalled("com.twitter.android")) {
                                shareTwitterButton.setVisibility(View.VISIBLE);
                            } else {
                                shareTwitterButton.setVisibility(View.GONE);
                            }

                            shareFBButton.setVisibility(View.VISIBLE);
                            // Both image paths are built here with code "00" and the current
                            // random index, and the share handlers reuse them later.
                            imageUrl = getImageUrl("00");
                            imageFB = getImageFB("00");
                        } else {
                            if (isClubArena()) {
                                arenaClubWiningBadge.showBadge(matchResult.getArenaType(), place, participantMe.getClubArenaStars());
                            } else {
                                arenaWiningBadge.showBadge(place);
                            }
                            finalCenterText.setVisibility(View.GONE);
                            finalDescriptionText.setText(mainActivity.getString(R.string.better_luck_next_time));
                            finalDescriptionText.setVisibility(View.VISIBLE);
                            shareTwitterButton.setVisibility(View.GONE);
                            shareFBButton.setVisibility(View.GONE);
                        }
                    }

                    finalPillRL.setVisibility(GONE);

                } else {
                    finalCenterText.setText(mainActivity.getString(R.string.no_opponent_found));
                    finalCenterText.setVisibility(View.VISIBLE);
                    finalDescriptionText.setVisibility(View.VISIBLE);
                    finalDescriptionText.setText(mainActivity.getString(R.string.arena_final_amount_unchanged));
                    finalOpponent1.setFantomFailed();
                    finalOpponent1.setVisibility(View.VISIBLE);
                    shareTwitterButton.setVisibility(View.GONE);
                    shareFBButton.setVisibility(View.GONE);
                    finalPillRL.setVisibility(GONE);
                }
            }

            // Emote state is stored per match id and owner id, so reopening the same match reuses
            // the flags of emotes already shown.
            emotesData = localSaveService.loadEmotesData(String.valueOf(matchResult.getMatchId()), mainActivity.getPlayer().getAzureOwner().getId(), "emote");
            if (emotesData == null) {//first run
                Participant[] participantArray;
                try {
                    participantArray = new Participant[finalParticipantsArray.length];
                    System.arraycopy(finalParticipantsArray, 0, participantArray, 0, finalParticipantsArray.length);
                } catch (Exception e) {
                    participantArray = new Participant[finalParticipantsArray.length];
                    System.arraycopy(finalParticipantsArray, 0, participantArray, 0, finalParticipantsArray.length);
                }

                // One slot for each participant other than the local player, e.g. 2 participants
                // give 1 id; the k bound keeps writes inside the array even when getParticipantMe
                // finds no match.
                long[] participantsIds = new long[participantArray.length - 1];//bez mnie
                int k = 0;
                for (int m = 0; m < participantArray.length; m++) {
                    if (participantArray[m] != getParticipantMe(participantArray)) {
                        if (k < participantsIds.length) {
                            participantsIds[k] = participantArray[m].getPlayerId();
                            k++;
                        }
                    }
                }
                emotesData = new EmotesData(participantsIds);
            }

            // Arena types A to D choose the icon; any other type leaves the icon as it was.
            switch (matchResult.getArenaType()) {
                case "A":
                case "B":
                    arenaIcon.setImageResource(matchResult.getArenaType().equals("B") ? R.drawable.arena_big_v3 : R.drawable.arena_small_v3);
                    break;
                case "C":
                case "D":
                    arenaIcon.setImageResource(matchResult.getArenaType().equals("C") ? R.drawable.arena_club : R.drawable.arena_bonus);
                    break;
            }
        }
    }


    /**
     * Club arenas are types C and D; without a result it returns false.
     */
    boolean isClubArena() {
        if (matchResult != null) {
            return matchResult.getArenaType().equals("C") || matchResult.getArenaType().equals("D");
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }


    /**
     * Does nothing when emotes are turned off in the prefs; otherwise the work runs 750 ms later
     * on emotesSequenceHandler.
     */
    void showEmotes() {

        if (myPrefs.emotesEnabled().get()) {
            if (emotesSequenceHandler != null) {
                emotesSequenceHandler.postDelayed(new Runnable() {
                    public void run() {
                        List<EmoteView> emotesView;

                        emotesView = new ArrayList<>();
                        // Emote 12 is marked to show when the opponent has made 13 moves and it
                        // has not been shown to that player yet.
                        if ((finalOpponent1 != null)
                                && (finalOpponent1.getParticipant() != null)
                                && ((finalOpponent1.getParticipant().getGameData().getMoves() == 13) && (!emotesData.isEmoteShown(12, finalOpponent1.getParticipant().getPlayerId())))
                        ) {
                            emotesData.setEmoteToShow(12, finalOpponent1.getParticipant().getPlayerId());
                        }

                        if (emotesData.shouldEmoteShow(12, finalOpponent1.getParticipant().getPlayerId())) {
                            emotesView.add(finalOpponent1.getEmote());
                        }

                        // The list holds at most the opponent's emote and may be empty.
                        EmotesManager.showEmotesSequence(emotesSequenceHandler, emotesView, emotesListener);

                        // Marking the emote as shown and then saving keeps it from playing again
                        // when this match is shown another time.
                        if ((finalOpponent1 != null) && (finalOpponent1.getParticipant() != null)) {
                            if (emotesData.shouldEmoteShow(12, finalOpponent1.getParticipant().getPlayerId())) {
                                emotesData.setEmoteShown(12, finalOpponent1.getParticipant().getPlayerId());
                            }
                        }

                        localSaveService.saveEmotesData(String.valueOf(matchResult.getMatchId()), mainActivity.getPlayer().getAzureOwner().getId(), "emote", emotesData);
                    }
                }, 750);
            }
        }
    }


    /**
     * Replaces the result texts with a congratulation and hides all share controls.
     */
    public void showCongratulation() {
        finalCenterText.setVisibility(View.GONE);
        finalDescriptionText.setText(mainActivity.getString(R.string.congratulations));
        finalDescriptionText.setVisibility(View.VISIBLE);
        shareFBButton.setVisibility(View.GONE);
        shareTwitterButton.setVisibility(View.GONE);
        shareWithFriendsTextView.setVisibility(View.GONE);
    }


    /**
     * Returns the largest move count, or 0 for an empty array, e.g. moves 13 and 11 give 13.
     */
    private int getHighestMoves(Participant[] p) {
        int max = 0;
        for (Participant participant : p) {
            if (participant.getMoves() > max) {
                max = participant.getMoves();
            }
        }
        return max;
    }


    /**
     * Plays the key sound and then opens the earn-diamonds dialog, but only when a fragment
     * manager is available.
     */
    void earnDiamondsButton() {
        mainActivity.getSoundManager().startKeypressPlayer();
        FragmentManager supportFragmentManager = mainActivity.getSupportFragmentManager();
        if (supportFragmentManager != null) {
            new EarnDiamondsDialogFragment_().show(supportFragmentManager, "earnDiamondsDialogFragment_");
        }
    }


    /**
     * Debounced by allowClick; the share bonus category is set before sharing, and details from
     * the last win rendering choose the dynamic or default path.
     */
    void shareTwitterButton() {
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
            mainActivity.setShareBonusCategory("ArenaWin");
            if (details != null) {
                dynamicShares.TwitterShare(details, null);
            } else {
                defaultTwitterShare();
            }
        }
    }


    private void defaultTwitterShare() {
        // nextInt can be negative, and then % 2 gives -1 or 0; for example -3 gives -1 and takes
        // the video branch, so each branch is picked for about half of the values.
        if (new Random().nextInt() % 2 == 0) {
            mainActivity.getMyTwitter().sendTwitter(imageUrl, String.format(mainActivity.getString(shareText[random]), participantMe.getName()));
        } else {
            mainActivity.getMyTwitter().shareVideo(String.format(mainActivity.getString(shareText[random]), participantMe.getName()));
        }
    }


    void shareFBButton() {
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
            mainActivity.setShareBonusCategory("ArenaWin");
            if (details != null) {
                dynamicShares.FacebookShare(details, null);
            } else {
                defaultShare();
            }
        }
    }


    /**
     * Uses the text index and imageFB path that afterViews prepared.
     */
    private void defaultShare() {
        mainActivity.getMyFacebook().shareLink(String.format(mainActivity.getString(shareText[random]), participantMe.getName()), getResources().getString(R.string.share_app_name), imageFB, null);
    }


    /**
     * Builds a full image address from a language folder, the code and a version suffix, e.g. code
     * "00" with random 0 and a non-German language ends in "en/00_v1.jpg".
     */
    public String getImageUrl(String code) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://dd-share.example/arena/");

        // Only a language resource equal to "de" chooses the German folder; every other language
        // falls back to "en/".
        if (TextUtils.equals("de", mainActivity.getString(R.string.language))) {
            sb.append("de/");
        } else {
            sb.append("en/");
        }

        sb.append(code).append("_v").append(random + 1).append(".jpg");

        return sb.toString();
    }

    /**
     * Same path rule as getImageUrl, but it returns only the relative part starting at "/arena/".
     */
    public String getImageFB(String code) {
        StringBuilder sb = new StringBuilder();
        sb.append("/arena/");

        if (TextUtils.equals("de", mainActivity.getString(R.string.language))) {
            sb.append("de/");
        } else {
            sb.append("en/");
        }

        sb.append(code).append("_v").append(random + 1).append(".jpg");

        return sb.toString();
    }


    /**
     * Accepts a click only when more than 2000 ms have passed since the last accepted one, e.g.
     * clicks at t and t+1500 leave only the first accepted, while t+2500 is accepted; rejected
     * clicks do not move lastClick.
     */
    private boolean allowClick() {
        long currentClick = System.currentTimeMillis();
        if ((currentClick - lastClick) > 2000) {
            lastClick = currentClick;
            return true;
        }
        return false;
    }


    /**
     * Returns the participant whose id matches the owner; when the owner is null or no one
     * matches, it logs to Crashlytics, records an exception and returns null.
     */
    private Participant getParticipantMe(Participant[] players) {
        if (mainActivity.getPlayer().getAzureOwner() != null) {
            for (Participant p : players) {
                if (p.getPlayerId() == mainActivity.getPlayer().getAzureOwner().getId()) {
                    return p;
                }
            }
        }
        FirebaseCrashlytics.getInstance().log("nie ma mnie jako participanta , mainActivity.getPlayer().getAzureOwner() " + mainActivity.getPlayer().getAzureOwner());
        FirebaseCrashlytics.getInstance().recordException(new Throwable("mainActivity.getPlayer().getAzureOwner() cannot be null"));
        return null;
    }


    /**
     * Removes everything queued on emotesSequenceHandler, including a delayed showEmotes runnable
     * that has not run yet.
     */
    public void stopEmotes() {
        if (finalOpponent1 != null) {
            finalOpponent1.stopEmote();
        }
        if (emotesSequenceHandler != null) {
            emotesSequenceHandler.removeCallbacksAndMessages(null);
        }
    }

}
