/*
 * Shows a dialog of dice cups in seven categories, where the player picks a cup they own or starts
 * a purchase for one they do not, and saves the choice when the dialog closes. onCreate counts
 * owned cups per category and requests server prices. The price callback runs afterViews, which
 * fills every item, builds index-aligned arrays of item images and selection circles, and wires
 * the clicks. A click either selects the cups or opens a confirmation dialog, whose result comes
 * back through onActivityResult and clearItemPrice. dismiss, which onPause also calls, stores a
 * changed selection in CupsManager and sends the dice-and-cups customs string to the server, while
 * a Handler loop animates cups at random intervals.
 */
package com.garrolia.dialogs.changecups;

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

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.kniffel.live.CupsManager;
import com.garrolia.kniffel.live.CupsManager.CUPS;
import com.garrolia.kniffel.live.DiceManager;
import com.garrolia.kniffel.live.DiceManager.DICE;
import com.garrolia.kniffel.live.Kniffel;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CupImageView;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.shop.DiamondShopDialogFragment_;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.ShopPrices;

import java.util.ArrayList;

/**
 * Acts as the click listener for every cup item; onClick finds which item was hit by comparing the
 * view against shrinkingImageViews.
 */
public class ChangeCupsDialogOld extends DialogFragment implements View.OnClickListener {

    // communication with main activity
    int[] usersCustoms;
    /**
     * Single shared price object that getCupsPrice returns for any cups whose id appears in
     * usersCustoms, in place of the server price.
     */
    protected static final ShopPrices.CupPrice cupPriceZero = new ShopPrices.CupPrice();
    /**
     * Only changeCupsBackButton uses it, and it calls it without a null check.
     */
    DialogListener listener;
    /**
     * Snapshot of the cups selected when afterViews ran; dismiss compares newCups against it to
     * decide whether anything changed.
     */
    CUPS currentCups;
    /**
     * Cups picked or bought in this dialog; it stays null until the player makes a choice, and
     * dismiss saves nothing while it is null.
     */
    CUPS newCups;
    MainActivity mainActivity;
    GameCommunication gameCommunication;

    // xml components
    CupImageView currentCupsImageView;
    /**
     * Server price list indexed by cups pattern minus one; it stays null until the asynchronous
     * price request in onCreate answers.
     */
    ShopPrices.CupPrice[] cupsPrices;
    /**
     * Position i in this array is treated as cups pattern i by onClick and clearItemPrice, so its
     * order must follow the pattern numbering of CupsManager.getCupsFromPattern.
     */
    CupImageView[] shrinkingImageViews;
    /**
     * Forty-eight items in category order: 4 classic, 8 dual, 12 stylish, 4 vegas, 8 amazing, 8
     * animals and 4 animated.
     */
    ChangeCupsItemOld classic1, classic2, classic3, classic4,
            dual1, dual2, dual3, dual4, dual5, dual6, dual7, dual8,
            stylish1, stylish2, stylish3, stylish4, stylish5, stylish6,
            stylish7, stylish8, stylish9, stylish10, stylish11, stylish12,
            vegas1, vegas2, vegas3, vegas4,
            amazing1, amazing2, amazing3, amazing4,
            amazing5, amazing6, amazing7, amazing8,
            animals1, animals2, animals3, animals4,
            animals5, animals6, animals7, animals8,
            animated1, animated2, animated3, animated4;

    CustomTextView classicCupsOwned, dualCupsOwned, stylishCupsOwned, vegasCupsOwned,
            amazingCupsOwned, animalsCupsOwned, cuteCupsOwned, moreDiamondsText;
    RelativeLayout moreCoinsRL, moreDiamondsRL;
    ImageView coinsBottomBarImageView, moreDiamondsImageView;
    CustomTextView coinsBottomBarTextView;
    /**
     * Selection markers, aligned index for index with shrinkingImageViews, so cupsCircles[pattern]
     * belongs to the item of that pattern.
     */
    ImageView[] cupsCircles;
    /**
     * Drawable for the marker of the chosen cups; every other marker uses circleNotChoosen.
     */
    private static final int circleChoosen = R.drawable.button_dice_choosen;
    private static final int circleNotChoosen = R.drawable.button_leader_boards0;
    public static final int[] myCustoms = {500, 501, 502, 503, 504, 505, 506, 507, 508, 509, 510, 511, 512, 513, 514,
            515, 516, 517, 518, 519, 520, 521, 522, 523, 524, 525, 526, 527, 528, 529, 530, 531, 532, 533, 534, 535,
            536, 537, 538, 539, 540, 541, 542};
    // finished xml components

