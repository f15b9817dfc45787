/*
 * Cell for one player on the end-of-game screen: avatar, name or tag, points, place image or
 * crown, current and next level with a progress bar, an emote, and a pulsing star for some levels.
 * The view fields and pulse2 are set by the subclass before use; setParticipant then fills the
 * whole cell from a Participant, and setRefused or setFantomFailed overwrite parts of it
 * afterwards. As the avatar's profile dialog listener, the cell refreshes the plus icon and tag
 * when that dialog closes. The constructor casts its context to MainActivity, so the cell can only
 * be created inside that activity.
 */
package com.garrolia.kniffel.live.finalscreen;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.EmotesManager;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.EmoteView;
import com.garrolia.kniffel.live.layout.LevelProgressBar;
import com.garrolia.kniffel.live.profile.UserProfileDialogFragment;
import com.garrolia.net.GameData;
import com.garrolia.net.Participant;
import com.garrolia.utils.Log;

public class FinalScreenCell extends RelativeLayout implements UserProfileDialogFragment.ProfileDialogListener {


    Avatar finalAvatar;

    CustomTextView finalScreenName;

    CustomTextView finalExternalName;

    CustomTextView finalScreenPoints;

    CustomTextView finalTotal;

    ImageView finalScreenPlace;

    ImageView crown;

    CustomTextView finalCurrentLevel;

    ImageView currentLevelStar;

    CustomTextView finalNextLevel;

    LevelProgressBar finalLevelProgressBar;

    EmoteView emote;

    boolean isMe;

    Participant participant;

    /**
     * Cast from the constructor's context; all player lookups (friend, favourite, blocked, own
     * level) go through it.
     */
    MainActivity mainActivity;

    Animation pulse2;

    Handler handler;

    /**
     * Star animation, created once while the level is between 30 and 39 and null otherwise.
     */
    private ObjectAnimator anim;

    /**
     * Place images indexed by place: index 0 is the flag and 1 to 4 the goblets, so places must
     * lie between 0 and 4.
     */
    int[] goblets = {R.drawable.flag, R.drawable.goblet_1, R.drawable.goblet_2, R.drawable.goblet_3,
            R.drawable.goblet_4};

