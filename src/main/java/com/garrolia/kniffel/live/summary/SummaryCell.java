/*
 * Shows one player's summary in a RelativeLayout cell: avatar, name with a friend or blocked tag,
 * level, total points, and a status area. setParticipant fills the status area in one of three
 * ways: a result icon when the outcome is above 1, the last move's icon and points when that move
 * can be shown, or an animated cup while the player has not moved yet. The two waiting setters
 * show placeholders instead. Cup shake and cup shine repeat on random delays, and the isCupShaking
 * and isCupShining flags keep them from overlapping. Every setter starts with clearAnimations so
 * that loops from an earlier call stop.
 */
package com.garrolia.kniffel.live.summary;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.CupsManager;
import com.garrolia.kniffel.live.DiceManager;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CupImageView;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.DieImageView;
import com.garrolia.kniffel.live.profile.UserProfileDialogFragment;
import com.garrolia.net.GameData;
import com.garrolia.net.Participant;
import com.garrolia.utils.Log;
import com.garrolia.utils.TimeCop;

import java.util.Random;

public class SummaryCell extends RelativeLayout implements UserProfileDialogFragment.ProfileDialogListener {

	/**
	 * The view fields stay null until SummaryCell_.onViewChanged assigns them after inflation, so
	 * the setters must not run before that.
	 */
	Avatar summaryAvatar;

	DieImageView summaryLastIcon;

	CustomTextView summaryLastPoints;

	CustomTextView summaryName;
	
	CustomTextView summaryExternalName;

	CustomTextView total;

	CustomTextView summaryTotalPoints;

	CustomTextView summaryCurrentLevel;

	CupImageView progressCup;

	Animation magnifier_animation;

	Animation cup_shake;

	/**
	 * Each flag is set while its effect runs and cleared 750 ms later through SummaryCell_, so a
	 * shake and a shine never start at the same time.
	 */
	private boolean isCupShaking = false;
	private boolean isCupShining = false;

	Participant participant;

	/**
	 * When true, the shake chain in animateNow, animateCup and the listener stops rescheduling
	 * itself.
	 */
	boolean stopAnimation = false;

	ImageView currentLevelStar;

	boolean isMe = false;
	private ObjectAnimator anim;

	/**
	 * True only when the last move was a die face and that die's pattern has animations;
	 * startDieAnimation is meant to be used then.
	 */
	private boolean isDieToAnimate;

	private boolean isTutorial;

	public void setMe() {
		isMe = true;
	}

	public void setTutorialMode() {
		isTutorial = true;
	}

	public void setWaitingForRandomOpponent() {
		clearAnimations();
		summaryLastIcon.setVisibility(View.INVISIBLE);
		// clearAnimations has just set this to true, so it is reset here or animateNow would do
		// nothing.
		stopAnimation = false;

		progressCup.setVisibility(View.VISIBLE);
		// Pattern 0 is the default cup, the same one the cup branch of setParticipant starts from.
		progressCup.setImageResource(CupsManager.getCupsFromPattern(0).getResourceId());
		progressCup.setRotation(0);

		animateNow();

		summaryLastPoints.setVisibility(View.INVISIBLE);

		summaryName.setVisibility(View.INVISIBLE);
		summaryExternalName.setVisibility(View.INVISIBLE);
		summaryAvatar.setVisibility(View.INVISIBLE);
		summaryTotalPoints.setVisibility(View.INVISIBLE);
		summaryCurrentLevel.setVisibility(View.INVISIBLE);

		total.setVisibility(View.INVISIBLE);
	}

	
	public void disableAvatarClicks(){
		summaryAvatar.disableAvatarClicks();
	}
	
	public void setWaitingForDiceDuelOpponent() {
		clearAnimations();
		summaryLastIcon.setVisibility(View.INVISIBLE);
		stopAnimation = false;

		progressCup.setVisibility(View.VISIBLE);
		progressCup.setImageResource(R.drawable.looking_for_opponents_magnifier);
		// animateMagnifier sets stopAnimation back to true, so no cup shake runs while the
		// magnifier is shown.
		progressCup.setRotation(30);

		animateMagnifier();

		summaryLastPoints.setVisibility(View.INVISIBLE);

		summaryName.setVisibility(View.INVISIBLE);
		summaryExternalName.setVisibility(View.INVISIBLE);
		summaryAvatar.setVisibility(View.VISIBLE);
		summaryAvatar.setAvatar(R.drawable.fantom);
		summaryAvatar.setGalleryData(false);
		summaryAvatar.setPercentOfTimeLeft(0);
		summaryAvatar.setClickable(false);
		summaryTotalPoints.setVisibility(View.INVISIBLE);
		summaryCurrentLevel.setVisibility(View.INVISIBLE);

		total.setVisibility(View.INVISIBLE);
	}
	