    // owned and total cups per category
    int[] classic = new int[]{0, 0};
    int[] dual = new int[]{0, 0};
    int[] stylish = new int[]{0, 0};
    int[] amazing = new int[]{0, 0};
    int[] vegas = new int[]{0, 0};
    int[] animals = new int[]{0, 0};
    int[] cute = new int[]{0, 0};

    // marks animated cups that were already played in the current round
    boolean[] cupsAnimated = new boolean[4];
    /**
     * Position in viewAnimatedList of the cup animated last, or -1 before any; the runnable uses
     * it to avoid picking the same cup twice in a row.
     */
    int lastAnimatedCup = -1;

    // item waiting for purchase confirmation
    int clickedItem;
    /**
     * Set together with clickedItem in onClick just before the confirmation dialog opens, and
     * cleared in clearItemPrice once the purchase is applied.
     */
    View clickedView;

    // controlling moving cups
    ArrayList<ImageView> viewAnimatedList = new ArrayList<>();
    /**
     * Drives the blinking loop; startCupsAnimation and stopCupsAnimation add and remove the single
     * runnable on it.
     */
    Handler handler = new Handler();
    /**
     * Cycles 0, 1, 2; at 0 the runnable animates the current cups, and otherwise one of the
     * animated items.
     */
    int blinkCounter = 0;
    /**
     * Bounds of the button pressed at ACTION_DOWN, in parent coordinates; the diamonds and coins
     * touch handlers share this field and push.
     */
    Rect rect;
    /**
     * True from ACTION_DOWN until the finger leaves the button or lifts; the button action fires
     * only if it is still true at ACTION_UP.
     */
    boolean push;
    /**
     * Starts at 0, so the first call to allowClick always passes.
     */
    long lastClick;

    /**
     * Must be called before the back button is used, because changeCupsBackButton calls
     * listener.onBackButton() unconditionally.
     */
    public void setDialogListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the hosting activity to be a MainActivity, since the next line casts
        // getActivity() without a check.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);

        mainActivity = (MainActivity) getActivity();
        gameCommunication = mainActivity.getGameCommunication();
        usersCustoms = mainActivity.getPlayer().getPlayerCustoms();

        // counting my cups
        for (CUPS cup : CUPS.values()) {
            // cupsPrices is still null at this point because the price request is only sent below,
            // so this returns cupPriceZero for cups the player owns and null for any other; only
            // owned cups are counted in [0].
            ShopPrices.CupPrice cupsPrice = getCupsPrice(cup.getCupsPattern() - 1);
            switch (cup.getCupsType()) {
                case 0:
                    classic[1]++;
                    // The default cups count as owned in any case, whatever getCupsPrice returns
                    // for them.
                    if (cup == CUPS.DEFAULT
                            || (cupsPrice != null && cupsPrice.getCoinsPrice() == 0 && cupsPrice.getDiamondsPrice() == 0)) {
                        classic[0]++;
                    }
                    break;
                case 1:
                    dual[1]++;
                    if (cupsPrice != null && cupsPrice.getCoinsPrice() == 0 && cupsPrice.getDiamondsPrice() == 0) {
                        dual[0]++;
                    }
                    break;
                case 2:
                    stylish[1]++;
                    if (cupsPrice != null && cupsPrice.getCoinsPrice() == 0 && cupsPrice.getDiamondsPrice() == 0) {
                        stylish[0]++;
                    }
                    break;
                case 3:
                    vegas[1]++;
                    if (cupsPrice != null && cupsPrice.getCoinsPrice() == 0 && cupsPrice.getDiamondsPrice() == 0) {
                        vegas[0]++;
                    }
                    break;
                case 4:
                    amazing[1]++;
                    if (cupsPrice != null && cupsPrice.getCoinsPrice() == 0 && cupsPrice.getDiamondsPrice() == 0) {
                        amazing[0]++;
                    }
                    break;
                case 5:
                    animals[1]++;
                    if (cupsPrice != null && cupsPrice.getCoinsPrice() == 0 && cupsPrice.getDiamondsPrice() == 0) {
                        animals[0]++;
                    }
                    break;
                case 6:
                    cute[1]++;
                    if (cupsPrice != null && cupsPrice.getCoinsPrice() == 0 && cupsPrice.getDiamondsPrice() == 0) {
                        cute[0]++;
                    }
                    break;
            }
        }

