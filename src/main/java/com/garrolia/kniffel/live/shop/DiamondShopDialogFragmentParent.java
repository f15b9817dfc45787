/*
 * Runs a dialog-styled shop where the player buys diamond packs, a level-based bonus pack, a
 * starter pack and a house-ad special offer through the host activity's billing calls. onCreate
 * reads player state from the host activity, and afterViews, which runs after the views are
 * injected, fills the six buy rows, wires their clicks, evens out button widths and decides which
 * banners appear. Bonus-pack data is parsed from an owner string of the form
 * "<char><level>_<time>": checkOfferAvailability starts an image download, loadSpecialOfferBitmap
 * paints the price onto the image, and showOfferBanner then reveals the row. A buy click stores a
 * product id in the shared sku field, and buyItem passes it to billing once the player has a name;
 * otherwise a login panel is shown first.
 */
package com.garrolia.kniffel.live.shop;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garrolia.dialogs.HipekInformationSimpleDialog;
import com.garrolia.dialogs.HipekInformationSimpleDialog_;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.avatarimagecreator.AvatarImageCreatorView;
import com.garrolia.kniffel.live.billing.Purchase;
import com.garrolia.kniffel.live.billing.SKU;
import com.garrolia.kniffel.live.earndiamonds.EarnDiamondsDialogFragment_;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.SpecialOfferLayout;
import com.garrolia.kniffel.live.profile.ProfileDialogFragment;
import com.garrolia.kniffel.live.profile.ProfileDialogFragment_;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.SpecialOffer;
import com.garrolia.utils.ImageLoader;
import com.garrolia.utils.TimeCop;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;

/**
 * Registers itself as the click listener for the buy buttons and as the billing callback for
 * diamond and bonus-pack purchases started through buyItem.
 */
public class DiamondShopDialogFragmentParent extends DialogFragment implements View.OnClickListener, SKU.SkuBuyListener {

    /**
     * Bonus-pack image with the price painted on it. It stays null until loadSpecialOfferBitmap
     * succeeds and is reset to null on any failure or missing price, and showOfferBanner hides the
     * row while it is null.
     */
    Bitmap specialOfferBitmap;
    /**
     * Captured once in onCreate; when true, all bonus-pack loading and display is skipped.
     */
    private boolean isPremiumActive;

    MainActivity mainActivity;

    /**
     * Container for the bonus-pack banner; its visibility is changed only in showOfferBanner.
     */
    @ViewById
    LinearLayout purchaseOfferItem;

    @ViewById
    ImageView celebrateImageView;

    @ViewById
    View celebrateImageShadow;

    @ViewById
    CustomTextView celebrateLevelTextView;

    @ViewById
    CustomTextView celebrateEndsTextView;


    /**
     * Row 0 opens the earn-diamonds dialog for free; rows 1 to 5 are the paid diamond packs,
     * mapped to product ids in onClick.
     */
    @ViewById
    DiamondShopBuyItem diamondItem0;
    @ViewById
    DiamondShopBuyItem diamondItem1;
    @ViewById
    DiamondShopBuyItem diamondItem2;
    @ViewById
    DiamondShopBuyItem diamondItem3;
    @ViewById
    DiamondShopBuyItem diamondItem4;
    @ViewById
    DiamondShopBuyItem diamondItem5;

    @ViewById
    RelativeLayout buyDiamondsNotLoggedRL;

    @ViewById
    CustomButton buyDiamondsNotLoggedProfileButton;

    @ViewById
    CustomTextView diamondsBottomBarTextView;

    @ViewById
    CustomTextView buyDiamondsNotLoggedProfileTextView;

    @ViewById
    SpecialOfferLayout specialOffer;

    @ViewById
    SpecialOfferLayout starterPack;

    @ViewById
    View diamondItem0Line;


    /**
     * Snapshot taken in onCreate and written to the bottom bar once in afterViews.
     */
    int currentDiamonds;
    /**
     * Started on the profile button and its text when showNotLogged reveals the login panel.
     */
    Animation badge_animation, badge_animation2;
    /**
     * Stays 0 when the level cannot be parsed, which counts as below 10, so the starter pack is
     * offered in that case.
     */
    private int playerLevel = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        // Must run before the dialog is created, so it belongs in onCreate rather than in
        // afterViews.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
        currentDiamonds = mainActivity.getPlayer().getAzureOwner().getDiamonds();