    public FinalScreenCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainActivity = (MainActivity) context;
    }

    /**
     * Must be called before setParticipant, since its name, level and place branches read isMe.
     */
    public void setMe() {
        isMe = true;
    }

    public void setMedal(int level, int outcome) {
        Log.d("MAIN", "setMedal", true);
        finalAvatar.setMedal(level, outcome);
    }

    /**
     * A type of 2 takes a separate branch for the place and timer; any other value uses the
     * outcome rules further down.
     */
    public void setParticipant(Participant participant, int place, int type) {
        Log.d("MAIN", "setParticipant", true);
        this.participant = participant;
        this.finalAvatar.setAvatar(participant);
        this.finalAvatar.showMagnifier(null);

        String name = participant.getName();
        // The relations are read once and used both for the tag and for the avatar's plus icon
        // below.
        boolean isFriend = this.mainActivity.getPlayer().isMySocialFriend(participant.getPlayerId());
        boolean isMyFavorite = this.mainActivity.getPlayer().isMyFavorite(participant.getPlayerId());
        boolean isBlocked = this.mainActivity.getPlayer().isBlocked(participant.getPlayerId());
        // With a name, other players' cells add a friend tag for favourites or a blocked tag,
        // favourites winning when both hold; the own cell leaves the tag view unchanged.
        if (name != null) {
            this.finalScreenName.setVisibility(View.VISIBLE);
            this.finalScreenName.setText(name);
            if (!this.isMe) {
                if (isMyFavorite) {
                    this.finalExternalName.setVisibility(View.VISIBLE);
                    this.finalExternalName.setText(this.mainActivity.getString(R.string.friend));
                } else if (isBlocked) {
                    this.finalExternalName.setVisibility(View.VISIBLE);
                    this.finalExternalName.setText(this.mainActivity.getString(R.string.blocked));
                } else {
                    this.finalExternalName.setVisibility(View.GONE);
                }
            }
        } else {
            // Without a name the own cell reads "you" and other cells "guest", plus the blocked
            // tag when it applies.
            if (this.isMe) {
                this.finalExternalName.setVisibility(View.GONE);
                this.finalScreenName.setVisibility(View.VISIBLE);
                this.finalScreenName.setText(this.getResources().getString(R.string.you));
            } else {
                isBlocked = this.mainActivity.getPlayer().isBlocked(participant.getPlayerId());
                if (isBlocked) {
                    this.finalExternalName.setVisibility(View.VISIBLE);
                    this.finalExternalName.setText(this.mainActivity.getString(R.string.blocked));
                } else {
                    this.finalExternalName.setVisibility(View.GONE);
                }
                this.finalScreenName.setVisibility(View.VISIBLE);
                this.finalScreenName.setText(this.getResources().getString(R.string.guest));
            }
        }

        if (this.emote != null) {
            emote.clearAnimations();

            // -1 means no current emote; any other value is resolved through EmotesManager to a
            // drawable and shown as an opponent emote.
            if (participant.getCurrentEmote() != -1) {
                emote.setItem(EmotesManager.getEmoteFromPattern(participant.getCurrentEmote()).getResourceId(), participant.getCurrentEmote(), EmoteView.OWNER.OPPONENT);
            } else {
                emote.clearEmote();
            }
        }

        this.finalScreenPoints.setVisibility(VISIBLE);
        this.finalTotal.setVisibility(VISIBLE);

        GameData scores = participant.getGameData();
        // The total shown is the score in slot 17 of the game data.
        this.finalScreenPoints.setText(Integer.toString(scores.getPoints(17)));

        String sLevel = participant.getLevel();
        int progress = participant.getPercentToNextLevel();
        // For the own cell the higher of the participant's level and the owner level wins, and on
        // equal levels the larger progress; for example participant 12 at 80 with owner 13 at 5
        // shows 13 at 5, while owner 12 at 90 shows 12 at 90. sLevel must parse as an integer.
        if (this.isMe) {
            int level = Integer.parseInt(sLevel);
            int suusoLevel = this.mainActivity.getPlayer().getOwnerLevel();
            int suusoProgress = this.mainActivity.getPlayer().getAzureOwner().getPercentToNextLevel();

            if (suusoLevel > level) {
                sLevel = Integer.toString(suusoLevel);
                progress = suusoProgress;
            } else if (suusoLevel == level) {
                if (suusoProgress > progress) {
                    progress = suusoProgress;
                }
            }
        }

        this.finalAvatar.setUserLevel(sLevel);

        this.finalCurrentLevel.setVisibility(VISIBLE);
        this.finalCurrentLevel.setText(sLevel);

        this.finalNextLevel.setVisibility(VISIBLE);
        // The next level is the shown level plus one, e.g. "13" shows "14".
        this.finalNextLevel.setText(Integer.toString(Integer.parseInt(sLevel) + 1));

        this.finalLevelProgressBar.setVisibility(VISIBLE);
        this.finalLevelProgressBar.setPercent(progress);

        if (type != 2) {
            this.finalScreenPlace.setVisibility(View.VISIBLE);

            // Place 0 with outcome 1 counts as first place; the own cell with outcome 4 keeps the
            // timer at 0 but hides points and total; any other outcome above 1 fills the timer to
            // 100 and hides them; outcomes 0 and 1 set the timer to 0.
            int place_ = participant.getPlace_();
            if (place_ == 0 && participant.getOutcome() == 1) {
                this.finalAvatar.setPercentOfTimeLeft(0);
                place_ = 1;
            } else if (this.isMe && participant.getOutcome() == 4) {
                this.finalAvatar.setPercentOfTimeLeft(0);
                this.finalScreenPoints.setVisibility(INVISIBLE);
                this.finalTotal.setVisibility(INVISIBLE);
            } else if (participant.getOutcome() > 1) {
                this.finalAvatar.setPercentOfTimeLeft(100);
                this.finalScreenPoints.setVisibility(INVISIBLE);
                this.finalTotal.setVisibility(INVISIBLE);
            } else {
                this.finalAvatar.setPercentOfTimeLeft(0);
            }

            // Place 1 shows the pulsing crown in place of a place image; other places stop and
            // hide the crown, so a cell set earlier to place 1 loses it.
            if (place_ == 1) {
                this.crown.startAnimation(pulse2);
                this.crown.setVisibility(VISIBLE);

                this.finalScreenPlace.setVisibility(View.INVISIBLE);
            } else {
                this.crown.setVisibility(View.GONE);
                this.crown.clearAnimation();

                this.finalScreenPlace.setVisibility(View.VISIBLE);


                // Outcome 4 hides the own place image but shows the rejected icon for others; any
                // other outcome shows goblets[place_].
                if (participant.getOutcome() == 4) {
                    if (this.isMe) {
                        this.finalScreenPlace.setVisibility(View.INVISIBLE);
                    } else {
                        this.finalScreenPlace.setImageResource(R.drawable.rejected);
                    }
                } else {
                    this.finalScreenPlace.setImageResource(goblets[place_]);
                }
            }

            // Both branches attach the dialog listener; the plus icon appears only for a named
            // other player who is neither a social friend, blocked nor a favourite.
            if (!this.isMe && name != null && !isFriend && !isBlocked) {
                this.finalAvatar.setUserProfileDialogListener(this);
                if (isMyFavorite) {
                    this.finalAvatar.showPlus(false);
                } else {
                    this.finalAvatar.showPlus(true);
                }
            } else {
                this.finalAvatar.setUserProfileDialogListener(this);
                this.finalAvatar.showPlus(false);
            }

        } else {
            // For type 2, outcome 0 hides the place and sets the timer to 0; outcome 1 shows the
            // participant's goblet with timer 0; above 1 also shows the goblet but fills the timer
            // and hides points and total.
            if (participant.getOutcome() > 0) {
                if (participant.getOutcome() > 1) {
                    this.finalAvatar.setPercentOfTimeLeft(100);
                    this.finalScreenPoints.setVisibility(INVISIBLE);
                    this.finalTotal.setVisibility(INVISIBLE);
                } else {
                    this.finalAvatar.setPercentOfTimeLeft(0);
                }
                this.finalScreenPlace.setVisibility(View.VISIBLE);
                this.finalScreenPlace.setImageResource(goblets[participant.getPlace_()]);
            } else {
                this.finalAvatar.setPercentOfTimeLeft(0);
                this.finalScreenPlace.setVisibility(View.INVISIBLE);
            }
        }

        // Levels 30 to 39 get a star scaling from 1.5 to 0 and back every 1500 ms without end; an
        // existing animation is left running, and the early return skips the hiding below.
        if (sLevel != null) {
            if (Integer.valueOf(sLevel) >= 30 && Integer.valueOf(sLevel) <= 39) {
                if (this.anim == null) {
                    this.anim = ObjectAnimator.ofPropertyValuesHolder(
                            this.currentLevelStar,
                            PropertyValuesHolder.ofFloat(View.SCALE_X, 1.5f, 0.f),
                            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.5f, 0.f)

                    );

                    this.anim.setDuration(1500);
                    this.anim.setRepeatMode(ValueAnimator.REVERSE);
                    this.anim.setRepeatCount(ObjectAnimator.INFINITE);

                    this.currentLevelStar.setVisibility(View.VISIBLE);

                    this.anim.start();
                }
                return;
            }
        }
        // For any other level the animation is stopped and dropped, so a later level in range
        // builds a new one; the star is hidden either way.
        if (this.anim != null) {
            this.anim.end();
            this.anim.cancel();
            this.anim.removeAllListeners();
            this.anim = null;
            this.currentLevelStar.setVisibility(View.GONE);
        }
        this.currentLevelStar.setVisibility(View.GONE);
    }

    /**
     * Overrides the place with the rejected icon and hides points and total; a later
     * setParticipant would undo this.
     */
    public void setRefused() {
        finalScreenPlace.setVisibility(View.VISIBLE);
        finalScreenPlace.setImageResource(R.drawable.rejected);
        finalScreenPoints.setVisibility(INVISIBLE);
        finalTotal.setVisibility(INVISIBLE);
    }


    /**
     * Turns the cell into a placeholder: fantom avatar, flag image as place, and name, tag,
     * points, total, level views and crown hidden.
     */
    public void setFantomFailed() {
        this.finalAvatar.clearGraphics();
        this.finalAvatar.setAvatar(R.drawable.fantom);
        this.finalAvatar.setGalleryData(false);

        this.finalScreenPlace.setVisibility(View.VISIBLE);
        this.finalScreenPlace.setImageResource(goblets[0]);
        this.finalScreenPoints.setVisibility(View.INVISIBLE);
        this.finalExternalName.setVisibility(INVISIBLE);

        this.finalTotal.setVisibility(INVISIBLE);
        this.finalScreenName.setVisibility(INVISIBLE);
        this.finalLevelProgressBar.setVisibility(INVISIBLE);

        this.finalCurrentLevel.setVisibility(INVISIBLE);
        this.finalNextLevel.setVisibility(INVISIBLE);
        this.crown.clearAnimation();
        this.crown.setVisibility(View.GONE);
    }

    /**
     * The tag follows the same rule as setParticipant: friend wins over blocked, and neither hides
     * it. The subclass queues this on the UI thread.
     */
    void updateUI(boolean isFriend, boolean isBlocked) {
        if (isFriend) {
            this.finalExternalName.setVisibility(View.VISIBLE);
            this.finalExternalName.setText(this.mainActivity.getString(R.string.friend));
        } else if (isBlocked) {
            this.finalExternalName.setVisibility(View.VISIBLE);
            this.finalExternalName.setText(this.mainActivity.getString(R.string.blocked));
        } else {
            this.finalExternalName.setVisibility(View.GONE);
        }
    }

    public EmoteView getEmote() {
        return this.emote;
    }

    public Avatar getFinalAvatar() {
        return finalAvatar;
    }

    public Participant getParticipant() {
        return this.participant;
    }

    public void stopEmote() {
        if (this.emote != null) {
            this.emote.clearAnimations();
        }
    }

    @Override
    public void onProfileDialogClose(boolean isFriend, boolean isBlocked) {
        if (this.finalAvatar != null) {
            this.finalAvatar.showPlusUIThread(!isFriend && !isBlocked && !TextUtils.isEmpty(this.participant.getName()));
            updateUI(isFriend, isBlocked);
        }
    }
}
