/*
 * A RelativeLayout row that shows one participant in a game summary: avatar, name tag, total
 * points, level, and either the participant's last move or a cup while that participant still has
 * to move. Callers choose a state with setWaitingForRandomOpponent, setWaitingForDiceDuelOpponent
 * or setParticipant. Each of these first calls clearAnimations, so the cup shake loop, the posted
 * cup runnable and the level-star animator from an earlier call are stopped. setMe and
 * setTutorialMode change which labels, dice pattern and cup animations setParticipant picks, so
 * they belong before it. The shake loop runs animateNow, then the end listener, then animateCup,
 * then animateNow again, until stopAnimation is set.
 */
package com.garrolia.kniffel.live.tutorial;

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
import com.garrolia.utils.TimeCop;

import java.util.Random;

// Views and animations are bound by TutorialSummaryCell_
public class TutorialSummaryCell extends RelativeLayout {

	Avatar summaryAvatar;
	DieImageView summaryLastIcon;
	CustomTextView summaryLastPoints;
	CustomTextView summaryName;
	CustomTextView summaryExternalName;
	CustomTextView total;
	CustomTextView summaryTotalPoints;
	CustomTextView summaryCurrentLevel;
	CupImageView progressCup;
	ImageView currentLevelStar;

	/**
	 * The participant last passed to setParticipant; updateUI reads its player id after the
	 * profile dialog closes.
	 */
	Participant participant;

	/**
	 * Delay of 0 to 999 ms before the first cup shake, so rows do not shake in step.
	 */
	int random;

	Animation magnifier_animation;

	Animation cup_shake;

	/**
	 * When set, a null name shows the "you" string, no friend or blocked tag is set, and
	 * setParticipant never takes the waiting-cup branch.
	 */
	boolean isMe = false;
	private boolean isTutorial;

	MainActivity mainActivity;

	/**
	 * Read by animateNow, animateCup and the end listener to end the shake loop; clearAnimations
	 * and animateMagnifier set it, and the cup states clear it.
	 */
	boolean stopAnimation;

	/**
	 * Pulsing animator of the level star, kept so a later call can end it before a new one starts.
	 */
	private ObjectAnimator anim;

	public void setMe() {
		isMe = true;
	}

	public void setTutorialMode() {
		isTutorial = true;
	}

	public void setWaitingForRandomOpponent() {
		clearAnimations();
		summaryLastIcon.setVisibility(View.INVISIBLE);
		// Must be cleared after clearAnimations and before animateNow, which does nothing while
		// the flag is true.
		stopAnimation = false;
		progressCup.setVisibility(View.VISIBLE);
		progressCup.setImageResource(CupsManager.getCupsFromPattern(0).getResourceId());
		progressCup.setRotation(0.0f);
		animateNow();
		summaryLastPoints.setVisibility(View.INVISIBLE);
		summaryName.setVisibility(View.INVISIBLE);
		summaryExternalName.setVisibility(View.INVISIBLE);
		summaryAvatar.setVisibility(View.INVISIBLE);
		summaryTotalPoints.setVisibility(View.INVISIBLE);
		summaryCurrentLevel.setVisibility(View.INVISIBLE);
		total.setVisibility(View.INVISIBLE);
	}

