/*
 * An overlay badge that fills its parent on a semi-transparent background, plays an entry
 * animation on an inner layout, and then fades itself out and hides. The animation fields and the
 * two views are assigned by ClubBattlesShortenedBadge_ before afterViews runs, and afterViews
 * chains them together. When badge_animation ends, fadeOutAnimation is triggered unless
 * setDontHideBadge was called. When badge_animation_fade_out_now ends, the view is set to GONE. A
 * click on the inner layout can hide the badge at once.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.utils.AllowClick;

public class ClubBattlesShortenedBadge extends RelativeLayout {

	ImageView badgeImageView;
	RelativeLayout badgeMainLayout;

	private boolean dontHideBadge;
	
	public ClubBattlesShortenedBadge(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	public ClubBattlesShortenedBadge(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public ClubBattlesShortenedBadge(Context context) 
	{
		super(context);
	}

	/**
	 * One-way: nothing here clears the flag, so the badge then stays until it is clicked or
	 * cleared.
	 */
	public void setDontHideBadge()
	{
		dontHideBadge = true;
	}
	
	void afterViews()
	{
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
				if( dontHideBadge == false )
					fadeOutAnimation();
			}
		});
		
		badge_animation_fade_out_now.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if( isShown() )
	                setVisibility(View.GONE);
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

			}
		});
	}
	
	void badgeMainLayout()
	{
		// Hides the badge only when AllowClick.isAllowed(200) returns true.
		if( AllowClick.isAllowed(200) == true) {
			setVisibility(View.GONE);
		}
	}
	
	Animation badge_animation;
	Animation badge_animation_out;
	Animation badge_animation_fade_in;
	Animation badge_animation_fade_out_now;
	Animation blink;
	Animation blink2;
	
	public void clear() 
	{
		// blink and blink2 are not cancelled, and only the inner layout is hidden; the badge view
		// itself keeps its visibility.
		badge_animation.cancel();
		badge_animation_fade_in.cancel();
		badge_animation_fade_out_now.cancel();
		badge_animation_out.cancel();
		
		clearAnimation();
		badgeMainLayout.clearAnimation();
		badgeMainLayout.setVisibility(View.GONE);
	}

	public void showBadge() 
	{
		try {
			setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			setVisibility(View.VISIBLE);
			badgeMainLayout.setVisibility(View.VISIBLE);
			badgeMainLayout.startAnimation(badge_animation);
			
			startAnimation(badge_animation_fade_in);
		} catch (OutOfMemoryError e) {
			setVisibility(View.GONE);
		}
	}

	public void fadeOutAnimation() 
	{	
		fadeOutNowAnimation();
	}
	
	public void fadeOutNowAnimation()
	{
		// Skipped once the badge is GONE, so the fade-out and its hiding listener do not run a
		// second time.
		if( getVisibility() != View.GONE ) {
			startAnimation(badge_animation_fade_out_now);
			badgeMainLayout.startAnimation(badge_animation_out);
		}
	}
}