	public void setMedal(int value, int max){
		summaryAvatar.setMedal(value, max);
	}


	/**
	 * The last move index selects a row here: 0 to 5 are die faces, and setParticipant uses this
	 * table only for indices above 5, up to 12.
	 */
	int[] lastIcon = new int[] { R.drawable.summary_1, R.drawable.summary_2, R.drawable.summary_3, R.drawable.summary_4,
			R.drawable.summary_5, R.drawable.summary_6, R.drawable.summary_3x, R.drawable.summary_4x, R.drawable.summary_house,
			R.drawable.summary_small_street, R.drawable.summary_big_street, R.drawable.summary_chance, R.drawable.summary_5x };

	public SummaryCell(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The context must be a MainActivity, or this cast throws ClassCastException.
		mainActivity = (MainActivity) context;

	}

	/**
	 * Shake and shine delays come from nextInt(MAX) + MIN, which gives 2500 to 5999 ms.
	 */
	static final int CUP_SHINE_DELAY_RANGE_MAX = 3500;
	static final int CUP_SHINE_DELAY_RANGE_MIN = 2500;
	static final int CUP_SHAKE_DELAY_RANGE_MIN = 2500;
	static final int CUP_SHAKE_DELAY_RANGE_MAX = 3500;

	/**
	 * Delay in ms (0 to 999) before the first shake, so cells that start together do not shake in
	 * step.
	 */
	int random;

	MainActivity mainActivity;

	public void setParticipant(Participant par, int moves, int gameMode, float timeMax) {
		setParticipant(par, moves, gameMode, timeMax, false);
	}

