/*
 * Shows the shop dialog, which offers timed ad-removal packages, a VIP subscription or starter
 * pack, a server-driven special offer and a level-celebration bonus banner, or a VIP status panel
 * once premium is active. onCreate captures the hosting MainActivity and the player's level, and
 * afterViews then reads prices and premium state from that activity to choose which items are
 * visible and to fill in their texts. Each purchase handler is gated by the shared allowClick
 * timestamp and hands the product id to mainActivity.buySkuItem; completed purchases are passed to
 * registerItemOnServer. The celebration banner is built asynchronously: checkOfferAvailability
 * starts an image download, loadSpecialOfferBitmap draws the price onto a copy of it, and
 * showOfferBanner then shows it if the bonus pack has not expired.
 */
package com.garrolia.kniffel.live.shop;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.dialogs.HipekInformationSimpleDialog;
import com.garrolia.dialogs.HipekInformationSimpleDialog_;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;
import com.garrolia.kniffel.live.avatarimagecreator.AvatarImageCreatorView;
import com.garrolia.kniffel.live.billing.Purchase;
import com.garrolia.kniffel.live.billing.SKU;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.SpecialOfferLayout;
import com.garrolia.kniffel.live.profile.ProfileDialogFragment;
import com.garrolia.kniffel.live.profile.ProfileDialogFragment_;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.SpecialOffer;
import com.garrolia.net.Version;
import com.garrolia.utils.ImageLoader;
import com.garrolia.utils.TimeCop;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives purchase results for the celebration pack through the SkuBuyListener it implements,
 * because buyItem passes this fragment as the listener.
 */
public class ShopDialogFragment extends androidx.fragment.app.DialogFragment implements SKU.SkuBuyListener {

    ScrollView purchaseLayout;

    LinearLayout purchaseOfferItem;

    /**
     * Rows for the 30, 180 and 360 day packages; afterViews either fills all three or hides all
     * three together.
     */
    ShopBuyItem buyItem30days;

    ShopBuyItem buyItem180days;

    ShopBuyItem buyItem360days;

    ShopBuyItem subscriptionItem;

    /**
     * Overlay shown when a celebration purchase is attempted by a player without a name; its
     * button leads to the profile dialog.
     */
    RelativeLayout buyDiamondsNotLoggedRL;

    CustomButton buyDiamondsNotLoggedProfileButton;

    CustomTextView buyDiamondsNotLoggedProfileTextView;

    CustomTextView premiumIsActiveTextView;

    CustomTextView manageSubscriptionText;
    CustomTextView manageSubscriptionText2;

    CustomButton infoFaqButton;

    CustomTextView androidSubscriptionSettings;

    CustomTextView celebrateLevelTextView;

    ImageView celebrateImageView;

    CustomTextView celebrateEndsTextView;

    View celebrateImageShadow;

    /**
     * Panel shown instead of purchaseLayout while premium is active; afterViews toggles the two so
     * exactly one of them is visible.
     */
    LinearLayout premiumLayout;

    SpecialOfferLayout starterPack;

    SpecialOfferLayout specialOffer;

    /** reference text size used for measuring text */
    private static final float TEXT_REFERENCE_SIZE = 50f;

    Animation badge_animation;
    Animation badge_animation2;
    /**
     * Captured from the activity in onCreate.
     */
    Version version;

    /**
     * Set in onCreate from getActivity(); afterViews dismisses the dialog when it is null, and the
     * other handlers assume it is set.
     */
    MainActivity mainActivity;

    /**
     * Time in milliseconds of the last accepted click, shared by every buy handler through
     * allowClick; it starts at 0, so the first click always passes.
     */
    long lastClick;

    private static final String AMAZON_UNDERGROUND = "de.amazon.mShop.android";

    private static final String DEEP_LINK = "https://www.amazon.de/gp/mas/get/android/ref=mas_apk_de_garrolia?appName=snuffy&appVersion=de_stable&campaign=DE_AU_Kniffel_LIVE&channel=ch1&asin=B015OFD01G";

