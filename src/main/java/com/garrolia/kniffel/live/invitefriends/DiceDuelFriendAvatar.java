/*
 * View that shows one player: the name, or the guest string when the name is empty, a friend label
 * shown only for friends, the level text when there is one, and the avatar. setFriend fills all of
 * this. For levels 30 through 39 it starts an endless pulsing scale animation on a star image, and
 * for friends it makes the view the avatar's profile-dialog listener. When that dialog closes,
 * onProfileDialogClose stores the new friend status on the view and the player and reruns
 * updateUI. The view fields have to be bound before setFriend is called.
 */
package com.garrolia.kniffel.live.invitefriends;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.Kniffel;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.profile.UserProfileDialogFragment;
import com.garrolia.net.AzureBasicUser;
import com.garrolia.net.AzurePlayer;

/**
* The Class DiceDuelFriendAvatar.
*/
public class DiceDuelFriendAvatar extends RelativeLayout
    implements UserProfileDialogFragment.ProfileDialogListener {
    
    CustomTextView friendName;
    
    CustomTextView friendNick;
    
    CustomTextView friendLevel;
    
    Avatar friendAvatar;
    
    ImageView currentLevelStar;
    
    /**
     * Holds the running star animation so the next setFriend call can stop it before starting
     * another.
     */
    private ObjectAnimator anim;
    
    
	AzureBasicUser friend;
    
    /**
     * Local copy of the player's friend status; the profile dialog may change it, and updateUI
     * reads it.
     */
    private boolean isFriend;

	Context context; 
    public DiceDuelFriendAvatar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context; 
    }
public DiceDuelFriendAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context; 
    }
public DiceDuelFriendAvatar(Context context) {
        super(context);
        this.context = context; 
        
    }
public void setFriend(AzurePlayer friend){
    this.friend = friend;
    // In both branches an empty name is replaced by the guest string; only friends also get the
    // friend label made visible.
    if ( friend.isFriend()){
    if (friend.getName().equals("")){
        this.friendName.setText(getResources().getString(R.string.guest));
    } else {
        this.friendName.setText(friend.getName());
    }
    this.friendNick.setText(context.getString(R.string.friend));
    this.friendNick.setVisibility(View.VISIBLE);
    } else {
    this.friendNick.setVisibility(View.GONE);
    this.friendName.setText(friend.getName());
    if (friend.getName().equals("")){
        this.friendName.setText(getResources().getString(R.string.guest));
    } else {
        this.friendName.setText(friend.getName());
    }
    }
    this.friendAvatar.setAvatar(friend);
    String level = friend.getLevel();
    if ( level!= null){
    this.friendLevel.setText(level);
    this.friendLevel.setVisibility(View.VISIBLE);
    } else {
    this.friendLevel.setVisibility(View.GONE);
    }
    // Non-friends get the listener cleared to null, so a view filled for a new player keeps no
    // listener from an earlier call.
    isFriend = friend.isFriend();
    if (isFriend){
        this.friendAvatar.setUserProfileDialogListener(this);
    } else {
        this.friendAvatar.setUserProfileDialogListener(null);
    }
    // The level string is parsed as an integer; for example "32" gives 32, which falls in 30..39
    // and starts the star, while "29" or a null level hides it.
    if ( level != null && Integer.valueOf(level) >= 30 && Integer.valueOf(level) <=39){
            if ( anim!= null){
                // The old animator is ended, cancelled and stripped of its listeners before it is
                // replaced, so only one animator drives the star.
                anim.end(); 
                anim.cancel();
                anim.removeAllListeners();
                currentLevelStar.setVisibility(View.GONE);
            }
            // Scales X and Y together from 1.5 down to 0 over 1500 ms, and REVERSE with INFINITE
            // repeats keeps the star shrinking and growing back.
            anim = ObjectAnimator.ofPropertyValuesHolder(currentLevelStar, PropertyValuesHolder.ofFloat(ImageView.SCALE_X,1.5f,0.0f), PropertyValuesHolder.ofFloat(ImageView.SCALE_Y,1.5f,0.0f));
            anim.setDuration(1500);
            // A random delay under 1000 ms staggers the start so several stars do not pulse in
            // step.
            anim.setStartDelay(Kniffel.random.nextInt(1000));
            anim.setRepeatMode(ValueAnimator.REVERSE);
            anim.setRepeatCount(ValueAnimator.INFINITE);
            currentLevelStar.setVisibility(View.VISIBLE);
            anim.start();
               
    } else {
        // Outside the range the animator is cancelled and dropped, so a later in-range call goes
        // straight to building a new one.
        if (anim != null) {
            anim.cancel();
            anim = null;
        }
        currentLevelStar.setVisibility(View.GONE);
    }
}
    /**
     * Changes only the friend label, driven by isFriend; name, level and avatar stay as setFriend
     * left them.
     */
    void updateUI() {
        if ( isFriend){
            this.friendNick.setVisibility(View.VISIBLE);
            this.friendNick.setText(context.getString(R.string.friend));
        } else {
        this.friendNick.setVisibility(View.GONE);
        }
    }

public void setBackground(int black) {
    this.setBackgroundColor(black);
}
@Override
public void onProfileDialogClose(boolean isFriend, boolean isClosed) {
    // The status is written both to the field and to the player object, so a later setFriend with
    // the same player reflects it.
    this.isFriend = isFriend;
    this.friend.setFriend(isFriend);
    updateUI();;
    
}
}