	/**
	 * Sets the name and tag first, then the level, then one of three status layouts, and last the
	 * profile listener and the level star. Calling it again on the same cell is expected, because
	 * it clears earlier animations first.
	 */
	public void setParticipant(Participant par, int moves, int gameMode, float timeMax, boolean isQuickMatch) {
		clearAnimations();
		participant = par;
		summaryAvatar.setAvatar(par);
		summaryAvatar.setQuickGame(isQuickMatch);
		summaryAvatar.showMagnifier(null);

		String name = par.getName();
		boolean isFriend = mainActivity.getPlayer().isMySocialFriend(par.getPlayerId());
		boolean isFavorite = mainActivity.getPlayer().isMyFavorite(par.getPlayerId());

		if (name != null) {
			summaryName.setText(name);

			if (!isMe) {
				if (isFavorite) { //favorites are shown as friends
					summaryExternalName.setVisibility(View.VISIBLE);
					summaryExternalName.setText(mainActivity.getString(R.string.friend));
				} else {
					//check for blocked participant
					if (mainActivity.getPlayer().isBlocked(par.getPlayerId())) {
						summaryExternalName.setVisibility(View.VISIBLE);
						summaryExternalName.setText(mainActivity.getString(R.string.blocked));
					} else {
						summaryExternalName.setVisibility(View.GONE);
					}
				}
			}
		} else {
			if (isMe) {
				summaryName.setText(getResources().getString(R.string.you));
				summaryExternalName.setVisibility(View.GONE);
			} else {
				//check for blocked participant
				if (mainActivity.getPlayer().isBlocked(par.getPlayerId())) {
					summaryExternalName.setVisibility(View.VISIBLE);
					summaryExternalName.setText(mainActivity.getString(R.string.blocked));
				} else {
					summaryExternalName.setVisibility(View.GONE);
				}
				summaryName.setText(getResources().getString(R.string.guest));
			}
		}

		GameData data = par.getGameData();

		summaryTotalPoints.setText(Integer.toString(data.getPoints(17)));

		String level = par.getLevel();
		try {
			// A non-numeric level hides the level view but still passes the raw string to the
			// avatar. For yourself the higher of the two levels is shown: participant "7" and
			// owner level 9 shows "9".
			int parLevel = Integer.parseInt(par.getLevel());
			if (isMe) {
				int myLevel = mainActivity.getPlayer().getOwnerLevel();
				if (myLevel > parLevel) {
					parLevel = myLevel;
				}
			}

			if (parLevel > 0) {
				level = Integer.toString(parLevel);
				summaryCurrentLevel.setText(level);
				summaryCurrentLevel.setVisibility(View.VISIBLE);
			} else {
				summaryCurrentLevel.setVisibility(View.INVISIBLE);
			}
		} catch (NumberFormatException e) {
			summaryCurrentLevel.setVisibility(View.INVISIBLE);
		}

		summaryAvatar.setUserLevel(level);

		total.setVisibility(View.VISIBLE);
		summaryName.setVisibility(View.VISIBLE);
		summaryAvatar.setVisibility(View.VISIBLE);
		summaryTotalPoints.setVisibility(View.VISIBLE);

		// Outcome 4 shows the rejected icon for others and nothing for yourself; any other outcome
		// above 1 shows the flag. Cup, last points and total are then hidden.
		if (par.getOutcome() > 1) {
			if (par.getOutcome() == 4) {
				if (isMe) {
					summaryAvatar.setPercentOfTimeLeft(0);
					summaryLastIcon.setVisibility(View.INVISIBLE);
				} else {
					summaryAvatar.setPercentOfTimeLeft(100);
					summaryLastIcon.setImageResource(R.drawable.rejected);
					summaryLastIcon.setVisibility(View.VISIBLE);
				}
			} else {
				summaryAvatar.setPercentOfTimeLeft(100);

				summaryLastIcon.setImageResource(R.drawable.flag);
				summaryLastIcon.setVisibility(View.VISIBLE);
			}

			progressCup.setVisibility(View.INVISIBLE);
			summaryLastPoints.setVisibility(View.INVISIBLE);
			summaryTotalPoints.setVisibility(View.INVISIBLE);
			total.setVisibility(View.INVISIBLE);

			// This is View.clearAnimation on the cell itself, not clearAnimations.
			clearAnimation();

			progressCup.setVisibility(View.INVISIBLE);
			summaryLastPoints.setVisibility(View.INVISIBLE);
			summaryTotalPoints.setVisibility(View.INVISIBLE);
			total.setVisibility(View.INVISIBLE);

		} else if (gameMode == 3 || data.getMoves() >= moves || isMe) {
			String timeStamp = par.getTimeOut();
			if (timeStamp != null) {
				float timeLeft = timeMax - TimeCop.getTimeLeftInSeconds(timeStamp);
				// With timeMax 60 and 15 returned by TimeCop, timeLeft is 45 and percent is 75; a
				// timeMax of 0 gives NaN or infinity, since this is float division.
				float percent = (timeLeft / timeMax) * 100;
				summaryAvatar.setPercentOfTimeLeft(percent);
			} else {
				summaryAvatar.setPercentOfTimeLeft(0);
			}

			summaryLastPoints.setVisibility(View.VISIBLE);
			summaryLastIcon.setVisibility(View.VISIBLE);

			clearAnimation();
			progressCup.setVisibility(View.INVISIBLE);

			// Index 0 holds the move's category (below 0 means none) and index 1 its points.
			int[] lastMove = data.getLastMove();

			summaryLastPoints.setText(Integer.toString(lastMove[1]));

			if (lastMove[0] > -1) {
				try {
					if (lastMove[0] <= 5) {
						// Starts from the current dice pattern, which is kept only for yourself
						// outside the tutorial; others fall back to 0 unless their customs name a
						// die.
						int pattern = DiceManager.getCurrentDice().getDicePattern();
						if (!isTutorial) {
							if (!isMe) {
								String customs = par.getCustoms();
								if (customs != null) {
									boolean found = false;
									// The first usable entry wins. For "250;105": 250 is skipped,
									// and 105 is below 183, so the pattern becomes 6. Values from
									// 1001 to 1999 are kept as they are. A non-numeric or negative
									// entry stops the search, and then the pattern is 0.
									for (String custom : customs.split(";")) {
										try {
											pattern = Integer.parseInt(custom);
										} catch (Exception e) {
											break;
										}

										if (pattern < 0) {
											break;
										}
										if ((pattern - 100) < 83) {
											pattern = pattern - 99;
											found = true;
											break;
										} else if (pattern > 1000 && pattern < 2000) {
											found = true;
											break;
										}
									}
									if (!found) {
										pattern = 0;
									}
								} else {
									pattern = 0;
								}
							}
						} else {
							pattern = 0;
						}

						summaryLastIcon.setImageResource(DiceManager.getDieResourceId(pattern, lastMove[0]));

						// Set after the image so the die icon keeps a fixed position in the cell.
						summaryLastIcon.preventRandomOffset();

						summaryLastIcon.setUpAnimation(pattern, mainActivity);
						
						if (DiceManager.getDiceFromPattern(pattern).getAnimations() != null){
							isDieToAnimate = true;
						} else {
							isDieToAnimate = false;
						}
					} else {
						summaryLastIcon.setImageResource(lastIcon[lastMove[0]]);
						summaryLastIcon.stopAnimation();
						isDieToAnimate = false;
					}

				} catch (OutOfMemoryError e) {
					summaryLastIcon.setImageResource(0);
					System.gc();
				}

				summaryLastPoints.setText(Integer.toString(lastMove[1]));
			} else {
				summaryLastIcon.stopAnimation();
				try {
					summaryLastIcon.setImageResource(R.drawable.flag);
				} catch (OutOfMemoryError e) {
					summaryLastIcon.setImageResource(0);
					System.gc();
				}
				summaryLastPoints.setText(Integer.toString(0));
			}

		} else {

			String timeStamp = par.getTimeOut();
			if (timeStamp != null) {
				float timeLeft = timeMax - TimeCop.getTimeLeftInSeconds(timeStamp);
				float percent = (timeLeft / timeMax) * 100;
				summaryAvatar.setPercentOfTimeLeft(percent);
			} else {
				summaryAvatar.setPercentOfTimeLeft(0);
			}

			summaryLastIcon.setVisibility(View.INVISIBLE);
			// The cup defaults to pattern 0. A custom from 500 to 606 selects cup value minus 499,
			// so "503" gives cup 4. Any entry that fails to parse ends the search and keeps the
			// cup found so far.
			int p = CupsManager.getCupsFromPattern(0).getCupsPattern();
			if (!isTutorial) {
				try {
					String customs = par.getCustoms();
					if (customs != null) {
						for (String custom : customs.split(";")) {
							if (Integer.parseInt(custom) >= 500
									&& Integer.parseInt(custom) - 500 < 107) {
								p = Integer.parseInt(custom) - 499;
								break;
							}
						}
					}
				} catch (Exception e) {

				}
			}

			try {
				progressCup.setImageResource(CupsManager.getCupsFromPattern(p).getResourceId());
				progressCup.setVisibility(View.VISIBLE);
				progressCup.setRotation(0);
			} catch (OutOfMemoryError e) {

			}

			Random ran = new Random();
			random = ran.nextInt(1000);

			stopAnimation = false;

			// The shine loop starts only for cups that have an animation; outside the tutorial the
			// shake starts as well, after the random delay.
			if (!isTutorial) {
				if (CupsManager.getCupsFromPattern(p).getAnimation() != null) {
					progressCup.setUpAnimation(p);
					startCupAnimation();
				}
			}

			if (!isTutorial) {
				animateCup(random);
			}
			summaryLastPoints.setVisibility(View.INVISIBLE);
		}

		//set the profile dialog listener for the user
		if (isMe || name == null || isFriend){
			summaryAvatar.setUserProfileDialogListener(null);
		} else {
			summaryAvatar.setUserProfileDialogListener(this);
		}
		
		// Levels 30 to 39 get a star that pulses without end, scaling from 1.5 to 0 and back over
		// 1500 ms each way. Any earlier animator is ended first so two never drive the star at
		// once.
		if (par.getLevel() != null && Integer.valueOf(par.getLevel()) >= 30 && Integer.valueOf(par.getLevel()) <= 39) {

			//reset the animation for the level star
			if (anim != null) {
				anim.end();
				anim.cancel();
				anim.removeAllListeners();
				currentLevelStar.setVisibility(View.GONE);
			}

			anim = ObjectAnimator.ofPropertyValuesHolder(currentLevelStar, PropertyValuesHolder.ofFloat(View.SCALE_X, 1.5f, 0.0f),
					PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.5f, 0.0f));
			anim.setDuration(1500);
			anim.setRepeatMode(ValueAnimator.REVERSE);
			anim.setRepeatCount(ValueAnimator.INFINITE);
			currentLevelStar.setVisibility(View.VISIBLE);
			anim.start();
		} else {

			currentLevelStar.setVisibility(View.GONE);
		}
	}

	/**
	 * Stops every loop this cell can have running: the shake chain through stopAnimation, the
	 * shine runnable, view animations, the avatar graphics and the level star.
	 */
	void clearAnimations() {
		stopAnimation = true;
		isDieToAnimate = false;
		stopCupAnimation();
		cup_shake.cancel();
		magnifier_animation.cancel();
		progressCup.clearAnimation();
		summaryAvatar.clearGraphics();
		if (anim != null) {
			anim.end();
			anim.cancel();
			anim.removeAllListeners();
		}
		stopCupAnimation();
		currentLevelStar.setVisibility(View.GONE);

	}

	void animateMagnifier() {
		
		stopAnimation = true;
		cup_shake.cancel();
		progressCup.clearAnimation();
		progressCup.startAnimation(magnifier_animation);
	}

	/**
	 * Starts the cup shake right away.
	 */
	void animateNow() {
		// A caller such as animateCup can reach this after a delay, so stopAnimation is checked
		// again here.
		if (!stopAnimation) {
			if (!isTutorial) {
				magnifier_animation.cancel();
				progressCup.clearAnimation();
				cup_shake.setAnimationListener(animationListener);
				progressCup.startAnimation(cup_shake);
				// The flag is cleared by shakeAnimationEnd, which SummaryCell_ delays by 750 ms,
				// so the shine runnable skips that window.
				if (!isCupShining && !isCupShaking){
					isCupShaking = true;
					Log.d("CupShake", "t", true);
					shakeAnimationEnd();
				}
			}
		}
	}
	
	/**
	 * Blocks the calling thread for interval ms; SummaryCell_ runs it on a background executor so
	 * the UI thread is not held.
	 */
	void animateCup(int interval) {
		if (!stopAnimation) {
			try {
				Thread.sleep(interval);
			} catch (Exception e) {

			}

			// Checked again because clearAnimations may have run while this thread slept.
			if (!stopAnimation)
				animateNow();
		}
	}

	Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Each finished shake schedules the next one, so the chain runs until stopAnimation is
			// set.
			if (!stopAnimation) {
				animateCup(new Random().nextInt(CUP_SHAKE_DELAY_RANGE_MAX) + CUP_SHAKE_DELAY_RANGE_MIN);
			}

		}
	};

	public boolean isDieToAnimate(){

		return isDieToAnimate;
	}

	Random animationRandom = new Random();

	public void shineAnimationEnd() {
		Log.d("CupShine", "f", true);
		isCupShining = false;
	}

	public void shakeAnimationEnd() {
		Log.d("CupShake", "f", true);
		isCupShaking = false;
	}

	Handler handler = new Handler();

	/**
	 * Reposts itself each time, so only removeCallbacks in stopCupAnimation ends the loop; a shine
	 * is skipped while a shake or shine is still flagged.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (!isCupShining && !isCupShaking) {
				progressCup.startAnimation();
				isCupShining = true;
				Log.d("CupShine", "t", true);
				shineAnimationEnd();
			}

			handler.postDelayed(this, animationRandom.nextInt(CUP_SHINE_DELAY_RANGE_MAX) + CUP_SHINE_DELAY_RANGE_MIN);
		}
	};

	/**
	 * The first shine comes 500 ms after the cup is set up.
	 */
	private void startCupAnimation() {

		handler.postDelayed(runnable, 500);

	}

	private void stopCupAnimation() {

		handler.removeCallbacks(runnable);

	}

	public void startDieAnimation() {
		summaryLastIcon.startAnimation();
	}

	/**
	 * Friend takes precedence over blocked, the same order setParticipant uses for favorites.
	 */
	void updateUI(boolean isLocalFriend, boolean isBlocked){
		if (isLocalFriend) {
			summaryExternalName.setVisibility(View.VISIBLE);
			summaryExternalName.setText(mainActivity.getString(R.string.friend));
		} else { //check for blocked participant 
			if (isBlocked) {
				summaryExternalName.setVisibility(View.VISIBLE);
				summaryExternalName.setText(mainActivity.getString(R.string.blocked));
			} else {
				summaryExternalName.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void onProfileDialogClose(boolean isLocalFriend, boolean isBlocked) {
		
		//check that the views are bound
		if(summaryAvatar != null){
			updateUI(isLocalFriend, isBlocked);
		}
		
	}
}
