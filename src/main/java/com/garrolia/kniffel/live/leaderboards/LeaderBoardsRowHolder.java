/*
 * Holds the views of one leaderboard row and fills them from an AzurePlayer. setUser sets the name
 * (with a friend tag or the guest label), the avatar and the level badge. For levels 30 to 39 it
 * also starts a pulsing star animation, kept in anim so that a rebound holder stops the old
 * animator before starting a new one. setPoints, setPlace and setGap fill the remaining fields.
 */
package com.garrolia.kniffel.live.leaderboards;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.AzurePlayer;

import java.util.Random;

public class LeaderBoardsRowHolder extends RecyclerView.ViewHolder    {
    RelativeLayout          layout;
    Avatar                  userAvatar;
    CustomTextView          userLevel, userName, externalName, userPlace, userPoints;
    View                    gap;
    /**
     * Survives rebinding, so the next setUser call can stop the star animation that is still
     * running on this row.
     */
    private ObjectAnimator anim;
    ImageView               currentLevelStar;

    public LeaderBoardsRowHolder(View view)
    {
        super(view);
        // The views are looked up once per holder and reused each time the row is bound.
        this.layout = view.findViewById(R.id.layout);
        this.userAvatar = view.findViewById(R.id.userAvatar);
        this.userLevel = view.findViewById(R.id.userLevel);
        this.userName = view.findViewById(R.id.userName);
        this.externalName = view.findViewById(R.id.externalName);
        this.userPlace = view.findViewById(R.id.userPlace);
        this.userPoints = view.findViewById(R.id.userPoints);
        this.currentLevelStar = view.findViewById(R.id.currentLevelStar);
        this.gap = view.findViewById(R.id.gap);
    }

    /**
     * Requires user.getName() to be non-null, and a non-null level to be a decimal integer string,
     * because Integer.valueOf throws on any other text.
     */
    public void setUser(AzurePlayer user, MainActivity activity)
    {
        // An empty name shows the guest label instead. In that branch externalName is hidden.
        if (user.getName().length() > 0)
        {
            // The friend tag appears only for players the current player has marked as a favorite.
            if (activity.getPlayer().isMyFavorite(user.getId())) {
                externalName.setVisibility(View.VISIBLE);
                externalName.setText(activity.getString(R.string.friend));
            }
            else {
                externalName.setVisibility(View.GONE);
            }
            userName.setText(user.getName());
        }
        else
        {
            externalName.setVisibility(View.GONE);
            userName.setText(activity.getApplicationContext().getResources().getString(R.string.guest));
        }

        userAvatar.setMainActivity(activity);
        userAvatar.setAvatar(user);
        userAvatar.dontShowAddFriend();
        userAvatar.setUserLevel(user.getLevel());

        String level = user.getLevel();
        if (level != null) {
            userLevel.setText(level);
            userLevel.setVisibility(View.VISIBLE);
        } else {
            userLevel.setVisibility(View.GONE);
        }

        // The null check short-circuits before parsing. For example, "35" shows the pulsing star,
        // while "29", "40" or null hide it.
        if (level != null && Integer.valueOf(level)>= 30 && Integer.valueOf(level)<= 39) {
            // The old animator is ended and cancelled and its listeners dropped, so two animators
            // never drive the same star after the holder is rebound.
            if (anim != null) {
                anim.end();
                anim.cancel();
                anim.removeAllListeners();
                currentLevelStar.setVisibility(View.GONE);
            }

            anim = ObjectAnimator.ofPropertyValuesHolder(currentLevelStar,
                    PropertyValuesHolder.ofFloat(ImageView.SCALE_X, 1.5f, 0f),
                    PropertyValuesHolder.ofFloat(ImageView.SCALE_Y, 1.5f, 0f));

            anim.setDuration(1500);
            // A random start delay of 0 to 999 ms keeps the stars in neighbouring rows from
            // pulsing in step.
            anim.setStartDelay(new Random().nextInt(1000));
            // With REVERSE and INFINITE repeat, the star shrinks from 1.5x to 0 over 1500 ms,
            // grows back over the next 1500 ms, and repeats until cancelled.
            anim.setRepeatMode(ObjectAnimator.REVERSE);
            anim.setRepeatCount(ObjectAnimator.INFINITE);
            currentLevelStar.setVisibility(View.VISIBLE);
            anim.start();
        }
        else {
            // Only a previously started animator needs cancelling; the star is hidden either way.
            if (anim != null) {
                anim.cancel();
            }
            currentLevelStar.setVisibility(View.GONE);
        }
    }

    public void setPoints(String points)
    {
        userPoints.setText(points);
    }

    public void setPlace(int place)
    {
        // Shows the place as plain decimal text, with no ordinal suffix.
        userPlace.setText(Integer.toString(place));
    }

    public void setGap(boolean add_gap)
    {
        // GONE rather than INVISIBLE, so the gap takes no space when it is off.
        if (add_gap)
            gap.setVisibility(View.VISIBLE);
        else
            gap.setVisibility(View.GONE);
    }
}
