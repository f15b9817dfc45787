/*
 * Shows a confirmation dialog for buying one cup design, paid in either diamonds or coins, and
 * then invites the player to share the new cup. The arguments and the player's balances are read
 * in onCreate, and afterViews fills the price button and starts the entry animations. A buy tap
 * branches on whether the player is a guest, is short of diamonds or coins, or can afford the cup;
 * only the last path sends a server transaction and then switches to the congratulation and share
 * views. Touch handlers on the balance bars open the diamond shop or an information dialog. A
 * handler loop replays the cup animation until the dialog pauses.
 */
package com.garrolia.dialogs.changecups;

import android.animation.LayoutTransition;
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
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;

import com.garrolia.dialogs.InformationDialog;
import com.garrolia.dialogs.InformationDialog_;
import com.garrolia.kniffel.live.CupsManager;
import com.garrolia.kniffel.live.Kniffel;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.billing.Purchase;
import com.garrolia.kniffel.live.billing.SKU;
import com.garrolia.kniffel.live.layout.CupImageView;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.profile.ProfileDialogFragment;
import com.garrolia.kniffel.live.profile.ProfileDialogFragment_;
import com.garrolia.kniffel.live.shop.DiamondShopDialogFragment_;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.DynamicShares;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.ShareType;
import com.garrolia.net.Transaction;
import com.garrolia.net.Version;

import java.util.HashMap;
import java.util.Map;

@EFragment(resName = "change_cups_confirmation_dialog_layout") 
public class ChangeCupsConfirmationDialogOld extends DialogFragment {

