/*
 * Shows a strip that suggests the player's next action: a friend to play, a match waiting for a
 * move, an invite by WhatsApp or email, a dice duel, an invite reward or a random opponent. The
 * current suggestion comes from a SuggestedHandler, which must be set before showLayout runs. show
 * sets a flag and calls showLayout, which fills the icon, avatars and text for the suggestion and
 * then slides the layout in or out according to that flag. SugestedLayout_ binds the child views
 * and animations and routes showLayout and the hide methods through the UI thread.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;
import com.garrolia.kniffel.live.game.SuggestedHandler;
import com.garrolia.net.AzureBasicUser;
import com.garrolia.net.Participant;
import com.garrolia.utils.Log;

public class SugestedLayout extends LinearLayout {
    private static final String LOG_ID = "SugestedLayout";
    private static final boolean SHOW_LOG = false;
    /**
     * Cast from the constructor's context, so the layout must be created with a MainActivity
     * context or the constructor throws ClassCastException.
     */
    MainActivity mainActivity;
    SuggestedHandler suggestedHandler;
    /**
     * Background drawable id currently applied, compared in showLayout so the background is reset
     * only when SkinManager returns a different id.
     */
    private int currentBackground;
    /**
     * Whether the layout should end up visible when showLayout runs. It is set by show and cleared
     * by hideLayout and dontShowSugested.
     */
    boolean showSugested;
    /**
     * The three suggestion avatars in order, filled by afterViews and indexed by position in the
     * MATCH case.
     */
    Avatar[] avatars;
    Avatar sugestedAvatar0;
    Avatar sugestedAvatar1;
    Avatar sugestedAvatar2;
    ImageView randomIcon;
    CustomTextView sugestedText;
    View spacing;
    Animation slide_in_top;
    Animation slide_out_top;

    public SugestedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentBackground = SkinManager.getResource(R.drawable.sugested_background);
        setBackgroundResource(currentBackground);
        mainActivity = (MainActivity) context;
    }

    /**
     * Must run after the avatar fields are bound, otherwise the array would hold nulls;
     * SugestedLayout_ calls it at the end of onViewChanged.
     */
    void afterViews() {
        avatars = new Avatar[]{sugestedAvatar0, sugestedAvatar1, sugestedAvatar2};
    }

    public void setSuggestedHandler(SuggestedHandler suggestedHandler) {
        this.suggestedHandler = suggestedHandler;
    }

    /**
     * True from show until hideLayout or dontShowSugested, including the time before the layout
     * actually appears.
     */
    public boolean isGoingToBeShown() {
        return showSugested;
    }

    /**
     * Fallback view: no avatars, the random-game icon and the random-player text.
     */
    private void setSuggestedDefault() {
        sugestedAvatar0.setVisibility(GONE);
        sugestedAvatar1.setVisibility(GONE);
        sugestedAvatar2.setVisibility(GONE);
        randomIcon.setVisibility(VISIBLE);
        randomIcon.setImageResource(R.drawable.icon_random_game);
        sugestedText.setText(mainActivity.getString(R.string.start_game_with_random_player));
    }

    public void show() {
        showSugested = true;
        showLayout();
    }

    /**
     * Each call rebuilds the content from scratch: the spacer, all avatars and the icon are hidden
     * first, and only the parts for the current suggestion are made visible again.
     */
    void showLayout() {
        if (currentBackground != SkinManager.getResource(R.drawable.sugested_background)) {
            currentBackground = SkinManager.getResource(R.drawable.sugested_background);
            setBackgroundResource(currentBackground);
        }

        spacing.setVisibility(GONE);
        sugestedAvatar0.setVisibility(GONE);
        sugestedAvatar1.setVisibility(GONE);
        sugestedAvatar2.setVisibility(GONE);
        randomIcon.setVisibility(GONE);
        AzureBasicUser azureSuggestedFriend;
        switch (suggestedHandler.getCurrentSuggested()) {

            case FRIEND:
                azureSuggestedFriend = suggestedHandler.getSuggestedFriend();
                if (azureSuggestedFriend != null) {
                    // A friend suggestion comes without a match (the handler clears it), so the
                    // match-type icons apply only when one is set. Any exception clears the
                    // suggestion and falls back to the random-player view.
                    try {
                        if (azureSuggestedFriend.getName() != null && azureSuggestedFriend.getName().length() > 0) {
                            // Without a name, the text keeps whatever it showed before.
                            sugestedText.setText(String.format(mainActivity.getString(R.string.start_game_with), azureSuggestedFriend.getName()));
                        }

                        sugestedAvatar0.setVisibility(VISIBLE);
                        sugestedAvatar0.setPercentOfTimeLeft(0);
                        sugestedAvatar0.setAvatar(azureSuggestedFriend.getAvatarURL());
                        sugestedAvatar0.setGalleryData(azureSuggestedFriend.isGallery(), azureSuggestedFriend.getId());
                        sugestedAvatar0.setUserLevel(azureSuggestedFriend.getLevel());
                        sugestedAvatar0.showMagnifier(null);
                        sugestedAvatar0.setClickable(false);
                        sugestedAvatar0.hideNearbyChallengesIcons();
                        if (suggestedHandler.getSuggestedMatch() != null) switch (suggestedHandler.getSuggestedMatch().getMatchType()) {
                            case "CHALL":
                                sugestedAvatar0.setChallengeAccepted();
                                break;
                            case "NEARY":
                                sugestedAvatar0.setNearbyActive();
                                sugestedAvatar0.setChallengeAccepted();
                                break;
                            default:
                        }
                    } catch (Exception ex) {
                        suggestedHandler.clearSuggested();
                        setSuggestedDefault();
                    }
                } else {
                    suggestedHandler.clearSuggested();
                    setSuggestedDefault();
                }
                break;
            case MATCH:
                int avatarCount = 0;
                sugestedText.setText(mainActivity.getString(R.string.make_move));
                sugestedAvatar0.setVisibility(GONE);
                sugestedAvatar1.setVisibility(GONE);
                sugestedAvatar2.setVisibility(GONE);
                randomIcon.setVisibility(GONE);
                // Walks the participants in order and gives each one whose id differs from the
                // local owner's the next avatar slot, so the first other player lands in
                // sugestedAvatar0 and the local player never appears; avatars holds three slots.
                Participant[] participants = suggestedHandler.getSuggestedMatch().getParticipants();
                for (Participant match : participants) {
                    if (match.getPlayerId() != mainActivity.getPlayer().getAzureOwner().getId()) {

                        avatars[avatarCount].setVisibility(VISIBLE);
                        avatars[avatarCount].setAvatar(match.getAvatarURL());

                        avatars[avatarCount].setGalleryData(match.isGallery(), match.getPlayerId());
                        avatars[avatarCount].setUserLevel(match.getLevel());
                        avatars[avatarCount].showMagnifier(null);
                        avatars[avatarCount].setClickable(false);
                        // An outcome of 3 sets the avatar's time-left percentage to 100, and any
                        // other outcome sets it to 0.
                        if (match.getOutcome() == 3) {
                            avatars[avatarCount].setPercentOfTimeLeft(100);
                        } else {
                            avatars[avatarCount].setPercentOfTimeLeft(0);
                        }

                        avatars[avatarCount].hideNearbyChallengesIcons();
                        // Same match-type handling as in the FRIEND case: CHALL calls
                        // setChallengeAccepted, NEARY also calls setNearbyActive, and other types
                        // add nothing.
                        switch (suggestedHandler.getSuggestedMatch().getMatchType()) {
                            case "CHALL":
                                avatars[avatarCount].setChallengeAccepted();
                                break;
                            case "NEARY":
                                avatars[avatarCount].setNearbyActive();
                                avatars[avatarCount].setChallengeAccepted();
                                break;
                            default:
                        }
                        avatarCount++;
                    }
                }
                // The spacer is shown only when no avatar became visible, for example when every
                // participant is the owner or the list is empty.
                spacing.setVisibility(sugestedAvatar0.getVisibility() == GONE && sugestedAvatar1.getVisibility() == GONE && sugestedAvatar2.getVisibility() == GONE ? VISIBLE : GONE);
                break;
            case WHATSAPP:
                randomIcon.setVisibility(VISIBLE);
                randomIcon.setImageResource(R.drawable.icon_whatsapp);
                sugestedText.setText(mainActivity.getString(R.string.invite_by_whatsapp));
                break;
            case EMAIL:
                randomIcon.setVisibility(VISIBLE);
                randomIcon.setImageResource(R.drawable.icon_invite_by_email);
                sugestedText.setText(mainActivity.getString(R.string.invite_by_email));
                break;
            case DICE_DUEL:
                randomIcon.setVisibility(VISIBLE);
                randomIcon.setImageResource(R.drawable.icon_dice_duel_mode);
                sugestedText.setText(mainActivity.getString(R.string.start_new_dice_duel));
                break;
            case INVITE_FRIEND_REWARD:
                randomIcon.setVisibility(VISIBLE);
                randomIcon.setImageResource(R.drawable.icon_invite);
                sugestedText.setText(mainActivity.getString(R.string.invite_friends_and_earn_diamonds));
                break;
            // Any other suggestion type falls back to the random-player view.
            default:
                setSuggestedDefault();
                break;

        }

        // isShown is true only when this view and all its ancestors are visible and it is
        // attached. A layout inside a hidden parent therefore counts as not shown and is made
        // visible and animated again.
        if (showSugested) {
            if (!isShown()) {
                Log.i(LOG_ID, "showLayout() -> show", SHOW_LOG);
                this.setVisibility(VISIBLE);
                this.startAnimation(slide_in_top);
            }
        } else {
            if (isShown()) {
                Log.i(LOG_ID, "showLayout() -> hide", SHOW_LOG);
                hideLayout();
            }
        }
    }

    /**
     * The slide-out animation starts before GONE is set. showSugested is cleared so a later
     * showLayout does not bring the layout back.
     */
    public void hideLayout() {
        this.startAnimation(slide_out_top);
        this.setVisibility(GONE);
        showSugested = false;
    }


    /**
     * A true hideLayout means skip the animation: in that case, or when the layout is not shown,
     * it is only set GONE. Either way showSugested is cleared first.
     */
    public void dontShowSugested(boolean hideLayout) {
        Log.i(LOG_ID, "dontShowSugested()", SHOW_LOG);
        showSugested = false;
        if (isShown() && !hideLayout) {
            Log.i(LOG_ID, "dontShowSugested() -> hide", SHOW_LOG);
            hideLayout();
        } else {
            this.setVisibility(GONE);
        }
    }

}