	public TutorialSummaryCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast throws ClassCastException if the cell is inflated with any context that is not
		// a MainActivity.
		mainActivity = (MainActivity) context;
	}

	public void disableAvatarClicks() {
		summaryAvatar.disableAvatarClicks();
	}

	public void setWaitingForDiceDuelOpponent() {
		clearAnimations();
		summaryLastIcon.setVisibility(View.INVISIBLE);
		stopAnimation = false;
		progressCup.setVisibility(View.VISIBLE);
		progressCup.setImageResource(R.drawable.looking_for_opponents_magnifier);
		// Tilts the magnifier image by 30 degrees before its animation starts.
		progressCup.setRotation(30.0f);
		animateMagnifier();
		summaryLastPoints.setVisibility(View.INVISIBLE);
		summaryName.setVisibility(View.INVISIBLE);
		summaryExternalName.setVisibility(View.INVISIBLE);
		summaryAvatar.setVisibility(View.VISIBLE);
		// A placeholder avatar with an empty time ring that cannot be clicked stands in for the
		// opponent being searched.
		summaryAvatar.setAvatar(R.drawable.fantom);
		summaryAvatar.setGalleryData(false);
		summaryAvatar.setPercentOfTimeLeft(0);
		summaryAvatar.setClickable(false);
		summaryTotalPoints.setVisibility(View.INVISIBLE);
		summaryCurrentLevel.setVisibility(View.INVISIBLE);
		total.setVisibility(View.INVISIBLE);
	}

	public void setMedal(int medalType, int position) {
		summaryAvatar.setMedal(medalType, position);
	}

	/**
	 * timeLimit is the move time in seconds that turns the participant's timeout into the avatar
	 * ring value, and maxMoves is compared with the moves already made. Outcome, moves, msgLevel
	 * and isMe choose one of three states: finished, waiting with a cup, or showing the last move.
	 */
	public void setParticipant(Participant p, int maxMoves, int msgLevel, float timeLimit) {
		clearAnimations();
		participant = p;
		summaryAvatar.setAvatar(participant);
		summaryAvatar.setUserLevel(participant.getLevel());
		summaryAvatar.showMagnifier(null);
		String name = participant.getName();
		// isFriend only decides, at the end, whether the avatar gets a profile-dialog listener.
		boolean isFriend = mainActivity.getPlayer().isMySocialFriend(participant.getPlayerId());
		boolean isFavourite = mainActivity.getPlayer().isMyFavorite(participant.getPlayerId());
		if (name != null) {
			summaryName.setText(name);
			// The favourite tag wins over the blocked tag. For the own row with a name, the tag's
			// visibility is left as it was.
			if (!isMe) {
				if (isFavourite) {
					summaryExternalName.setVisibility(View.VISIBLE);
					summaryExternalName.setText(mainActivity.getString(R.string.friend));
				} else if (mainActivity.getPlayer().isBlocked(participant.getPlayerId())) {
					summaryExternalName.setVisibility(View.VISIBLE);
					summaryExternalName.setText(mainActivity.getString(R.string.blocked));
				} else {
					summaryExternalName.setVisibility(View.GONE);
				}
			}
		} else if (isMe) {
			String defaultName = getResources().getString(R.string.you);
			summaryName.setText(defaultName);
			summaryExternalName.setVisibility(View.GONE);
		} else {
			if (mainActivity.getPlayer().isBlocked(participant.getPlayerId())) {
				summaryExternalName.setVisibility(View.VISIBLE);
				summaryExternalName.setText(mainActivity.getString(R.string.blocked));
			} else {
				summaryExternalName.setVisibility(View.GONE);
			}
			String defaultName = getResources().getString(R.string.guest);
			summaryName.setText(defaultName);
		}
		GameData data = participant.getGameData();
		summaryTotalPoints.setText(Integer.toString(data.getPoints(17)));
		summaryCurrentLevel.setVisibility(View.VISIBLE);
		// Integer.parseInt throws NumberFormatException on a null or non-numeric level, so the
		// label is hidden in those cases as well as for 0 or less.
		try {
			if (Integer.parseInt(participant.getLevel()) > 0)
				summaryCurrentLevel.setText(participant.getLevel());
			else
				summaryCurrentLevel.setVisibility(View.INVISIBLE);
		} catch (NumberFormatException e) {
			summaryCurrentLevel.setVisibility(View.INVISIBLE);
		}
		total.setVisibility(View.VISIBLE);
		summaryName.setVisibility(View.VISIBLE);
		summaryAvatar.setVisibility(View.VISIBLE);
		summaryTotalPoints.setVisibility(View.VISIBLE);
		// Outcome 4 gives other rows a full ring and the rejected icon and leaves the own row
		// blank. Any other outcome above 1 shows the flag.
		if (participant.getOutcome() > 1) {
			if (participant.getOutcome() == 4) {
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
		} else {
			// The cup shows only for another participant with fewer than maxMoves moves while
			// msgLevel is not 3. Otherwise the last move is shown.
			if (msgLevel != 3 && (data.getMoves() < maxMoves && !isMe)) {
				String timeOut = participant.getTimeOut();
				if (timeOut != null) {
					float timeLeft = TimeCop.getTimeLeftInSeconds(timeOut);
					// Example: timeLimit 60 with 15 s left gives (60 - 15) / 60 * 100 = 75, the
					// share of the limit already used.
					float percTimeLeft = (timeLimit - timeLeft) / (timeLimit);
					percTimeLeft *= 100;
					summaryAvatar.setPercentOfTimeLeft(percTimeLeft);
				} else {
					summaryAvatar.setPercentOfTimeLeft(0);
				}
				summaryLastIcon.setVisibility(View.INVISIBLE);
				int cupPattern = CupsManager.getCupsFromPattern(0).getCupsPattern();
				if (!isTutorial) {
					try {
						// cup patterns are stored in customs as 500..599
						String customs = participant.getCustoms();
						if (customs != null) {
							String[] patterns = customs.split(";");
							for (String ptr : patterns) {
								int pattern = Integer.parseInt(ptr);
								// Only entries from 500 to 599 count, mapped to 1 to 100. For
								// customs "120;503", 120 is skipped and 503 gives pattern 4. A
								// non-numeric entry throws out of the loop and keeps the default.
								if (pattern-500 < 100 && pattern-500 >= 0) {
									cupPattern = pattern-499;
									break;
								}
							}
						}
					} catch (Exception e) {

					}
				}
				// If the image runs out of memory, the cup keeps its previous image and
				// visibility.
				try {
					progressCup.setImageResource(CupsManager.getCupsFromPattern(cupPattern).getResourceId());
					progressCup.setVisibility(View.VISIBLE);
					progressCup.setRotation(0.0f);
				} catch (OutOfMemoryError e) {

				}
				random = new Random().nextInt(1000);
				stopAnimation = false;
				// Cups with a frame animation also get the repeating runnable, first run after 500
				// ms.
				if (!isTutorial && CupsManager.getCupsFromPattern(cupPattern).getAnimation() != null) {
					progressCup.setUpAnimation(cupPattern);
					startCupAnimation();
				}
				// The delay runs through animateCup, which sleeps before the first shake.
				if (!isTutorial) {
					animateCup(random);
				}
				summaryLastPoints.setVisibility(View.INVISIBLE);
			} else {
				String timeOut = participant.getTimeOut();
				if (timeOut != null) {
					float timeLeft = TimeCop.getTimeLeftInSeconds(timeOut);
					float percTimeLeft = (timeLimit - timeLeft) / (timeLimit);
					percTimeLeft *= 100;
					summaryAvatar.setPercentOfTimeLeft(percTimeLeft);
				} else {
					summaryAvatar.setPercentOfTimeLeft(0);
				}
				summaryLastPoints.setVisibility(View.VISIBLE);
				summaryLastIcon.setVisibility(View.VISIBLE);
				clearAnimation();
				progressCup.setVisibility(View.INVISIBLE);
				// lastMove[0] picks the icon and lastMove[1] holds the points. Values 0 to 5 go to
				// DiceManager, 6 to 12 index lastIcon, and -1 or below show the flag with 0
				// points.
				int[] lastMove = data.getLastMove();
				summaryLastPoints.setText(Integer.toString(lastMove[1]));
				if (lastMove[0] > -1) {
					if (lastMove[0] <= 5) {						
						try {
							// The own row keeps the current dice pattern and the tutorial uses 0.
							// Other rows take the first customs entry below 200, minus 99; for
							// "105;503" that gives 6. A parse failure or no match falls back to 0.
							int pattern = DiceManager.getCurrentDice().getDicePattern();
							if (!isTutorial) {
								if (!isMe) {
									String customs = participant.getCustoms();
									if (customs != null) {
										String[] patterns = customs.split(";");
										boolean found = false;
										for (String ptr : patterns) {
											try {
												pattern = Integer.parseInt(ptr);
											} catch (Exception e) {
												break;
											}
											if (pattern-100 < 100) {
												pattern = pattern-99;
												found = true;
												break;
											}
										}
										// no usable dice pattern in customs: default dice
										if (!found)
											pattern = 0;
									} else {
										pattern = 0;
									}
								}
							} else {
								pattern = 0;
							}
							summaryLastIcon.setImageResource(DiceManager.getDieResourceId(pattern, lastMove[0]));
							summaryLastIcon.setUpAnimation(pattern,mainActivity);							
							// Callers read this through isDieToAnimate before calling
							// startDieAnimation.
							isDieToAnimate = (DiceManager.getDiceFromPattern(pattern).getAnimations() != null);
						} catch (OutOfMemoryError e) {
							summaryLastIcon.setImageResource(0);
							System.gc();
						}
					} else {
						try {
							summaryLastIcon.setImageResource(lastIcon[lastMove[0]]);
							summaryLastIcon.stopAnimation();
							isDieToAnimate = false;
						} catch (OutOfMemoryError e) {
							summaryLastIcon.setImageResource(0);
							System.gc();
						}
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
			}
		}
		// For named non-friends, closing the profile dialog updates the tag. Adding the friend
		// shows the friend tag; otherwise the blocked state is checked again.
		if (!isMe) {
			if (name != null) {
				if (!isFriend) {
					summaryAvatar.setUserProfileDialogListener(new UserProfileDialogFragment.ProfileDialogListener() {

						@Override
						public void onProfileDialogClose(boolean added, boolean blocked) {
							if (summaryAvatar != null)
								updateUI(!added);
						}
					});
				}
			}
		}
		// Levels 30 to 39 get a star that shrinks from 1.5x to nothing over 1.5 s and grows back,
		// forever.
		if (participant.getLevel() != null && Integer.valueOf(participant.getLevel()) >= 30 && Integer.valueOf(participant.getLevel()) <= 39) {
			// Ends the earlier animator so two animators do not drive the same star.
			if (anim != null) {
				anim.end();
				anim.cancel();
				anim.removeAllListeners();
				currentLevelStar.setVisibility(View.GONE);
			}

			PropertyValuesHolder pvhScaleUp = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.5f, 0f);
			PropertyValuesHolder pvhScaleDown = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.5f, 0f);

			anim = ObjectAnimator.ofPropertyValuesHolder(currentLevelStar, pvhScaleUp, pvhScaleDown);
			anim.setDuration(1500);
			anim.setRepeatMode(ValueAnimator.REVERSE);
			anim.setRepeatCount(ValueAnimator.INFINITE);
			currentLevelStar.setVisibility(View.VISIBLE);
			anim.start();
		} else {
			currentLevelStar.setVisibility(View.GONE);
		}	
	}

	void clearAnimations() {
		// Set first, so the end listener does not schedule another shake if cancelling cup_shake
		// below triggers it.
		stopAnimation = true;
		isDieToAnimate = false;
		stopCupAnimation();
		cup_shake.cancel();
		magnifier_animation.cancel();
		progressCup.clearAnimation();
		// Detaching the listener also stops a shake that is already running from chaining the next
		// one.
		cup_shake.setAnimationListener(null);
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
		// Setting the flag makes any pending animateCup sleep end without shaking the magnifier's
		// view.
		stopAnimation = true;
		cup_shake.cancel();
		progressCup.clearAnimation();
		progressCup.startAnimation(magnifier_animation);
	}

	/**
	 * Starts one shake; the end listener schedules the next, so one call starts a loop. Tutorial
	 * mode never shakes.
	 */
	void animateNow() {
		if (!stopAnimation) {
			if (!isTutorial) {
				magnifier_animation.cancel();
				progressCup.clearAnimation();
				cup_shake.setAnimationListener(animationListener);
				progressCup.startAnimation(cup_shake);
			}
		}
	}

	/**
	 * Blocks its calling thread for delay ms. The flag is checked again afterwards because
	 * clearAnimations may run during the sleep.
	 */
	void animateCup(int delay) {
		if (!stopAnimation) {
			try {
				Thread.sleep(delay);
			} catch (Exception e) {

			}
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

			if (!stopAnimation)
				animateCup(new Random().nextInt(2000)+1000);		

		}
	};

	/**
	 * Icons indexed by lastMove[0] when it is above 5. The 13 entries allow indexes up to 12.
	 */
	int lastIcon[] = { R.drawable.summary_1, R.drawable.summary_2,
			R.drawable.summary_3, R.drawable.summary_4, R.drawable.summary_5,
			R.drawable.summary_6, R.drawable.summary_3x, R.drawable.summary_4x,
			R.drawable.summary_house, R.drawable.summary_small_street,
			R.drawable.summary_big_street, R.drawable.summary_chance,
			R.drawable.summary_5x };

	private boolean isDieToAnimate;
	Random animationRandom = new Random();
	Handler handler = new Handler();
	/**
	 * Plays the cup's frame animation and reposts itself every 2000 to 4999 ms until
	 * stopCupAnimation removes it.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			progressCup.startAnimation();
			handler.postDelayed(this, animationRandom.nextInt(3000) + 2000);
		}
	};

	public boolean isDieToAnimate() {
		return isDieToAnimate;
	}

	/**
	 * refresh false means the user was just added, so the friend tag is shown without checking the
	 * player lists.
	 */
	void updateUI(boolean refresh) {
		if (!refresh) {
			summaryExternalName.setVisibility(View.VISIBLE);
			summaryExternalName.setText(mainActivity.getString(R.string.friend));
		} else {
			if (mainActivity.getPlayer().isBlocked(participant.getPlayerId())) {
				summaryExternalName.setVisibility(View.VISIBLE);
				summaryExternalName.setText(mainActivity.getString(R.string.blocked));
			} else {
				summaryExternalName.setVisibility(View.GONE);
			}
		}
	}

	private void startCupAnimation() {
		handler.postDelayed(runnable, 500);
	}

	private void stopCupAnimation() {
		handler.removeCallbacks(runnable);
	}

	public void startDieAnimation() {
		summaryLastIcon.startAnimation();
	}
}
