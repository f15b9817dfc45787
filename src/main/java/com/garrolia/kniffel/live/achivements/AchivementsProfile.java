/*
 * Shows one user's profile header: avatar, name with a friend/you/blocked label, current and next
 * level, level progress, wins, a percentage and a pulsing star for levels 30 to 39. The view
 * fields are bound from outside before use. setMainActivity, and setMe when the profile is the
 * player's own, must be called before setProfile, because setProfile reads both. setProfile can be
 * called again for another user; it replaces the running star animation.
 */
package com.garrolia.kniffel.live.achivements;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.dialogs.LargeImageDialog;
import com.garrolia.dialogs.LargeImageDialog_;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.LevelProgressBar;
import com.garrolia.net.AzureBasicUser;

public class AchivementsProfile extends RelativeLayout {
	
	Avatar achievementsAvatar;	
	CustomTextView achievementsName;
	CustomTextView achivementsExternalName;	
	CustomTextView achievementsScore;
	CustomTextView achievementsPercent;
	CustomTextView achievementsCurrentLevel;
	ImageView currentLevelStar;
	CustomTextView achievementsNextLevel;	
	LevelProgressBar achievementsProgressBar;
	RelativeLayout profileRelative;
	
	/**
	 * Last non-null user given to setProfile.
	 */
	AzureBasicUser user;
	MainActivity mainActivity;
	/**
	 * Stays false until setMe; setProfile branches on it for the name label and the blocked check.
	 */
	boolean isMe;
	Context context;
	
	public AchivementsProfile(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setMainActivity(MainActivity mainActivity){
		this.mainActivity = mainActivity;
	}
	
	public void setMe(){
		isMe = true;	
	}
	
	/**
	 * Kept across setProfile calls so the previous star animation can be stopped before a new one
	 * starts.
	 */
	private ObjectAnimator anim;
	
	/**
	 * Writes the number with a percent sign, e.g. 42 gives "42%".
	 */
	public void setPercent(int percent){
		achievementsPercent.setText( Integer.toString(percent) + "%");
	}

	/**
	 * A null user returns at once and leaves the view unchanged. Otherwise mainActivity must be
	 * set, since the avatar setup and the friend and blocked checks use it.
	 */
	public void setProfile(final AzureBasicUser user) {
		if (user == null)
			return;
		
		this.user = user;

		achievementsAvatar.setMainActivity(mainActivity);
		
		achievementsAvatar.setAvatar(user.getAvatarURL());
		achievementsAvatar.setGalleryData(user.isGallery(),user.getId());		
		achievementsAvatar.setUserLevel(user.getLevel());
		achievementsAvatar.showMagnifier(user);
		achievementsAvatar.disableLongClick();
		
		// InitializeEnlarge
		final int i = user.getAvatarURL().indexOf("http");
		// The enlarge listener is attached only when the avatar URL contains "http". The dialog
		// then receives the URL from that position on, so any text before it is dropped.
		if (i > -1){
			achievementsAvatar.setEnlargeListener(new Avatar.EnlargeListener() {				
				@Override
				public void enlarge() {
					mainActivity.getSoundManager().startKeypressPlayer();
					String url = user.getAvatarURL().substring(i);
					boolean isGallery = user.isGallery();
					long userId = user.getId();
					// The dialog receives its data through the keys "url", "is_gallery" and
					// "user_id".
					final LargeImageDialog frag = new LargeImageDialog_();
					Bundle b = new Bundle();
					b.putString("url", url);
					b.putBoolean("is_gallery", isGallery);
					b.putLong("user_id", userId);
					frag.setArguments(b);
					frag.show(mainActivity.getSupportFragmentManager(), "largeImageDialog");		
				}
			});
			
		}
		
		//aggiungo l'externalName
		String userLogin = user.getName();
		// With a non-empty name, only other users get the label set: "friend" if they are in the
		// player's favorites, hidden otherwise. For the player's own profile the label is left as
		// it was.
		if(userLogin != null && userLogin.length() > 0){
			achievementsName.setText(user.getName());
			if(!isMe)
				if(mainActivity.getPlayer().isMyFavorite(user.getId())){
					achivementsExternalName.setVisibility(View.VISIBLE);
					achivementsExternalName.setText(mainActivity.getString(R.string.friend));
				}else
					achivementsExternalName.setVisibility(View.GONE);
		}else{
			// A null or empty name shows the guest text, with the "you" label for the player's own
			// profile and no label for anyone else.
			if(isMe){
				achievementsName.setText(context.getResources().getString(R.string.guest));
				achivementsExternalName.setVisibility(View.VISIBLE);
				achivementsExternalName.setText(context.getResources().getString(R.string.you));
			}else{
				achievementsName.setText(context.getResources().getString(R.string.guest));
				achivementsExternalName.setVisibility(View.GONE);			
			}			
		}
		
		// Runs after the name labels, so "blocked" overrides a "friend" label for other users.
		if(!isMe)
			if(isBlocked(user)){
				achivementsExternalName.setVisibility(View.VISIBLE);			
				achivementsExternalName.setText(context.getResources().getString(R.string.blocked));
			}
		
		//set Levels
		String level = user.getLevel();
		// A missing level counts as "1". The level must be a decimal integer string; the next
		// level is that value plus one, e.g. "7" shows "8".
		if(level == null)
			level = "1";
		achievementsCurrentLevel.setText(level);
		achievementsNextLevel.setText( Integer.toString(Integer.parseInt(level) + 1) );
		achievementsProgressBar.setPercent(user.getPercentToNextLevel());	
				
		// A null or empty wins value leaves the score text unchanged.
		if(user.getWins()!=null && user.getWins().length() > 0)
				achievementsScore.setText(user.getWins());

		// Levels 30 to 39 inclusive get the star; any earlier animation is ended, cancelled and
		// its listeners removed before a new one starts.
		if(level != null && (Integer.valueOf(level) >= 30) && (Integer.valueOf(level) <= 39)) {
			if (anim!=null) {
				anim.end();
				anim.cancel();
				anim.removeAllListeners();
				currentLevelStar.setVisibility(GONE);
			}
				
			// Scales from 1.5 down to 0 over 1500 ms, then reverses back, repeating forever.
			PropertyValuesHolder x = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.5f, 0.0f);
			PropertyValuesHolder y = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.5f, 0.0f);
			
	         anim = ObjectAnimator.ofPropertyValuesHolder(currentLevelStar, x, y);
	         anim.setDuration( 1500 );
	         anim.setRepeatMode(ObjectAnimator.REVERSE);
	         anim.setRepeatCount(ObjectAnimator.INFINITE);	
	         
	         currentLevelStar.setVisibility(View.VISIBLE);
	         anim.start();
		} else {
			// Outside 30 to 39 the star is hidden.
			currentLevelStar.setVisibility(GONE);
		}
		 

	}
	
	/**
	 * A user counts as blocked if the local player's list blocks the id; otherwise the user's own
	 * blocked flag decides.
	 */
	private boolean isBlocked(AzureBasicUser user){
		if(mainActivity.getPlayer().isBlocked(user.getId()))
			return true;
		
		return user.isBlocked();		
	}
}
