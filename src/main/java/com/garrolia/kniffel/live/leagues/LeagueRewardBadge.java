/*
 * Displays a league reward badge as a full-screen overlay showing the placement or promotion text,
 * the diamonds earned and, when there are any, the coins earned. showBadge fills the texts and
 * starts a pop-in animation on the inner badge layout together with a fade-in of the whole view.
 * When the pop-in ends, the badge starts its fade-out unless told to stay, sends reward particles
 * to the bottom bar counters, blinks the reward icons with a sound, and notifies the listener. The
 * fade-out end hides the view and notifies the listener again.
 */
package com.garrolia.kniffel.live.leagues;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.utils.visualeffects.WaterfallEffect;

public class LeagueRewardBadge extends RelativeLayout {
	
	ImageView badgeImageView;
	
	RelativeLayout diceDuelBadgeRelativeLayout;
	
	ImageView bottomBadgeCoin;
	
	ImageView topBadgeCoin;
	
	ImageView topBadgeDiamond;
	
	CustomTextView topCoinsTextView;
	
	CustomTextView topDiamondsTextView;
	
	CustomTextView bottomCoinsTextView;
	
	CustomTextView placeTextView;
	
	/**
	 * Pop-in animation for the inner badge layout; its end listener drives particles, blinking and
	 * the pop-up callback.
	 */
	Animation badge_animation;
	
	Animation badge_animation_out;
	
	Animation badge_animation_fade_in;
	
	Animation badge_animation_fade_out;
	
	/**
	 * Sends particle images from a badge icon to a bottom bar counter; see fireParticles.
	 */
	WaterfallEffect waterfallEffect;
	
	Animation blink;
	
	Animation blink2;
	
	MainActivity mainActivity;
	/**
	 * When true, the diamond, coin and bottom coin blinks and their sounds are skipped; particles
	 * still fire.
	 */
	boolean dontAnimateDiamonds;
	/**
	 * Once set, the badge stays on screen after its pop-in; nothing in this class resets it.
	 */
	private boolean dontHideBadge;
	BadgeListener badgeListener;
	
	/**
	 * onBadgePopUp fires when the pop-in animation ends, and onBadgeEnd when the fade-out
	 * animation ends.
	 */
	public interface BadgeListener{
		void onBadgePopUp();
		void onBadgeEnd();
	}

	public LeagueRewardBadge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public LeagueRewardBadge(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast throws ClassCastException unless the context is a MainActivity, which supplies
		// the sound manager for the blinks.
		this.mainActivity = (MainActivity)context;
	}

	public LeagueRewardBadge(Context context) {
		super(context);
	}
	
	public void setDontHideBadge(){
		dontHideBadge = true;
	}
	
	public void setBadgeListener(BadgeListener badgeListener){
		this.badgeListener = badgeListener;
	}
	
