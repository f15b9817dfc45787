/*
 * Shows a confirmation dialog for buying one die design: it plays an intro animation and then runs
 * the purchase. onCreate reads the design and its prices from the arguments, and the player's
 * diamond and coin balances from the hosting MainActivity. afterViews pulses die six, then spreads
 * six face views into a row and starts an idle loop driven by handler and runnable. A buy tap
 * either reveals a guest, not-enough-diamonds or not-enough-coins panel, or sends the purchase to
 * the server. A successful reply updates the owner's balances, reports RESULT_OK to the target
 * fragment and runs afterBuy, which regroups the dice and enlarges one beside congratulation and
 * share views. Button handlers share one 1.5-second click throttle, and each call to dismiss
 * reports RESULT_CANCELED to the target fragment.
 */
package com.garrolia.dialogs.changedice;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.dialogs.InformationDialog;
import com.garrolia.dialogs.InformationDialog_;
import com.garrolia.kniffel.live.DiceManager;
import com.garrolia.kniffel.live.Kniffel;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.billing.Purchase;
import com.garrolia.kniffel.live.billing.SKU;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.DieImageView;
import com.garrolia.kniffel.live.profile.ProfileDialogFragment;
import com.garrolia.kniffel.live.profile.ProfileDialogFragment_;
import com.garrolia.kniffel.live.shop.DiamondShopDialogFragment_;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.DynamicShares;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.ShareType;
import com.garrolia.net.Transaction;
import com.garrolia.net.Version;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ChangeDiceConfirmationDialogOld extends DialogFragment {

	public static final String DICE = "dice";
	public static final String PRICE_DIAMONDS = "price_diamonds";
	public static final String PRICE_COINS = "price_coins";
	/**
	 * Request code passed to the target fragment's onActivityResult, both on a successful purchase
	 * and on every dismiss.
	 */
	public static final int CHANGE_DICE_CONFIRMATION_DIALOG_CODE = 1123;

	/**
	 * Holds the six die views, filled in afterViews in the order view3, view2, view1, view4,
	 * view5, view6, so list index i is the view showing face i; diceAnimated and dieClicked use
	 * the same indices.
	 */
	ArrayList<ImageView> viewAnimatedList = new ArrayList<ImageView>();
	/**
	 * One flag per list index, set once that die has played in the current round;
	 * getDiceNumberToAnimate clears all six when every flag is set.
	 */
	boolean[] diceAnimated = new boolean[] { false, false, false, false, false, false };
	int lastAnimatedDie = -1;
	/**
	 * Created on the thread that builds the fragment; runnable reposts itself here, and
	 * stopDieAnimation removes it from this queue.
	 */
	Handler handler = new Handler();

	/**
	 * Idle loop step: animates one die not yet played this round, marks it, then schedules itself
	 * again 1000 to 2999 ms later, since nextInt(2000) yields 0 to 1999.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			int dice = Kniffel.random.nextInt(6);
			// The random start is moved forward to the next unplayed die, so each round plays all
			// six dice before any repeats.
			dice = getDiceNumberToAnimate(dice);
			if (dice == lastAnimatedDie) {
				dice = getDiceNumberToAnimate(dice);
			}
			((DieImageView) viewAnimatedList.get(dice)).startAnimation();

			diceAnimated[dice] = true;
			lastAnimatedDie = dice;
			handler.postDelayed(runnable, 1000 + Kniffel.random.nextInt(2000));

		}
	};

	public void stopDieAnimation() {

		// Removes only the pending runnable; a task already started by startDieAnimation still
		// finishes and posts runnable once more.
		handler.removeCallbacks(runnable);

	}

	MainActivity mainActivity;
	/**
	 * Set only when the buy is triggered again after returning from the profile dialog; it mutes
	 * the tap sound in showBuyButton and skips afterBuy in the server callback.
	 */
	boolean isBackFromProfile;

	RelativeLayout moreDiamondsConfirmationDialogRL;
	/**
	 * Bounds of the pressed bar in parent coordinates; rect and push are shared by the coin and
	 * diamond touch handlers.
	 */
	Rect rect;
	boolean push;

	RelativeLayout changeDiceConfirmationRL;
	RelativeLayout changeDiceConfirmationBigRL;

	RelativeLayout moreCoinsRL;

	DieImageView changeDiceConfirmationImageView1;

	DieImageView changeDiceConfirmationImageView2;

	DieImageView changeDiceConfirmationImageView3;

	DieImageView changeDiceConfirmationImageView4;

	DieImageView changeDiceConfirmationImageView5;

	DieImageView changeDiceConfirmationImageView6;

	CustomTextView moreDiamondsConfirmationDialogText;

	CustomButton changeDiceConfirmationBuyButton;

	CustomTextView changeDiceConfirmationNotEnoughTextView;

	ImageView diamondsBottomBarImageView;
	ImageView coinsBottomBarImageView;

	CustomTextView changeDiceConfirmationCongrats;

	CustomTextView changeDiceConfirmationRibbon;

	CustomTextView notEnoughDiamondsTextView;

	LinearLayout shareLayout;

	CustomButton shareTwitterButton;

	CustomTextView shareText;

	RelativeLayout changeDiceNotLoggedRL;

	RelativeLayout changeDiceNotEnoughRL;

	CustomButton notLoggedProfile;

	CustomTextView notEnoughMoreOptions;
	CustomButton notEnoughBuyButton;

	CustomTextView coinsBottomBarTextView;

	Space space1;

	Animation badge_animation;

	Animation badge_animation2;

	Animation badge_animation3;

	Animation badge_animation4;

	Animation buy_dice_animation_die_jump;

	/**
	 * Diamond amounts of the four shop packs, tried in ascending order when the player lacks
	 * diamonds.
	 */
	private static final int DIAMONDS_SHOP_AMOUNT_1 = 250;
	private static final int DIAMONDS_SHOP_AMOUNT_2 = 600;
	private static final int DIAMONDS_SHOP_AMOUNT_3 = 2000;
	private static final int DIAMONDS_SHOP_AMOUNT_4 = 20000;

	/**
	 * Store product chosen in the diamond shortfall branch; it stays null in every other case,
	 * which makes notEnoughBuyButton do nothing.
	 */
	String sku;

	GameCommunication gameCommunication;
	Version version;
	/**
	 * The prices are stored as absolute values, so a negative argument still counts as a positive
	 * cost; a price of 0 means that currency is not used.
	 */
	int dicePattern, dicePriceDiamonds, dicePriceCoins, currentDiamonds, currentCoins;
	boolean twitterInstalled;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The cast below requires the host activity to be MainActivity, and getArguments must be
		// set before the dialog is shown.
		this.setStyle(STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);

		mainActivity = (MainActivity) getActivity();

		gameCommunication = mainActivity.getGameCommunication();

		version = mainActivity.getVersion();

		dicePattern = getArguments().getInt(DICE);
		// Math.abs turns a price of -300 passed in the arguments into 300.
		dicePriceDiamonds = Math.abs(getArguments().getInt(PRICE_DIAMONDS));
		dicePriceCoins = Math.abs(getArguments().getInt(PRICE_COINS));
		currentDiamonds = mainActivity.getPlayer().getAzureOwner().getDiamonds();
		currentCoins = mainActivity.getPlayer().getAzureOwner().getCoins();
		bonus = mainActivity.getShareBonus();
		// Checked once here; it decides whether the Twitter share button appears after a purchase.
		twitterInstalled = mainActivity.isApplicationInstalled("com.twitter.android");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		try {
			// Any exception thrown by the superclass here is caught and ignored.
			super.onActivityCreated(savedInstanceState);
		} catch (Exception e) {

		}
	}

	void afterBuy() {

		// The server can reply after the dialog was closed; its views are gone then.
		if(!isAdded()) {
			return;
		}

		// Balances were already updated from the server transaction before this call; the labels
		// are refreshed from them.
		currentDiamonds = mainActivity.getPlayer().getAzureOwner().getDiamonds();
		moreDiamondsConfirmationDialogText.setText(Integer.toString(currentDiamonds));
		currentCoins = mainActivity.getPlayer().getAzureOwner().getCoins();
		coinsBottomBarTextView.setText(Integer.toString(currentCoins));

		// Slides all six dice back to initDiePosX, the x recorded in splitDice, so splitDice must
		// have run first or the dice move to 0.
		ObjectAnimator anim31 = ObjectAnimator.ofFloat(changeDiceConfirmationImageView3, "x", changeDiceConfirmationImageView3.getX(),
																																				initDiePosX);
		ObjectAnimator anim21 = ObjectAnimator.ofFloat(changeDiceConfirmationImageView2, "x", changeDiceConfirmationImageView2.getX(),
																																				initDiePosX);
		ObjectAnimator anim11 = ObjectAnimator.ofFloat(changeDiceConfirmationImageView1, "x", changeDiceConfirmationImageView1.getX(),
																																				initDiePosX);
		ObjectAnimator anim41 = ObjectAnimator.ofFloat(changeDiceConfirmationImageView4, "x", changeDiceConfirmationImageView4.getX(),
																																				initDiePosX);
		ObjectAnimator anim51 = ObjectAnimator.ofFloat(changeDiceConfirmationImageView5, "x", changeDiceConfirmationImageView5.getX(),
																																				initDiePosX);
		ObjectAnimator anim61 = ObjectAnimator.ofFloat(changeDiceConfirmationImageView6, "x", changeDiceConfirmationImageView6.getX(),
																																				initDiePosX);

		AnimatorSet animSetXY = new AnimatorSet();
		animSetXY.playTogether(anim31, anim21, anim11, anim41, anim51, anim61);
		animSetXY.setDuration(500);

		animSetXY.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			// Only die 6 stays visible, so enlargeDie can grow it alone in the spot the others
			// just left.
			@Override
			public void onAnimationEnd(Animator animation) {
				changeDiceConfirmationImageView1.setVisibility(View.GONE);
				changeDiceConfirmationImageView2.setVisibility(View.GONE);
				changeDiceConfirmationImageView3.setVisibility(View.GONE);
				changeDiceConfirmationImageView4.setVisibility(View.GONE);
				changeDiceConfirmationImageView5.setVisibility(View.GONE);

				enlargeDie();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		animSetXY.start();

	}

	private boolean isAnimated(int dicePattern) {

		return DiceManager.getDiceFromPattern(dicePattern).getAnimations() != null;

	}

	void afterViews() {
		// Face index 2 goes to view1, 1 to view2 and 0 to view3, matching the order of
		// viewAnimatedList below.
		changeDiceConfirmationImageView1.setImageResource(DiceManager.getDieResourceId(dicePattern, 2));
		changeDiceConfirmationImageView2.setImageResource(DiceManager.getDieResourceId(dicePattern, 1));
		changeDiceConfirmationImageView3.setImageResource(DiceManager.getDieResourceId(dicePattern, 0));
		changeDiceConfirmationImageView4.setImageResource(DiceManager.getDieResourceId(dicePattern, 3));
		changeDiceConfirmationImageView5.setImageResource(DiceManager.getDieResourceId(dicePattern, 4));
		changeDiceConfirmationImageView6.setImageResource(DiceManager.getDieResourceId(dicePattern, 5));

		changeDiceConfirmationImageView1.setUpAnimation(dicePattern);
		changeDiceConfirmationImageView2.setUpAnimation(dicePattern);
		changeDiceConfirmationImageView3.setUpAnimation(dicePattern);
		changeDiceConfirmationImageView4.setUpAnimation(dicePattern);
		changeDiceConfirmationImageView5.setUpAnimation(dicePattern);
		changeDiceConfirmationImageView6.setUpAnimation(dicePattern);

		viewAnimatedList.add(changeDiceConfirmationImageView3);
		viewAnimatedList.add(changeDiceConfirmationImageView2);
		viewAnimatedList.add(changeDiceConfirmationImageView1);
		viewAnimatedList.add(changeDiceConfirmationImageView4);
		viewAnimatedList.add(changeDiceConfirmationImageView5);
		viewAnimatedList.add(changeDiceConfirmationImageView6);

		diamondsBottomBarImageView.setImageResource(R.drawable.diamond_small);

		// A coin price wins whenever it is positive; the diamond price is shown only when the coin
		// price is 0.
		if(dicePriceCoins > 0) {

			changeDiceConfirmationBuyButton.setText(Integer.toString(dicePriceCoins));
			changeDiceConfirmationBuyButton.setCompoundDrawablesWithIntrinsicBounds(0,
																																							0,
																																							R.drawable.bi_coin_shop,
																																							0);
		}
		else {

			changeDiceConfirmationBuyButton.setText(Integer.toString(dicePriceDiamonds));
			changeDiceConfirmationBuyButton.setCompoundDrawablesWithIntrinsicBounds(0,
																																							0,
																																							R.drawable.diamond_shop,
																																							0);
		}

		// Die 6 pulses to double size and the buy button to 1.5 times over 700 ms; when this ends
		// splitDice spreads the dice.
		final ObjectAnimator anim1 = ObjectAnimator.ofFloat(changeDiceConfirmationImageView6, "scaleX", 1f, 2f, 1f);
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(changeDiceConfirmationImageView6, "scaleY", 1f, 2f, 1f);
		ObjectAnimator anim3 = ObjectAnimator.ofFloat(changeDiceConfirmationBuyButton, "scaleX", 1f, 1.5f, 1f);
		ObjectAnimator anim4 = ObjectAnimator.ofFloat(changeDiceConfirmationBuyButton, "scaleY", 1f, 1.5f, 1f);
		AnimatorSet animSetXY = new AnimatorSet();
		animSetXY.playTogether(anim1, anim2, anim3, anim4);
		animSetXY.setDuration(700);

		animSetXY.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {

				splitDice();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		animSetXY.start();

		changeDiceConfirmationBuyButton.setVisibility(View.VISIBLE);
		moreDiamondsConfirmationDialogText.setText(Integer.toString(currentDiamonds));
		coinsBottomBarTextView.setText(Integer.toString(currentCoins));

	}

	float initDiePosX;

	private void splitDice() {

		// Spreads six dice evenly across the container with seven equal gaps. For example, a 700
		// px width and 100 px dice give (700 - 600) / 7 = 14.3 px gaps: the first die lands at
		// 14.3 and the sixth at 6 * 14.3 + 500 = 585.7, ending 14.3 px before the right edge.
		final float freeSpace = (float) changeDiceConfirmationRL.getWidth();
		// Every die starts its move from die 6's current x, and this x is kept for afterBuy to
		// gather them again.
		initDiePosX = changeDiceConfirmationImageView6.getX();
		float dieSize = (float) changeDiceConfirmationImageView6.getWidth();

		float spaceBetween = (freeSpace - dieSize * 6) / 7f;

		ObjectAnimator anim1 = ObjectAnimator.ofFloat(changeDiceConfirmationImageView3,
																									"x",
																									initDiePosX,
																									1f * spaceBetween);
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(changeDiceConfirmationImageView2,
																									"x",
																									initDiePosX,
																									2f * spaceBetween + dieSize);
		ObjectAnimator anim3 = ObjectAnimator.ofFloat(changeDiceConfirmationImageView1,
																									"x",
																									initDiePosX,
																									3f * spaceBetween + dieSize * 2);
		ObjectAnimator anim4 = ObjectAnimator.ofFloat(changeDiceConfirmationImageView4,
																									"x",
																									initDiePosX,
																									4f * spaceBetween + dieSize * 3);
		ObjectAnimator anim5 = ObjectAnimator.ofFloat(changeDiceConfirmationImageView5,
																									"x",
																									initDiePosX,
																									5f * spaceBetween + dieSize * 4);
		ObjectAnimator anim6 = ObjectAnimator.ofFloat(changeDiceConfirmationImageView6,
																									"x",
																									initDiePosX,
																									6f * spaceBetween + dieSize * 5);

		AnimatorSet animSetXY = new AnimatorSet();
		animSetXY.playTogether(anim1, anim2, anim3, anim4, anim5, anim6);
		animSetXY.setDuration(500);

		animSetXY.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The idle animation starts only once the dice have reached their row positions.
				startDieAnimation();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		animSetXY.start();
	}

	private void enlargeDie() {

		AnimatorSet animSetXY = new AnimatorSet();

		// Die 6 overshoots to 2.5 times its size and settles at 2 times over 700 ms.
		final ObjectAnimator anim1 = ObjectAnimator.ofFloat(changeDiceConfirmationImageView6, "scaleX", 1f, 2.5f, 2f);
		final ObjectAnimator anim2 = ObjectAnimator.ofFloat(changeDiceConfirmationImageView6, "scaleY", 1f, 2.5f, 2f);

		// Built now but started only after the scale ends; with a 100 px die it rises 260 px and
		// settles 180 px above its place.
		final ObjectAnimator anim3 = ObjectAnimator.ofFloat(changeDiceConfirmationImageView6,
																												"translationY",
																												0,
																												-changeDiceConfirmationImageView6.getHeight() * 2.6f,
																												-changeDiceConfirmationImageView6.getHeight() * 1.8f);

		animSetXY.playTogether(anim1, anim2);
		animSetXY.setDuration(700);

		animSetXY.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {

				// The 700 ms scale can outlast the dialog, so nothing is touched once the fragment
				// is detached or hidden.
				if(!ChangeDiceConfirmationDialogOld.this.isAdded() || !ChangeDiceConfirmationDialogOld.this.isVisible()) {
					return;
				}

				anim3.setDuration(800);
				anim3.start();
				changeDiceConfirmationBuyButton.setVisibility(View.INVISIBLE);

				changeDiceConfirmationCongrats.setVisibility(View.VISIBLE);

				// Stored in details so the share buttons can reuse the same text; when it is null,
				// both share handlers fall back to the default text and link.
				details = dynamicShares.getRandomDetails("dice", getDiceID());

				if(details != null) {
					changeDiceConfirmationCongrats.setText("\"" + details.getText() + "\"");
				}
				else {

					changeDiceConfirmationCongrats.setText("\""
																									+ ChangeDiceConfirmationDialogOld.this.getString(R.string.new_dice_added_to_collection)
																									+ "\"");
				}
				changeDiceConfirmationRibbon.setVisibility(View.VISIBLE);

				shareLayout.setVisibility(View.VISIBLE);
				shareText.setVisibility(View.VISIBLE);

				// Bonus is read once in onCreate; without one, the share prompt names no diamond
				// reward.
				if(bonus != null) {
					shareText.setText(String.format(getString(R.string.share_with_friends_and_get_diamonds), bonus.getDiamonds()));
				}
				else {
					shareText.setText(getString(R.string.share_no_diamonds));
				}

				if(twitterInstalled) {
					shareTwitterButton.setVisibility(View.VISIBLE);
				}

				// Clears the listener on badge_animation; the four badge animations start 500 ms
				// after the die begins to rise.
				badge_animation.setAnimationListener(null);
				badge_animation.setStartOffset(500);
				badge_animation2.setStartOffset(500);
				badge_animation3.setStartOffset(500);
				badge_animation4.setStartOffset(500);

				changeDiceConfirmationCongrats.startAnimation(badge_animation);
				changeDiceConfirmationRibbon.startAnimation(badge_animation2);
				shareLayout.startAnimation(badge_animation3);
				shareText.startAnimation(badge_animation4);

			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		animSetXY.start();
	}

	void changeDiceConfirmationBuyButton() {
		// Checks run in order: guest player, diamond shortfall, coin shortfall, then the actual
		// purchase; a diamond check runs before a coin check when both prices are positive.
		if(!allowClick())
			return;

		// An empty owner name marks a guest; the profile prompt panel appears only when the badge
		// animation on the message ends.
		if(TextUtils.isEmpty(mainActivity.getPlayer().getAzureOwner().getName())) {
			mainActivity.getSoundManager().startKeypressPlayer();
			// A fresh LayoutTransition is set before the visibility changes so that they animate.
			changeDiceConfirmationBigRL.setLayoutTransition(new LayoutTransition());
			changeDiceConfirmationBuyButton.setVisibility(View.INVISIBLE);
			changeDiceConfirmationNotEnoughTextView.setVisibility(View.VISIBLE);
			changeDiceConfirmationNotEnoughTextView.setText(getString(R.string.you_play_as_guest));
			changeDiceConfirmationNotEnoughTextView.startAnimation(badge_animation3);
			badge_animation3.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {

					changeDiceNotLoggedRL.setVisibility(View.VISIBLE);
				}
			});
		}
		else if(dicePriceDiamonds > 0 && dicePriceDiamonds > currentDiamonds) {

			if(TextUtils.equals("google", "samsung")) {

				changeDiceConfirmationBigRL.setLayoutTransition(new LayoutTransition());
				changeDiceConfirmationBuyButton.setVisibility(View.INVISIBLE);
				changeDiceConfirmationNotEnoughTextView.setVisibility(View.VISIBLE);
				changeDiceConfirmationNotEnoughTextView.setText(getString(R.string.not_enough_diamonds));
				changeDiceConfirmationNotEnoughTextView.startAnimation(badge_animation3);
			}
			else {
				// pick the smallest diamond pack that covers the missing amount
				int added = 0;
				if(currentDiamonds + DIAMONDS_SHOP_AMOUNT_1 >= dicePriceDiamonds) {
					sku = "diceduel.diamonds250";
					added = DIAMONDS_SHOP_AMOUNT_1;
				}
				else if(currentDiamonds + DIAMONDS_SHOP_AMOUNT_2 >= dicePriceDiamonds) {
					sku = "diceduel.diamonds600";
					added = DIAMONDS_SHOP_AMOUNT_2;
				}
				else if(currentDiamonds + DIAMONDS_SHOP_AMOUNT_3 >= dicePriceDiamonds) {
					sku = "diceduel.diamonds2000";
					added = DIAMONDS_SHOP_AMOUNT_3;
				}
				else {
					sku = "diceduel.diamonds20.000";
					added = DIAMONDS_SHOP_AMOUNT_4;
				}
				mainActivity.getSoundManager().startKeypressPlayer();

				// The localized store price for the chosen product is shown in the message next to
				// the pack size.
				String price = mainActivity.getSkuPrice(sku);

				notEnoughDiamondsTextView.setVisibility(View.VISIBLE);
				notEnoughDiamondsTextView.setText(String.format(getString(R.string.you_need_more_diamonds),
																												dicePriceDiamonds
																														- currentDiamonds,
																												added,
																												price));

				changeDiceConfirmationBigRL.setLayoutTransition(new LayoutTransition());
				changeDiceConfirmationBuyButton.setVisibility(View.INVISIBLE);
				changeDiceConfirmationNotEnoughTextView.setVisibility(View.VISIBLE);
				changeDiceConfirmationNotEnoughTextView.setText(getString(R.string.not_enough_diamonds));
				changeDiceConfirmationNotEnoughTextView.startAnimation(badge_animation3);

				// The not-enough panel appears and space1 collapses only after the message's badge
				// animation finishes.
				badge_animation3.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {

						changeDiceNotEnoughRL.setVisibility(View.VISIBLE);
						space1.setVisibility(View.GONE);
					}
				});
			}
		}
		else if(dicePriceCoins > 0 && dicePriceCoins > currentCoins) {

			// The coin path offers no purchase: it shows the weekly task hint and hides both store
			// options in the not-enough panel.
			notEnoughDiamondsTextView.setVisibility(View.VISIBLE);
			notEnoughDiamondsTextView.setText(getString(R.string.complete_weekly_tasks));

			changeDiceConfirmationBigRL.setLayoutTransition(new LayoutTransition());
			changeDiceConfirmationBuyButton.setVisibility(View.INVISIBLE);
			changeDiceConfirmationNotEnoughTextView.setVisibility(View.VISIBLE);
			changeDiceConfirmationNotEnoughTextView.setText(getString(R.string.not_enough_coins));
			changeDiceConfirmationNotEnoughTextView.startAnimation(badge_animation3);

			notEnoughMoreOptions.setVisibility(View.GONE);
			notEnoughBuyButton.setVisibility(View.GONE);

			badge_animation3.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {

					changeDiceNotEnoughRL.setVisibility(View.VISIBLE);
					space1.setVisibility(View.GONE);
				}
			});
		}
		else {

			mainActivity.getSoundManager().startKeypressPlayer();

			// The item number is the dice pattern plus 99; for example, pattern 5 is sent as 104.
			gameCommunication.buyItemTransaction(dicePattern + 100 - 1, new GameCommunication.RegisterItemListener() {

				@Override
				public void onRegisterItemResult(Transaction transaction, Purchase purchase) {
					// A null transaction leaves everything unchanged and shows nothing.
					if(transaction != null) {

						mainActivity.getPlayer().getAzureOwner().setDiamonds(transaction.getDiamonds());
						mainActivity.getPlayer().getAzureOwner().setCoins(transaction.getCoins());
						mainActivity.getPlayer().getAzureOwner().setCustoms(transaction.getCustoms());

						mainActivity.getMainMenuFragment().setAzureOwner();

						// Reports success to the target fragment before the dialog animates, and
						// it relies on a target fragment having been set.
						getTargetFragment().onActivityResult(CHANGE_DICE_CONFIRMATION_DIALOG_CODE, Activity.RESULT_OK, null);

						if(!isBackFromProfile) {

							afterBuy();
						}
					}
				}
			});
		}
	}

	void notEnoughBuyButton() {
		if(!allowClick())
			return;

		if(sku == null)
			return;

		mainActivity.getSoundManager().startKeypressPlayer();
		// The store purchase is followed by server registration of the receipt; the purchase is
		// consumed only after the server returns a transaction.
		mainActivity.buySkuItem(sku, new SKU.SkuBuyListener() {

			@Override
			public void onPurchaseResult(Purchase purchase) {
				if(purchase != null) {
					Map<String, String> notificationParams = new HashMap<String, String>();
					notificationParams.put("receiptData", purchase.getOriginalJson());
					notificationParams.put("receiptSignature", purchase.getSignature());
					mainActivity.getGameCommunication().registerItemOnServer(notificationParams, purchase, new GameCommunication.RegisterItemListener() {

						@Override
						public void onRegisterItemResult(Transaction transaction, Purchase purchaseAgain) {

							if(transaction != null) {

								try {
									// Any exception while consuming or updating balances is caught
									// and ignored.
									mainActivity.consumeSkuItem(purchaseAgain);

									// diamonds bought - update the owner's balance
									mainActivity.getPlayer().getAzureOwner().setDiamonds(transaction.getDiamonds());
									mainActivity.getPlayer().getAzureOwner().setCoins(transaction.getCoins());
									mainActivity.getMainMenuFragment().setAzureOwner();
								}
								catch (Exception e) {

								}
							}
						}
					});
				}
			}

			@Override
			public void onPurchaseCanceled() {
			}
		});
	}

	/**
	 * Time of the last accepted tap; it starts at 0, so the first tap always passes.
	 */
	long lastClick;

	private boolean allowClick() {
		long click = System.currentTimeMillis();

		// Allows one tap per 1500 ms across all buttons here; a tap at 1000 ms after an accepted
		// one returns false and leaves lastClick unchanged.
		if(click - lastClick > 1500) {
			lastClick = click;
			return true;
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The idle loop is stopped and the dialog closed whenever the fragment pauses, so it never
		// resumes after a pause.
		stopDieAnimation();
		dismiss();
	}

	@Override
	public void dismiss() {

		super.dismiss();
		// Sent after every dismiss, including after a purchase that already reported RESULT_OK.
		getTargetFragment().onActivityResult(CHANGE_DICE_CONFIRMATION_DIALOG_CODE, Activity.RESULT_CANCELED, null);
	}

	void changeDiceConfirmationBackButton() {
		// Cancelling the dialog leads to onCancel, which plays the tap sound.
		this.getDialog().cancel();
	}

	void showBuyButton() {
		if(!allowClick())
			return;

		if(!isBackFromProfile)
			mainActivity.getSoundManager().startKeypressPlayer();
		// Listeners are cleared so that an animation ending later cannot reveal the guest or
		// not-enough panels after they are hidden here.
		badge_animation3.cancel();
		badge_animation3.setAnimationListener(null);
		badge_animation.cancel();
		badge_animation.setAnimationListener(null);
		badge_animation2.cancel();
		badge_animation2.setAnimationListener(null);
		changeDiceConfirmationNotEnoughTextView.clearAnimation();
		changeDiceNotLoggedRL.setVisibility(View.GONE);
		notLoggedProfile.setVisibility(View.GONE);
		changeDiceConfirmationNotEnoughTextView.setVisibility(View.INVISIBLE);

		// Runs the whole buy flow again from the guest check.
		changeDiceConfirmationBuyButton();

	}

	void notEnoughMoreOptions() {
		// The throttle here only mutes the sound; the diamond shop opens on every tap.
		if(allowClick())
			mainActivity.getSoundManager().startKeypressPlayer();

		DialogFragment diamondShopDialogFragment = new DiamondShopDialogFragment_();
		diamondShopDialogFragment.show(getFragmentManager(), "diamondShop");

	}

	void notLoggedProfile() {
		if(!allowClick())
			return;

		mainActivity.getSoundManager().startKeypressPlayer();
		FragmentManager fm = getFragmentManager();
		if(fm != null) {

			ProfileDialogFragment f1 = new ProfileDialogFragment_();
			// This dialog becomes the profile's target, so its result arrives in onActivityResult
			// with request code 123.
			f1.setTargetFragment(this, 123);
			f1.show(fm, "profileDialogFragment");
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK) {
			if(!TextUtils.isEmpty(mainActivity.getPlayer().getAzureOwner().getName())) {
				// Only a diamond-priced die the player can now afford is bought automatically;
				// coin prices and shortfalls just close the dialog.
				if(dicePriceDiamonds > 0 && dicePriceDiamonds <= currentDiamonds) {

					isBackFromProfile = true;
					showBuyButton();
				}
			}
		}
		// Every result, OK or not, ends by closing this dialog.
		dismiss();
	}

	private String getDiceID() {

		String withZero = "";
		// Converts the pattern to a zero-based id, padding values 0 to 10 with a leading 0:
		// pattern 5 gives "04", pattern 10 gives "09", pattern 12 gives "11".
		if(dicePattern <= 10 && dicePattern >= 0)
			withZero = "0" + String.valueOf(dicePattern - 1);
		else
			withZero = "" + String.valueOf(dicePattern - 1);
		return withZero;
	}

	/**
	 * Share text chosen in enlargeDie; it stays null until the purchase animation has run.
	 */
	private ShareType.Details details;

	void shareTwitterButton() {
		if(!allowClick()) {
			return;
		}

		mainActivity.getSoundManager().startKeypressPlayer();
		// Marks the share as a new-dice share before posting, so the bonus can be credited to that
		// category.
		mainActivity.setShareBonusCategory("NewDice");
		if(details != null) {
			dynamicShares.TwitterShare(details, null);
		}
		else {
			defaultTwitterShare();
		}
	}

	private void defaultTwitterShare() {
		mainActivity.getMyTwitter()
				.sendTwitter(DiceManager.getDiceUrl(mainActivity, dicePattern),
											getString(R.string.new_dice_added_to_collection));
	}

	DynamicShares dynamicShares;

	void shareFBButton() {
		if(!allowClick()) {
			return;
		}

		mainActivity.getSoundManager().startKeypressPlayer();
		// Uses the same category and fallback rule as the Twitter share.
		mainActivity.setShareBonusCategory("NewDice");
		if(details != null) {
			dynamicShares.FacebookShare(details, null);
		}
		else {
			defaultShare();
		}
	}

	private void defaultShare() {
		mainActivity.getMyFacebook()
				.shareLink(getResources().getString(R.string.new_dice_added_to_collection),
										getResources().getString(R.string.share_app_name),
										DiceManager.getDiceFB(mainActivity, dicePattern),
										null);
	}

	AzurePlayer.Bonus bonus;

	void moreCoinsRL(MotionEvent event) {

		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			// ACTION_DOWN pads the icon 10 px top and bottom as pressed feedback and records the
			// bar's bounds.
			coinsBottomBarImageView.setPadding(0, 10, 0, 10);
			rect = new Rect(moreCoinsRL.getLeft(), moreCoinsRL.getTop(), moreCoinsRL.getRight(), moreCoinsRL.getBottom());
			push = true;
		}
		else if(event.getAction() == MotionEvent.ACTION_MOVE) {
			// Event coordinates are relative to the view, so adding its left and top converts them
			// to the parent coordinates of rect; leaving the bounds cancels the press.
			if(!rect.contains(moreCoinsRL.getLeft() + (int) event.getX(), moreCoinsRL.getTop() + (int) event.getY())) {
				push = false;
				coinsBottomBarImageView.setPadding(0, 0, 0, 0);
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_UP) {
			mainActivity.getSoundManager().startKeypressPlayer();
			coinsBottomBarImageView.setPadding(0, 0, 0, 0);
			// The info dialog opens only if the finger stayed inside since ACTION_DOWN and the
			// throttle allows it; the sound plays on every release.
			if(push && allowClick()) {
				Bundle args = new Bundle();
				args.putString("inf_text", mainActivity.getString(R.string.complete_weekly_tasks));
				InformationDialog informationDialog = new InformationDialog_();
				informationDialog.setArguments(args);
				informationDialog.show(getFragmentManager(), "informationDialog");
			}
			push = false;
		}
	}

	void moreDiamondsConfirmationDialogRL(MotionEvent event) {

		if(!TextUtils.equals("google", "underground") && !TextUtils.equals("google", "samsung")) {

			// Same press, leave and release logic as moreCoinsRL, but the release opens the
			// diamond shop.
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				diamondsBottomBarImageView.setPadding(0, 10, 0, 10);
				rect = new Rect(moreDiamondsConfirmationDialogRL.getLeft(), moreDiamondsConfirmationDialogRL.getTop(),
												moreDiamondsConfirmationDialogRL.getRight(), moreDiamondsConfirmationDialogRL.getBottom());
				push = true;
			}
			else if(event.getAction() == MotionEvent.ACTION_MOVE) {
				if(!rect.contains(moreDiamondsConfirmationDialogRL.getLeft() + (int) event.getX(),
													moreDiamondsConfirmationDialogRL.getTop() + (int) event.getY())) {
					push = false;
					diamondsBottomBarImageView.setPadding(0, 0, 0, 0);
				}
			}
			else if(event.getAction() == MotionEvent.ACTION_UP) {
				mainActivity.getSoundManager().startKeypressPlayer();
				diamondsBottomBarImageView.setPadding(0, 0, 0, 0);
				if(push && allowClick()) {
					DialogFragment diamondShopDialogFragment = new DiamondShopDialogFragment_();
					diamondShopDialogFragment.show(getFragmentManager(), "diamondShop");
				}
				push = false;
			}
		}
	}

	// picks the next die not yet animated in this round; starts a new round once all were animated
	private int getDiceNumberToAnimate(int currentDie) {
		boolean allAnimated = true;
		for(boolean b : diceAnimated) {
			if(!b) {
				allAnimated = false;
				break;
			}
		}
		if(allAnimated) {
			for(int i = 0; i < diceAnimated.length; i++)
				diceAnimated[i] = false;
		}

		// Walks forward with wraparound until it finds an unplayed die. For example, with flags
		// {T, T, F, F, F, F} and a start of 0, it tries 1 and then returns 2. The recursion ends
		// because the reset above leaves at least one flag false.
		if(diceAnimated[currentDie]) {
			currentDie = getDiceNumberToAnimate((currentDie + 1) % 6);
		}
		return currentDie;
	}

	void dieClicked(View v) {
		// Each view id maps to its list index as in afterViews, so view1 marks index 2; a tapped
		// die counts as played this round.
		switch(v.getId()) {
			case R.id.changeDiceConfirmationImageView1:
				diceAnimated[2] = true;
				lastAnimatedDie = 2;
				break;
			case R.id.changeDiceConfirmationImageView2:
				diceAnimated[1] = true;
				lastAnimatedDie = 1;
				break;
			case R.id.changeDiceConfirmationImageView3:
				diceAnimated[0] = true;
				lastAnimatedDie = 0;
				break;
			case R.id.changeDiceConfirmationImageView4:
				diceAnimated[3] = true;
				lastAnimatedDie = 3;
				break;
			case R.id.changeDiceConfirmationImageView5:
				diceAnimated[4] = true;
				lastAnimatedDie = 4;
				break;
			case R.id.changeDiceConfirmationImageView6:
				diceAnimated[5] = true;
				lastAnimatedDie = 5;
				break;
			default:
				break;
		}

		// Restarting the timer gives the player's tap a full 1 to 3 second pause before the next
		// automatic animation.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 1000 + Kniffel.random.nextInt(2000));
	}

	private void startDieAnimation() {
		// Runs once on a Timer thread: it animates each shown die 100 ms apart, then hands the
		// loop to runnable 2000 to 4999 ms later.
		TimerTask dieAnimatorTask = new TimerTask() {
			@Override
			public void run() {
				for(ImageView baseView : viewAnimatedList) {
					// Hidden dice are skipped, so after afterBuy only die 6 can still animate.
					if(baseView.isShown()) {
						if(baseView instanceof DieImageView) {
							DieImageView view = (DieImageView) baseView;
							{
								view.startAnimation();
								try {
									Thread.sleep(100);
								}
								catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}

				handler.postDelayed(runnable, 2000 + Kniffel.random.nextInt(3000));

			}
		};

		java.util.Timer dieAnimatorTimer = new Timer();
		dieAnimatorTimer.schedule(dieAnimatorTask, 0);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Plays the tap sound on back presses and outside taps as well as on the back button.
		mainActivity.getSoundManager().startKeypressPlayer();
	}

}
