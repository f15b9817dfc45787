/*
 * Lets the player pick a dice design from a grid of 60 tiles in eight categories, with owned/total
 * counts per category, coin and diamond balances and a large preview of the chosen die. onCreate
 * counts owned dice and requests shop prices asynchronously. afterViews fills the tiles when views
 * are bound and runs again when the price request succeeds. Tapping a tile either selects it at
 * once or opens a confirmation dialog whose result returns through onActivityResult. The pick is
 * only saved in dismiss, which onPause also calls, while a Handler-posted runnable plays preview
 * animations as long as the dialog is visible.
 */
package com.garrolia.dialogs.changedice;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.kniffel.live.CupsManager;
import com.garrolia.kniffel.live.DiceManager;
import com.garrolia.kniffel.live.Kniffel;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.DieImageView;
import com.garrolia.kniffel.live.shop.DiamondShopDialogFragment_;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.ShopPrices;
import com.garrolia.utils.Log;

import java.util.ArrayList;

@EFragment(R.layout.change_dice_dialog)
public class ChangeDiceDialogOld extends DialogFragment implements View.OnClickListener {

	/**
	 * Ring drawables for tile selection: clearAllCircles resets every ring to circleNotChoosen,
	 * and the selected tile's ring gets circleChoosen.
	 */
	private final static int circleNotChoosen = R.drawable.button_leader_boards0;
	private final static int circleChoosen = R.drawable.button_dice_choosen;
	/**
	 * Custom codes 100 to 142, the numbering getDicePrice and getCustoms use for dice, where a
	 * code is the zero-based price index plus 100.
	 */
	public static final int[] myCustoms = new int[] { 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 124, 125, 126, 127,
			128, 129, 130, 131, 132, 133, 134, 135, 136, 137, 138, 139, 140, 141, 142 };
	// owned / total count per category
	int[] classic = { 0, 0 };
	int[] animals = new int[2];
	int[] stylish = new int[2];
	int[] elite = new int[2];
	int[] tribute = new int[2];
	int[] furry = new int[2];
	int[] modern = new int[2];
	/**
	 * Counts for the animated row; the TYPE_SHINY case fills them and they are shown in
	 * shinyDiceOwned.
	 */
	int[] shiny = new int[2];
	/**
	 * One flag per animated tile, in viewAnimatedList order; set when the runnable animates that
	 * tile and all cleared once every flag is set, so each tile gets a turn before any repeats.
	 */
	boolean[] diceAnimated = new boolean[8];

	@ViewById
	ChangeDiceItemOld classic1;
	@ViewById
	ChangeDiceItemOld classic2;
	@ViewById
	ChangeDiceItemOld classic3;
	@ViewById
	ChangeDiceItemOld classic4;
	@ViewById
	ChangeDiceItemOld classic5;
	@ViewById
	ChangeDiceItemOld classic6;
	@ViewById
	ChangeDiceItemOld classic7;
	@ViewById
	ChangeDiceItemOld classic8;
	@ViewById
	CustomTextView classicDiceOwned;
	// ////////////actionsBar////////////////
	int clickedItem;
	@ViewById
	RelativeLayout moreDiamondsRL, moreCoinsRL;
	@ViewById
	ImageView coinsBottomBarImageView, moreDiamondsImageView;
	@ViewById
	CustomTextView moreDiamondsText, coinsBottomBarTextView;
	/**
	 * Image view of the tile awaiting confirmation; onActivityResult only applies an OK result
	 * while this is non-null, and clearItemPrice resets it to null.
	 */
	View clickedView;

	// ////////animals//////////////
	@ViewById
	ChangeDiceItemOld animals1;
	@ViewById
	ChangeDiceItemOld animals2;
	@ViewById
	ChangeDiceItemOld animals3;
	@ViewById
	ChangeDiceItemOld animals4;
	@ViewById
	ChangeDiceItemOld animals5;
	@ViewById
	ChangeDiceItemOld animals6;
	@ViewById
	ChangeDiceItemOld animals7;
	@ViewById
	ChangeDiceItemOld animals8;
	@ViewById
	CustomTextView animalsDiceOwned;

	// ////////stylish///////////////
	@ViewById
	ChangeDiceItemOld stylish1;
	@ViewById
	ChangeDiceItemOld stylish2;
	@ViewById
	ChangeDiceItemOld stylish3;
	@ViewById
	ChangeDiceItemOld stylish4;
	@ViewById
	ChangeDiceItemOld stylish5;
	@ViewById
	ChangeDiceItemOld stylish6;
	@ViewById
	ChangeDiceItemOld stylish7;
	@ViewById
	ChangeDiceItemOld stylish8;
	@ViewById
	CustomTextView stylishDiceOwned;

	// ////////elite////////////////
	@ViewById
	ChangeDiceItemOld elite1;
	@ViewById
	ChangeDiceItemOld elite2;
	@ViewById
	ChangeDiceItemOld elite3;
	@ViewById
	ChangeDiceItemOld elite4;
	@ViewById
	ChangeDiceItemOld elite5;
	@ViewById
	ChangeDiceItemOld elite6;
	@ViewById
	ChangeDiceItemOld elite7;
	@ViewById
	ChangeDiceItemOld elite8;
	@ViewById
	CustomTextView eliteDiceOwned;