	/**
	 * Needs the animation and view fields to be set beforehand, because it attaches listeners to
	 * three of the animations and those listeners read the views.
	 */
	void afterViews(){
		
		setBackgroundResource(R.color.semi_transparent);
		
		badge_animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				// Skipped when setDontHideBadge was called, so the overlay stays until clear or
				// another fade-out.
				if(!dontHideBadge){
					fadeOutAnimation();	
				}
				
				// The texts hold values such as "+5", which parseInt reads as 5, so the amounts
				// shown are the ones passed to showBadge.
				int diamonds = Integer.parseInt(topDiamondsTextView.getText().toString());
				int coins = Integer.parseInt(bottomCoinsTextView.getText().toString());
				fireParticles(diamonds, coins);
			    // At most one top icon blinks: the diamond icon takes priority, and the coin icon
			    // blinks only when the diamond text is not shown.
			    if(topDiamondsTextView.isShown() && !dontAnimateDiamonds){
			   		topBadgeDiamond.startAnimation(blink);
			   		mainActivity.getSoundManager().startBlinkPlayer();
			    } else if(topCoinsTextView.isShown() && !dontAnimateDiamonds){
			   		topBadgeCoin.startAnimation(blink);
			   		mainActivity.getSoundManager().startBlinkPlayer();
					}
			    if(badgeListener != null){
			    	badgeListener.onBadgePopUp();
			    }
				
			}
		});

		badge_animation_fade_out.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// If the view is no longer on screen, the visibility change is skipped, but the
				// listener is still told the badge ended.
				if (isShown()) {
					setVisibility(View.GONE);
				} 
				if(badgeListener != null){
					badgeListener.onBadgeEnd();		
				}
				
			}
		});
		
		blink.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Chains the second blink onto the bottom coin after the first one ends, but only
				// while coins are shown.
				if(bottomCoinsTextView.isShown() && !dontAnimateDiamonds){
			   		bottomBadgeCoin.startAnimation(blink2);
			   		mainActivity.getSoundManager().startBlinkPlayer();
			   	}
			}
		});
		
	}
	
	/**
	 * Stops every badge animation and hides the inner badge layout; the outer view's own
	 * visibility is left unchanged.
	 */
	public void clear(){
		badge_animation.cancel();
		badge_animation_fade_in.cancel();
		badge_animation_fade_out.cancel();
		badge_animation_out.cancel();
		clearAnimation();
		diceDuelBadgeRelativeLayout.clearAnimation();
		diceDuelBadgeRelativeLayout.setVisibility(View.GONE);
	}

	/**
	 * The layout is forced to fill the parent, and the top diamond row is always made visible,
	 * even for zero diamonds.
	 */
	public void showBadge(int place, int newDiamonds, int newCoins, boolean isPromotion, boolean dontAnimateDiamonds){
		try{
			this.dontAnimateDiamonds = dontAnimateDiamonds;
			setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			setVisibility(View.VISIBLE);
			topDiamondsTextView.setVisibility(View.VISIBLE);
			topBadgeDiamond.setVisibility(View.VISIBLE);
			// The coins variant of the badge image and the bottom coin row appear only for a
			// positive coin count; with 0 coins they are invisible but still take space.
			badgeImageView.setImageResource(newCoins > 0 ? R.drawable.badge_leagues_coins : R.drawable.badge_leagues);
			bottomBadgeCoin.setVisibility(newCoins > 0 ? View.VISIBLE : View.INVISIBLE);
			bottomCoinsTextView.setVisibility(newCoins > 0 ? View.VISIBLE : View.INVISIBLE);
			topDiamondsTextView.setText("+" + newDiamonds);
			bottomCoinsTextView.setText("+" + newCoins);
			// For place 3 and no promotion, the "%1$s" placeholder in the place string becomes
			// "3".
			placeTextView.setText(isPromotion ? getResources().getString(R.string.leagues_promotion) :
				getResources().getString(R.string.leagues_place).replace("%1$s", String.valueOf(place)));
			
			diceDuelBadgeRelativeLayout.setVisibility(View.VISIBLE);
			diceDuelBadgeRelativeLayout.startAnimation(badge_animation);
			startAnimation(badge_animation_fade_in);
		} catch(OutOfMemoryError error){
			// If the layout or images run out of memory, the badge is hidden instead of shown, and
			// no listener call follows.
			this.setVisibility(GONE);
		}
	}

	/**
	 * The outer view fades while the inner badge plays its own exit animation.
	 */
	public void fadeOutAnimation(){
		startAnimation(badge_animation_fade_out);
		diceDuelBadgeRelativeLayout.startAnimation(badge_animation_out);	
	}
	
	// Sends diamond and coin particles from the badge to the matching bottom bar counters
    private void fireParticles(int diamonds, int coins){
		if(diamonds > 0){
			// The parent must be a RelativeLayout that contains the particle layer and the diamond
			// bottom bar views; otherwise the casts fail.
			waterfallEffect.particles(R.drawable.diamond_particle, diamonds, topBadgeDiamond, 
					(RelativeLayout)((RelativeLayout)getParent()).findViewById(R.id.particlesLayout),
					(CustomTextView)((RelativeLayout)getParent()).findViewById(R.id.diamondsBottomBarTextView),
					(ImageView)((RelativeLayout)getParent()).findViewById(R.id.diamondsBottomBarImageView),
					(ViewGroup)((RelativeLayout)getParent()).findViewById(R.id.diamondsBottomBarLayout));
			
		}
		
		if(coins > 0){
			// The coin call takes one more argument, 500, than the diamond call and starts from
			// the bottom coin icon.
			waterfallEffect.particles(R.drawable.coin_particle, coins, 500, bottomBadgeCoin,
					(RelativeLayout)((RelativeLayout)getParent()).findViewById(R.id.particlesLayout),
					(CustomTextView)((RelativeLayout)getParent()).findViewById(R.id.coinsBottomBarTextView),
					(ImageView)((RelativeLayout)getParent()).findViewById(R.id.coinsBottomBarImageView),
					(ViewGroup)((RelativeLayout)getParent()).findViewById(R.id.coinsBottomBarLayout));
		}
    }
	
	/**
	 * Stops any particles still running from fireParticles.
	 */
	public void stopParticles(){
		waterfallEffect.stopParticles();
	}

	
	
	

}
