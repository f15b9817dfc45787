/*
 * Shows a dialog that tells the player how many diamonds they lack for a Dice Duel price and
 * offers the smallest single diamond pack that covers the gap. onCreate reads the price argument
 * and takes a snapshot of the owner's diamond count. afterViews runs once the views are bound; it
 * fills the texts and picks the pack SKU. The buy button runs a store purchase, registers the
 * receipt with the game server and, on success, updates the stored balance and calls the
 * PurchaseListener. Players without a profile name see a not-logged overlay instead, and both the
 * More Options link and the diamond bar open the diamond shop behind a shared 1.5 second click
 * throttle.
 */
package com.garrolia.kniffel.live.diceduel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.billing.Purchase;
import com.garrolia.kniffel.live.billing.SKU;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.profile.ProfileDialogFragment;
import com.garrolia.kniffel.live.profile.ProfileDialogFragment_;
import com.garrolia.kniffel.live.shop.DiamondShopDialogFragment_;
import com.garrolia.kniffel.live.tutorial.Hipek;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.Transaction;

import java.util.HashMap;
import java.util.Map;

public class DiceDuelNotEnoughDiamondsDialog extends DialogFragment {
    /**
     * Argument keys. PRICE holds the duel cost, whose sign onCreate drops. HIPEK_STATE holds a
     * nonzero tutorial state that shows the Hipek helper, or 0 to hide it.
     */
    public static final String PRICE = "price";
    public static final String HIPEK_STATE = "hipek_state";
    /**
     * Sizes of the purchasable diamond packs, checked from smallest to largest in afterViews.
     */
    private static final int DIAMONDS_SHOP_AMOUNT_1 = 250;
    private static final int DIAMONDS_SHOP_AMOUNT_2 = 600;
    private static final int DIAMONDS_SHOP_AMOUNT_3 = 2000;
    private static final int DIAMONDS_SHOP_AMOUNT_4 = 6000;
    private static final int DIAMONDS_SHOP_AMOUNT_5 = 20000;
    CustomTextView changeCupsConfirmationNotEnoughTextView;
    LinearLayout diamondsBottomBarLayout;
    CustomTextView diamondsBottomBarTextView;
    ImageView diamondsBottomBarImageView;
    CustomTextView notEnoughDiamondsTextView;
    RelativeLayout diceDuelNotLogged;
    CustomButton notEnoughBuyButton;
    CustomTextView notEnoughMoreOptions;
    View hipekBlueBarDDNEDD;
    Hipek hipek;
    /**
     * price is non-negative after onCreate. currentDiamonds is a snapshot taken in onCreate and is
     * not refreshed here after a purchase.
     */
    int price;
    int currentDiamonds;
    RelativeLayout.LayoutParams layoutParams;
    float textSize;
    MainActivity mainActivity;
    GameCommunication gameCommunication;
    /**
     * Called only after the server confirms a purchase; may be null.
     */
    PurchaseListener listener;
    /**
     * Touch state for the diamond bar: push stays true while the finger stays inside rect, the
     * bar's bounds captured on ACTION_DOWN in parent coordinates.
     */
    boolean push;
    Rect rect;
    /**
     * Pack chosen in afterViews. It stays null when the player already has enough diamonds, and
     * then the buy button does nothing.
     */
    String sku;
    /**
     * Time of the last accepted click in milliseconds, shared by both shop-opening paths; it
     * starts at 0, so the first click passes.
     */
    long lastClick;

    public void setListener(PurchaseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NO_TITLE;
        setStyle(style, R.style.LookingForOpponentsDialog);
        // The hosting activity must be a MainActivity, or this cast throws.
        mainActivity = (MainActivity) getActivity();
        gameCommunication = mainActivity.getGameCommunication();
        // Arguments must be set, as the builder does; a missing PRICE reads as 0.
        price = Math.abs(getArguments().getInt(PRICE));
        currentDiamonds = mainActivity.getPlayer().getAzureOwner().getDiamonds();
    }