        if (mainActivity != null && mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null) {
            isPremiumActive = mainActivity.isPremiumActive();

            try {
                // The level arrives as a string; any parse failure is swallowed and playerLevel
                // keeps 0.
                playerLevel = Integer.valueOf(mainActivity.getPlayer().getAzureOwner().getLevel());
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Splits the bonus-pack string on "_": for "x25_T" part 0 is "x25", whose first character is
     * dropped to give level 25, and part 1 "T" goes to TimeCop. A time left of zero seconds still
     * counts as available. Only the image download starts here; the banner appears later through
     * the load callback.
     */
    private void checkOfferAvailability() {
        boolean offerAvailable = false;

        int offerLevel = -1;

        try {
            // A null string, a missing "_" or a non-numeric level throws into the empty catch,
            // leaving the defaults so that nothing is loaded.
            offerAvailable = TimeCop.getTimeLeftInSeconds(mainActivity.getPlayer().getAzureOwner().getBonusPack().split("_")[1]) >= 0;
            offerLevel = Integer.valueOf(mainActivity.getPlayer().getAzureOwner().getBonusPack().split("_")[0].substring(1));
        } catch (Exception ex) {

        }

        if (offerAvailable && offerLevel != -1) {
            // The image address is built from the offer level and the localized language resource,
            // so each level and language gets its own banner.
            loadSpecialOfferBitmap("https://shop-assets.example/bonus-packsA/" + offerLevel + "/" + mainActivity.getString(R.string.language) + ".jpg", offerLevel);
        }
    }

    @AfterViews
    void afterViews() {
        if (!isPremiumActive) {
            checkOfferAvailability();
        }

        // These product ids must match those assigned to sku in onClick; otherwise a row would
        // show one product's price and buy another.
        String sku1Price = mainActivity.getSkuPrice("diceduel.diamonds250");
        String sku2Price = mainActivity.getSkuPrice("diceduel.diamonds600");
        String sku3Price = mainActivity.getSkuPrice("diceduel.diamonds2000");
        String sku4Price = mainActivity.getSkuPrice("diceduel.diamonds6000");
        String sku5Price = mainActivity.getSkuPrice("diceduel.diamonds20.000");

        diamondItem1.setBuyItem(getString(R.string.diamonds_250), sku1Price, R.drawable.diamond_shop_icon_01);
        diamondItem2.setBuyItem(getString(R.string.diamonds_600), sku2Price, R.drawable.diamond_shop_icon_02);
        diamondItem3.setBuyItem(getString(R.string.diamonds_2k), sku3Price, R.drawable.diamond_shop_icon_03);
        diamondItem4.setBuyItem(getString(R.string.diamonds_6k), sku4Price, R.drawable.diamond_shop_icon_04);
        diamondItem5.setBuyItem(getString(R.string.diamonds_20k), sku5Price, R.drawable.diamond_shop_icon_05);
        diamondItem0.setBuyItem(getString(R.string.earn_diamonds), getString(R.string.free), R.drawable.icon_earn_diamonds_circle);


        diamondItem1.diamondShopBuyButton.setOnClickListener(this);
        diamondItem2.diamondShopBuyButton.setOnClickListener(this);
        diamondItem3.diamondShopBuyButton.setOnClickListener(this);
        diamondItem4.diamondShopBuyButton.setOnClickListener(this);
        diamondItem5.diamondShopBuyButton.setOnClickListener(this);
        diamondItem0.diamondShopBuyButton.setOnClickListener(this);
        // The bonus-pack image is routed through onClick both by a normal click and by the @Touch
        // handler below.
        celebrateImageView.setOnClickListener(this);

        diamondsBottomBarTextView.setText("" + currentDiamonds);

        // While the login panel is visible, the back key only closes that panel and is consumed;
        // otherwise it falls through to the default dialog handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (buyDiamondsNotLoggedRL.isShown() && keyCode == KeyEvent.KEYCODE_BACK) {
                    hideNotLogged();
                    return true; // Consumed
                }
                return false; // Not consumed
            }
        });

        // Button widths are only known after layout, so this listener waits for one pass. It takes
        // the widest of rows 3, 4 and 5 and applies it to rows 0 to 4; for example, widths 120,
        // 140 and 130 give 140.
        diamondItem5.diamondShopBuyButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so that the setWidth calls below, which trigger another layout, do
                // not run this code again.
                diamondItem5.diamondShopBuyButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int maxWidth = diamondItem3.diamondShopBuyButton.getWidth();
                if (diamondItem4.diamondShopBuyButton.getWidth() > maxWidth) {
                    maxWidth = diamondItem4.diamondShopBuyButton.getWidth();
                }

                if (diamondItem5.diamondShopBuyButton.getWidth() > maxWidth) {
                    maxWidth = diamondItem5.diamondShopBuyButton.getWidth();
                }

                diamondItem0.diamondShopBuyButton.setWidth(maxWidth);
                diamondItem1.diamondShopBuyButton.setWidth(maxWidth);
                diamondItem2.diamondShopBuyButton.setWidth(maxWidth);
                diamondItem3.diamondShopBuyButton.setWidth(maxWidth);
                diamondItem4.diamondShopBuyButton.setWidth(maxWidth);
            }
        });

        // Uses the live premium state rather than the cached field; the starter pack shows only to
        // non-premium players below level 10.
        if (!mainActivity.isPremiumActive() && playerLevel < 10) {
            starterPack.setVisibility(View.VISIBLE);
            starterPack.setBannerFromResource(mainActivity, R.drawable.starter_pack_shop_banner, mainActivity.getSkuPrice("diceclubs.starterpack"));
            starterPack.setDescription(getString(R.string.starter_pack_description));
        } else {
            starterPack.setVisibility(View.GONE);
        }

        // The special offer comes from the house-ads manager, not from the bonus-pack string.
        if (mainActivity.getHouseAdsManager().isSpecialOfferAvailable()) {
            specialOffer.setVisibility(View.VISIBLE);

            specialOffer.setBannerFromUrl(mainActivity, mainActivity.getHouseAdsManager().getSpecialOffer().offer.imageShop, mainActivity.getSkuPrice(mainActivity.getHouseAdsManager().getSpecialOffer().offer.productId));
            // The formatted remaining time can end in a dot next to the string's own dot, so ".."
            // is collapsed to one.
            specialOffer.setDescription(String.format(getString(R.string.special_offer_ends_in_xxx), TimeCop.getRemainingTimeFloor(mainActivity.getHouseAdsManager().getSpecialOffer().validTill, mainActivity)).replace("..", "."));
        } else {
            specialOffer.setVisibility(View.GONE);
        }
    }

    /**
     * Also called from the asynchronous image callback, so it returns early once the fragment is
     * detached or has no activity. It hides the row when the offer has expired and shows it only
     * when the level, remaining time and painted bitmap are all present.
     */
    public void showOfferBanner() {

        if (mainActivity == null || !isAdded()) {
            return;
        }

        if (isPremiumActive) {
            return;
        }

        boolean offerAvailable = false;

        try {
            // Parse errors leave offerAvailable false, which hides the row.
            offerAvailable = TimeCop.getTimeLeftInSeconds(mainActivity.getPlayer().getAzureOwner().getBonusPack().split("_")[1]) >= 0;
        } catch (Exception ex) {
        }

        if (!offerAvailable) {
            purchaseOfferItem.setVisibility(View.GONE);
            return;
        }

        int offerLevel = -1;

        String leftTime = null;

        try {
            offerLevel = Integer.valueOf(mainActivity.getPlayer().getAzureOwner().getBonusPack().split("_")[0].substring(1));
            leftTime = mainActivity.getRemainingTime(mainActivity.getPlayer().getAzureOwner().getBonusPack().split("_")[1]);
        } catch (Exception ex) {
        }

        // Both values must parse; if either fails, the row keeps its current visibility.
        if (offerLevel != -1 && leftTime != null) {
            purchaseOfferItem.setVisibility(View.VISIBLE);

            try {
                // The placeholder is replaced by hand instead of with String.format, and ".." is
                // then collapsed as in afterViews.
                celebrateLevelTextView.setText(getString(R.string.offer_celebrate_level).replace("%1$s", "" + offerLevel));
                celebrateEndsTextView.setText(getString(R.string.offer_celebrate_ends_in).replace("%1$s", leftTime).replace("..", "."));

                if (specialOfferBitmap != null) {
                    celebrateImageView.setImageBitmap(specialOfferBitmap);
                } else {
                    purchaseOfferItem.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                purchaseOfferItem.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Time of the last accepted click, shared by onClick, specialOffer and starterPack, so one
     * debounce covers all purchase entry points.
     */
    long lastClick;

    /**
     * Accepts a click only when more than 1000 ms have passed since the last accepted one;
     * rejected clicks do not move lastClick. Example: accepted at 5000, 5800 is rejected and 6001
     * is accepted. Because lastClick starts at 0, the first click always passes.
     */
    private boolean allowClick() {

        long time = System.currentTimeMillis();

        if (time - lastClick > 1000) {
            lastClick = time;
            return true;
        }

        return false;
    }

    @Click
    void diamondShopBackButton() {

        // The back button first closes the login panel, and only cancels the whole dialog when
        // that panel is not showing.
        if (buyDiamondsNotLoggedRL.isShown()) {
            hideNotLogged();
        } else {
            getDialog().cancel();
        }
    }

    /**
     * Plays the back sound for every cancel, including the one triggered by the profile dialog
     * listener.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The shop is dismissed whenever the fragment pauses, so none of its fields need to
        // survive a restore.
        dismiss();
    }

    /**
     * Pending product id. It is set in onClick, read by buyItem (also when retried from
     * onActivityResult) and cleared only by a non-null purchase result, so it otherwise survives
     * between clicks.
     */
    String sku;

    @Override
    public void onClick(View v) {

        if (!allowClick()) {
            return;
        }

        mainActivity.getSoundManager().startKeypressPlayer();

        // The earn row leaves before the login check and does not change sku.
        if (v == diamondItem0.diamondShopBuyButton) {
            showEarnDiamondsDialog();
            return;
        } else if (v == diamondItem1.diamondShopBuyButton) {
            sku = "diceduel.diamonds250";
        } else if (v == diamondItem2.diamondShopBuyButton) {
            sku = "diceduel.diamonds600";
        } else if (v == diamondItem3.diamondShopBuyButton) {
            sku = "diceduel.diamonds2000";
        } else if (v == diamondItem4.diamondShopBuyButton) {
            sku = "diceduel.diamonds6000";
        } else if (v == diamondItem5.diamondShopBuyButton) {
            sku = "diceduel.diamonds20.000";
        } else if (v == celebrateImageView) {

            // Maps the bonus-pack level to a pack: level 20 gives specialpack1 and 21 gives
            // specialpack2. If the level cannot be parsed, sku keeps whatever it held before.
            int offerLevel = -1;

            try {
                offerLevel = Integer.valueOf(mainActivity.getPlayer().getAzureOwner().getBonusPack().split("_")[0].substring(1));
            } catch (Exception ex) {
            }
            if (offerLevel != -1) {
                if (offerLevel <= 20) {
                    sku = "diceduel.specialpack1";
                } else {
                    sku = "diceduel.specialpack2";
                }
            }
        }

        // An empty owner name is treated as not logged in, so the login panel appears instead of
        // billing.
        if (TextUtils.isEmpty(mainActivity.getPlayer().getAzureOwner().getName())) {
            showNotLogged();
        } else {
            buyItem();
        }
    }

    /**
     * Opens the earn-diamonds dialog when a FragmentManager is available, then dismisses the shop
     * in either case.
     */
    private void showEarnDiamondsDialog() {

        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            EarnDiamondsDialogFragment_ earnDiamondsDialogFragment = new EarnDiamondsDialogFragment_();
            earnDiamondsDialogFragment.show(fm, "fragmentManager");
        }
        dismiss();
    }

    @Click
    void buyDiamondsNotLoggedProfileButton() {
        mainActivity.getSoundManager().startKeypressPlayer();
        FragmentManager fm = getFragmentManager();

        if (fm != null) {
            ProfileDialogFragment profileDialogFragment = new ProfileDialogFragment_();
            // Makes this fragment the target with request code 1234; onActivityResult below
            // resumes the pending purchase.
            profileDialogFragment.setTargetFragment(this, 1234);

            profileDialogFragment.setProfileDialogFragmentListener(new ProfileDialogFragment.ProfileDialogFragmentListener() {

                @Override
                public void onAfterViews() {
                    // Cancels the shop once the profile dialog has built its views, but only while
                    // this fragment is still attached.
                    if (mainActivity != null && isAdded()) {
                        getDialog().cancel();
                    }
                }
            });

            profileDialogFragment.show(fm, "profileDialogFragment");
        }
    }

    /**
     * With RESULT_OK and a name now set, the purchase chosen before login continues using the
     * stored sku.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (!TextUtils.isEmpty(mainActivity.getPlayer().getAzureOwner().getName())) {
                buyItem();
            }
        }
    }

    protected void hideNotLogged() {

        buyDiamondsNotLoggedRL.setVisibility(View.GONE);
    }

    /**
     * Shows the login panel and starts the badge animations on its button and text.
     */
    private void showNotLogged() {

        buyDiamondsNotLoggedRL.setVisibility(View.VISIBLE);
        buyDiamondsNotLoggedProfileButton.startAnimation(badge_animation);
        buyDiamondsNotLoggedProfileTextView.startAnimation(badge_animation2);
    }

    /**
     * Shows the pressed shadow on ACTION_DOWN and hides it on cancel or release; on ACTION_UP it
     * plays a sound and calls onClick directly. ACTION_MOVE is ignored.
     */
    @Touch
    public void celebrateImageView(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            celebrateImageShadow.setVisibility(View.VISIBLE);
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            celebrateImageShadow.setVisibility(View.INVISIBLE);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mainActivity.getSoundManager().startKeypressPlayer();
            celebrateImageShadow.setVisibility(View.INVISIBLE);

            onClick(celebrateImageView);
        }

    }

    /**
     * Does nothing while sku is null, for example after a successful purchase or when no product
     * has been chosen.
     */
    protected void buyItem() {

        if (sku != null) {
            mainActivity.buySkuItem(sku, this);
        }
    }

    /**
     * A canceled purchase leaves sku set.
     */
    @Override
    public void onPurchaseCanceled() {
    }

    /**
     * Only a non-null result is registered with the server, and sku is cleared after it.
     */
    @Override
    public void onPurchaseResult(Purchase item) {

        if (item != null) {
            mainActivity.registerItemOnServer(item);
            sku = null;
        }
    }

    /**
     * Measures the text at size 50 and scales that size so the text fills desiredWidth. Example: a
     * width of 200 px at size 50 with desiredWidth 100 gives 25. The result is then clamped to the
     * range 0 to desiredHeight. The returned bounds are those measured at size 50, not at the
     * final size.
     */
    private Rect setTextSizeForWidth(Paint paint, float desiredWidth,
                                     float desiredHeight, String text) {

        // Pick a reasonably large value for the test.
        final float testTextSize = 50f;
        paint.setTextSize(testTextSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        // Calculate the desired size as a proportion of our testTextSize.
        float desiredTextWidth = testTextSize * desiredWidth / bounds.width();

        // Set the paint for that size.
        paint.setTextSize(AvatarImageCreatorView.clamp(desiredTextWidth, 0f, desiredHeight));

        return bounds;
    }

    /**
     * Downloads the bonus-pack image and, in the callback, paints the price onto a copy. Only
     * after that does it call showOfferBanner, so the row cannot appear without a price. A null
     * bitmap from the loader is ignored.
     */
    public void loadSpecialOfferBitmap(String url, final int offerLevel) {

        if (isPremiumActive) {
            return;
        }

        ImageLoader.loadUrlDrawable(mainActivity, url, new UrlImageViewCallback() {
            @Override
            public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                if (loadedBitmap != null) {
                    try {

                        // A new bitmap with the same size and config is created and the downloaded
                        // image is drawn onto it first, so the price is painted on top of the
                        // image.
                        specialOfferBitmap = Bitmap.createBitmap(loadedBitmap.getWidth(), loadedBitmap.getHeight(), loadedBitmap.getConfig());
                        Paint paint = new Paint();
                        Paint mPaintHorizontal = new Paint();
                        paint.setColor(Color.WHITE);
                        Typeface typeface = getResources().getFont(R.font.pusia_bold);
                        paint.setTextAlign(Paint.Align.CENTER);// set the alignment
                        paint.setAntiAlias(true);
                        paint.setTypeface(typeface);

                        Canvas canvas = new Canvas(specialOfferBitmap);

                        canvas.drawBitmap(loadedBitmap, 0f, 0f, mPaintHorizontal);

                        String offerPrice = null;

                        // The price source switches at level 30, while onClick chooses the product
                        // at level 20.
                        if (offerLevel < 30) {
                            offerPrice = mainActivity.getSkuItemPriceSpecialOffer1();
                        } else {
                            offerPrice = mainActivity.getSkuItemPriceSpecialOffer2();
                        }

                        if (offerPrice != null) {
                            // The text is sized to a quarter of the image width, capped at an
                            // eighth of its height.
                            setTextSizeForWidth(paint, canvas.getWidth() / 4f, canvas.getHeight() / 8f, offerPrice);

                            // The center alignment puts the text's middle at three quarters of the
                            // width. Subtracting half of descent plus ascent centers it vertically
                            // on one seventh of the height; on an 800×700 image that centers it at
                            // x 600, y 100.
                            canvas.drawText(offerPrice, (canvas.getWidth() / 2f) + (canvas.getWidth() / 4f), (canvas.getHeight() / 7f) - ((paint.descent() + paint.ascent()) / 2), paint);

                            showOfferBanner();
                        } else {
                            specialOfferBitmap = null;
                        }
                    } catch (Exception ex) {
                        // Any drawing or font failure is recorded to Crashlytics, and the bitmap
                        // is cleared so the banner stays hidden.
                        FirebaseCrashlytics.getInstance().recordException(new Throwable("DiamondShopDialogFragmentParent.loadSpecialOfferBitmap() ->" + ex.getMessage()));
                        specialOfferBitmap = null;
                    }
                }
            }
        });
    }

    /**
     * Asks the server to validate the offer before billing. The purchase starts only when the
     * offer is valid and the validated product id equals the offer's own; otherwise, and on any
     * error, an info dialog says the offer is gone.
     */
    @Click
    void specialOffer() {
        if (allowClick()) {
            mainActivity.getGameCommunication().specialOfferValidation(mainActivity.getHouseAdsManager().getSpecialOffer().offer.id, new GameCommunication.SpecialOfferListener() {

                @Override
                public void onValidation(SpecialOffer.Validation validation) {
                    if (validation != null && validation.valid && TextUtils.equals(mainActivity.getHouseAdsManager().getSpecialOffer().offer.productId, validation.productId)) {
                        // Uses its own listener, so this purchase never reads or clears the shared
                        // sku field.
                        mainActivity.buySkuItem(mainActivity.getHouseAdsManager().getSpecialOffer().offer.productId, new SKU.SkuBuyListener() {
                            @Override
                            public void onPurchaseCanceled() {

                            }

                            @Override
                            public void onPurchaseResult(Purchase item) {
                                if (item != null) {
                                    mainActivity.registerItemOnServer(item);
                                }
                            }
                        });
                    } else {
                        FragmentManager fragmentManager = getFragmentManager();
                        if (fragmentManager != null) {
                            HipekInformationSimpleDialog dialog = new HipekInformationSimpleDialog_();
                            Bundle infoArgs = new Bundle();
                            infoArgs.putString("inf_text", getString(R.string.special_offer_no_longer_available));
                            infoArgs.putInt("hipek_state", 25);

                            dialog.setArguments(infoArgs);
                            dialog.show(fragmentManager, "hipekInformationDialog");
                        }
                    }
                }

                @Override
                public void onGetSpecialOffer(SpecialOffer offer) {

                }

                @Override
                public void onError(int errorCode) {
                    FragmentManager fragmentManager = getFragmentManager();
                    if (fragmentManager != null) {
                        HipekInformationSimpleDialog dialog = new HipekInformationSimpleDialog_();
                        Bundle infoArgs = new Bundle();
                        infoArgs.putString("inf_text", getString(R.string.special_offer_no_longer_available));
                        infoArgs.putInt("hipek_state", 25);

                        dialog.setArguments(infoArgs);
                        dialog.show(fragmentManager, "hipekInformationDialog");
                    }
                }
            });
        }
    }

    @Click
    void starterPack() {
        if (allowClick()) {
            mainActivity.buySkuItem("diceclubs.starterpack", new SKU.SkuBuyListener() {

                @Override
                public void onPurchaseCanceled() {

                }

                @Override
                public void onPurchaseResult(Purchase item) {
                    if (item != null) {
                        mainActivity.registerItemOnServer(item);
                    }
                }
            });
        }
    }
}
