/*
 * Shows one club member as a list row. setClubMember fills the order number, name, friend or
 * blocked label, level, wins or arena stars, a pulsing level star and an arrow from a player and a
 * set of display flags. The child view fields stay null until a subclass binds them after
 * inflation, so all three setters need a bound row. setPlayerBlocked must come before
 * setClubMember, which reads the flag. The flag also persists on a reused row until it is set
 * again.
 */
package com.garrolia.kniffel.live.clubs;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.Kniffel;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.AzureBasicUser;
import com.garrolia.net.AzurePlayer;

import org.androidannotations.annotations.ViewById;

public class ClubMemberRow extends RelativeLayout {

    Context context;
    AzureBasicUser friend;

    @ViewById
    CustomTextView friendName;
    @ViewById
    CustomTextView friendNick;
    @ViewById
    CustomTextView friendLevel;
    @ViewById
    Avatar friendAvatar;
    @ViewById
    CustomTextView lp;
    @ViewById
    CustomTextView wins;
    @ViewById
    CustomTextView leader;
    @ViewById
    CustomTextView starsTextView;
    @ViewById
    ImageView starIcon;
    @ViewById
    ImageView currentLevelStar;
    @ViewById
    ImageView arrow;

    /**
     * Kept across rebinds, so a reused row can stop its previous pulse before it starts a new one
     * or hides the star.
     */
    private ObjectAnimator anim;
    private boolean isPlayerBlocked;

    public ClubMemberRow(Context context) {
        super(context);
        this.context = context;
        // The one-argument constructor picks the highlight background through SkinManager, while
        // the AttributeSet constructor uses the plain resource id.
        this.setBackgroundResource(SkinManager.getResource(R.drawable.listview_highlight));
    }

    public ClubMemberRow(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
        this.setBackgroundResource(R.drawable.listview_highlight);
    }

    public void setPlayerBlocked(boolean isPlayerBlocked) {
        this.isPlayerBlocked = isPlayerBlocked;
    }

    public void setClubMember(AzurePlayer friend, int order, boolean showNewMember, boolean hideZeros, boolean showArrow, boolean isDisplayedInClubDetails, boolean showLeader, boolean isNoLongerNewInClub, boolean isClubArenaStats) {
        this.friend = friend;

        this.friendAvatar.setDisplayedInTheClub(isDisplayedInClubDetails);
        friendAvatar.dontShowAddFriend();

        // order is printed as given; the adapter passes position plus one, so the first row reads
        // 1.
        lp.setText(Integer.toString(order));
        if (friend.isFriend()) {
            friendName.setText(friend.getName());
            friendNick.setText(context.getString(R.string.friend));
            friendNick.setVisibility(View.VISIBLE);
        } else if (isPlayerBlocked) {
            friendName.setText(friend.getName());
            friendNick.setText(context.getString(R.string.blocked));
            friendNick.setVisibility(View.VISIBLE);
        } else {
            friendNick.setVisibility(View.GONE);
            friendName.setText(friend.getName());
        }

        friendAvatar.setAvatar(friend);

        String level = friend.getLevel();
        if (level != null) {
            friendLevel.setText(level);
            friendLevel.setVisibility(View.VISIBLE);
        } else {
            friendLevel.setVisibility(View.GONE);
        }

        // Wins arrive as a string, and any value that fails to parse, including null, becomes -1
        // and is treated as a new member. For example, "12" shows 12 unless hideZeros blanks it,
        // and "abc" shows the new-member word unless isNoLongerNewInClub blanks it instead.
        int intWins = -1;
        try {
            intWins = Integer.parseInt(friend.getWins());
        } catch (Exception e) {
            intWins = -1;
        }
        if (intWins < 0 || showNewMember) {
            if (isNoLongerNewInClub) {
                wins.setText("");
            } else {
                wins.setText(context.getString(R.string.new_word));
            }
        } else {
            // With hideZeros set, the parsed count is blanked whatever its value, not only when it
            // is zero.
            if (hideZeros) {
                wins.setText("");
            } else {
                wins.setText(Integer.toString(intWins));
                if (!isClubArenaStats) {
                    wins.setVisibility(View.VISIBLE);
                }
            }
        }
        // Arena mode shows the star count clamped to at least 0, so the -1 given to a newly added
        // owner reads 0, and it hides wins and the arrow. The arrow step at the end of the method
        // still runs afterwards and sets the arrow again.
        if (isClubArenaStats) {
            starsTextView.setVisibility(View.VISIBLE);
            starsTextView.setText(String.valueOf(friend.getStars() >= 0 ? friend.getStars() : 0));
            starIcon.setVisibility(View.VISIBLE);
            arrow.setVisibility(View.GONE);
            wins.setVisibility(View.GONE);
        } else {
            starsTextView.setVisibility(View.GONE);
            starIcon.setVisibility(View.GONE);
        }

        // Levels 30 to 39 get an endless scale pulse on currentLevelStar from 1.5x down to 0 and
        // back. Any earlier animator is first ended, cancelled and stripped of listeners, so a
        // reused row never runs two. The random start delay of 0 to 999 ms makes rows start out of
        // step.
        if (level != null && Integer.valueOf(level) >= 30 && Integer.valueOf(level) <= 39) {
            if (anim != null) {
                anim.end();
                anim.cancel();
                anim.removeAllListeners();
                currentLevelStar.setVisibility(View.GONE);
            }
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.5f, 0f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.5f, 0f);

            anim = ObjectAnimator.ofPropertyValuesHolder(currentLevelStar, scaleX, scaleY);
            anim.setDuration(1500);
            anim.setStartDelay(Kniffel.random.nextInt(1000));
            // Animation.REVERSE and Animation.INFINITE have the same values as ValueAnimator's
            // constants, so the animator plays forward, then backward, without end.
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);

            currentLevelStar.setVisibility(View.VISIBLE);
            anim.start();
        } else {
            if (anim != null) {
                anim.cancel();
            }
            currentLevelStar.setVisibility(View.GONE);
        }

        if (showArrow) {
            arrow.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space in the layout, so the row content
            // stays aligned with rows that show an arrow.
            arrow.setVisibility(View.INVISIBLE);
        }

    }


    public void showLeader(boolean showLeader) {
        leader.setVisibility(showLeader ? View.VISIBLE : View.GONE);
    }

    /**
     * In arena mode, a new member swaps the star icon and count for the new-member word. The text
     * is only set when the member is new; otherwise wins is hidden and the stars are shown again.
     */
    public void showNewMember(boolean isNewMember) {
        if (isNewMember) {
            wins.setText(context.getString(R.string.new_word));
        }
        wins.setVisibility(isNewMember ? View.VISIBLE : View.GONE);
        starIcon.setVisibility(isNewMember ? View.GONE : View.VISIBLE);
        starsTextView.setVisibility(isNewMember ? View.GONE : View.VISIBLE);
    }

}