	// ////////tribute//////////////
	@ViewById
	ChangeDiceItemOld tribute1;
	@ViewById
	ChangeDiceItemOld tribute2;
	@ViewById
	ChangeDiceItemOld tribute3;
	@ViewById
	ChangeDiceItemOld tribute4;
	@ViewById
	ChangeDiceItemOld tribute5;
	@ViewById
	ChangeDiceItemOld tribute6;
	@ViewById
	ChangeDiceItemOld tribute7;
	@ViewById
	ChangeDiceItemOld tribute8;
	@ViewById
	CustomTextView tributeDiceOwned;

	// ////////furry//////////////
	@ViewById
	ChangeDiceItemOld furry1;
	@ViewById
	ChangeDiceItemOld furry2;
	@ViewById
	ChangeDiceItemOld furry3;
	@ViewById
	ChangeDiceItemOld furry4;
	@ViewById
	CustomTextView furryDiceOwned;

	// ///////modern/////////
	@ViewById
	ChangeDiceItemOld modern1;
	@ViewById
	ChangeDiceItemOld modern2;
	@ViewById
	ChangeDiceItemOld modern3;
	@ViewById
	ChangeDiceItemOld modern4;
	@ViewById
	ChangeDiceItemOld modern5;
	@ViewById
	ChangeDiceItemOld modern6;
	@ViewById
	ChangeDiceItemOld modern7;
	@ViewById
	ChangeDiceItemOld modern8;
	@ViewById
	CustomTextView modernDiceOwned;

	// ///////animated/////////
	@ViewById
	ChangeDiceItemOld animated1;
	@ViewById
	ChangeDiceItemOld animated2;
	@ViewById
	ChangeDiceItemOld animated3;
	@ViewById
	ChangeDiceItemOld animated4;
	@ViewById
	ChangeDiceItemOld animated5;
	@ViewById
	ChangeDiceItemOld animated6;
	@ViewById
	ChangeDiceItemOld animated7;
	@ViewById
	ChangeDiceItemOld animated8;
	@ViewById
	CustomTextView shinyDiceOwned;

	/**
	 * Shop price per die, indexed by dice pattern minus one; null until the getShopPrices callback
	 * in onCreate succeeds.
	 */
	ShopPrices.DiePrice[] dicePrices;
	/**
	 * Custom codes the player owns; the die at price index n counts as owned when n + 100 appears
	 * here.
	 */
	int[] usersCustoms;

	/**
	 * All 60 tile image views in layout order; a view's position here is the pattern handed to
	 * DiceManager.getDiceFromPattern in onClick and matches the diceCircles position of the same
	 * tile.
	 */
	DieImageView[] shrinkingImageViews;
	ImageView[] diceCircles;

	MainActivity mainActivity;
	GameCommunication gameCommunication;
	DialogListener listener;

	/**
	 * Bounds of the pressed bottom-bar button in its parent's coordinates, captured on ACTION_DOWN
	 * and shared by both touch handlers.
	 */
	Rect rect;
	/**
	 * True from ACTION_DOWN until the finger leaves the button or lifts; only a press still true
	 * on ACTION_UP opens a dialog.
	 */
	boolean push;
	/**
	 * Dice in use when the grid was built.
	 */
	DiceManager.DICE currentDice;
	/**
	 * Dice picked in this session; dismiss saves it only when it differs from currentDice.
	 */
	DiceManager.DICE newDice;
	@ViewById
	DieImageView currentDiceImageView;
	/**
	 * The eight animated tiles the preview runnable picks from; cleared at the start of afterViews
	 * so its second run does not add them twice.
	 */
	ArrayList<ImageView> viewAnimatedList = new ArrayList<ImageView>();
	int lastAnimatedDie = -1;

	/**
	 * Bound to the looper of the thread that creates the fragment, so the runnable runs there.
	 */
	Handler handler = new Handler();

	/**
	 * Cycles 0, 1, 2: on 0 the runnable animates the large preview, on 1 and 2 one animated tile.
	 */
	int blinkCounter = 0;

	public void setDialogListener(DialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);

		// The host activity must be a MainActivity; the cast throws ClassCastException otherwise.
		mainActivity = (MainActivity) getActivity();
		gameCommunication = mainActivity.getGameCommunication();
		// Snapshot of owned customs; onActivityResult reloads it after a purchase.
		usersCustoms = mainActivity.getPlayer().getPlayerCustoms();

		// Counts every die per category and those already owned. dicePrices is normally still null
		// here, so getDicePrice returns diePriceZero for dice in usersCustoms and null for the
		// rest; a die counts as owned only when the returned price has both coins and diamonds
		// equal to 0.
		for (DiceManager.DICE die : DiceManager.DICE.values()) {

			ShopPrices.DiePrice price = getDicePrice(die.getDicePattern() - 1); // array starts from 0

			switch (die.getDieType()) {
			case DiceManager.TYPE_CLASSIC:
				classic[1]++;
				// DEFAULT counts as owned regardless of price; afterViews likewise gives its tile
				// a fresh DiePrice instead of a looked-up one.
				if (die == DiceManager.DICE.DEFAULT || (price != null && price.getCoinsPrice() == 0 && price.getDiamondsPrice() == 0)) {
					classic[0]++;
				}
				break;
			case DiceManager.TYPE_ANIMALS:
				animals[1]++;
				if (price != null && price.getCoinsPrice() == 0 && price.getDiamondsPrice() == 0) {
					animals[0]++;
				}
				break;
			case DiceManager.TYPE_STYLISH:
				stylish[1]++;
				if (price != null && price.getCoinsPrice() == 0 && price.getDiamondsPrice() == 0) {
					stylish[0]++;
				}
				break;
			case DiceManager.TYPE_TRIBUTE:
				tribute[1]++;
				if (price != null && price.getCoinsPrice() == 0 && price.getDiamondsPrice() == 0) {
					tribute[0]++;
				}
				break;
			case DiceManager.TYPE_ELITE:
				elite[1]++;
				if (price != null && price.getCoinsPrice() == 0 && price.getDiamondsPrice() == 0) {
					elite[0]++;
				}
				break;
			case DiceManager.TYPE_FURRY:
				furry[1]++;
				if (price != null && price.getCoinsPrice() == 0 && price.getDiamondsPrice() == 0) {
					furry[0]++;
				}
				break;
			case DiceManager.TYPE_SHINY:
				shiny[1]++;
				if (price != null && price.getCoinsPrice() == 0 && price.getDiamondsPrice() == 0) {
					shiny[0]++;
				}
				break;
			case DiceManager.TYPE_MODERN:
				modern[1]++;
				if (price != null && price.getCoinsPrice() == 0 && price.getDiamondsPrice() == 0) {
					modern[0]++;
				}
				break;
			}
		}