    /**
     * Runs after the view fields are bound. Texts and SKU are set only when the price exceeds the
     * snapshot balance; otherwise the layout's defaults stay.
     */
    void afterViews() {
        diamondsBottomBarTextView.setText(Integer.toString(currentDiamonds));
        if (Math.abs(price) > currentDiamonds) {
            // Pick the smallest diamond pack that covers the missing amount
            int diamondShopAmount = DIAMONDS_SHOP_AMOUNT_1;
            // Example: with 100 diamonds and a price of 500, 100 + 250 = 350 falls short and 100 +
            // 600 = 700 covers it, so the 600 pack is chosen and the text reports 400 missing. Any
            // gap larger than 6000 falls to the largest pack.
            if (currentDiamonds + DIAMONDS_SHOP_AMOUNT_1 >= price) {
                sku = "diceduel.diamonds250";
                diamondShopAmount = DIAMONDS_SHOP_AMOUNT_1;
            } else if (currentDiamonds + DIAMONDS_SHOP_AMOUNT_2 >= price) {
                sku = "diceduel.diamonds600";
                diamondShopAmount = DIAMONDS_SHOP_AMOUNT_2;
            } else if (currentDiamonds + DIAMONDS_SHOP_AMOUNT_3 >= price) {
                sku = "diceduel.diamonds2000";
                diamondShopAmount = DIAMONDS_SHOP_AMOUNT_3;
            } else if (currentDiamonds + DIAMONDS_SHOP_AMOUNT_4 >= price) {
                sku = "diceduel.diamonds6000";
                diamondShopAmount = DIAMONDS_SHOP_AMOUNT_4;
            } else {
                sku = "diceduel.diamonds20.000";
                diamondShopAmount = DIAMONDS_SHOP_AMOUNT_5;
            }
            // Store price string for the chosen SKU, used as the third format argument of the
            // message.
            String skuPrice = mainActivity.getSkuPrice(sku);
            notEnoughDiamondsTextView.setVisibility(View.VISIBLE);
            notEnoughDiamondsTextView.setText(String.format(getString(R.string.you_need_more_diamonds), price - currentDiamonds, diamondShopAmount, skuPrice));
            changeCupsConfirmationNotEnoughTextView.setVisibility(View.VISIBLE);
            changeCupsConfirmationNotEnoughTextView.setText(getString(R.string.not_enough_diamonds));
            if (TextUtils.equals("google", "underground") || TextUtils.equals("google", "samsung")) {
                notEnoughDiamondsTextView.setVisibility(View.GONE);
                notEnoughBuyButton.setVisibility(View.GONE);
                notEnoughMoreOptions.setVisibility(View.INVISIBLE);
                diamondsBottomBarImageView.setImageResource(R.drawable.universal_diamond2);
            }
        }
        // A nonzero HIPEK_STATE shows the tutorial helper and its blue bar and passes the state on
        // to the helper.
        if (getArguments().getInt(HIPEK_STATE) != 0) {
            hipekBlueBarDDNEDD.setVisibility(View.VISIBLE);
            hipek.setHipekState(getArguments().getInt(HIPEK_STATE));
            hipek.setVisibility(View.VISIBLE);
        } else {
            hipekBlueBarDDNEDD.setVisibility(View.GONE);
            hipek.setVisibility(View.GONE);
        }
    }