	/**
	 * Argument key for the cup pattern; PRICE_DIAMONDS and PRICE_COINS below are the keys for the
	 * two prices.
	 */
	public static final String				CUPS									= "cups";
	public static final String				PRICE_DIAMONDS							= "price_diamonds";
	public static final String				PRICE_COINS								= "price_coins";
	/**
	 * Request code this dialog passes to its target fragment's onActivityResult, with RESULT_OK
	 * after a successful buy and RESULT_CANCELED on every dismiss.
	 */
	public static final int					CHANGE_CUP_CONFIRMATION_DIALOG_CODE		= 11233;
	@ViewById	CustomButton				changeCupsConfirmationBuyButton, shareTwitterButton, notEnoughBuyButton;
	@ViewById	RelativeLayout				moreDiamondsConfirmationDialogRL, moreCoinsRL, changeCupsConfirmationBigRL, 
	changeCupsNotEnoughRL, changeCupsNotLoggedRL;
	@ViewById	ImageView					coinsBottomBarImageView, diamondsBottomBarImageView;
	@ViewById	Space						space1;
	@Bean		DynamicShares				dynamicShares;
	@ViewById	CupImageView				changeCupsConfirmationImageView1;
	@ViewById	CustomButton				notLoggedProfile;
	@ViewById	CustomTextView				changeCupsConfirmationCongrats, moreDiamondsConfirmationDialogText, 
	changeCupsConfirmationNotEnoughTextView, changeCupsConfirmationRibbon, notEnoughDiamondsTextView, notEnoughMoreOptions, coinsBottomBarTextView,
	shareText;
	Animation 									badge_animation, badge_animation2, badge_animation3, badge_animation4, buy_cup_animation_cup_jump;
	@ViewById	LinearLayout 				shareLayout;
	/**
	 * Cup pattern from the arguments; it feeds the cup image, the server item id and the share id.
	 */
	int							cupsPattern								= 0;
	int							cupsPriceDiamonds, cupsPriceCoins;
	/**
	 * Balances captured in onCreate; the buy checks compare the prices against these, and only
	 * afterBuy refreshes them.
	 */
	int							currentDiamonds, currentCoins;
	GameCommunication			gameCommunication;
	Rect						rect;
	/**
	 * Press state shared by both balance-bar touch handlers, together with rect; it stays true
	 * only while the finger remains inside the pressed bar.
	 */
	boolean						push									= false;
	MainActivity				mainActivity;
	Version version;
	private static final int	DIAMONDS_SHOP_AMOUNT_1					= 250;
	private static final int	DIAMONDS_SHOP_AMOUNT_2					= 600;
	private static final int	DIAMONDS_SHOP_AMOUNT_3					= 2000;
	private static final int	DIAMONDS_SHOP_AMOUNT_4					= 20000;
	/**
	 * Store SKU of the diamond pack picked in the not-enough-diamonds branch; it stays null until
	 * that branch runs, and notEnoughBuyButton does nothing while it is null.
	 */
	String						sku;
	/**
	 * Time of the last accepted tap, used by allowClick; it starts at 0, so the first tap always
	 * passes.
	 */
	long						lastClick;
	/**
	 * Set when the buy is retried after returning from the profile dialog; it mutes the tap sound
	 * and stops afterBuy from running.
	 */
	boolean						isBackFromProfile;
	Handler						handler									= new Handler();
	boolean						twitterInstalled;
	/**
	 * Share text and target chosen in afterBuy; when it is null the share buttons fall back to the
	 * default Twitter or Facebook share.
	 */
	private ShareType.Details details;
	/**
	 * Share bonus read from the activity; when it is null afterBuy shows the share text without a
	 * diamond amount.
	 */
	AzurePlayer.Bonus							bonus;


	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
		mainActivity = (MainActivity) getActivity();
		gameCommunication = mainActivity.getGameCommunication();
		version = mainActivity.getVersion();
		cupsPattern = getArguments().getInt(CUPS);
		// Math.abs turns a negative price argument into a positive one, so every later check
		// treats a price above 0 as set and 0 as not set.
		cupsPriceDiamonds = Math.abs(getArguments().getInt(PRICE_DIAMONDS));
		cupsPriceCoins = Math.abs(getArguments().getInt(PRICE_COINS));
		// Snapshot of the owner's balances at creation time; the affordability checks in
		// changeCupsConfirmationBuyButton use these values.
		currentDiamonds = mainActivity.getPlayer().getAzureOwner().getDiamonds();
		currentCoins = mainActivity.getPlayer().getAzureOwner().getCoins();
		bonus = mainActivity.getShareBonus();
		// The result only decides whether afterBuy shows the Twitter share button.
		twitterInstalled = mainActivity.isApplicationInstalled("com.twitter.android");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		try
		{
			super.onActivityCreated(savedInstanceState);
		}
		catch (Exception e)
		{
		}
	}

	@AfterViews
	void afterViews() {
		// The cup object is looked up from the pattern twice, once for its image resource and once
		// for the pattern its animation uses.
		changeCupsConfirmationImageView1.setImageResource(CupsManager.getCupsFromPattern(cupsPattern).getResourceId());
		changeCupsConfirmationImageView1.setUpAnimation(CupsManager.getCupsFromPattern(cupsPattern).getCupsPattern());
		changeCupsConfirmationBuyButton.setVisibility(View.VISIBLE);
		changeCupsConfirmationBuyButton.startAnimation(badge_animation);
		changeCupsConfirmationImageView1.startAnimation(badge_animation2);
		diamondsBottomBarImageView.setImageResource(R.drawable.diamond_small);
		// When the cup's entry animation ends, the repeating cup animation starts; see
		// startCupAnimation and runnable.
		badge_animation2.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				startCupAnimation();
			}
		});

		moreDiamondsConfirmationDialogText.setText(Integer.toString(currentDiamonds));
		coinsBottomBarTextView.setText(Integer.toString(currentCoins));
		// A coin price takes precedence on the button. With both prices at 0 the button shows "0"
		// with the diamond icon, and a tap goes straight to the transaction because neither
		// shortage check matches.
		if (cupsPriceCoins > 0) {
			changeCupsConfirmationBuyButton.setText(Integer.toString(cupsPriceCoins));
			changeCupsConfirmationBuyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bi_coin_shop, 0);
		} else {
			changeCupsConfirmationBuyButton.setText(Integer.toString(cupsPriceDiamonds));
			changeCupsConfirmationBuyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.diamond_shop, 0);
		}
	}

	@Click
	void changeCupsConfirmationBuyButton() {
		if (allowClick()) {
			// An empty owner name marks a guest, who is not allowed to buy. The button is hidden,
			// a guest message animates in, and the not-logged panel appears only when that
			// animation ends.
			if (TextUtils.isEmpty(mainActivity.getPlayer().getAzureOwner().getName())) {
				mainActivity.getSoundManager().startKeypressPlayer();
				// The new LayoutTransition animates the layout change when the buy button
				// disappears and the message appears.
				changeCupsConfirmationBigRL.setLayoutTransition(new LayoutTransition());
				changeCupsConfirmationBuyButton.setVisibility(View.INVISIBLE);
				changeCupsConfirmationNotEnoughTextView.setVisibility(View.VISIBLE);
				changeCupsConfirmationNotEnoughTextView.setText(getString(R.string.you_play_as_guest));
				changeCupsConfirmationNotEnoughTextView.startAnimation(badge_animation3);
				badge_animation3.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						changeCupsNotLoggedRL.setVisibility(View.VISIBLE);
					}
				});
			} else {
				// Diamonds are checked before coins, so if both prices are set, a diamond shortage
				// is what the player sees.
				if (cupsPriceDiamonds > 0 && cupsPriceDiamonds > currentDiamonds) {
					// not enough diamond
					if(TextUtils.equals("google", "samsung") ){
						changeCupsConfirmationBigRL.setLayoutTransition(new LayoutTransition());
						changeCupsConfirmationBuyButton.setVisibility(View.INVISIBLE);
						changeCupsConfirmationNotEnoughTextView.setVisibility(View.VISIBLE);
						changeCupsConfirmationNotEnoughTextView.setText(getString(R.string.not_enough_diamonds));
						changeCupsConfirmationNotEnoughTextView.startAnimation(badge_animation3);
					}
					else {
						// pick the smallest diamond pack that covers the missing amount
						int diamondsAmount = DIAMONDS_SHOP_AMOUNT_3;
						// Example: with 100 diamonds and a price of 500, 100+250=350 falls short,
						// but 100+600=700 covers it, so the 600 pack is offered and the text asks
						// for 400 more diamonds.
						if ((currentDiamonds + DIAMONDS_SHOP_AMOUNT_1) >= cupsPriceDiamonds) {
							sku = "diceduel.diamonds250";
							diamondsAmount = DIAMONDS_SHOP_AMOUNT_1;
						} else if ((currentDiamonds + DIAMONDS_SHOP_AMOUNT_2) >= cupsPriceDiamonds) {
							sku = "diceduel.diamonds600";
							diamondsAmount = DIAMONDS_SHOP_AMOUNT_2;
						} else if ((currentDiamonds + DIAMONDS_SHOP_AMOUNT_3) >= cupsPriceDiamonds) {
							sku = "diceduel.diamonds2000";
							diamondsAmount = DIAMONDS_SHOP_AMOUNT_3;
						} else {
							sku = "diceduel.diamonds20.000";
							diamondsAmount = DIAMONDS_SHOP_AMOUNT_4;
						}
						mainActivity.getSoundManager().startKeypressPlayer();
						// The localized price of the chosen pack fills the third placeholder of
						// the message, after the missing amount and the pack size.
						String skuPrice = mainActivity.getSkuPrice(sku);
						notEnoughDiamondsTextView.setVisibility(View.VISIBLE);
						notEnoughDiamondsTextView.setText(String.format(getString(R.string.you_need_more_diamonds), cupsPriceDiamonds
								- currentDiamonds, diamondsAmount, skuPrice));
						changeCupsConfirmationBigRL.setLayoutTransition(new LayoutTransition());
						changeCupsConfirmationBuyButton.setVisibility(View.INVISIBLE);
						changeCupsConfirmationNotEnoughTextView.setVisibility(View.VISIBLE);
						changeCupsConfirmationNotEnoughTextView.setText(getString(R.string.not_enough_diamonds));
						changeCupsConfirmationNotEnoughTextView.startAnimation(badge_animation3);
						badge_animation3.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// The purchase panel is revealed only after the message animation
								// ends, and the spacer is removed so the panel has room.
								changeCupsNotEnoughRL.setVisibility(View.VISIBLE);
								space1.setVisibility(View.GONE);
							}
						});
					}

				} else if (cupsPriceCoins > 0 && cupsPriceCoins > currentCoins) {
					// A coin shortage reuses the same panel but shows the weekly-tasks hint, and
					// the pack buy button and more-options link below are hidden, so no purchase
					// is offered.
					notEnoughDiamondsTextView.setVisibility(View.VISIBLE);
					notEnoughDiamondsTextView.setText(getString(R.string.complete_weekly_tasks));
					changeCupsConfirmationBigRL.setLayoutTransition(new LayoutTransition());
					changeCupsConfirmationBuyButton.setVisibility(View.INVISIBLE);
					changeCupsConfirmationNotEnoughTextView.setVisibility(View.VISIBLE);
					changeCupsConfirmationNotEnoughTextView.setText(getString(R.string.not_enough_coins));
					changeCupsConfirmationNotEnoughTextView.startAnimation(badge_animation3);
					notEnoughMoreOptions.setVisibility(View.GONE);
					notEnoughBuyButton.setVisibility(View.GONE);
					badge_animation3.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							changeCupsNotEnoughRL.setVisibility(View.VISIBLE);
							space1.setVisibility(View.GONE);
						}
					});
				} else {
					mainActivity.getSoundManager().startKeypressPlayer();
					// The server item id is the pattern plus 499; for example, pattern 3 gives
					// 502.
					gameCommunication.buyItemTransaction(cupsPattern + 500 - 1, new GameCommunication.RegisterItemListener() {

						@Override
						public void onRegisterItemResult(Transaction transaction, Purchase purchase) {
							// A null transaction is treated as a failed buy, and the dialog stays
							// unchanged.
							if (transaction != null) {
								// Balances and customs are copied from the server transaction into
								// the owner, and the main menu is refreshed before the target
								// fragment gets RESULT_OK.
								mainActivity.getPlayer().getAzureOwner().setDiamonds(transaction.getDiamonds());
								mainActivity.getPlayer().getAzureOwner().setCoins(transaction.getCoins());
								mainActivity.getPlayer().getAzureOwner().setCustoms(transaction.getCustoms());
								mainActivity.getMainMenuFragment().setAzureOwner();
								getTargetFragment().onActivityResult(CHANGE_CUP_CONFIRMATION_DIALOG_CODE, Activity.RESULT_OK, null);
								// A buy retried from the profile flow skips afterBuy, because
								// onActivityResult dismisses the dialog right after calling
								// showBuyButton.
								if (!isBackFromProfile) {
									afterBuy();
								}
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Shows the post-buy state. Balances are re-read from the player, so they reflect the server
	 * transaction rather than the values captured in onCreate. Skipped when the dialog was closed
	 * before the server replied.
	 */
	void afterBuy() {
		if (!isAdded()) {
			return;
		}
		currentDiamonds = mainActivity.getPlayer().getAzureOwner().getDiamonds();
		moreDiamondsConfirmationDialogText.setText(Integer.toString(currentDiamonds));
		currentCoins = mainActivity.getPlayer().getAzureOwner().getCoins();
		coinsBottomBarTextView.setText(Integer.toString(currentCoins));
		// The jump animation plays on the cup while the buy button is hidden and the
		// congratulation text takes its place.
		changeCupsConfirmationImageView1.startAnimation(buy_cup_animation_cup_jump);
		changeCupsConfirmationBuyButton.setVisibility(View.INVISIBLE);
		changeCupsConfirmationCongrats.setVisibility(View.VISIBLE);
		// The share details are picked by category "cups" and the id from getCupsID; the same
		// object is later passed to the share buttons.
		details = dynamicShares.getRandomDetails("cups", getCupsID());
		if (details != null) {
			changeCupsConfirmationCongrats.setText("\"" + details.getText() + "\"");
		} else {
			changeCupsConfirmationCongrats.setText("\"" + getString(R.string.new_cup_added_to_collection) + "\"");
		}
		changeCupsConfirmationRibbon.setVisibility(View.VISIBLE);
		shareLayout.setVisibility(View.VISIBLE);
		shareText.setVisibility(View.VISIBLE);
		if (bonus != null) {
			shareText.setText(String.format(getString(R.string.share_with_friends_and_get_diamonds), bonus.getDiamonds()));
		} else {
			shareText.setText(getString(R.string.share_no_diamonds));
		}
		if (twitterInstalled) {
			shareTwitterButton.setVisibility(View.VISIBLE);
		}
		// The listener is cleared and 500 ms offsets are set before the animations are reused, so
		// the share views appear half a second after the jump starts.
		badge_animation.setAnimationListener(null);
		badge_animation.setStartOffset(500);
		badge_animation2.setStartOffset(500);
		badge_animation3.setStartOffset(500);
		badge_animation4.setStartOffset(500);
		shareLayout.startAnimation(badge_animation3);
		shareText.startAnimation(badge_animation4);
		changeCupsConfirmationCongrats.startAnimation(badge_animation);
		changeCupsConfirmationRibbon.startAnimation(badge_animation2);
	}

	/**
	 * Opens the profile dialog with this fragment as target and request code 123, whose result
	 * comes back through onActivityResult.
	 */
	void notLoggedProfile() {
		if (allowClick()) {
			mainActivity.getSoundManager().startKeypressPlayer();
			FragmentManager fm = getFragmentManager();
			if (fm != null) {
				ProfileDialogFragment dialog = new ProfileDialogFragment_();
				dialog.setTargetFragment(this, 123);
				dialog.show(fm, "profileDialogFragment");
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The buy is retried only if the profile dialog returned OK, the player now has a name,
		// and the diamond price is within the captured balance. In every case the dialog is then
		// dismissed.
		if (resultCode == Activity.RESULT_OK) {
			if (!TextUtils.isEmpty(mainActivity.getPlayer().getAzureOwner().getName())) {
				if (cupsPriceDiamonds <= currentDiamonds) {
					isBackFromProfile = true;
					showBuyButton();
				}
			}
		}
		dismiss();
	}

	@Override
	public void dismiss() {
		// Every dismissal, including the one from onPause, reports RESULT_CANCELED to the target
		// after the dialog closes; after a successful buy this follows the earlier RESULT_OK.
		super.dismiss();
		getTargetFragment().onActivityResult(CHANGE_CUP_CONFIRMATION_DIALOG_CODE, Activity.RESULT_CANCELED, null);
	}

	@Click
	void notEnoughBuyButton() {
		// Buys the pack chosen in the not-enough-diamonds branch. The flow is store purchase, then
		// server registration with the receipt JSON and signature, then consumption and a balance
		// update.
		if (allowClick() && sku != null) {
			mainActivity.getSoundManager().startKeypressPlayer();
			mainActivity.buySkuItem(sku, new SKU.SkuBuyListener() {

				@Override
				public void onPurchaseResult(final Purchase purchase) {
					if (purchase != null) {
						Map<String, String> body = new HashMap<String, String>();
						body.put("receiptData", purchase.getOriginalJson());
						body.put("receiptSignature", purchase.getSignature());
						mainActivity.getGameCommunication().registerItemOnServer(body, purchase, new GameCommunication.RegisterItemListener() {

							@Override
							public void onRegisterItemResult(Transaction transaction, Purchase purchase) {
								if (transaction != null) {
									try {
										// The purchase is consumed only after the server accepted
										// the receipt. Any exception while consuming or updating
										// is swallowed, and the dialog's own balance fields are
										// not changed here.
										mainActivity.consumeSkuItem(purchase);
										mainActivity.getPlayer().getAzureOwner().setDiamonds(transaction.getDiamonds());
										mainActivity.getPlayer().getAzureOwner().setCoins(transaction.getCoins());
										mainActivity.getMainMenuFragment().setAzureOwner();
									} catch (Exception e) {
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
	}

	void showBuyButton() {
		if (!isBackFromProfile) {
			mainActivity.getSoundManager().startKeypressPlayer();
		}
		// Pending animations and their end listeners are cleared so that a late onAnimationEnd
		// cannot reveal the not-logged panel again after the guest views are hidden.
		badge_animation3.cancel();
		badge_animation3.setAnimationListener(null);
		badge_animation.cancel();
		badge_animation.setAnimationListener(null);
		badge_animation2.cancel();
		badge_animation2.setAnimationListener(null);
		changeCupsConfirmationNotEnoughTextView.clearAnimation();
		changeCupsNotLoggedRL.setVisibility(View.GONE);
		notLoggedProfile.setVisibility(View.GONE);
		changeCupsConfirmationNotEnoughTextView.setVisibility(View.INVISIBLE);
		// Calls the buy handler directly, so it still passes through allowClick; if the last
		// accepted tap was under 1500 ms ago, nothing is bought.
		changeCupsConfirmationBuyButton();
	}

	@Click
	void notEnoughMoreOptions() {
		// allowClick only gates the sound here; the diamond shop opens on every tap.
		if (allowClick()) {
			mainActivity.getSoundManager().startKeypressPlayer();
		}
		DiamondShopDialogFragment_ dialog = new DiamondShopDialogFragment_();
		dialog.show(getFragmentManager(), "diamondShop");
	}

	@Touch
	void moreDiamondsConfirmationDialogRL(MotionEvent event) {
		// The guard compares two string literals, and the touch logic below runs only when neither
		// comparison matches.
		if (!TextUtils.equals("google", "underground")
				&& !TextUtils.equals("google", "samsung")) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// ACTION_DOWN records the bar's bounds in parent coordinates and shows the pressed
				// look through extra vertical padding on the icon.
				diamondsBottomBarImageView.setPadding(0, 10, 0, 10);
				rect = new Rect(moreDiamondsConfirmationDialogRL.getLeft(), moreDiamondsConfirmationDialogRL.getTop(),
						moreDiamondsConfirmationDialogRL.getRight(), moreDiamondsConfirmationDialogRL.getBottom());
				push = true;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Event coordinates are relative to the bar, so the bar's left and top are added
				// to test them against the parent-space rect; moving outside cancels the press.
				if (!rect.contains(moreDiamondsConfirmationDialogRL.getLeft() + (int) event.getX(), moreDiamondsConfirmationDialogRL.getTop()
						+ (int) event.getY())) {
					push = false;
					diamondsBottomBarImageView.setPadding(0, 0, 0, 0);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// The tap sound plays on every ACTION_UP, but the shop opens only if the press was
				// never cancelled and allowClick passes.
				mainActivity.getSoundManager().startKeypressPlayer();
				diamondsBottomBarImageView.setPadding(0, 0, 0, 0);
				if (push) {
					if (allowClick()) {
						DiamondShopDialogFragment_ dialog = new DiamondShopDialogFragment_();
						dialog.show(getFragmentManager(), "diamondShop");
					}
				}
				push = false;
			}
		}
	}

	@Touch
	void moreCoinsRL(MotionEvent event) {
		// Uses the same press logic as the diamond bar, but a completed press opens an information
		// dialog with the weekly-tasks text under the key "inf_text".
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			coinsBottomBarImageView.setPadding(0, 10, 0, 10);
			rect = new Rect(moreCoinsRL.getLeft(), moreCoinsRL.getTop(), moreCoinsRL.getRight(), moreCoinsRL.getBottom());
			push = true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (!rect.contains(moreCoinsRL.getLeft() + (int) event.getX(), moreCoinsRL.getTop() + (int) event.getY())) {
				push = false;
				coinsBottomBarImageView.setPadding(0, 0, 0, 0);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			mainActivity.getSoundManager().startKeypressPlayer();
			coinsBottomBarImageView.setPadding(0, 0, 0, 0);
			if (push) {
				if (allowClick()) {
					Bundle bundle = new Bundle();
					bundle.putString("inf_text", mainActivity.getString(R.string.complete_weekly_tasks));
					InformationDialog informationDialog = new InformationDialog_();
					informationDialog.setArguments(bundle);
					informationDialog.show(getFragmentManager(), "informationDialog");
				}
			}
			push = false;
		}
	}

	/**
	 * Debounce shared by all buttons in this dialog: a tap is accepted only if more than 1500 ms
	 * have passed since the last accepted one, and only accepted taps update lastClick.
	 */
	private boolean allowClick() {
		long thisClick = System.currentTimeMillis();
		if ((thisClick - lastClick) > 1500) {
			lastClick = thisClick;
			return true;
		}
		return false;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		mainActivity.getSoundManager().startKeypressPlayer();
	}

	@Override
	public void onPause() {
		// Pausing stops the cup animation loop and closes the dialog, so it never survives the
		// activity going to the background.
		super.onPause();
		stopCupAnimation();
		dismiss();
	}

	@Click
	void changeCupsConfirmationBackButton() {
		getDialog().cancel();
	}

	private String getCupsID() {
		// Builds the share id from the pattern minus one, zero-padded for patterns 0 to 10. For
		// example, pattern 5 gives "04", 10 gives "09" and 11 gives "10".
		return cupsPattern <= 10 && cupsPattern >= 0 ? "0" + String.valueOf(cupsPattern - 1) : "" + String.valueOf(cupsPattern - 1);
	}

	@Click
	void shareTwitterButton() {
		if (allowClick()) {
			mainActivity.getSoundManager().startKeypressPlayer();
			// The share bonus category is set before either share path runs.
			mainActivity.setShareBonusCategory("NewCup");
			if (details != null) {
				dynamicShares.TwitterShare(details, null);
			} else {
				defaultTwitterShare();
			}
		}
	}

	private void defaultTwitterShare() {
		// Fallback when no share details were found: posts the cup's URL with the generic new-cup
		// text.
		mainActivity.getMyTwitter().sendTwitter(CupsManager.getCupUrl(mainActivity, cupsPattern), getString(R.string.new_cup_added_to_collection));
	}

	/**
	 * Facebook counterpart of shareTwitterButton, with the same debounce, bonus category and
	 * fallback to defaultShare.
	 */
	void shareFBButton() {
		if (allowClick()) {
			mainActivity.getSoundManager().startKeypressPlayer();
			mainActivity.setShareBonusCategory("NewCup");
			if (details != null) {
				dynamicShares.FacebookShare(details, null);
			} else {
				defaultShare();
			}
		}
	}
	
	private void defaultShare() {
		mainActivity.getMyFacebook().shareLink(getString(R.string.new_cup_added_to_collection), getString(R.string.share_app_name),
				CupsManager.getCupFB(mainActivity, cupsPattern), null);
	}

	private void startCupAnimation() {
		// The first replay comes 1000 ms after the entry animation ends; runnable then schedules
		// itself again.
		handler.postDelayed(runnable, 1000);
	}
	Runnable	runnable	= new Runnable() {
								@Override
								public void run() {
									changeCupsConfirmationImageView1.startAnimation();
									// Each replay schedules the next one 1000 to 3999 ms later,
									// since nextInt(3000) returns 0 to 2999, so the cup animates
									// at random intervals until stopCupAnimation runs.
									handler.postDelayed(runnable, Kniffel.random.nextInt(3000) + 1000);
								}
							};

	public void stopCupAnimation() {
		// Removes any pending post of runnable; because runnable reposts only from inside run,
		// this ends the loop.
		handler.removeCallbacks(runnable);
	}
}