		// On success the prices are stored and afterViews runs again so the tiles show them; on
		// error nothing changes and tiles keep the prices looked up without dicePrices.
		mainActivity.getShopPrices(new GameCommunication.ShopPricesListener() {

			@Override
			public void onResult(ShopPrices shopPrices) {
				dicePrices = shopPrices.getDicesPrices();
				afterViews();
			}

			@Override
			public void onError() {
			}
		});

	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		try {
			super.onActivityCreated(bundle);
		} catch (Exception e) {
		}
	}

	/**
	 * Single shared price object returned for every owned die.
	 */
	protected static final ShopPrices.DiePrice diePriceZero = new ShopPrices.DiePrice();

	/**
	 * Looks up a price by zero-based index (dice pattern minus one). Owned dice, whose index + 100
	 * is in usersCustoms, return diePriceZero before the table is consulted; otherwise the table
	 * entry is returned once prices are loaded. Returns null when prices are not loaded or when
	 * the index is outside the table, because the out-of-bounds exception is caught. Example:
	 * index 4 with usersCustoms {104} returns diePriceZero even before prices arrive.
	 */
	protected ShopPrices.DiePrice getDicePrice(int diceIndex) {

		try {
			if (usersCustoms == null || usersCustoms.length == 0) {
				if (dicePrices != null && dicePrices.length != 0) {
					return dicePrices[diceIndex];
				}
			} else {
				// already owned dice cost nothing
				for (int custom : usersCustoms) {
					if (diceIndex + 100 == custom) {
						return diePriceZero;
					}
				}

				if (dicePrices != null && dicePrices.length != 0) {
					return dicePrices[diceIndex];
				}
			}

		} catch (ArrayIndexOutOfBoundsException e) {

		}

		return null;
	}

	/**
	 * Fills the screen from current state and may run twice, once when views are bound and again
	 * from the price callback, so each step must stay repeatable. The tile at grid position i gets
	 * getDicePrice(i - 1): classic2 at position 1 uses index 0, animated1 at position 44 uses 43,
	 * modern1 at position 52 uses 51.
	 */
	@AfterViews
	void afterViews() {
		// Balances are only written when the player and its account object exist; otherwise the
		// texts keep their layout values.
		if (mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null) {
			moreDiamondsText.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
			coinsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getCoins()));
		}

		if (TextUtils.equals("google", "samsung")) {
			moreDiamondsImageView.setImageDrawable(getResources().getDrawable(R.drawable.diamond_small));
		}

		viewAnimatedList.clear();

		classicDiceOwned.setText(classic[0] + "/" + classic[1]);
		animalsDiceOwned.setText(animals[0] + "/" + animals[1]);
		stylishDiceOwned.setText(stylish[0] + "/" + stylish[1]);
		eliteDiceOwned.setText(elite[0] + "/" + elite[1]);
		tributeDiceOwned.setText(tribute[0] + "/" + tribute[1]);
		furryDiceOwned.setText(furry[0] + "/" + furry[1]);
		modernDiceOwned.setText(modern[0] + "/" + modern[1]);
		shinyDiceOwned.setText(shiny[0] + "/" + shiny[1]);

		classic1.setItem(DiceManager.DICE.DEFAULT.getResourceId(5), new ShopPrices.DiePrice());
		classic2.setItem(DiceManager.DICE.GREY.getResourceId(5), getDicePrice(0));
		classic3.setItem(DiceManager.DICE.RED.getResourceId(5), getDicePrice(1));
		classic4.setItem(DiceManager.DICE.YELLOW.getResourceId(5), getDicePrice(2));
		classic5.setItem(DiceManager.DICE.BLACK.getResourceId(5), getDicePrice(3));
		classic6.setItem(DiceManager.DICE.VIOLET.getResourceId(5), getDicePrice(4));
		classic7.setItem(DiceManager.DICE.AQUAMARINE.getResourceId(5), getDicePrice(5));
		classic8.setItem(DiceManager.DICE.LIGHT_BLUE.getResourceId(5), getDicePrice(6));

		animals1.setItem(DiceManager.DICE.PIG.getResourceId(5), getDicePrice(7));
		animals2.setItem(DiceManager.DICE.RAT.getResourceId(5), getDicePrice(8));
		animals3.setItem(DiceManager.DICE.TIGER.getResourceId(5), getDicePrice(9));
		animals4.setItem(DiceManager.DICE.SNAKE.getResourceId(5), getDicePrice(10));
		animals5.setItem(DiceManager.DICE.HEDGEHOG.getResourceId(5), getDicePrice(11));
		animals6.setItem(DiceManager.DICE.ZEBRA.getResourceId(5), getDicePrice(12));
		animals7.setItem(DiceManager.DICE.LADY_BUG.getResourceId(5), getDicePrice(13));
		animals8.setItem(DiceManager.DICE.TURTLE.getResourceId(5), getDicePrice(14));

		stylish1.setItem(DiceManager.DICE.STYLISH_1.getResourceId(5), getDicePrice(15));
		stylish2.setItem(DiceManager.DICE.STYLISH_2.getResourceId(5), getDicePrice(16));
		stylish3.setItem(DiceManager.DICE.STYLISH_3.getResourceId(5), getDicePrice(17));
		stylish4.setItem(DiceManager.DICE.STYLISH_4.getResourceId(5), getDicePrice(18));
		stylish5.setItem(DiceManager.DICE.STYLISH_5.getResourceId(5), getDicePrice(19));
		stylish6.setItem(DiceManager.DICE.STYLISH_6.getResourceId(5), getDicePrice(20));
		stylish7.setItem(DiceManager.DICE.STYLISH_7.getResourceId(5), getDicePrice(21));
		stylish8.setItem(DiceManager.DICE.STYLISH_8.getResourceId(5), getDicePrice(22));

		elite1.setItem(DiceManager.DICE.ELITE_1.getResourceId(5), getDicePrice(23));
		elite2.setItem(DiceManager.DICE.ELITE_2.getResourceId(5), getDicePrice(24));
		elite3.setItem(DiceManager.DICE.ELITE_3.getResourceId(5), getDicePrice(25));
		elite4.setItem(DiceManager.DICE.ELITE_4.getResourceId(5), getDicePrice(26));
		elite5.setItem(DiceManager.DICE.ELITE_5.getResourceId(5), getDicePrice(27));
		elite6.setItem(DiceManager.DICE.ELITE_6.getResourceId(5), getDicePrice(28));
		elite7.setItem(DiceManager.DICE.ELITE_7.getResourceId(5), getDicePrice(29));
		elite8.setItem(DiceManager.DICE.ELITE_8.getResourceId(5), getDicePrice(30));

		tribute1.setItem(DiceManager.DICE.APPLE.getResourceId(5), getDicePrice(31));
		tribute2.setItem(DiceManager.DICE.ANDROID.getResourceId(5), getDicePrice(32));
		tribute3.setItem(DiceManager.DICE.ANGRY_BIRD.getResourceId(5), getDicePrice(33));
		tribute4.setItem(DiceManager.DICE.MARIO.getResourceId(5), getDicePrice(34));
		tribute5.setItem(DiceManager.DICE.PIKACHU.getResourceId(5), getDicePrice(35));
		tribute6.setItem(DiceManager.DICE.MINION.getResourceId(5), getDicePrice(36));
		tribute7.setItem(DiceManager.DICE.HARRY_POTTER.getResourceId(5), getDicePrice(37));
		tribute8.setItem(DiceManager.DICE.ELSA.getResourceId(5), getDicePrice(38));

		furry1.setItem(DiceManager.DICE.MONSTER.getResourceId(5), getDicePrice(39));
		furry2.setItem(DiceManager.DICE.SPIDER.getResourceId(5), getDicePrice(40));
		furry3.setItem(DiceManager.DICE.FURRY_1.getResourceId(5), getDicePrice(41));
		furry4.setItem(DiceManager.DICE.FURRY_2.getResourceId(5), getDicePrice(42));

		// Animated tiles also receive their pattern through setAnimation.
		animated1.setItem(DiceManager.DICE.ANIMATED_1.getResourceId(5), getDicePrice(43));
		animated1.setAnimation(DiceManager.DICE.ANIMATED_1.getDicePattern());
		animated2.setItem(DiceManager.DICE.ANIMATED_2.getResourceId(5), getDicePrice(44));
		animated2.setAnimation(DiceManager.DICE.ANIMATED_2.getDicePattern());
		animated3.setItem(DiceManager.DICE.ANIMATED_3.getResourceId(5), getDicePrice(45));
		animated3.setAnimation(DiceManager.DICE.ANIMATED_3.getDicePattern());
		animated4.setItem(DiceManager.DICE.ANIMATED_4.getResourceId(5), getDicePrice(46));
		animated4.setAnimation(DiceManager.DICE.ANIMATED_4.getDicePattern());
		animated5.setItem(DiceManager.DICE.ANIMATED_5.getResourceId(5), getDicePrice(47));
		animated5.setAnimation(DiceManager.DICE.ANIMATED_5.getDicePattern());
		animated6.setItem(DiceManager.DICE.ANIMATED_6.getResourceId(5), getDicePrice(48));
		animated6.setAnimation(DiceManager.DICE.ANIMATED_6.getDicePattern());
		animated7.setItem(DiceManager.DICE.ANIMATED_7.getResourceId(5), getDicePrice(49));
		animated7.setAnimation(DiceManager.DICE.ANIMATED_7.getDicePattern());
		animated8.setItem(DiceManager.DICE.ANIMATED_8.getResourceId(5), getDicePrice(50));
		animated8.setAnimation(DiceManager.DICE.ANIMATED_8.getDicePattern());

		modern1.setItem(DiceManager.DICE.MODERN_1.getResourceId(5), getDicePrice(51));
		modern2.setItem(DiceManager.DICE.MODERN_2.getResourceId(5), getDicePrice(52));
		modern3.setItem(DiceManager.DICE.MODERN_3.getResourceId(5), getDicePrice(53));
		modern4.setItem(DiceManager.DICE.MODERN_4.getResourceId(5), getDicePrice(54));
		modern5.setItem(DiceManager.DICE.MODERN_5.getResourceId(5), getDicePrice(55));
		modern6.setItem(DiceManager.DICE.MODERN_6.getResourceId(5), getDicePrice(56));
		modern7.setItem(DiceManager.DICE.MODERN_7.getResourceId(5), getDicePrice(57));
		modern8.setItem(DiceManager.DICE.MODERN_8.getResourceId(5), getDicePrice(58));

		// The order of both arrays must match the setItem calls above, because onClick uses a
		// position here both as the die pattern and as the diceCircles index.
		shrinkingImageViews = new DieImageView[] { classic1.changeDiceItemImageView, classic2.changeDiceItemImageView, classic3.changeDiceItemImageView, classic4.changeDiceItemImageView,
				classic5.changeDiceItemImageView, classic6.changeDiceItemImageView, classic7.changeDiceItemImageView, classic8.changeDiceItemImageView, animals1.changeDiceItemImageView,
				animals2.changeDiceItemImageView, animals3.changeDiceItemImageView, animals4.changeDiceItemImageView, animals5.changeDiceItemImageView, animals6.changeDiceItemImageView,
				animals7.changeDiceItemImageView, animals8.changeDiceItemImageView, stylish1.changeDiceItemImageView, stylish2.changeDiceItemImageView, stylish3.changeDiceItemImageView,
				stylish4.changeDiceItemImageView, stylish5.changeDiceItemImageView, stylish6.changeDiceItemImageView, stylish7.changeDiceItemImageView, stylish8.changeDiceItemImageView,
				elite1.changeDiceItemImageView, elite2.changeDiceItemImageView, elite3.changeDiceItemImageView, elite4.changeDiceItemImageView, elite5.changeDiceItemImageView,
				elite6.changeDiceItemImageView, elite7.changeDiceItemImageView, elite8.changeDiceItemImageView, tribute1.changeDiceItemImageView, tribute2.changeDiceItemImageView,
				tribute3.changeDiceItemImageView, tribute4.changeDiceItemImageView, tribute5.changeDiceItemImageView, tribute6.changeDiceItemImageView, tribute7.changeDiceItemImageView,
				tribute8.changeDiceItemImageView, furry1.changeDiceItemImageView, furry2.changeDiceItemImageView, furry3.changeDiceItemImageView, furry4.changeDiceItemImageView,
				animated1.changeDiceItemImageView, animated2.changeDiceItemImageView, animated3.changeDiceItemImageView, animated4.changeDiceItemImageView, animated5.changeDiceItemImageView,
				animated6.changeDiceItemImageView, animated7.changeDiceItemImageView, animated8.changeDiceItemImageView, modern1.changeDiceItemImageView, modern2.changeDiceItemImageView,
				modern3.changeDiceItemImageView, modern4.changeDiceItemImageView, modern5.changeDiceItemImageView, modern6.changeDiceItemImageView, modern7.changeDiceItemImageView,
				modern8.changeDiceItemImageView };

		diceCircles = new ImageView[] { classic1.changeDiceCircle, classic2.changeDiceCircle, classic3.changeDiceCircle, classic4.changeDiceCircle, classic5.changeDiceCircle,
				classic6.changeDiceCircle, classic7.changeDiceCircle, classic8.changeDiceCircle, animals1.changeDiceCircle, animals2.changeDiceCircle, animals3.changeDiceCircle,
				animals4.changeDiceCircle, animals5.changeDiceCircle, animals6.changeDiceCircle, animals7.changeDiceCircle, animals8.changeDiceCircle, stylish1.changeDiceCircle,
				stylish2.changeDiceCircle, stylish3.changeDiceCircle, stylish4.changeDiceCircle, stylish5.changeDiceCircle, stylish6.changeDiceCircle, stylish7.changeDiceCircle,
				stylish8.changeDiceCircle, elite1.changeDiceCircle, elite2.changeDiceCircle, elite3.changeDiceCircle, elite4.changeDiceCircle, elite5.changeDiceCircle, elite6.changeDiceCircle,
				elite7.changeDiceCircle, elite8.changeDiceCircle, tribute1.changeDiceCircle, tribute2.changeDiceCircle, tribute3.changeDiceCircle, tribute4.changeDiceCircle,
				tribute5.changeDiceCircle, tribute6.changeDiceCircle, tribute7.changeDiceCircle, tribute8.changeDiceCircle, furry1.changeDiceCircle, furry2.changeDiceCircle, furry3.changeDiceCircle,
				furry4.changeDiceCircle, animated1.changeDiceCircle, animated2.changeDiceCircle, animated3.changeDiceCircle, animated4.changeDiceCircle, animated5.changeDiceCircle,
				animated6.changeDiceCircle, animated7.changeDiceCircle, animated8.changeDiceCircle, modern1.changeDiceCircle, modern2.changeDiceCircle, modern3.changeDiceCircle,
				modern4.changeDiceCircle, modern5.changeDiceCircle, modern6.changeDiceCircle, modern7.changeDiceCircle, modern8.changeDiceCircle };

		viewAnimatedList.add(animated1.changeDiceItemImageView);
		viewAnimatedList.add(animated2.changeDiceItemImageView);
		viewAnimatedList.add(animated3.changeDiceItemImageView);
		viewAnimatedList.add(animated4.changeDiceItemImageView);
		viewAnimatedList.add(animated5.changeDiceItemImageView);
		viewAnimatedList.add(animated6.changeDiceItemImageView);
		viewAnimatedList.add(animated7.changeDiceItemImageView);
		viewAnimatedList.add(animated8.changeDiceItemImageView);

		// Snapshot used by dismiss to tell whether the pick changed.
		currentDice = DiceManager.getCurrentDice();

		currentDiceImageView.setImageResource(DiceManager.getCurrentDice().getResourceId(5));
		currentDiceImageView.setUpAnimation(DiceManager.getCurrentDice().getDicePattern());

		// Marks the in-use die; the bounds check skips patterns past the 60 rings.
		if (diceCircles.length > DiceManager.getCurrentDice().getDicePattern()) {
			diceCircles[DiceManager.getCurrentDice().getDicePattern()].setImageResource(circleChoosen);
		}

		// Clicks on every tile go to this fragment's onClick, which finds the tile by identity in
		// shrinkingImageViews.
		for (DieImageView die : shrinkingImageViews) {
			die.setOnClickListener(this);
			die.setPressable(true);
		}

	}

	/**
	 * Resets every ring before a new one is marked, so at most one tile shows as chosen; needs
	 * diceCircles from afterViews.
	 */
	private void clearAllCircles() {
		for (ImageView im : diceCircles) {
			im.setImageResource(circleNotChoosen);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the preview cycle each time the dialog returns to the foreground; onPause stops
		// it.
		startDieAnimation();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Saves a changed pick through DiceManager, then sends getCustoms() to the server and ignores
	 * the outcome. getCustoms is built after setCurrentDice, from whatever
	 * DiceManager.getCurrentDice then reports. Runs on every dismissal, including from onPause, so
	 * leaving the screen keeps the pick; the comparison with currentDice skips the server call
	 * when nothing changed.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (mainActivity != null && newDice != null && currentDice != newDice) {
			DiceManager.setCurrentDice(newDice.getDicePattern(), mainActivity);

			gameCommunication.updatePlayerCustoms(getCustoms(), new GameCommunication.UpdatePlayerListener() {

				@Override
				public void onResult(AzurePlayer player) {
				}

				@Override
				public void onError(String error) {
				}
			});
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Plays the key-press sound for every cancel, whether from the back button or the dialog's
		// own cancel.
		super.onCancel(dialog);
		mainActivity.getSoundManager().startKeypressPlayer();
	}

	@Override
	public void onPause() {
		// Stops the preview cycle, then dismisses, which saves any pending pick.
		super.onPause();
		stopDieAnimation();
		dismiss();
	}

	/**
	 * Needs a listener set through setDialogListener first; with none, listener.onBackButton
	 * throws NullPointerException before the dialog is cancelled.
	 */
	@Click
	void changeDiceBackButton() {
		listener.onBackButton();
		getDialog().cancel();
	}

	/**
	 * Gives press feedback by padding the icon on ACTION_DOWN and removing it when the finger
	 * leaves or lifts. Event coordinates are relative to the view, so adding getLeft and getTop
	 * converts them into the parent coordinates used by rect. The diamond shop opens on ACTION_UP
	 * only if the press never left the button and allowClick permits it.
	 */
	@Touch
	void moreDiamondsRL(MotionEvent event) {
		if (TextUtils.equals("google", "underground") || TextUtils.equals("google", "samsung"))
			return;

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			moreDiamondsImageView.setPadding(0, 10, 0, 10);
			rect = new Rect(moreDiamondsRL.getLeft(), moreDiamondsRL.getTop(), moreDiamondsRL.getRight(), moreDiamondsRL.getBottom());
			push = true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (!rect.contains(moreDiamondsRL.getLeft() + (int) event.getX(), moreDiamondsRL.getTop() + (int) event.getY())) {
				push = false;
				moreDiamondsImageView.setPadding(0, 0, 0, 0);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			mainActivity.getSoundManager().startKeypressPlayer();
			moreDiamondsImageView.setPadding(0, 0, 0, 0);
			if (push) {
				if (allowClick()) {
					DiamondShopDialogFragment_ dialog = new DiamondShopDialogFragment_();
					dialog.show(getFragmentManager(), "diamondShop");
				}
			}
			push = false;
		}
	}

	/**
	 * Same press handling as moreDiamondsRL, sharing rect and push with it, but returns at once
	 * when the fragment has no FragmentManager, and on release shows an information dialog whose
	 * arguments carry the weekly-tasks text and state 18.
	 */
	@Touch
	void moreCoinsRL(MotionEvent event) {
		FragmentManager fm = getFragmentManager();

		if (fm == null)
			return;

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
					HipekInformationDialog dialog = new HipekInformationDialog_();

					Bundle bundle = new Bundle();
					bundle.putString("inf_text", mainActivity.getString(R.string.complete_weekly_tasks));
					bundle.putInt("hipek_state", 18);
					dialog.setArguments(bundle);
					dialog.show(fm, "diamondInfo");
				}
			}
			push = false;
		}
	}

	/**
	 * Time of the last accepted click in milliseconds; starts at 0, so the first click passes.
	 */
	protected long lastClick;

	/**
	 * Accepts a click only if more than 1500 ms passed since the last accepted one, and records
	 * it. Example: with lastClick 10000, a call at 11000 gives 1000 and is refused; at 11600 it
	 * gives 1600, is accepted and lastClick becomes 11600.
	 */
	private boolean allowClick() {
		long time = System.currentTimeMillis();
		if (time - lastClick > 1500) {
			lastClick = time;
			return true;
		} else
			return false;

	}

	/**
	 * Same 1500 ms test without updating lastClick, so direct selections in onClick never delay a
	 * later purchase click.
	 */
	private boolean checkAllowClick() {
		long time = System.currentTimeMillis();
		if (time - lastClick > 1500) {
			return true;
		} else
			return false;

	}

	/**
	 * Receives the confirmation dialog's outcome through the request code set with
	 * setTargetFragment. On RESULT_OK with a pending tile it reloads the owned customs and applies
	 * the purchase; any other outcome restarts the preview cycle that onClick stopped. Other
	 * request codes go to the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case ChangeDiceConfirmationDialogOld.CHANGE_DICE_CONFIRMATION_DIALOG_CODE:
			if (clickedView != null && resultCode == Activity.RESULT_OK) {
				usersCustoms = mainActivity.getPlayer().getPlayerCustoms();
				clearItemPrice();
				break;
			} else {
				startDieAnimation();
				break;
			}
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Applies a confirmed purchase: selects the clicked die, clears the tile's price, refreshes
	 * balances and preview, moves the chosen ring and increments one owned counter. Expects
	 * clickedView's parent to be a ChangeDiceItemOld. Any exception is swallowed, so a failure
	 * midway keeps the earlier updates and skips the later ones.
	 */
	void clearItemPrice() {
		try {
			newDice = DiceManager.getDiceFromPattern(clickedItem);

			((ChangeDiceItemOld) clickedView.getParent()).clearItemPrice();
			clickedView = null;
			moreDiamondsText.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
			coinsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getCoins()));
			currentDiceImageView.setImageResource(DiceManager.getDieResourceId(clickedItem, 5));
			currentDiceImageView.setUpAnimation(DiceManager.getDiceFromPattern(clickedItem).getDicePattern());

			clearAllCircles();

			diceCircles[clickedItem].setVisibility(View.VISIBLE);
			diceCircles[clickedItem].setImageResource(circleChoosen);

			// The counter incremented is the category that DiceManager.getCurrentDice reports at
			// this point.
			switch (DiceManager.getCurrentDice().getDieType()) {
			case DiceManager.TYPE_CLASSIC:
				classicDiceOwned.setText(++classic[0] + "/" + classic[1]);
				break;
			case DiceManager.TYPE_STYLISH:
				stylishDiceOwned.setText(++stylish[0] + "/" + stylish[1]);
				break;
			case DiceManager.TYPE_ANIMALS:
				animalsDiceOwned.setText(++animals[0] + "/" + animals[1]);
				break;
			case DiceManager.TYPE_TRIBUTE:
				tributeDiceOwned.setText(++tribute[0] + "/" + tribute[1]);
				break;
			case DiceManager.TYPE_ELITE:
				eliteDiceOwned.setText(++elite[0] + "/" + elite[1]);
				break;
			case DiceManager.TYPE_FURRY:
				furryDiceOwned.setText(++furry[0] + "/" + furry[1]);
				break;
			case DiceManager.TYPE_SHINY:
				shinyDiceOwned.setText(++shiny[0] + "/" + shiny[1]);
				break;
			case DiceManager.TYPE_MODERN:
				modernDiceOwned.setText(++modern[0] + "/" + modern[1]);
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Finds the tapped tile by identity and treats its position i as the die pattern. Position 0
	 * and any die whose price has no negative part are selected at once, subject to
	 * checkAllowClick; example: a price of 250 coins and 0 diamonds selects directly. A price with
	 * a negative part instead opens a confirmation dialog, subject to allowClick.
	 */
	@Override
	public void onClick(View v) {
		for (int i = 0; i < shrinkingImageViews.length; i++) {

			if (shrinkingImageViews[i] == v) {
				mainActivity.getSoundManager().startKeypressPlayer();
				Log.d("ChangeDiceOld", "i: " + i + " GetDiceFromPattern: " + DiceManager.getDiceFromPattern(i).getDicePattern() + " DiceType: " + DiceManager.getDiceFromPattern(i).getDieType(),
						true);
				// Tapping an animated die restarts the cycle with blinkCounter 0, so the large
				// preview animates first.
				if (DiceManager.getDiceFromPattern(i).getAnimations() != null)
					restartAnimationAfterClick();

				if (i == 0) {
					if (checkAllowClick()) {
						newDice = DiceManager.getDiceFromPattern(i);
						currentDiceImageView.setImageResource(DiceManager.getDieResourceId(i, 5));
						currentDiceImageView.setUpAnimation(DiceManager.getDiceFromPattern(i).getDicePattern());
						clearAllCircles();
						diceCircles[i].setImageResource(circleChoosen);
					}
					return;
				}

				// The pattern comes from the enum value at position i, and the price index is that
				// pattern minus one.
				int newItemID = DiceManager.DICE.values()[i].getDicePattern();
				ShopPrices.DiePrice price = getDicePrice(newItemID - 1); // array starts from 0

				if (price.getCoinsPrice() >= 0 && price.getDiamondsPrice() >= 0) {
					if (checkAllowClick()) {
						newDice = DiceManager.getDiceFromPattern(i);
						currentDiceImageView.setImageResource(DiceManager.getDieResourceId(i, 5));
						currentDiceImageView.setUpAnimation(DiceManager.getDiceFromPattern(i).getDicePattern());
						clearAllCircles();
						diceCircles[i].setImageResource(circleChoosen);
					}
					return;
				}
				Log.d("ChangeDiceOld", "newItemID: " + newItemID, true);
				if (allowClick()) {
					ChangeDiceConfirmationDialogOld dialog = new ChangeDiceConfirmationDialogOld_();
					// This request code routes the dialog's outcome to onActivityResult here.
					dialog.setTargetFragment(this, ChangeDiceConfirmationDialogOld.CHANGE_DICE_CONFIRMATION_DIALOG_CODE);

					// Stored so onActivityResult and clearItemPrice know which tile the dialog is
					// about.
					clickedView = v;
					clickedItem = i;

					// Animations pause while the dialog is up; onActivityResult restarts them on a
					// non-OK result.
					stopDieAnimation();

					Bundle bundle = new Bundle();
					bundle.putInt("dice", newItemID);
					bundle.putInt("price_diamonds", price.getDiamondsPrice());
					bundle.putInt("price_coins", price.getCoinsPrice());
					dialog.setArguments(bundle);
					// Animated dice open the dialog through showConfirmationDialog, which checks
					// the fragment is still added and visible; others show it directly.
					if (DiceManager.DICE.values()[i].getAnimations() != null)
						showConfirmationDialog(dialog);
					else
						dialog.show(getFragmentManager(), "changeDiceConfirmation");
				}
				return;
			}
		}
	}

	/**
	 * The UiThread annotation runs the body on the main thread; showing is skipped when the
	 * fragment is no longer added or visible by then, or the dialog is null.
	 */
	@UiThread
	void showConfirmationDialog(ChangeDiceConfirmationDialogOld dialog) {
		if (isAdded() && isVisible() && dialog != null)
			dialog.show(getFragmentManager(), "changeDiceConfirmation");

	}

	/**
	 * Builds the customs string sent in dismiss: the dice code pattern + 99, then, if the cups
	 * code pattern + 499 exceeds 500, a semicolon (only after a dice code) and that code. Example:
	 * dice pattern 5 and cups pattern 3 give 104 and 502, so "104;502"; with cups pattern 1 the
	 * cups code is 500, not above 500, and the result is "104". Dice pattern 0 gives 99, which is
	 * left out.
	 */
	private String getCustoms() {
		DiceManager.DICE dice = DiceManager.getCurrentDice();
		CupsManager.CUPS cups = CupsManager.getCurrentCups();

		int diceCup = dice.getDicePattern() + 100 - 1;
		int cupsCup = cups.getCupsPattern() + 500 - 1;

		StringBuilder sb = new StringBuilder();

		if (diceCup >= 100) {
			sb.append(diceCup);
		}

		if (cupsCup > 500) {
			if (diceCup >= 100)
				sb.append(";");
			sb.append(cupsCup);
		}

		return sb.toString();
	}

	/**
	 * Returns index if that tile has not animated this round, otherwise walks forward with
	 * wraparound to the first one that has not. When all eight flags are set it clears them first,
	 * so a free slot always exists and the recursion ends within eight steps. Example: with flags
	 * 2 and 3 set, index 2 returns 4.
	 */
	private int getDiceNumberToAnimate(int index) {
		boolean allAnimated = true;
		for (boolean value : diceAnimated) {
			if (value == false) {
				allAnimated = false;
				break;
			}
		}
		if (allAnimated) {
			for (int i = 0; i < diceAnimated.length; i++) {
				diceAnimated[i] = false;
			}
		}
		if (diceAnimated[index]) {
			return getDiceNumberToAnimate((index + 1) % viewAnimatedList.size());
		} else
			return index;
	}

	/**
	 * One step of the preview cycle that reposts itself while the dialog is visible; once
	 * isVisible is false it stops posting until startDieAnimation runs again. When blinkCounter is
	 * 0 the large preview animates; otherwise a random animated tile not yet played this round is
	 * animated and flagged. The next step is posted 1000 to 2999 ms later, since nextInt(2000)
	 * yields 0 to 1999.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (isVisible() && currentDiceImageView != null && viewAnimatedList != null) {
				if (blinkCounter == 0)
					currentDiceImageView.startAnimation();
				else {
					int index = getDiceNumberToAnimate(Kniffel.random.nextInt(viewAnimatedList.size()));
					if (index == lastAnimatedDie) {
						index = getDiceNumberToAnimate(index);
					}
					((DieImageView) viewAnimatedList.get(index)).startAnimation();
					diceAnimated[index] = true;
				}
				blinkCounter = (blinkCounter + 1) % 3;
				handler.postDelayed(runnable, Kniffel.random.nextInt(2000) + 1000);
			}
		}
	};

	/**
	 * Resets the phase so the next step animates the large preview, then reschedules.
	 */
	private void restartAnimationAfterClick() {
		blinkCounter = 0;
		startDieAnimation();
	}

	/**
	 * Removes any pending step before posting a new one 1000 ms later, so repeated calls never run
	 * two cycles at once.
	 */
	private void startDieAnimation() {
		stopDieAnimation();
		handler.postDelayed(runnable, 1000);
	}

	/**
	 * Removes the pending step, ending the cycle until startDieAnimation runs again.
	 */
	public void stopDieAnimation() {
		handler.removeCallbacks(runnable);
	}

}
