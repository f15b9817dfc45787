/*
 * Shows an end-of-game overlay with a cup or flag image and a row of diamond slots, then fades
 * itself out. showBadge resets the diamond views and picks images from place. It then either shows
 * the won diamonds at once or queues them in the diamonds list. The badge-in animation's listener
 * then runs ShowDiamonds to reveal the queued diamonds with particles and a sound before fading
 * out, or fades out directly. afterViews must run before showBadge, because it builds the
 * animation array and installs the listeners that chain these steps; when the fade-out ends, the
 * listener is told and the view goes GONE.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.utils.visualeffects.WaterfallEffect;

import java.util.ArrayList;
import java.util.List;

public class WiningBadge extends RelativeLayout {

	/**
	 * Indexed by place: index 0 is used when place is zero or less, and indexes 1 to 4 hold the
	 * cups for those places, so a positive place must not exceed 4.
	 */
	private static final int[] WIN_CUP = { R.drawable.flag,
			R.drawable.win_cup_1_place, R.drawable.win_cup_2_place,
			R.drawable.win_cup_3_place, R.drawable.win_cup_4_place };
	WaterfallEffect waterfallEffect;
	ImageView winCup;
	ImageView winBadge;
	RelativeLayout badgeRelativeLayout;
	ImageView winBadgeDiamond1;
	ImageView winBadgeDiamond2;
	ImageView winBadgeDiamond3;
	ImageView winBadgeDiamond4;
	ImageView winBadgeDiamondEmpty1;
	ImageView winBadgeDiamondEmpty2;
	ImageView winBadgeDiamondEmpty3;
	ImageView winBadgeDiamondEmpty4;

	Animation diamondAnimation1;
	Animation diamondAnimation2;
	Animation diamondAnimation3;
	Animation diamondAnimation4;
	/**
	 * The four diamond animations in slot order, so ShowDiamonds can pick the animation with the
	 * same index as the diamond it reveals; filled in afterViews.
	 */
	Animation[] diamondAnimations;

	Animation badge_animation;

	Animation badge_animation_out;
	
	Animation badge_animation_fade_in;
	
	Animation badge_animation_fade_out;

	/**
	 * When true, showBadge makes diamonds visible straight away, and the end of the badge-in
	 * animation goes to the fade-out without running ShowDiamonds.
	 */
	boolean dontAnimateDiamonds;

	public WiningBadge(Context context) {
		super(context);
	}

	public WiningBadge(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Keeps the hosting activity for sound and bottom-bar lookups; the context must be a
		// MainActivity or this cast throws ClassCastException.
		mainActivity = (MainActivity) context;
	}

	public WiningBadge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private int place;
	private int newDiamonds = 0;
	/**
	 * Diamond views still to be revealed by ShowDiamonds, in reveal order; cleared and rebuilt on
	 * every showBadge call.
	 */
	List<ImageView> diamonds = new ArrayList<ImageView>();
	MainActivity mainActivity;
	
	
	/**
	 * Must run after the child views and animation fields are set, since it reads them to build
	 * the array and attach the listeners.
	 */
	void afterViews() {
		diamondAnimations = new Animation[] { diamondAnimation1,
				diamondAnimation2, diamondAnimation3, diamondAnimation4 };
		
		this.setBackgroundResource(R.color.semi_transparent);
		
		badge_animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// If the overlay was hidden in the meantime, nothing further happens, so a
				// dismissed badge neither reveals diamonds nor fades.
				if(isShown()) { 
					// showBadge makes winBadgeDiamondEmpty2 visible in both the friend and normal
					// layouts whenever place > 0, so this tests for a real placing. For place <=
					// 0, or with dontAnimateDiamonds set, the badge goes straight to the out and
					// fade-out animations.
					if (winBadgeDiamondEmpty2.isShown()
							&& dontAnimateDiamonds == false) {
						new ShowDiamonds().execute();
					} else {
						badgeRelativeLayout.startAnimation(badge_animation_out);
						startAnimation(badge_animation_fade_out);
					}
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
				// The listener is called before the view is set GONE, and only while the overlay
				// is still on screen.
				if(isShown()) {
					if (badgeListener != null) {
						badgeListener.onAnimationEnd();
					}
					setVisibility(View.GONE);
				}
				
			}
		});
	}
	
	/**
	 * Cancels all four badge animations and clears any animation attached to this view or the
	 * inner badge layout.
	 */
	public void clear() {
		badge_animation.cancel();
		badge_animation_fade_in.cancel();
		badge_animation_fade_out.cancel();
		badge_animation_out.cancel();
		this.clearAnimation();
		badgeRelativeLayout.clearAnimation();
	}

	/**
	 * A positive place selects a cup, and zero or less selects the surrender image. newDiamonds is
	 * limited by the slots shown: four in a friend game, two otherwise. Example: place 2, a normal
	 * game, newDiamonds 3, animated: slots 2 and 3 show empty, and diamonds holds winBadgeDiamond2
	 * and winBadgeDiamond3.
	 */
	public void showBadge( int place, int newDiamonds , boolean isFriendGame, boolean dontAnimateDiamonds) {
		try {
			this.place = place;
			
			this.dontAnimateDiamonds = dontAnimateDiamonds;
			
			this.newDiamonds = newDiamonds;
			// Stretches the overlay across its parent so the semi-transparent background covers
			// it.
			setLayoutParams(new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT , RelativeLayout.LayoutParams.MATCH_PARENT));
			setVisibility(View.VISIBLE);
			diamonds.clear();	
			// Filled diamonds start INVISIBLE, so they keep their space, while empty slots start
			// GONE until the branches below choose which ones show.
			winBadgeDiamond1.setVisibility(View.INVISIBLE);
			winBadgeDiamond2.setVisibility(View.INVISIBLE);
			winBadgeDiamond3.setVisibility(View.INVISIBLE);
			winBadgeDiamond4.setVisibility(View.INVISIBLE);
			winBadgeDiamondEmpty1.setVisibility(View.GONE);
			winBadgeDiamondEmpty2.setVisibility(View.GONE);
			winBadgeDiamondEmpty3.setVisibility(View.GONE);
			winBadgeDiamondEmpty4.setVisibility(View.GONE);
			if (place > 0) {
				winBadge.setImageResource(R.drawable.win_badge);
				winCup.setImageResource(WIN_CUP[place]);
				winCup.setVisibility(View.VISIBLE);
				if (isFriendGame) {
					winBadgeDiamondEmpty1.setVisibility(View.VISIBLE);
					winBadgeDiamondEmpty2.setVisibility(View.VISIBLE);
					winBadgeDiamondEmpty3.setVisibility(View.VISIBLE);
					winBadgeDiamondEmpty4.setVisibility(View.VISIBLE);

					if (dontAnimateDiamonds) {
						if (newDiamonds > 0) {
							winBadgeDiamond1.setVisibility(View.VISIBLE);
						}
						if (newDiamonds > 1) {
							winBadgeDiamond2.setVisibility(View.VISIBLE);
						}
						if (newDiamonds > 2) {
							winBadgeDiamond3.setVisibility(View.VISIBLE);
						}
						if (newDiamonds > 3) {
							winBadgeDiamond4.setVisibility(View.VISIBLE);
						}
					} else {
						if (newDiamonds > 0) {
							diamonds.add(winBadgeDiamond1);
						}
						if (newDiamonds > 1) {
							diamonds.add(winBadgeDiamond2);
						}
						if (newDiamonds > 2) {
							diamonds.add(winBadgeDiamond3);
						}
						if (newDiamonds > 3) {
							diamonds.add(winBadgeDiamond4);
						}
					}
					
				} else {
					// Outside a friend game only the two middle slots are used, so at most two
					// diamonds appear.
					winBadgeDiamondEmpty2.setVisibility(View.VISIBLE);
					winBadgeDiamondEmpty3.setVisibility(View.VISIBLE);
					if (dontAnimateDiamonds) {
						if (newDiamonds > 0) {
							winBadgeDiamond2.setVisibility(View.VISIBLE);
						}
						if (newDiamonds > 1) {
							winBadgeDiamond3.setVisibility(View.VISIBLE);
						}
					} else {
						if (newDiamonds > 0) {
							diamonds.add(winBadgeDiamond2);
						}
						if (newDiamonds > 1) {
							diamonds.add(winBadgeDiamond3);
						}
					}
				}
			} else {
				winBadge.setImageResource(R.drawable.win_badge_surrender);
				winCup.setImageResource(WIN_CUP[0]);
			}
			badgeRelativeLayout.setVisibility(View.VISIBLE);	
			badgeRelativeLayout.startAnimation(badge_animation);

			startAnimation(badge_animation_fade_in);
			
		} catch (OutOfMemoryError e) {
			// If loading the images runs out of memory, the overlay is hidden and the rest of the
			// method is skipped.
			setVisibility(View.GONE);
		}

	}
	
	// Reveals the won diamonds one after another; progress 100 signals the fade-out.
	class ShowDiamonds extends AsyncTask<Void, Integer, Void> {

		/**
		 * Runs off the UI thread and only paces the reveal: it publishes one index per queued
		 * diamond, 300 ms apart. Example: with two diamonds it publishes 0, 1, then 100 after
		 * about 600 ms.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 0; i < diamonds.size(); i++) {
				publishProgress(i);
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			publishProgress(100);
			
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Runs on the UI thread. The progress value indexes both diamonds and
			// diamondAnimations, which have four entries, so the list holds at most four views.
			if(isShown()) { 
				try {
					if (progress[0] == 100) {
						startAnimation(badge_animation_fade_out);
						badgeRelativeLayout.startAnimation(badge_animation_out);
					} else {
						diamonds.get(progress[0]).setVisibility(View.VISIBLE);
						diamonds.get(progress[0]).startAnimation(diamondAnimations[progress[0]]);
						// Starts a single particle at the revealed diamond with no delay, passing
						// the game fragment's bottom-bar diamond views along.
						fireParticles(1, diamonds.get(progress[0]), 0);
						mainActivity.getSoundManager().startBlinkPlayer();
					}
				} catch(IndexOutOfBoundsException e) {
					
				}
			}
		}
		
	}
	
	/**
	 * Called once the fade-out ends while the overlay is still shown; it may stay null.
	 */
	BadgeListener badgeListener;
	
	public void setBadgeListener(BadgeListener badgeListener) {
		this.badgeListener = badgeListener;
	}

	public interface BadgeListener {
		public void onAnimationEnd();
	}
	
	/**
	 * A count of zero or less does nothing. The particle layer and the bottom-bar views are looked
	 * up on every call, so the game fragment must already have a view.
	 */
	private void fireParticles(int count, ImageView startView, long millis) {
		if(count > 0) {
			waterfallEffect.particles(R.drawable.diamond_particle, count, millis, startView, (RelativeLayout) getRootView().findViewById(R.id.particlesGameLayout), 
				(CustomTextView) ((ViewGroup) mainActivity.getMainMenuFragment().getGameFragment().getView()).findViewById(R.id.diamondsBottomBarTextView), 
				(ImageView) ((ViewGroup) mainActivity.getMainMenuFragment().getGameFragment().getView()).findViewById(R.id.diamondsBottomBarImageView),
				(ViewGroup) ((ViewGroup) mainActivity.getMainMenuFragment().getGameFragment().getView()).findViewById(R.id.diamondsBottomBarLayout)
			);
		}
	}
	
	public void stopParticles() {
		waterfallEffect.stopParticles();
	}
}