    /**
     * Without a profile name, the purchase is blocked and the overlay asking the player to log in
     * is shown instead.
     */
    void notEnoughBuyButton() {
        if (TextUtils.isEmpty(mainActivity.getPlayer().getAzureOwner().getName())) {
            diceDuelNotLogged.setVisibility(View.VISIBLE);
        } else {
            // sku is null when afterViews found enough diamonds, so nothing is bought.
            if (sku != null) {
                mainActivity.getSoundManager().startKeypressPlayer();
                mainActivity.buySkuItem(sku, new SKU.SkuBuyListener() {
                    @Override
                    public void onPurchaseCanceled() {

                    }

                    @Override
                    public void onPurchaseResult(Purchase purchase) {
                        // The store receipt JSON and its signature go to the server, which must
                        // accept them before the diamonds count.
                        if (purchase != null) {
                            Map<String, String> receipt = new HashMap<>();
                            receipt.put("receiptData", purchase.getOriginalJson());
                            receipt.put("receiptSignature", purchase.getSignature());
                            mainActivity.getGameCommunication().registerItemOnServer(receipt, purchase, new GameCommunication.RegisterItemListener() {
                                @Override
                                public void onRegisterItemResult(Transaction transaction, Purchase purchase) {
                                    try {
                                        // Only a non-null transaction means the server accepted
                                        // the receipt. The store item is then consumed, and the
                                        // balance is taken from the server's transaction rather
                                        // than added locally. The main menu is refreshed before
                                        // the listener runs.
                                        if (transaction != null) {
                                            mainActivity.consumeSkuItem(purchase);
                                            mainActivity.getPlayer().getAzureOwner().setDiamonds(transaction.getDiamonds());
                                            mainActivity.getMainMenuFragment().setAzureOwner();
                                            mainActivity.getMainMenuFragment().updateDiamondsViewsAfterPurchase();
                                            if (listener != null) {
                                                listener.onPurchase();
                                            }
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    void diceDuelNotLoggedProfileButton() {
        mainActivity.getSoundManager().startKeypressPlayer();
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            ProfileDialogFragment profileDialogFragment = new ProfileDialogFragment_();
            // Sets this dialog as the target with request code 1234, so a result from the profile
            // dialog reaches onActivityResult.
            profileDialogFragment.setTargetFragment(this, 1234);
            profileDialogFragment.show(fragmentManager, "profileDialogFragment");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hides the overlay only if the result is OK and the player now has a name; requestCode is
        // not checked.
        if (resultCode == Activity.RESULT_OK) {
            if (!TextUtils.isEmpty(mainActivity.getPlayer().getAzureOwner().getName())) {
                diceDuelNotLogged.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the full diamond shop and closes this dialog. The throttle keeps quick double taps
     * from opening two shops.
     */
    void notEnoughMoreOptions() {
        if (allowClick()) {
            mainActivity.getSoundManager().startKeypressPlayer();
            DialogFragment diamondShopDialogFragment = new DiamondShopDialogFragment_();
            diamondShopDialogFragment.show(getFragmentManager(), "diamondShop");
            dismiss();
        }
    }

    /**
     * Custom press handling for the diamond bar. The icon shrinks to 80 percent on press and
     * returns to full size on release or when the finger leaves the bar.
     */
    void diamondsBottomBarLayout(MotionEvent motionEvent) {
        if (TextUtils.equals("google", "underground") || TextUtils.equals("google", "samsung")) {
            return;
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            textSize = diamondsBottomBarTextView.getTextSize();
            diamondsBottomBarImageView.setScaleX(0.8f);
            diamondsBottomBarImageView.setScaleY(0.8f);
            rect = new Rect(diamondsBottomBarLayout.getLeft(), diamondsBottomBarLayout.getTop(), diamondsBottomBarLayout.getRight(), diamondsBottomBarLayout.getBottom());
            push = true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            // Event coordinates are relative to the bar, so adding its left and top turns them
            // into parent coordinates that can be compared with rect.
            if (!rect.contains(diamondsBottomBarLayout.getLeft() + (int) motionEvent.getX(), diamondsBottomBarLayout.getTop() + (int) motionEvent.getY())) {
                push = false;
                diamondsBottomBarImageView.setScaleX(1.0f);
                diamondsBottomBarImageView.setScaleY(1.0f);
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // The sound plays on every release, but the shop opens only if the press never left
            // the bar and the throttle allows it. Unlike More Options, this path leaves the dialog
            // open.
            mainActivity.getSoundManager().startKeypressPlayer();
            diamondsBottomBarImageView.setScaleX(1.0f);
            diamondsBottomBarImageView.setScaleY(1.0f);
            if (push && allowClick()) {
                DialogFragment diamondShopDialogFragment = new DiamondShopDialogFragment_();
                diamondShopDialogFragment.show(getFragmentManager(), "diamondShop");
            }
            push = false;
        }
    }

    /**
     * Accepts a click only if more than 1500 ms have passed since the last accepted one. For
     * example, a click accepted at 0 is followed by one rejected at 1000 and one accepted at 1600;
     * rejected clicks don't reset the timer.
     */
    private boolean allowClick() {
        long now = System.currentTimeMillis();
        if (now - lastClick > 1500) {
            lastClick = now;
            return true;
        }
        return false;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Plays the back sound whenever the dialog is cancelled, including through
        // changeCupsConfirmationBackButton.
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
    }

    @Override
    public void onPause() {
        // Dismisses on pause, so the dialog does not stay open after the app goes to the
        // background.
        super.onPause();
        dismiss();
    }

    void changeCupsConfirmationBackButton() {
        // Cancels rather than dismisses, so onCancel runs and plays the back sound.
        getDialog().cancel();
    }

    /**
     * Implemented by the caller to react once the server has confirmed a diamond purchase.
     */
    public interface PurchaseListener {
        void onPurchase();
    }
}