        // Prices arrive asynchronously, and afterViews runs only from onResult, so the items are
        // filled only after a successful answer.
        mainActivity.getShopPrices(new GameCommunication.ShopPricesListener() {
            @Override
            public void onError() {
            }

            @Override
            public void onResult(ShopPrices shopPrices) {
                cupsPrices = shopPrices.getCupsPrices();
                afterViews();
            }
        });

    }

    // exceptions from super.onActivityCreated are swallowed
    @Override
    public void onActivityCreated(final Bundle arg0) {
        try {
            super.onActivityCreated(arg0);
        } catch (final Exception e) {

        }
    }

    // price of the cups at index, zero price if the player already owns them
    ShopPrices.CupPrice getCupsPrice(int index) {

        try {
            // With no owned customs, the server price is returned directly, or null when no prices
            // are loaded.
            if (usersCustoms == null || usersCustoms.length == 0) {

                if (cupsPrices == null || cupsPrices.length == 0) {
                    return null;
                }

                return cupsPrices[index];
            }

            // Owned cups appear in usersCustoms as 500 plus the index; for example, index 3
            // matches the id 503 and yields cupPriceZero.
            for (int i : usersCustoms) {
                if ((index + 500) == i) {
                    return cupPriceZero;
                }
            }

            if (cupsPrices == null || cupsPrices.length == 0) {
                return null;
            }

            // An index past the end of the server array throws, and the catch below turns that
            // into null.
            return cupsPrices[index];

        } catch (final ArrayIndexOutOfBoundsException e) {

            // not server defined cups, return null
            return null;
        }
    }

    // gets all cups properties
    void afterViews() {

        // update diamonds and coins

        if (mainActivity.getPlayer() != null) {
            if (mainActivity.getPlayer().getAzureOwner() != null) {
                moreDiamondsText.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
                coinsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getCoins()));
            }
        }

        //XXX: Samsung build - replace diamond icon
        if (TextUtils.equals("google", "samsung")) {
            moreDiamondsImageView.setImageDrawable(getResources().getDrawable(R.drawable.diamond_small));
        }

        // Cleared first so that running afterViews again does not add the four animated items a
        // second time.
        viewAnimatedList.clear();

        // initializing custom cups
        classicCupsOwned.setText(classic[0] + "/" + classic[1]);
        dualCupsOwned.setText(dual[0] + "/" + dual[1]);
        stylishCupsOwned.setText(stylish[0] + "/" + stylish[1]);
        vegasCupsOwned.setText(vegas[0] + "/" + vegas[1]);
        amazingCupsOwned.setText(amazing[0] + "/" + amazing[1]);
        animalsCupsOwned.setText(animals[0] + "/" + animals[1]);
        cuteCupsOwned.setText(cute[0] + "/" + cute[1]);

        // The default item gets a fresh price object instead of a lookup, so its price does not
        // depend on the server list.
        classic1.setItem(CUPS.DEFAULT.getResourceId(), new ShopPrices.CupPrice());
        classic2.setItem(CUPS.OLIVE.getResourceId(), getCupsPrice(0));
        classic3.setItem(CUPS.PINK.getResourceId(), getCupsPrice(1));
        classic4.setItem(CUPS.RED.getResourceId(), getCupsPrice(2));

        dual1.setItem(CUPS.GREEN_PINK.getResourceId(), getCupsPrice(3));
        dual2.setItem(CUPS.PINK_ORANGE.getResourceId(), getCupsPrice(4));
        dual3.setItem(CUPS.YELLOW_YELLOW.getResourceId(), getCupsPrice(5));
        dual4.setItem(CUPS.AMAR_BLUE.getResourceId(), getCupsPrice(6));
        dual5.setItem(CUPS.YELLOW_RED.getResourceId(), getCupsPrice(7));
        dual6.setItem(CUPS.ORANGE_GREEN.getResourceId(), getCupsPrice(8));
        dual7.setItem(CUPS.BLUE_BLUE.getResourceId(), getCupsPrice(9));
        dual8.setItem(CUPS.VIOLET_BLUE.getResourceId(), getCupsPrice(10));

        stylish1.setItem(CUPS.STYLISH_01.getResourceId(), getCupsPrice(11));
        stylish2.setItem(CUPS.STYLISH_02.getResourceId(), getCupsPrice(12));
        stylish3.setItem(CUPS.STYLISH_03.getResourceId(), getCupsPrice(13));
        stylish4.setItem(CUPS.STYLISH_04.getResourceId(), getCupsPrice(14));
        stylish5.setItem(CUPS.STYLISH_05.getResourceId(), getCupsPrice(15));
        stylish6.setItem(CUPS.STYLISH_06.getResourceId(), getCupsPrice(16));
        stylish7.setItem(CUPS.STYLISH_07.getResourceId(), getCupsPrice(17));
        stylish8.setItem(CUPS.STYLISH_08.getResourceId(), getCupsPrice(18));
        stylish9.setItem(CUPS.STYLISH_09.getResourceId(), getCupsPrice(19));
        stylish10.setItem(CUPS.STYLISH_10.getResourceId(), getCupsPrice(20));
        stylish11.setItem(CUPS.STYLISH_11.getResourceId(), getCupsPrice(21));
        stylish12.setItem(CUPS.STYLISH_12.getResourceId(), getCupsPrice(22));

        vegas1.setItem(CUPS.VEGAS_GOLD.getResourceId(), getCupsPrice(23));
        vegas2.setItem(CUPS.VEGAS_SILVER.getResourceId(), getCupsPrice(24));
        vegas3.setItem(CUPS.VEGAS_PLATINUM.getResourceId(), getCupsPrice(25));
        vegas4.setItem(CUPS.VEGAS_RED.getResourceId(), getCupsPrice(26));

        amazing1.setItem(CUPS.AMAZING_SILVER_CRIMSON.getResourceId(), getCupsPrice(27));
        amazing2.setItem(CUPS.AMAZING_RED_SILVER.getResourceId(), getCupsPrice(28));
        amazing3.setItem(CUPS.AMAZING_GREEN_BLACK.getResourceId(), getCupsPrice(29));
        amazing4.setItem(CUPS.AMAZING_GOLD_SILVER.getResourceId(), getCupsPrice(30));
        amazing5.setItem(CUPS.AMAZING_BLUE_GOLD.getResourceId(), getCupsPrice(31));
        amazing6.setItem(CUPS.AMAZING_BLACK_SILVER.getResourceId(), getCupsPrice(32));
        amazing7.setItem(CUPS.AMAZING_RUBIES_SILVER.getResourceId(), getCupsPrice(33));
        amazing8.setItem(CUPS.AMAZING_PINK_SILVER.getResourceId(), getCupsPrice(34));

        animals1.setItem(CUPS.PING.getResourceId(), getCupsPrice(35));
        animals2.setItem(CUPS.TIGER.getResourceId(), getCupsPrice(36));
        animals3.setItem(CUPS.ROOSTER.getResourceId(), getCupsPrice(37));
        animals4.setItem(CUPS.HEDGEHOG.getResourceId(), getCupsPrice(38));
        animals5.setItem(CUPS.BUNNY.getResourceId(), getCupsPrice(39));
        animals6.setItem(CUPS.CROCODILE.getResourceId(), getCupsPrice(40));
        animals7.setItem(CUPS.HIPPO.getResourceId(), getCupsPrice(41));
        animals8.setItem(CUPS.DUCK.getResourceId(), getCupsPrice(42));

        animated1.setItem(CUPS.PENGUIN.getResourceId(), getCupsPrice(43));
        // Only the four animated items get an animation, keyed by their cups pattern.
        animated1.setAnimation(CUPS.PENGUIN.getCupsPattern());
        animated2.setItem(CUPS.BUFFALO.getResourceId(), getCupsPrice(44));
        animated2.setAnimation(CUPS.BUFFALO.getCupsPattern());
        animated3.setItem(CUPS.OWL.getResourceId(), getCupsPrice(45));
        animated3.setAnimation(CUPS.OWL.getCupsPattern());
        animated4.setItem(CUPS.COALA.getResourceId(), getCupsPrice(46));
        animated4.setAnimation(CUPS.COALA.getCupsPattern());

        // setup xml components
        shrinkingImageViews = new CupImageView[]{classic1.changeCupsItemImageView, classic2.changeCupsItemImageView,
                classic3.changeCupsItemImageView, classic4.changeCupsItemImageView,
                dual1.changeCupsItemImageView, dual2.changeCupsItemImageView,
                dual3.changeCupsItemImageView, dual4.changeCupsItemImageView,
                dual5.changeCupsItemImageView, dual6.changeCupsItemImageView,
                dual7.changeCupsItemImageView, dual8.changeCupsItemImageView,
                stylish1.changeCupsItemImageView, stylish2.changeCupsItemImageView,
                stylish3.changeCupsItemImageView, stylish4.changeCupsItemImageView,
                stylish5.changeCupsItemImageView, stylish6.changeCupsItemImageView,
                stylish7.changeCupsItemImageView, stylish8.changeCupsItemImageView,
                stylish9.changeCupsItemImageView, stylish10.changeCupsItemImageView,
                stylish11.changeCupsItemImageView, stylish12.changeCupsItemImageView,
                vegas1.changeCupsItemImageView, vegas2.changeCupsItemImageView,
                vegas3.changeCupsItemImageView, vegas4.changeCupsItemImageView,
                amazing1.changeCupsItemImageView, amazing2.changeCupsItemImageView,
                amazing3.changeCupsItemImageView, amazing4.changeCupsItemImageView,
                amazing5.changeCupsItemImageView, amazing6.changeCupsItemImageView,
                amazing7.changeCupsItemImageView, amazing8.changeCupsItemImageView,
                animals1.changeCupsItemImageView, animals2.changeCupsItemImageView,
                animals3.changeCupsItemImageView, animals4.changeCupsItemImageView,
                animals5.changeCupsItemImageView, animals6.changeCupsItemImageView,
                animals7.changeCupsItemImageView, animals8.changeCupsItemImageView,
                animated1.changeCupsItemImageView, animated2.changeCupsItemImageView,
                animated3.changeCupsItemImageView, animated4.changeCupsItemImageView};

        cupsCircles = new ImageView[]{classic1.changeCupsCircle, classic2.changeCupsCircle,
                classic3.changeCupsCircle, classic4.changeCupsCircle,
                dual1.changeCupsCircle, dual2.changeCupsCircle,
                dual3.changeCupsCircle, dual4.changeCupsCircle,
                dual5.changeCupsCircle, dual6.changeCupsCircle,
                dual7.changeCupsCircle, dual8.changeCupsCircle,
                stylish1.changeCupsCircle, stylish2.changeCupsCircle,
                stylish3.changeCupsCircle, stylish4.changeCupsCircle,
                stylish5.changeCupsCircle, stylish6.changeCupsCircle,
                stylish7.changeCupsCircle, stylish8.changeCupsCircle,
                stylish9.changeCupsCircle, stylish10.changeCupsCircle,
                stylish11.changeCupsCircle, stylish12.changeCupsCircle,
                vegas1.changeCupsCircle, vegas2.changeCupsCircle,
                vegas3.changeCupsCircle, vegas4.changeCupsCircle,
                amazing1.changeCupsCircle, amazing2.changeCupsCircle,
                amazing3.changeCupsCircle, amazing4.changeCupsCircle,
                amazing5.changeCupsCircle, amazing6.changeCupsCircle,
                amazing7.changeCupsCircle, amazing8.changeCupsCircle,
                animals1.changeCupsCircle, animals2.changeCupsCircle,
                animals3.changeCupsCircle, animals4.changeCupsCircle,
                animals5.changeCupsCircle, animals6.changeCupsCircle,
                animals7.changeCupsCircle, animals8.changeCupsCircle,
                animated1.changeCupsCircle, animated2.changeCupsCircle,
                animated3.changeCupsCircle, animated4.changeCupsCircle};

        // The current cups drive both the preview image and its animation, and they are kept for
        // the comparison in dismiss.
        currentCups = CupsManager.getCurrentCups();
        currentCupsImageView.setImageResource(currentCups.getResourceId());
        currentCupsImageView.setUpAnimation(CupsManager.getCurrentCups().getCupsPattern());
        currentCupsImageView.setCenterImage();

        // These four positions are the indices 0 to 3 used by cupsAnimated and lastAnimatedCup.
        viewAnimatedList.add(animated1.changeCupsItemImageView);
        viewAnimatedList.add(animated2.changeCupsItemImageView);
        viewAnimatedList.add(animated3.changeCupsItemImageView);
        viewAnimatedList.add(animated4.changeCupsItemImageView);

        // The guard skips the marker when the current pattern has no item; for example, a pattern
        // of 48 or higher would index past the 48 markers.
        if (cupsCircles.length > CupsManager.getCurrentCups().getCupsPattern()) {
            cupsCircles[currentCups.getCupsPattern()].setImageResource(circleChoosen);
        }

        // Makes every item clickable with this fragment as the listener, which routes all item
        // taps to onClick.
        for (CupImageView cups : shrinkingImageViews) {
            cups.setOnClickListener(this);
            cups.setPressable(true);
        }
    }

    /**
     * Resets every marker before one is set to chosen, so only one cups item shows the chosen
     * circle at a time.
     */
    private void clearAllCircles() {
        for (ImageView cups : cupsCircles) {
            cups.setImageResource(circleNotChoosen);
        }
    }

    @Override
    public void dismiss() {

        super.dismiss();

        // Saves only when a cups item was picked and it differs from the snapshot taken in
        // afterViews.
        if (mainActivity != null && newCups != null && currentCups != newCups) {

            // set new cups on frontend
            CupsManager.setCurrentCups(newCups.getCupsPattern(), mainActivity);

            // connect to database and update player
            gameCommunication.updatePlayerCustoms(getCustoms(), new GameCommunication.UpdatePlayerListener() {
                @Override
                public void onResult(AzurePlayer azurePlayer) {
                    // not used
                }

                @Override
                public void onError(String message) {
                }
            });
        }

    }

    @Override
    public void onCancel(DialogInterface d) {
        super.onCancel(d);
        // Plays the key-press sound when the dialog is cancelled, for example by the back button.
        mainActivity.getSoundManager().startKeypressPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts the blink loop, which stopCupsAnimation halted in onPause.
        startCupsAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The loop is stopped before dismissing, so no queued callback runs against a closed
        // dialog, and dismiss then saves any changed selection.
        stopCupsAnimation();
        dismiss();
    }

    // back button closes the dialog
    void changeCupsBackButton() {
        listener.onBackButton();
        // Cancelling also triggers onCancel, which plays the key-press sound.
        getDialog().cancel();
    }

    // buy more diamonds button opens the diamond shop
    void moreDiamondsRL(MotionEvent e) {

        //XXX: google underground build - Don't show Diamond Shop
        if (TextUtils.equals("google", "underground")) {
            return;
        }

        //XXX: Samsung build - Don't show Diamond Shop
        if (TextUtils.equals("google", "samsung")) {
            return;
        }

        // Adding 10 pixels of vertical padding at ACTION_DOWN squeezes the icon as press feedback,
        // and the button bounds are stored to test later moves.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            moreDiamondsImageView.setPadding(0, 10, 0, 10);
            rect = new Rect(moreDiamondsRL.getLeft(), moreDiamondsRL.getTop(),
                    moreDiamondsRL.getRight(), moreDiamondsRL.getBottom());
            push = true;

        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // Event coordinates are relative to the button, so its left and top are added to
            // compare with rect in parent coordinates; for example, a left of 40 and a touch x of
            // 15 tests the point 55.
            if (!rect.contains(moreDiamondsRL.getLeft()
                    + (int) e.getX(), moreDiamondsRL.getTop()
                    + (int) e.getY())) {
                push = false;
                moreDiamondsImageView.setPadding(0, 0, 0, 0);
            }
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            mainActivity.getSoundManager().startKeypressPlayer();
            moreDiamondsImageView.setPadding(0, 0, 0, 0);
            // The shop opens only if the finger stayed on the button and at least two seconds have
            // passed since the last accepted click.
            if (push && allowClick()) {
                new DiamondShopDialogFragment_().show(getFragmentManager(), "diamondShop");
            }
            push = false;
        }
    }

    // more coins button shows a hint about the weekly tasks
    void moreCoinsRL(MotionEvent e) {

        // Without a fragment manager the information dialog cannot be shown, so the touch is
        // ignored.
        FragmentManager fm = getFragmentManager();
        if (fm == null)
            return;

        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            coinsBottomBarImageView.setPadding(0, 10, 0, 10);
            rect = new Rect(moreCoinsRL.getLeft(), moreCoinsRL.getTop(),
                    moreCoinsRL.getRight(), moreCoinsRL.getBottom());
            push = true;

        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            if (!rect.contains(moreCoinsRL.getLeft()
                    + (int) e.getX(), moreCoinsRL.getTop()
                    + (int) e.getY())) {
                push = false;
                coinsBottomBarImageView.setPadding(0, 0, 0, 0);
            }
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            mainActivity.getSoundManager().startKeypressPlayer();
            coinsBottomBarImageView.setPadding(0, 0, 0, 0);
            if (push && allowClick()) {
                // The hint dialog receives its text under "inf_text" and a state value under
                // "hipek_state" through the arguments bundle.
                HipekInformationDialog hipekInformationDialog = new HipekInformationDialog_();
                Bundle bundle = new Bundle();
                bundle.putString("inf_text", mainActivity.getString(R.string.complete_weekly_tasks));
                bundle.putInt("hipek_state", 18);
                hipekInformationDialog.setArguments(bundle);
                hipekInformationDialog.show(fm, "diamondInfo");
            }
            push = false;
        }
    }

    // prevent click twice (for double click)
    private boolean allowClick() {

        // Worked example: with lastClick at 10000, a click at 11500 is rejected because 1500 is
        // not above 2000 and lastClick is left unchanged, while a click at 12001 passes and
        // becomes the new lastClick.
        long currentTime = System.currentTimeMillis();

        // allow a click only two seconds after the previous one
        if (currentTime - lastClick > 2000) {
            lastClick = currentTime;
            return true;
        }

        return false;
    }

    // result of ChangeCupsConfirmationDialogOld after a purchase was confirmed or cancelled
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == ChangeCupsConfirmationDialogOld.CHANGE_CUP_CONFIRMATION_DIALOG_CODE) {

            // A result with no remembered view, or any result other than OK, counts as a cancelled
            // purchase, so the animation that onClick stopped is started again.
            if (clickedView != null && (resultCode == Activity.RESULT_OK)) {
                // The owned customs are read again from the player, so getCupsPrice now returns
                // cupPriceZero for the cups just bought.
                usersCustoms = mainActivity.getPlayer().getPlayerCustoms();
                clearItemPrice();
            } else {
                startCupsAnimation();
            }

        } else {

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // called after the clicked cups were bought
    void clearItemPrice() {

        try {

            // Setting newCups makes dismiss store the bought cups as the current ones.
            newCups = CupsManager.getCupsFromPattern(clickedItem);
            ((ChangeCupsItemOld) clickedView.getParent()).clearItemPrice();
            // Clearing the view makes a later result without a new click take the cancel path in
            // onActivityResult.
            clickedView = null;

            // update amount of money
            moreDiamondsText.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getDiamonds()));
            // Balances are refreshed from the player owner, which is expected to reflect the
            // purchase by now; any exception in this method is swallowed by the catch below.
            coinsBottomBarTextView.setText(Integer.toString(mainActivity.getPlayer().getAzureOwner().getCoins()));

            // update displayed choosen cups
            currentCupsImageView.setImageResource(CupsManager.getCupsFromPattern(clickedItem).getResourceId());
            currentCupsImageView.setUpAnimation(CupsManager.getCupsFromPattern(clickedItem).getCupsPattern());
            clearAllCircles();
            // The marker is made visible as well as set to chosen before it is shown.
            cupsCircles[clickedItem].setVisibility(View.VISIBLE);
            cupsCircles[clickedItem].setImageResource(circleChoosen);

            // Raises the owned count of the bought cup's category by one and redraws its
            // "owned/total" label; for example, dual showing 2/8 becomes 3/8.
            switch (CupsManager.getCupsFromPattern(clickedItem).getCupsType()) {
                case 0:
                    classicCupsOwned.setText(++classic[0] + "/" + classic[1]);
                    break;
                case 1:
                    dualCupsOwned.setText(++dual[0] + "/" + dual[1]);
                    break;
                case 2:
                    stylishCupsOwned.setText(++stylish[0] + "/" + stylish[1]);
                    break;
                case 3:
                    vegasCupsOwned.setText(++vegas[0] + "/" + vegas[1]);
                    break;
                case 4:
                    amazingCupsOwned.setText(++amazing[0] + "/" + amazing[1]);
                    break;
                case 5:
                    animalsCupsOwned.setText(++animals[0] + "/" + animals[1]);
                    break;
                case 6:
                    cuteCupsOwned.setText(++cute[0] + "/" + cute[1]);
                    break;
            }

        } catch (final Exception e) {
            //not used
        }
    }

    // cups item clicked, we need to see what to do
    @Override
    public void onClick(View clicked) {

        // Linear search by identity; the position found is used as the cups pattern.
        for (int i = 0; i < shrinkingImageViews.length; i++) {

            if (shrinkingImageViews[i] == clicked) {

                mainActivity.getSoundManager().startKeypressPlayer();

                // Tapping any item whose cups have an animation resets blinkCounter, so the next
                // tick animates the current cups first.
                if (CupsManager.getCupsFromPattern(i).getAnimation() != null) {
                    restartAnimationAfterClick();
                }

                // i is CUPS pattern
                if (i != 0) {

                    CUPS[] allCUPS = CUPS.values();
                    // A null price here, for example when the server sent no price for this
                    // pattern, would fail on the next line.
                    ShopPrices.CupPrice cupPrice = getCupsPrice(allCUPS[i - 1].getCupsPattern());

                    // a negative price marks cups that still have to be bought
                    if (cupPrice.getDiamondsPrice() < 0 || cupPrice.getCoinsPrice() < 0) {

                        // showing confirmation for buying that cups
                        ChangeCupsConfirmationDialogOld changeCupsConfirmationDialog = new ChangeCupsConfirmationDialogOld_();
                        // The target fragment and request code route the confirmation result back
                        // to onActivityResult of this dialog.
                        changeCupsConfirmationDialog.setTargetFragment(this, ChangeCupsConfirmationDialogOld.CHANGE_CUP_CONFIRMATION_DIALOG_CODE);

                        // we remember index and object we clicked to change it later
                        clickedView = clicked;
                        clickedItem = i;
                        // Animation stays stopped while the confirmation is open; onActivityResult
                        // restarts it if the purchase is cancelled.
                        stopCupsAnimation();

                        Bundle bundle = new Bundle();
                        // The confirmation dialog receives the cups pattern and both prices
                        // through its arguments bundle.
                        bundle.putInt("cups", allCUPS[i].getCupsPattern());
                        bundle.putInt("price_diamonds", cupPrice.getDiamondsPrice());
                        bundle.putInt("price_coins", cupPrice.getCoinsPrice());
                        changeCupsConfirmationDialog.setArguments(bundle);

                        changeCupsConfirmationDialog.show(getFragmentManager(), "changeCupsConfirmation");

                    } else {

                        // we have the cups, so we can just put it into when we gonna play game
                        newCups = CupsManager.getCupsFromPattern(i);

                        // display what cups we have choosen
                        currentCupsImageView.setImageResource(CupsManager.getCupsFromPattern(i).getResourceId());
                        // Selecting owned cups only changes the preview and marker here; the
                        // choice is saved later by dismiss.
                        currentCupsImageView.setUpAnimation(CupsManager.getCupsFromPattern(i).getCupsPattern());
                        clearAllCircles();
                        cupsCircles[i].setImageResource(circleChoosen);
                    }

                } else {

                    // first element - default, so just change it without check
                    newCups = CupsManager.getCupsFromPattern(i);

                    // display what cups we have choosen
                    currentCupsImageView.setImageResource(CupsManager.getCupsFromPattern(i).getResourceId());
                    // Pattern 0 skips the price lookup and is always selectable.
                    currentCupsImageView.setUpAnimation(CupsManager.getCupsFromPattern(i).getCupsPattern());
                    clearAllCircles();
                    cupsCircles[i].setImageResource(circleChoosen);
                }

                break;
            }
        }
    }

    // getting string name from current cups and dice
    private String getCustoms() {

        DICE dice = DiceManager.getCurrentDice();
        CUPS cups = CupsManager.getCurrentCups();

        // Worked example: dice pattern 3 and cups pattern 5 give 102 and 504, so the string is
        // "102;504"; a pattern of 0 gives 99 or 499, and that part is left out.
        int dicePattern = 100 + dice.getDicePattern() - 1;
        int cupsPattern = 500 + cups.getCupsPattern() - 1;
        StringBuilder customsBuilder = new StringBuilder();

        if (dicePattern >= 100) {
            customsBuilder.append(dicePattern);
        }

        if (cupsPattern >= 500) {
            // The separator is added only when a dice part precedes, so cups alone give, for
            // example, "504".
            if (dicePattern >= 100) {
                customsBuilder.append(";");
            }
            customsBuilder.append(cupsPattern);
        }

        return customsBuilder.toString();
    }

    // returns next animated cup that has not been played in the current round
    private int getCupNumberToAnimate(int index) {

        // Checks whether every animated cup has been shown in the current round.
        boolean allAnimated = true;
        for (boolean a : cupsAnimated) {
            if (!a) {
                allAnimated = false;
                break;
            }
        }

        // Once all have been shown, every flag is reset so a new round begins.
        if (allAnimated) {
            for (int i = 0; i < cupsAnimated.length; i++) {
                cupsAnimated[i] = false;
            }
        }

        // Walks forward, wrapping with modulo, until an unshown cup is found; because at least one
        // flag is false after the check above, the walk ends within four steps, for example from
        // index 3 on to 0.
        if (cupsAnimated[index]) {
            return getCupNumberToAnimate((index + 1) % viewAnimatedList.size());
        } else {
            return index;
        }
    }

    // restart animation with a little bit of delay
    private void restartAnimationAfterClick() {
        // Resetting the counter makes the first tick after the one-second delay animate the
        // current cups.
        blinkCounter = 0;
        startCupsAnimation();
    }

    private void startCupsAnimation() {
        // Removing any pending callback first keeps at most one posting of the runnable queued
        // from this method.
        stopCupsAnimation();
        handler.postDelayed(runnable, 1000);
    }

    // runnable to control blinking current cups and animated cups at random intervals
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // The loop stops rescheduling itself once the dialog is not visible or the views are
            // not set up.
            if (isVisible() && currentCupsImageView != null && viewAnimatedList != null) {
                // always start animation from current cups first
                if (blinkCounter == 0) {
                    currentCupsImageView.startAnimation();
                } else {
                    // A random start index is moved to the next cup not yet shown in this round.
                    int cupNumber = getCupNumberToAnimate(Kniffel.random.nextInt(viewAnimatedList.size()));

                    // If that is the cup shown last, the search starts again one position further
                    // on, so the same cup is not picked twice in a row.
                    if (cupNumber == lastAnimatedCup) {
                        cupNumber = getCupNumberToAnimate((cupNumber + 1) % viewAnimatedList.size());
                    }
                    ((CupImageView) viewAnimatedList.get(cupNumber)).startAnimation();
                    cupsAnimated[cupNumber] = true;
                    lastAnimatedCup = cupNumber;
                }

                // The counter goes 0, 1, 2, 0, so the current cups blink on every third tick.
                blinkCounter = (blinkCounter + 1) % 3;
                // The next tick comes 1000 to 2999 milliseconds later, because nextInt(2000)
                // yields 0 to 1999.
                handler.postDelayed(runnable, Kniffel.random.nextInt(2000) + 1000);
            }
        }
    };

    // the handler keeps running after the dialog is left,
    // so we need a function to stop it
    public void stopCupsAnimation() {
        // Removes pending posts of the runnable so the loop stops until startCupsAnimation is
        // called again.
        handler.removeCallbacks(runnable);
    }

}