    /**
     * Group 1 captures a number that contains a comma or dot separator, such as "29,99", and group
     * 2 captures the non-digit text after it, such as " €"; afterViews compiles the same
     * expression.
     */
    protected static final String PATTERN = "(\\d*[,.]\\d*)(\\D*)";

    /** the SKU selected for purchase, null if none */
    String sku;

    /** the Player's Level */
    private int playerLevel = 0;

    /**
     * Banner image with the price drawn on it, produced by loadSpecialOfferBitmap and read by
     * showOfferBanner; null means no banner can be shown.
     */
    Bitmap specialOfferBitmap;

    /**
     * Expects onCreate to have run, since it reads mainActivity and playerLevel, and expects all
     * view fields to be bound. With no activity the dialog closes at once; otherwise every
     * section's visibility is decided from the activity's prices, premium flags and house-ads
     * state.
     */
    void afterViews() {
        if (mainActivity == null) {
            this.dismiss();
        } else {
            // The celebration banner download is only started for non-premium players, and
            // loadSpecialOfferBitmap repeats the same check.
            if (!mainActivity.isPremiumActive()) {
                checkOfferAvailability();
            }

            String sku30Days = mainActivity.getSkuItemPrice30Days();
            String sku180Days = mainActivity.getSkuItemPrice180Days();
            String sku360Days = mainActivity.getSkuItemPrice360Days();
            mainActivity.getCustomAvatarPrice();

            mainActivity.getSubscriptionPrice("diceclubs.vip.monthly");

            Pattern pattern = Pattern.compile("(\\d*[,.]\\d*)(\\D*)");

            String priceNumbers180Days = null;
            String priceNumbers360Days = null;
            String priceNumbers180DaysPerMonth = null;
            String priceNumbers360DaysPerMonth = null;
            Matcher matcher = null;

            // The price strings may be null when prices are not loaded; the per-month values then
            // stay null and the fixed descriptions from the resources are used instead.
            if (sku180Days != null) {
                matcher = pattern.matcher(sku180Days);

                // A price without a comma or dot, such as "30 €", gives no match, so its per-month
                // value is not computed.
                if (matcher.find()) {
                    priceNumbers180Days = matcher.group(1);

                    priceNumbers180DaysPerMonth = matcher.group(2);
                }
            }

            if (sku360Days != null) {
                matcher = pattern.matcher(sku360Days);

                if (matcher.find()) {
                    priceNumbers360Days = matcher.group(1);

                    priceNumbers360DaysPerMonth = matcher.group(2);
                }
            }


            // All three package prices are needed before any of the three rows is shown, so the
            // packages always appear as a complete set.
            if (sku30Days != null && sku180Days != null && sku360Days != null) {
                buyItem30days.setBuyItem(mainActivity.getString(R.string.buy_item_name_30_days), "", sku30Days, R.drawable.buy_item_30_days);

                //Get Price per Month for 180 days package
                String pricePerMonth180Days = mainActivity.getString(R.string.buy_item_description_180_days);

                //Get Price per Month for 360 days package
                String pricePerMonth360Days = mainActivity.getString(R.string.buy_item_description_360_days);

                // Worked example: "29,99 €" gives group 1 "29,99" and group 2 " €"; 29.99 / 6 =
                // 4.998, which formats as "5.00 € / " plus the month string (the separator follows
                // the default locale). Parse or format errors keep the resource description, which
                // also covers a '%' in group 2, since it becomes part of the format string.
                if (priceNumbers180Days != null && priceNumbers180DaysPerMonth != null) {
                    try {
                        float price180Days = Float.parseFloat(priceNumbers180Days.replace(',', '.'));
                        float pricePerMonth = price180Days / 6f;
                        pricePerMonth180Days = String.format("%.2f" + priceNumbers180DaysPerMonth + " / " + getString(R.string.month), pricePerMonth);
                    } catch (Exception ignore) {
                    }
                }
                // Same computation as for 180 days but divided by 12, so "59,99 €" yields about
                // 5.00 per month.
                if (priceNumbers360Days != null && priceNumbers360DaysPerMonth != null) {
                    try {
                        float price360Days = Float.parseFloat(priceNumbers360Days.replace(',', '.'));
                        float pricePerMonth = price360Days / 12f;
                        pricePerMonth360Days = String.format("%.2f" + priceNumbers360DaysPerMonth + " / " + getString(R.string.month), pricePerMonth);
                    } catch (Exception ignore) {
                    }
                }

                buyItem180days.setBuyItem(mainActivity.getString(R.string.buy_item_name_180_days), pricePerMonth180Days, sku180Days, R.drawable.buy_item_180_days);
                buyItem360days.setBuyItem(mainActivity.getString(R.string.buy_item_name_360_days), pricePerMonth360Days, sku360Days, R.drawable.buy_item_360_days);

            } else {
                buyItem30days.setVisibility(View.GONE);
                buyItem180days.setVisibility(View.GONE);
                buyItem360days.setVisibility(View.GONE);
            }

            // new players see the starter pack instead of the subscription item
            if (playerLevel < 10){
                // playerLevel stays 0 when onCreate could not parse the level, so such players
                // also get the starter pack.
                subscriptionItem.setVisibility(View.GONE);
                starterPack.setVisibility(View.VISIBLE);

                starterPack.setBannerFromResource(mainActivity, R.drawable.starter_pack_shop_banner,
                        mainActivity.getSkuPrice("diceclubs.starterpack"));
                starterPack.setDescription(getString(R.string.starter_pack_description));
            }else{
                starterPack.setVisibility(View.GONE);
                // An empty or missing monthly subscription price means no subscription can be
                // sold, so the item is hidden rather than shown without a price.
                if (TextUtils.isEmpty(mainActivity.getSubscriptionPrice("diceclubs.vip.monthly"))) {
                    // hide subscriptionItem item
                    subscriptionItem.setVisibility(View.GONE);
                } else {
                     // set subscriptionItem item
                    subscriptionItem.setVisibility(View.VISIBLE);
                    subscriptionItem.setBuyItem(getString(R.string.become_vip), "", "", R.drawable.premium_buy_item_icon,
                            SkinManager.getResource(R.drawable.premium_buy_item_background));
                    subscriptionItem.showArrow();

                }
            }


            if (mainActivity.isPremiumActive()) {
                premiumIsActiveTextView.setVisibility(View.VISIBLE);
                infoFaqButton.setVisibility(View.VISIBLE);

                premiumLayout.setVisibility(View.VISIBLE);
                purchaseLayout.setVisibility(View.GONE);

                // Distinguishes an active store subscription, which gets the underlined link to
                // the store subscription settings, from premium obtained otherwise, which hides
                // the management texts and link.
                if (mainActivity.isPremiumSkuActive()){
                    androidSubscriptionSettings.setPaintFlags(androidSubscriptionSettings.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    androidSubscriptionSettings.setVisibility(View.VISIBLE);
                    premiumIsActiveTextView.setText(R.string.premium_subscription_active);

                }else{
                    premiumIsActiveTextView.setText(R.string.you_are_vip);
                    manageSubscriptionText.setVisibility(View.GONE);
                    manageSubscriptionText2.setVisibility(View.GONE);
                    androidSubscriptionSettings.setVisibility(View.GONE);
                }

            } else {
                infoFaqButton.setVisibility(View.GONE);
                premiumLayout.setVisibility(View.GONE);
                purchaseLayout.setVisibility(View.VISIBLE);
            }
            // The house-ads manager decides whether a special offer exists; its shop image,
            // product price and validTill time fill the banner, and ".." in the formatted text is
            // collapsed to a single dot.
            if (mainActivity.getHouseAdsManager().isSpecialOfferAvailable()) {
                specialOffer.setVisibility(View.VISIBLE);
                specialOffer.setBannerFromUrl(mainActivity,
                        mainActivity.getHouseAdsManager().getSpecialOffer().offer.imageShop,
                        mainActivity.getSkuPrice(mainActivity.getHouseAdsManager().getSpecialOffer().offer.productId));
                specialOffer.setDescription(String.format(getString(R.string.special_offer_ends_in_xxx),
                        TimeCop.getRemainingTimeFloor(mainActivity.getHouseAdsManager().getSpecialOffer().validTill, mainActivity)).replace("..", "."));
            } else {
                specialOffer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs before afterViews, so mainActivity, version and playerLevel are ready when the views
     * are filled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = ((MainActivity)getActivity());
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
        version = mainActivity.getVersion();

        try {
            // The level arrives as a string; if it is missing or not a number, the exception is
            // swallowed and playerLevel keeps its default of 0.
            playerLevel = Integer.valueOf(mainActivity.getPlayer().getAzureOwner().getLevel());
        }catch (Exception e){
        }
    }

    /**
     * Checks if SpecialOffer is available
     */
    private void checkOfferAvailability() {
        // Parses the bonus pack value split on "_": the second part is a time passed to TimeCop,
        // and the first part minus its first character is the celebration level, so a value
        // starting "c25_" yields level 25. Any parse error leaves the defaults, which block the
        // download.
        boolean offer_available = false;
        int celebrate_level = -1;

        try {
            offer_available = TimeCop.getTimeLeftInSeconds(mainActivity.getPlayer().getAzureOwner().getBonusPack().split("_")[1]) >= 0;
        } catch (Exception ignore) {
        }

        try {
            celebrate_level = Integer.valueOf(mainActivity.getPlayer().getAzureOwner().getBonusPack().split("_")[0].substring(1));
        } catch (Exception ignore) {
        }

        // The image URL combines the celebration level with the app's language string, so each
        // level and language has its own banner image.
        if (offer_available && celebrate_level != -1) {
            String imageUrl = "https://bonus.example/bonus-packsA/" + celebrate_level + "/" + mainActivity.getString(R.string.language) + ".jpg";
            loadSpecialOfferBitmap(imageUrl, celebrate_level);
        }
    }

    /**
     * Called from the image callback once the priced bitmap exists, so it checks isAdded and
     * premium state again because the download can finish after the dialog has closed or premium
     * was bought.
     */
    public void showOfferBanner() {
        if (mainActivity != null && isAdded() && !mainActivity.isPremiumActive()) {
            int celebrate_level = -1;
            String offer_available_remaining_time = null;

            try {

                // A negative time left means the bonus pack has expired; an unreadable value is
                // treated the same way and the banner row is hidden.
                if (TimeCop.getTimeLeftInSeconds(mainActivity.getPlayer().getAzureOwner().getBonusPack().split("_")[1]) < 0) {
                    purchaseOfferItem.setVisibility(View.GONE);
                    return;
                }
            } catch (Exception ignore) {
                purchaseOfferItem.setVisibility(View.GONE);
                return;
            }

            //get celebrate_level
            try {
                celebrate_level = Integer.valueOf(mainActivity.getPlayer().getAzureOwner().getBonusPack().split("_")[0].substring(1));
                offer_available_remaining_time = mainActivity.getRemainingTime(mainActivity.getPlayer().getAzureOwner().getBonusPack().split("_")[1]);
            } catch (Exception ignore) {
            }


            // Both the level and a remaining-time text are required; if either is missing the row
            // keeps its current visibility.
            if (celebrate_level == -1 || offer_available_remaining_time == null) {
                return;
            }

            purchaseOfferItem.setVisibility(View.VISIBLE);

            try {
                // The string resources contain "%1$s" placeholders that are replaced directly, and
                // ".." is reduced to "." in case the time text ends with a dot.
                celebrateLevelTextView.setText(getString(R.string.offer_celebrate_level).replace("%1$s", "" + celebrate_level));
                celebrateEndsTextView.setText(getString(R.string.offer_celebrate_ends_in).replace("%1$s", offer_available_remaining_time).replace("..", "."));

                // Without the priced bitmap the row is hidden, so the banner never appears without
                // its price.
                if (specialOfferBitmap != null) {
                    celebrateImageView.setImageBitmap(specialOfferBitmap);
                } else {
                    purchaseOfferItem.setVisibility(View.GONE);
                }
            } catch (Exception ignore) {
                purchaseOfferItem.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The three package handlers differ only in the product id; allowClick drops taps that come
     * within one second of an earlier accepted tap.
     */
    void buyItem30days(){
        if (allowClick()){
            mainActivity.getSoundManager().startKeypressPlayer();
            mainActivity.buySkuItem("yahtzy_remove_ads_30_days", null);
        }
    }

    void buyItem180days(){
        if (allowClick()){
            mainActivity.getSoundManager().startKeypressPlayer();
            mainActivity.buySkuItem("yahtzy_remove_ads_180_days", null);
        }
    }

    void buyItem360days(){
        if (allowClick()){
            mainActivity.getSoundManager().startKeypressPlayer();
            mainActivity.buySkuItem("yahtzy_remove_ads_360_days", null);
        }
    }


    /**
     * Opens the subscription dialog and tells it whether a free trial is available; nothing
     * happens when the fragment has no fragment manager.
     */
    void subscriptionItem(){
        if (allowClick()){

            mainActivity.getSoundManager().startKeypressPlayer();

            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                DialogFragment dlg = new SubscriptionDialog_();
                Bundle args = new Bundle();
                args.putBoolean("trial_available", mainActivity.isFreeTrialAvailable());
                dlg.setArguments(args);
                dlg.show(fm, "subscriptionDialog");
            }
        }
    }

    /**
     * Opens the store's subscription management page in an external activity.
     */
    void androidSubscriptionSettings(){
        if (allowClick()){

            mainActivity.getSoundManager().startKeypressPlayer();

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")));
        }
    }

    /**
     * Checks the offer with the server before buying. An error, an invalid result or a product id
     * that differs from the current offer shows the "no longer available" dialog; only a matching
     * valid result starts the purchase.
     */
    void specialOffer() {
        if (allowClick()) {
            mainActivity.getGameCommunication().specialOfferValidation(mainActivity.getHouseAdsManager().getSpecialOffer().offer.id, new GameCommunication.SpecialOfferListener() {
                @Override
                public void onGetSpecialOffer(SpecialOffer specialOffer) {
                }

                @Override
                public void onError(int error) {
                    FragmentManager fm = getFragmentManager();
                    if (fm != null) {
                        HipekInformationSimpleDialog dlg = new HipekInformationSimpleDialog_();
                        Bundle args = new Bundle();
                        args.putString("inf_text", getString(R.string.special_offer_no_longer_available));
                        args.putInt("hipek_state", 25);
                        dlg.setArguments(args);
                        dlg.show(fm, "hipekInformationDialog");
                    }
                }

                @Override
                public void onValidation(SpecialOffer.Validation validation) {
                    if (validation == null || !validation.valid || !TextUtils.equals(mainActivity.getHouseAdsManager().getSpecialOffer().offer.productId, validation.productId)) {
                        FragmentManager fm = getFragmentManager();
                        if (fm != null) {
                            HipekInformationSimpleDialog dlg = new HipekInformationSimpleDialog_();
                            Bundle args = new Bundle();
                            args.putString("inf_text", getString(R.string.special_offer_no_longer_available));
                            args.putInt("hipek_state", 25);
                            dlg.setArguments(args);
                            dlg.show(fm, "hipekInformationDialog");
                        }
                        return;
                    }

                    // The purchase uses its own listener, so a successful special-offer purchase
                    // is registered on the server without changing the sku field.
                    mainActivity.buySkuItem(mainActivity.getHouseAdsManager().getSpecialOffer().offer.productId, new SKU.SkuBuyListener() {
                        @Override
                        public void onPurchaseResult(Purchase purchase) {
                            if (purchase != null) {
                                mainActivity.registerItemOnServer(purchase);
                            }
                        }

                        @Override
                        public void onPurchaseCanceled() {

                        }
                    });
                }
            });
        }
    }


    /**
     * Buys the starter pack and registers a successful purchase on the server; a cancel does
     * nothing.
     */
    void starterPack(){
        if (allowClick()){
            mainActivity.buySkuItem("diceclubs.starterpack", new SKU.SkuBuyListener() {
                @Override
                public void onPurchaseCanceled() {

                }

                @Override
                public void onPurchaseResult(Purchase purchase) {
                    if (purchase != null) {
                        mainActivity.registerItemOnServer(purchase);
                    }
                }
            });
        }
    }

    /**
     * Example: with lastClick at 10000, a click at 10800 is rejected and leaves lastClick
     * unchanged, while one at 11001 is accepted and moves lastClick to 11001.
     */
    private boolean allowClick(){
        long now = System.currentTimeMillis();
        if ((now - lastClick) > 1000) {
            lastClick = now;
            return true;
        }

        return false;
    }

    /**
     * Cancels rather than dismisses the dialog, so the dialog's cancel handling runs as well.
     */
    void shopBackButton(){
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
        getDialog().cancel();
    }


    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        super.onPause();
        // dismiss the dialog when the fragment is paused
        this.dismiss();
    }


    /**
     * Touch handler for the celebration banner: the shadow gives pressed feedback from down until
     * up or cancel, and only the up event attempts a purchase.
     */
    public void celebrateImageView(MotionEvent event){

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            celebrateImageShadow.setVisibility(View.VISIBLE);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            celebrateImageShadow.setVisibility(View.INVISIBLE);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            celebrateImageShadow.setVisibility(View.INVISIBLE);

            mainActivity.getSoundManager().startKeypressPlayer();

            //get Level
            try {
                Integer.valueOf(mainActivity.getPlayer().getAzureOwner().getBonusPack().split("_")[0].substring(1)).intValue();
            }catch (Exception e){
            }


            // The purchase needs a player name; without one the not-logged overlay is shown
            // instead, and sku stays set to the celebration pack id.
            if (allowClick()){

                sku = "diceduel.specialpack1";

                if (TextUtils.isEmpty(mainActivity.getPlayer().getAzureOwner().getName())) {
                    showNotLogged();
                } else {
                    buyItem();
                }

            }
        }
    }

    /**
     * Shows the overlay and starts the two badge animations on its button and text.
     */
    public void showNotLogged(){
        buyDiamondsNotLoggedRL.setVisibility(View.VISIBLE);
        buyDiamondsNotLoggedProfileButton.startAnimation(badge_animation);
        buyDiamondsNotLoggedProfileTextView.startAnimation(badge_animation2);
    }

    public void hideNotLogged(){
        buyDiamondsNotLoggedRL.setVisibility(View.GONE);
    }

    /**
     * Uses this fragment as the listener, so the result arrives in onPurchaseResult below.
     */
    protected void buyItem() {
        if (sku != null) {
            mainActivity.buySkuItem(sku, this);
        }
    }


    /**
     * sku is cleared only after a successful purchase; a null result keeps it set.
     */
    @Override
    public void onPurchaseResult(Purchase purchase) {
        if (purchase != null) {
            mainActivity.registerItemOnServer(purchase);
            sku = null;
        }
    }

    /**
     * Opens the profile dialog; once that dialog reports its views are ready, this shop dialog
     * cancels itself if it is still attached, leaving the profile dialog on screen.
     */
    void buyDiamondsNotLoggedProfileButton(){
        mainActivity.getSoundManager().startKeypressPlayer();

        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            DialogFragment dlg = new ProfileDialogFragment_();

            dlg.setTargetFragment(ShopDialogFragment.this, 1234);
            ((ProfileDialogFragment)dlg).setProfileDialogFragmentListener( new ProfileDialogFragment.ProfileDialogFragmentListener() {
                @Override
                public void onAfterViews() {
                    if (mainActivity != null && isAdded()) {
                        ShopDialogFragment.this.getDialog().cancel();
                    }
                }
            });
            dlg.show(fm, "profileDialogFragment");
        }
    }


    /**
     * Opens the FAQ at the VIP anchor through the main menu fragment.
     */
    void infoFaqButton(){
        mainActivity.getSoundManager().startKeypressPlayer();
        mainActivity.getMainMenuFragment().showFaqDialog(getString(R.string.vip_faq_anchor_point));
    }


    /**
     * Sets the text size of the given Paint so that the text fills the given width,
     * limited to the given maximum text size.
     *
     * @param paint
     *            the Paint whose text size is set
     * @param desiredWidth
     *            the width which the text needs to fill
     * @param maxTextSize
     *            the largest allowed text size
     * @param text
     *            the text to measure
     * @return the bounds of the text measured at the reference text size
     */
    private Rect setTextSizeForWidth(Paint paint, float desiredWidth, float maxTextSize, String text) {

        // Measuring at a fixed reference size lets the final size be found by simple proportion,
        // since text width grows linearly with text size.
        paint.setTextSize(TEXT_REFERENCE_SIZE);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Scale the reference size to the desired width
        final float desiredTextSize = TEXT_REFERENCE_SIZE * desiredWidth / bounds.width();
        paint.setTextSize(AvatarImageCreatorView.clamp(desiredTextSize, 0, maxTextSize));
        return bounds;
    }

    /**
     * Downloads the banner, copies it into a new mutable bitmap of the same size and config, and
     * draws the price onto the copy. Levels below 30 use the first special offer price and all
     * others the second; no price or any drawing error leaves specialOfferBitmap null.
     */
    public void loadSpecialOfferBitmap(String url, final int level) {
        if (mainActivity.isPremiumActive()) {
            return;
        }

        ImageLoader.loadUrlDrawable(mainActivity, url, new UrlImageViewCallback() {
            @Override
            public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                if (loadedBitmap != null) {
                    try {
                        specialOfferBitmap = Bitmap.createBitmap(loadedBitmap.getWidth(), loadedBitmap.getHeight(),
                                loadedBitmap.getConfig());
                        Paint paintMenuItem = new Paint();
                        Paint paintDroid = new Paint();
                        paintMenuItem.setColor(Color.WHITE);
                        Typeface typeface = getResources().getFont(R.font.pusia_bold);
                        paintMenuItem.setTextAlign(Paint.Align.CENTER);
                        paintMenuItem.setAntiAlias(true);
                        paintMenuItem.setTypeface(typeface);

                        Canvas canvasMenuItem = new Canvas(specialOfferBitmap);
                        canvasMenuItem.drawBitmap(loadedBitmap, 0, 0, paintDroid);

                        String skuPrice;
                        if (level < 30) {
                            skuPrice = mainActivity.getSkuItemPriceSpecialOffer1();
                        } else {
                            skuPrice = mainActivity.getSkuItemPriceSpecialOffer2();
                        }

                        if (skuPrice != null) {
                            // The price may fill at most a quarter of the image width, and its
                            // size is capped at an eighth of the image height.
                            setTextSizeForWidth(paintMenuItem, canvasMenuItem.getWidth() / 4f,
                                    canvasMenuItem.getHeight() / 8f, skuPrice);
                            // With centered alignment, x is three quarters of the width;
                            // subtracting half of descent plus ascent centers the text vertically
                            // on height / 7. On an 800 by 400 image the text centers at x 600 and
                            // about y 57.
                            canvasMenuItem.drawText(skuPrice, canvasMenuItem.getWidth() / 2f + canvasMenuItem.getWidth() / 4f,
                                    canvasMenuItem.getHeight() / 7f - ((paintMenuItem.descent() + paintMenuItem.ascent()) / 2), paintMenuItem);

                            showOfferBanner();
                        } else {
                            specialOfferBitmap = null;
                        }
                    } catch (Exception e) {
                        // Drawing errors are reported to Crashlytics with the message, and the
                        // bitmap is cleared so showOfferBanner is never reached with a half-drawn
                        // image.
                        FirebaseCrashlytics.getInstance().recordException(new Throwable("ShopDialogFragment.loadSpecialOfferBitmap() ->" + e.getMessage()));
                        specialOfferBitmap = null;
                    }
                }
            }
        });
    }

    @Override
    public void onPurchaseCanceled() {
    }

}
