/*
 * Shows a full-screen in-game promotion that is chosen by the ad name and placement passed in the
 * launching intent, and tells the caller through setResult how the screen was left. onCreate
 * decodes the ad details, player id and trial flag from the extras and reads the stored special
 * offer. afterView then fills either the regular ad layout or the subscription layout and picks
 * the way out: a back arrow, a randomly placed close button, or a countdown. Purchase ads show
 * prices from the sku bean, and updateUI and updateUI2 fill those prices in once they load.
 * Purchases and close clicks all end in closeAds, which writes the result extras.
 */
package com.garrolia.kniffel.live.houseads;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.garrolia.FaqDialog;
import com.garrolia.FaqDialog_;
import com.garrolia.dialogs.HipekInformationSimpleDialog;
import com.garrolia.dialogs.HipekInformationSimpleDialog_;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.billing.Purchase;
import com.garrolia.kniffel.live.billing.SKU;
import com.garrolia.kniffel.live.layout.CircleDownCounter;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.GameHeaderInterceptor;
import com.garrolia.net.SpecialOffer;
import com.garrolia.utils.ImageLoader;
import com.garrolia.utils.MyPrefs_;
import com.garrolia.utils.TimeCop;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.Random;

@EActivity(R.layout.activity_house_ads)
public class HouseAdsActivity extends FragmentActivity implements SKU.SkuBuyListener {
    /**
     * Result extra that carries the Gson JSON of the completed purchase. closeAds adds it only
     * when purchase is non-null, together with the action close reason and the disable-ads flag.
     */
    public static final String HOUSE_ADS_SERIALIZED_PURCHASE_OBJECT = "house_ads_serialized_purchase_object";
    /**
     * This key and the next two are launch extras that onCreate reads. The details extra is
     * required: if it is missing, empty or not parsable, the activity finishes before any view is
     * filled.
     */
    public static final String HOUSE_ADS_IS_TRIAL_AVAILABLE = "house_ads_is_trial_available";
    public static final String HOUSE_ADS_PLAYER_ID = "house_ads_player_id";
    public static final String HOUSE_ADS_DETAILS = "house_ads_details";
    /**
     * Result extra whose value is always one of the two constants that follow, so the caller can
     * tell an action from a plain dismissal.
     */
    public static final String HOUSE_ADS_CLOSE_REASON = "house_ads_close_reason";
    /**
     * Sent when a purchase completed or when the accept button was pressed on a non-purchase ad.
     * The cancel value is sent when closeAds runs with no purchase recorded.
     */
    public static final String HOUSE_ADS_ACTION_BUTTON = "house_ads_action_button";
    public static final String HOUSE_ADS_CANCEL_BUTTON = "house_ads_cancel_button";
    /**
     * Placement is written as getAdPlacementName() and the ad name as the enum's name(), so the
     * caller gets strings rather than enum values. The disable-ads extra is a boolean that is
     * added only next to a purchase.
     */
    public static final String HOUSE_ADS_PLACEMENT = "house_ads_placement";
    public static final String HOUSE_ADS_DISABLE_ADS = "house_ads_disable_ads";
    public static final String HOUSE_ADS_AD_NAME = "house_ads_ad_name";


    /**
     * onCreate multiplies this by 1000 to get the 5000 ms start time, and onTick divides by the
     * same product to get a percentage. Changing this value therefore changes both the duration
     * and the scale consistently.
     */
    private static final int COUNTDOWN_TIME = 5; // seconds.

    /**
     * Label image above the main picture. Ads with a label set it visible and assign a drawable,
     * while the others hide it.
     */
    @ViewById
    ImageView topImage;
    /**
     * Shown only for SPECIAL_OFFER, in place of mainImage, and filled from the offer's image URL.
     */
    @ViewById
    ImageView specialOfferImage;
    /**
     * Optional decline caption. Several non-purchase ads show it only for the FINAL and
     * FINAL_QUICK placements; otherwise it keeps its layout visibility.
     */
    @ViewById
    CustomTextView noButtonText;
    @ViewById
    ImageView mainImage;
    /**
     * Spinner shown in place of acceptButton while a product price is still empty. The regular-ad
     * branches and updateUI always set the two views in opposite states.
     */
    @ViewById
    CircleProgressBar progressCircle;
    /**
     * Main call-to-action button. Its text is either a fixed resource string or the localized
     * price returned by the sku bean.
     */
    @ViewById
    CustomButton acceptButton;
    @ViewById
    CustomTextView titleTextView;
    /**
     * Bar that holds the countdown. onResume checks whether it is on screen to decide whether to
     * restart the timer, so it doubles as the "countdown mode" flag.
     */
    @ViewById
    RelativeLayout bottomBarRL;

    @ViewById
    CustomTextView subscribeTextView;
    /**
     * Shown instead of regularAd only for the premium subscription ads. Its own button, text and
     * spinner are driven by afterView and updateUI2.
     */
    @ViewById
    RelativeLayout subscriptionLayout;
    @ViewById
    RelativeLayout regularAd;
    /**
     * Back arrow. It appears at once for ON_DEMAND_SHOW and otherwise only when the countdown
     * finishes.
     */
    @ViewById
    ImageButton backButton;
    /**
     * close1 and close2 are alternative close buttons. showCloseButton makes exactly one of them
     * visible, chosen at random.
     */
    @ViewById
    ImageButton close1;
    @ViewById
    ImageButton close2;
    /**
     * Ring that drains in step with the countdown. onTick feeds it the remaining percentage.
     */
    @ViewById
    CircleDownCounter circleDownCounter;
    @ViewById
    CustomTextView countdownTextView;
    @ViewById
    CustomButton subscribeButton;
    @ViewById
    ImageView subscribeTopImageView;
    /**
     * Spinner for the subscription layout. It stays visible until a subscription price is known.
     */
    @ViewById
    CircleProgressBar subscriptionProgressCircle;
    /**
     * Second title, used only by SPECIAL_OFFER to show how long the offer remains valid.
     */
    @ViewById
    CustomTextView titleTextView2;
    /**
     * FAQ button, made visible only for the premium ads.
     */
    @ViewById
    CustomButton infoFaqButton;
    @ViewById
    ImageView bottomBar;
    /**
     * Generated preferences accessor. The stored special offer JSON and the session token are read
     * from it.
     */
    @Pref
    MyPrefs_ myPrefs;
    /**
     * Purchase reported by sku or handed in through passPurchaseForward. A non-null value turns
     * the result of closeAds into an action result carrying the purchase JSON.
     */
    private Purchase purchase;
    /**
     * Billing helper. It supplies prices, with an empty string meaning not yet loaded, starts item
     * and subscription purchases, and is prepared in onCreate with the player id.
     */
    @Bean
    SKU sku;
    /**
     * Product id for the current ad, set only by the purchase branches of afterView and left null
     * for other ads. A non-empty value makes afterView show the countdown, and onPurchaseResult
     * switches on it.
     */
    private String skuToBuy;
    /**
     * Decides between the free-trial and the priced subscription texts, and is passed to
     * buySubscription.
     */
    private boolean isTrialAvailable;
    /**
     * Set only by the default branch of afterView. It turns the accept button into a plain finish
     * without any result data.
     */
    private boolean acceptButtonClose;
    @Bean
    GameHeaderInterceptor gameHeaderInterceptor;
    /**
     * Player id from the launch extras, passed to sku in onCreate. Bundle.getLong yields 0 when
     * the extra is absent.
     */
    private long playerId;
    private AudioManager am;
    /**
     * The single click-sound player. startKeypressPlayer releases the previous instance before
     * creating the next.
     */
    private MediaPlayer keypressPlayer;

    /**
     * Server client, set up in afterInject. It is used only to validate special offers before
     * buying them.
     */
    @Bean
    GameCommunication gameCommunication;
    /**
     * Offer parsed from preferences in onCreate. Only the SPECIAL_OFFER branches of afterView,
     * updateUI and acceptButton dereference it.
     */
    private SpecialOffer specialOffer;


    /**
     * Decoded ad description. Its adName selects the content, its adPlacement selects how the
     * screen closes, and buttonAlwaysVisible can force the accept button on.
     */
    private HouseAdsManager.AdsDetails adsDetails;

    /**
     * Timer currently counting down. It is replaced on every startCountDown and cancelled in
     * onPause.
     */
    private CountDownTimer countDownTimer;
    /**
     * Remaining countdown time in milliseconds. It is updated on every tick so that a pause and
     * resume continue from where they stopped. It starts at 5000 and is set to 0 after a purchase.
     */
    private long millisUntilFinished;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The generated subclass injects myPrefs and the @Bean fields before this body runs, which
        // is why myPrefs and sku can be used here.
        super.onCreate(savedInstanceState);

        // The launch extras must include the ad details. Player id and trial flag fall back to 0
        // and false.
        Bundle bundle = getIntent().getExtras();
        playerId = bundle.getLong(HOUSE_ADS_PLAYER_ID);
        isTrialAvailable = bundle.getBoolean(HOUSE_ADS_IS_TRIAL_AVAILABLE, false);
        String serializedHouseAdDetails = bundle.getString(HOUSE_ADS_DETAILS);
        // Finishing and returning here stops the parse, so nothing below runs for an empty or
        // missing details string.
        if (TextUtils.isEmpty(serializedHouseAdDetails)) {
            finish();
            return;
        }
        Gson gson = new Gson();
        // A JSON syntax or type error finishes the screen instead of crashing it. Only a
        // successful parse sets adsDetails.
        try {
            adsDetails = gson.fromJson(serializedHouseAdDetails, HouseAdsManager.AdsDetails.class);
        } catch (Exception e) {
            finish();
            return;
        }
        // Offer JSON kept in preferences. Gson returns null for a null or empty string, and only
        // SPECIAL_OFFER ads read the result.
        String serializedSpecialOffer = myPrefs.specialOffer().get();
        specialOffer = gson.fromJson(serializedSpecialOffer, SpecialOffer.class);
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Prepares billing and ties purchases to the player before afterView asks for prices.
        sku.init(null);
        sku.setPlayerId(playerId);
        // 1000 * 5 = 5000 ms, the full countdown used the first time showCountdown runs.
        millisUntilFinished = 1000 * COUNTDOWN_TIME;
    }

    /**
     * Returns the injected header interceptor to code that holds this activity.
     */
    public GameHeaderInterceptor getGameHeaderInterceptor() {
        return gameHeaderInterceptor;
    }

    @AfterInject
    void afterInject() {
        // Runs after injection and before the views exist. Initialising and setting the stored
        // token here lets specialOfferValidation in acceptButton send the player's session.
        gameCommunication.init();
        gameCommunication.setToken(myPrefs.token().get());
    }

    @AfterViews
    void afterView() {
        // Shared by the decline-caption branches. Each case assigns it before reading it, so its
        // value never carries over between cases.
        boolean isFinish;
        switch (adsDetails.adName) {
            // Account prompt without a price. For FINAL or FINAL_QUICK it shows the decline
            // caption, then hides the label and spinner and shows a fixed-text accept button.
            // skuToBuy stays null, so this ad always ends on the close-button path.
            case CREATE_NAME_V1:
                isFinish = false;
                if (adsDetails.adPlacement == HouseAdsManager.AD_PLACEMENT.FINAL ||
                        adsDetails.adPlacement == HouseAdsManager.AD_PLACEMENT.FINAL_QUICK) {
                    isFinish = true;
                } else {
                    isFinish = false;
                }
                if (isFinish) {
                    noButtonText.setVisibility(View.VISIBLE);
                    noButtonText.setText(R.string.house_ads_text_create_name_no_button);
                }
                topImage.setVisibility(View.GONE);
                progressCircle.setVisibility(View.GONE);
                acceptButton.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                mainImage.setImageResource(R.drawable.house_ads_create_username_v1_picture);
                titleTextView.setText(R.string.house_ads_text_create_name_v1);
                acceptButton.setText(R.string.house_ads_button_create_name);
                break;
            // Same flow as V1, with a different picture and title.
            case CREATE_NAME_V2:
                isFinish = false;
                if (adsDetails.adPlacement == HouseAdsManager.AD_PLACEMENT.FINAL ||
                        adsDetails.adPlacement == HouseAdsManager.AD_PLACEMENT.FINAL_QUICK) {
                    isFinish = true;
                } else {
                    isFinish = false;
                }
                if (isFinish) {
                    noButtonText.setVisibility(View.VISIBLE);
                    noButtonText.setText(R.string.house_ads_text_create_name_no_button);
                }
                topImage.setVisibility(View.GONE);
                progressCircle.setVisibility(View.GONE);
                acceptButton.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                mainImage.setImageResource(R.drawable.house_ads_create_username_v2_picture);
                titleTextView.setText(R.string.house_ads_text_create_name_v2);
                acceptButton.setText(R.string.house_ads_button_create_name);
                break;
            case CREATE_PASSWORD_V1:
                // A separate local with the same meaning as isFinish. It is true only for FINAL
                // and FINAL_QUICK.
                boolean finish;
                if (adsDetails.adPlacement == HouseAdsManager.AD_PLACEMENT.FINAL ||
                        adsDetails.adPlacement == HouseAdsManager.AD_PLACEMENT.FINAL_QUICK) {
                    finish = true;
                } else {
                    finish = false;
                }
                if (finish) {
                    noButtonText.setVisibility(View.VISIBLE);
                    noButtonText.setText(R.string.house_ads_text_create_password_no_button);
                }
                topImage.setVisibility(View.GONE);
                progressCircle.setVisibility(View.GONE);
                acceptButton.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                mainImage.setImageResource(R.drawable.house_ads_create_password_v1_picture);
                titleTextView.setText(R.string.house_ads_text_create_password_v1);
                acceptButton.setText(R.string.house_ads_button_create_password);
                break;
            case CREATE_PASSWORD_V2:
                // Same placement rule as V1, with its own picture and title.
                isFinish = false;
                if (adsDetails.adPlacement == HouseAdsManager.AD_PLACEMENT.FINAL ||
                        adsDetails.adPlacement == HouseAdsManager.AD_PLACEMENT.FINAL_QUICK) {
                    isFinish = true;
                } else {
                    isFinish = false;
                }
                if (isFinish) {
                    noButtonText.setVisibility(View.VISIBLE);
                    noButtonText.setText(R.string.house_ads_text_create_password_no_button);
                }
                topImage.setVisibility(View.GONE);
                progressCircle.setVisibility(View.GONE);
                acceptButton.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                mainImage.setImageResource(R.drawable.house_ads_create_password_v2_picture);
                titleTextView.setText(R.string.house_ads_text_create_password_v2);
                acceptButton.setText(R.string.house_ads_button_create_password);
                break;
            case CREATE_PASSWORD_V3:
                isFinish = false;
                // The decline caption is considered only when the language resource is not "de".
                // For that language this ad never shows it, whatever the placement.
                if (!TextUtils.equals("de", getString(R.string.language))) {
                    if (adsDetails.adPlacement == HouseAdsManager.AD_PLACEMENT.FINAL ||
                            adsDetails.adPlacement == HouseAdsManager.AD_PLACEMENT.FINAL_QUICK) {
                        isFinish = true;
                    } else {
                        isFinish = false;
                    }
                    if (isFinish) {
                        noButtonText.setVisibility(View.VISIBLE);
                        noButtonText.setText(R.string.house_ads_text_create_password_no_button);
                    }
                }
                topImage.setVisibility(View.GONE);
                progressCircle.setVisibility(View.GONE);
                acceptButton.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                mainImage.setImageResource(R.drawable.house_ads_create_password_v3_picture);
                titleTextView.setText(R.string.house_ads_text_create_password_v3);
                acceptButton.setText(R.string.house_ads_button_create_password);
                break;
            case JOIN_CLUB_V1:
                // Club prompt that follows the same decline-caption rule and accept-button setup
                // as the account prompts.
                isFinish = false;
                if (adsDetails.adPlacement == HouseAdsManager.AD_PLACEMENT.FINAL ||
                        adsDetails.adPlacement == HouseAdsManager.AD_PLACEMENT.FINAL_QUICK) {
                    isFinish = true;
                } else {
                    isFinish = false;
                }
                if (isFinish) {
                    noButtonText.setVisibility(View.VISIBLE);
                    noButtonText.setText(R.string.house_ads_text_join_club_no_button);
                }
                topImage.setVisibility(View.GONE);
                progressCircle.setVisibility(View.GONE);
                titleTextView.setVisibility(View.VISIBLE);
                acceptButton.setVisibility(View.VISIBLE);
                titleTextView.setText(R.string.house_ads_text_join_club_v1);
                acceptButton.setText(R.string.house_ads_button_join_club);
                mainImage.setImageResource(R.drawable.house_ads_join_club_v1_picture);
                break;
            case JOIN_CLUB_V2:
                // Same as V1, with a different title and picture.
                isFinish = false;
                if (adsDetails.adPlacement == HouseAdsManager.AD_PLACEMENT.FINAL ||
                        adsDetails.adPlacement == HouseAdsManager.AD_PLACEMENT.FINAL_QUICK) {
                    isFinish = true;
                } else {
                    isFinish = false;
                }
                if (isFinish) {
                    noButtonText.setVisibility(View.VISIBLE);
                    noButtonText.setText(R.string.house_ads_text_join_club_no_button);
                }
                topImage.setVisibility(View.GONE);
                progressCircle.setVisibility(View.GONE);
                titleTextView.setVisibility(View.VISIBLE);
                acceptButton.setVisibility(View.VISIBLE);
                titleTextView.setText(R.string.house_ads_text_join_club_v2);
                acceptButton.setText(R.string.house_ads_button_join_club);
                mainImage.setImageResource(R.drawable.house_ads_join_club_v2_picture);
                break;
            case JOIN_CLUB_V3:
                // Same as V1, with a different title and picture.
                isFinish = false;
                if (adsDetails.adPlacement == HouseAdsManager.AD_PLACEMENT.FINAL ||
                        adsDetails.adPlacement == HouseAdsManager.AD_PLACEMENT.FINAL_QUICK) {
                    isFinish = true;
                } else {
                    isFinish = false;
                }
                if (isFinish) {
                    noButtonText.setVisibility(View.VISIBLE);
                    noButtonText.setText(R.string.house_ads_text_join_club_no_button);
                }
                topImage.setVisibility(View.GONE);
                progressCircle.setVisibility(View.GONE);
                titleTextView.setVisibility(View.VISIBLE);
                acceptButton.setVisibility(View.VISIBLE);
                titleTextView.setText(R.string.house_ads_text_join_club_v3);
                acceptButton.setText(R.string.house_ads_button_join_club);
                mainImage.setImageResource(R.drawable.house_ads_join_club_v3_picture);
                break;
            case ADD_PROFILE_PICTURE_V1:
                // Profile picture prompts never show a decline caption and have no label. They
                // differ only in picture and title.
                topImage.setVisibility(View.GONE);
                progressCircle.setVisibility(View.GONE);
                acceptButton.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                mainImage.setImageResource(R.drawable.house_ads_add_profile_picture_v1_picture);
                titleTextView.setText(R.string.house_ads_text_add_profile_picture_v1);
                acceptButton.setText(R.string.house_ads_button_add_picture);
                break;
            case ADD_PROFILE_PICTURE_V2:
                topImage.setVisibility(View.GONE);
                progressCircle.setVisibility(View.GONE);
                acceptButton.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                mainImage.setImageResource(R.drawable.house_ads_add_profile_picture_v2_picture);
                titleTextView.setText(R.string.house_ads_text_add_profile_picture_v2);
                acceptButton.setText(R.string.house_ads_button_add_picture);
                break;
            case ADD_PROFILE_PICTURE_V3:
                topImage.setVisibility(View.GONE);
                progressCircle.setVisibility(View.GONE);
                acceptButton.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                mainImage.setImageResource(R.drawable.house_ads_add_profile_picture_v3_picture);
                titleTextView.setText(R.string.house_ads_text_add_profile_picture_v3);
                acceptButton.setText(R.string.house_ads_button_add_picture);
                break;
            case ADD_PROFILE_PICTURE_V4:
                topImage.setVisibility(View.GONE);
                progressCircle.setVisibility(View.GONE);
                acceptButton.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                mainImage.setImageResource(R.drawable.house_ads_add_profile_picture_v4_picture);
                titleTextView.setText(R.string.house_ads_text_add_profile_picture_v2);
                acceptButton.setText(R.string.house_ads_button_add_picture);
                break;
            case CREATE_GALLERY_V1:
                // Gallery prompts use the same plain layout: no label, no price and a fixed button
                // text.
                topImage.setVisibility(View.GONE);
                progressCircle.setVisibility(View.GONE);
                acceptButton.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                mainImage.setImageResource(R.drawable.house_ads_gallery_v1_picture);
                titleTextView.setText(R.string.house_ads_text_create_gallery_v1);
                acceptButton.setText(R.string.house_ads_button_create_gallery);
                break;
            case CREATE_GALLERY_V2:
                topImage.setVisibility(View.GONE);
                progressCircle.setVisibility(View.GONE);
                acceptButton.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                mainImage.setImageResource(R.drawable.house_ads_gallery_v2_picture);
                titleTextView.setText(R.string.house_ads_text_create_gallery_v2);
                acceptButton.setText(R.string.house_ads_button_create_gallery);
                break;
            case CREATE_GALLERY_V3:
                topImage.setVisibility(View.GONE);
                progressCircle.setVisibility(View.GONE);
                acceptButton.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                mainImage.setImageResource(R.drawable.house_ads_gallery_v3_picture);
                titleTextView.setText(R.string.house_ads_text_create_gallery_v3);
                acceptButton.setText(R.string.house_ads_button_create_gallery);
                break;
            case INVITE_FRIENDS_V1:
                // Invite prompts show a label image above the picture. There is still no product,
                // so the close-button path follows.
                topImage.setVisibility(View.VISIBLE);
                progressCircle.setVisibility(View.GONE);
                acceptButton.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                mainImage.setImageResource(R.drawable.house_ads_invite_friends_v1_picture);
                topImage.setImageResource(R.drawable.house_ads_invite_friends_v1_label);
                titleTextView.setText(R.string.house_ads_text_invite_friends_v1);
                acceptButton.setText(R.string.house_ads_button_invite_to_game);
                break;
            case INVITE_FRIENDS_V2:
                topImage.setVisibility(View.VISIBLE);
                progressCircle.setVisibility(View.GONE);
                acceptButton.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                mainImage.setImageResource(R.drawable.house_ads_invite_friends_v2_picture);
                topImage.setImageResource(R.drawable.house_ads_invite_friends_v2_label);
                titleTextView.setText(R.string.house_ads_text_invite_friends_v2);
                acceptButton.setText(R.string.house_ads_button_invite_to_game);
                break;
            case INVITE_FRIENDS_V3:
                topImage.setVisibility(View.VISIBLE);
                progressCircle.setVisibility(View.GONE);
                acceptButton.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                mainImage.setImageResource(R.drawable.house_ads_invite_friends_v3_picture);
                topImage.setImageResource(R.drawable.house_ads_invite_friends_v2_label);
                titleTextView.setText(R.string.house_ads_text_invite_friends_v3);
                acceptButton.setText(R.string.house_ads_button_invite_to_game);
                break;
            case INVITE_FRIENDS_V4:
                topImage.setVisibility(View.VISIBLE);
                progressCircle.setVisibility(View.GONE);
                acceptButton.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                mainImage.setImageResource(R.drawable.house_ads_invite_friends_v4_picture);
                topImage.setImageResource(R.drawable.house_ads_invite_friends_v4_label);
                titleTextView.setText(R.string.house_ads_text_invite_friends_v4);
                acceptButton.setText(R.string.house_ads_button_invite_to_game);
                break;
            case INVITE_FRIENDS_V5:
                topImage.setVisibility(View.VISIBLE);
                progressCircle.setVisibility(View.GONE);
                acceptButton.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                mainImage.setImageResource(R.drawable.house_ads_invite_friends_v5_picture);
                topImage.setImageResource(R.drawable.house_ads_invite_friends_v4_label);
                titleTextView.setText(R.string.house_ads_text_invite_friends_v5);
                acceptButton.setText(R.string.house_ads_button_invite_to_game);
                break;
            // Purchase ad. Setting skuToBuy both names the product for acceptButton and, outside
            // SUMMARY, makes afterView choose the countdown instead of a close button.
            case SILVER_WHEEL_V1:
                skuToBuy = "diceduel.wheel.silver";
                topImage.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(R.string.house_ads_text_silver_wheel_v1);
                mainImage.setImageResource(R.drawable.house_ads_silver_wheel_v1_picture);
                topImage.setImageResource(R.drawable.house_ads_silver_wheel_v1_label);
                // An empty price means prices have not loaded yet. The spinner stays until
                // onSkuItemsLoaded calls updateUI, which writes the price and finishes the button
                // setup.
                if (TextUtils.isEmpty(sku.getSkuPrice(skuToBuy))) {
                    progressCircle.setVisibility(View.VISIBLE);
                    acceptButton.setVisibility(View.GONE);
                } else {
                    progressCircle.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.VISIBLE);
                    acceptButton.setText(sku.getSkuPrice(skuToBuy));
                }
                break;
            // Same product and label as V1, with a different title and picture.
            case SILVER_WHEEL_V2:
                skuToBuy = "diceduel.wheel.silver";
                topImage.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(R.string.house_ads_text_silver_wheel_v2);
                mainImage.setImageResource(R.drawable.house_ads_silver_wheel_v2_picture);
                topImage.setImageResource(R.drawable.house_ads_silver_wheel_v1_label);
                if (TextUtils.isEmpty(sku.getSkuPrice(skuToBuy))) {
                    progressCircle.setVisibility(View.VISIBLE);
                    acceptButton.setVisibility(View.GONE);
                } else {
                    progressCircle.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.VISIBLE);
                    acceptButton.setText(sku.getSkuPrice(skuToBuy));
                }
                break;
            // Same product and label as V1, with a different title and picture.
            case SILVER_WHEEL_V3:
                skuToBuy = "diceduel.wheel.silver";
                topImage.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(R.string.house_ads_text_silver_wheel_v3);
                mainImage.setImageResource(R.drawable.house_ads_silver_wheel_v3_picture);
                topImage.setImageResource(R.drawable.house_ads_silver_wheel_v1_label);
                if (TextUtils.isEmpty(sku.getSkuPrice(skuToBuy))) {
                    progressCircle.setVisibility(View.VISIBLE);
                    acceptButton.setVisibility(View.GONE);
                } else {
                    progressCircle.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.VISIBLE);
                    acceptButton.setText(sku.getSkuPrice(skuToBuy));
                }
                break;
            // The visibilities set first are overridden by the price check below, so only whether
            // the price is empty decides between spinner and button.
            case GOLD_WHEEL_V1:
                skuToBuy = "diceduel.wheel.gold";
                progressCircle.setVisibility(View.VISIBLE);
                acceptButton.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                topImage.setVisibility(View.VISIBLE);
                topImage.setImageResource(R.drawable.house_ads_gold_wheel_v1_label);
                mainImage.setImageResource(R.drawable.house_ads_gold_wheel_v1_picture);
                titleTextView.setText(R.string.house_ads_text_gold_wheel_v1);
                if (TextUtils.isEmpty(sku.getSkuPrice(skuToBuy))) {
                    progressCircle.setVisibility(View.VISIBLE);
                    acceptButton.setVisibility(View.GONE);
                } else {
                    progressCircle.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.VISIBLE);
                    acceptButton.setText(sku.getSkuPrice(skuToBuy));
                }
                break;
            // Same product and label as V1, with a different picture and title.
            case GOLD_WHEEL_V2:
                skuToBuy = "diceduel.wheel.gold";
                progressCircle.setVisibility(View.VISIBLE);
                acceptButton.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                topImage.setVisibility(View.VISIBLE);
                topImage.setImageResource(R.drawable.house_ads_gold_wheel_v1_label);
                mainImage.setImageResource(R.drawable.house_ads_gold_wheel_v2_picture);
                titleTextView.setText(R.string.house_ads_text_gold_wheel_v2);
                if (TextUtils.isEmpty(sku.getSkuPrice(skuToBuy))) {
                    progressCircle.setVisibility(View.VISIBLE);
                    acceptButton.setVisibility(View.GONE);
                } else {
                    progressCircle.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.VISIBLE);
                    acceptButton.setText(sku.getSkuPrice(skuToBuy));
                }
                break;
            // Same product and label as V1, with a different picture and title.
            case GOLD_WHEEL_V3:
                skuToBuy = "diceduel.wheel.gold";
                progressCircle.setVisibility(View.VISIBLE);
                acceptButton.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                topImage.setVisibility(View.VISIBLE);
                topImage.setImageResource(R.drawable.house_ads_gold_wheel_v1_label);
                mainImage.setImageResource(R.drawable.house_ads_gold_wheel_v3_picture);
                titleTextView.setText(R.string.house_ads_text_gold_wheel_v3);
                if (TextUtils.isEmpty(sku.getSkuPrice(skuToBuy))) {
                    progressCircle.setVisibility(View.VISIBLE);
                    acceptButton.setVisibility(View.GONE);
                } else {
                    progressCircle.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.VISIBLE);
                    acceptButton.setText(sku.getSkuPrice(skuToBuy));
                }
                break;
            // Mission prompts have a label and a fixed button text but no product, so they end on
            // the close-button path.
            case EXTRA_MISSION_V1:
                progressCircle.setVisibility(View.GONE);
                acceptButton.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                topImage.setVisibility(View.VISIBLE);
                topImage.setImageResource(R.drawable.house_ads_extra_mission_v1_label);
                mainImage.setImageResource(R.drawable.house_ads_extra_mission_v1_picture);
                titleTextView.setText(R.string.house_ads_text_extra_mission_v1);
                acceptButton.setText(R.string.house_ads_button_extra_mission_v1);
                break;
            case EXTRA_MISSION_V2:
                progressCircle.setVisibility(View.GONE);
                acceptButton.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                topImage.setVisibility(View.VISIBLE);
                topImage.setImageResource(R.drawable.house_ads_extra_mission_v1_label);
                mainImage.setImageResource(R.drawable.house_ads_extra_mission_v2_picture);
                titleTextView.setText(R.string.house_ads_text_extra_mission_v2);
                acceptButton.setText(R.string.house_ads_button_extra_mission_v2);
                break;
            case EXTRA_MISSION_V3:
                progressCircle.setVisibility(View.GONE);
                acceptButton.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                topImage.setVisibility(View.VISIBLE);
                topImage.setImageResource(R.drawable.house_ads_extra_mission_v1_label);
                mainImage.setImageResource(R.drawable.house_ads_extra_mission_v3_picture);
                titleTextView.setText(R.string.house_ads_text_extra_mission_v3);
                acceptButton.setText(R.string.house_ads_button_extra_mission_v3);
                break;
            // Diamond pack purchase. The id literal must match the one in updateUI, because that
            // method maps ad names to prices by the same strings.
            case BUY_DIAMONDS_250_V1:
                skuToBuy = "diceduel.diamonds250";
                topImage.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(R.string.house_ads_text_buy_diamonds_250_v1);
                mainImage.setImageResource(R.drawable.house_ads_buy_250_diamond_v1_picture);
                topImage.setImageResource(R.drawable.house_ads_buy_250_diamond_label);
                if (TextUtils.isEmpty(sku.getSkuPrice(skuToBuy))) {
                    progressCircle.setVisibility(View.VISIBLE);
                    acceptButton.setVisibility(View.GONE);
                } else {
                    progressCircle.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.VISIBLE);
                    acceptButton.setText(sku.getSkuPrice(skuToBuy));
                }
                break;
            case BUY_DIAMONDS_250_V2:
                skuToBuy = "diceduel.diamonds250";
                topImage.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(R.string.house_ads_text_buy_diamonds_250_v2);
                mainImage.setImageResource(R.drawable.house_ads_buy_250_diamond_v2_picture);
                topImage.setImageResource(R.drawable.house_ads_buy_250_diamond_label);
                if (TextUtils.isEmpty(sku.getSkuPrice(skuToBuy))) {
                    progressCircle.setVisibility(View.VISIBLE);
                    acceptButton.setVisibility(View.GONE);
                } else {
                    progressCircle.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.VISIBLE);
                    acceptButton.setText(sku.getSkuPrice(skuToBuy));
                }
                break;
            case BUY_DIAMONDS_250_V3:
                skuToBuy = "diceduel.diamonds250";
                topImage.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(R.string.house_ads_text_buy_diamonds_250_v3);
                mainImage.setImageResource(R.drawable.house_ads_buy_250_diamond_v3_picture);
                topImage.setImageResource(R.drawable.house_ads_buy_250_diamond_label);
                if (TextUtils.isEmpty(sku.getSkuPrice(skuToBuy))) {
                    progressCircle.setVisibility(View.VISIBLE);
                    acceptButton.setVisibility(View.GONE);
                } else {
                    progressCircle.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.VISIBLE);
                    acceptButton.setText(sku.getSkuPrice(skuToBuy));
                }
                break;
            // The 600 pack follows the same price-or-spinner rule, with a separate label per
            // variant.
            case BUY_DIAMONDS_600_V1:
                skuToBuy = "diceduel.diamonds600";
                topImage.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(R.string.house_ads_text_buy_diamonds_600_v1);
                mainImage.setImageResource(R.drawable.house_ads_buy_600_diamond_v1_picture);
                topImage.setImageResource(R.drawable.house_ads_buy_600_diamond_v1_label);
                if (TextUtils.isEmpty(sku.getSkuPrice(skuToBuy))) {
                    progressCircle.setVisibility(View.VISIBLE);
                    acceptButton.setVisibility(View.GONE);
                } else {
                    progressCircle.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.VISIBLE);
                    acceptButton.setText(sku.getSkuPrice(skuToBuy));
                }
                break;
            case BUY_DIAMONDS_600_V2:
                skuToBuy = "diceduel.diamonds600";
                topImage.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(R.string.house_ads_text_buy_diamonds_600_v2);
                mainImage.setImageResource(R.drawable.house_ads_buy_600_diamond_v2_picture);
                topImage.setImageResource(R.drawable.house_ads_buy_600_diamond_v2_label);
                if (TextUtils.isEmpty(sku.getSkuPrice(skuToBuy))) {
                    progressCircle.setVisibility(View.VISIBLE);
                    acceptButton.setVisibility(View.GONE);
                } else {
                    progressCircle.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.VISIBLE);
                    acceptButton.setText(sku.getSkuPrice(skuToBuy));
                }
                break;
            case BUY_DIAMONDS_600_V3:
                skuToBuy = "diceduel.diamonds600";
                topImage.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(R.string.house_ads_text_buy_diamonds_600_v3);
                mainImage.setImageResource(R.drawable.house_ads_buy_600_diamond_v3_picture);
                topImage.setImageResource(R.drawable.house_ads_buy_600_diamond_v3_label);
                if (TextUtils.isEmpty(sku.getSkuPrice(skuToBuy))) {
                    progressCircle.setVisibility(View.VISIBLE);
                    acceptButton.setVisibility(View.GONE);
                } else {
                    progressCircle.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.VISIBLE);
                    acceptButton.setText(sku.getSkuPrice(skuToBuy));
                }
                break;
            // The 2000 pack has two variants that share one label.
            case BUY_DIAMONDS_2000_V1:
                skuToBuy = "diceduel.diamonds2000";
                topImage.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(R.string.house_ads_text_buy_diamonds_2000_v1);
                mainImage.setImageResource(R.drawable.house_ads_buy_2000_diamond_v1_picture);
                topImage.setImageResource(R.drawable.house_ads_buy_2000_diamond_label);
                if (TextUtils.isEmpty(sku.getSkuPrice(skuToBuy))) {
                    progressCircle.setVisibility(View.VISIBLE);
                    acceptButton.setVisibility(View.GONE);
                } else {
                    progressCircle.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.VISIBLE);
                    acceptButton.setText(sku.getSkuPrice(skuToBuy));
                }
                break;
            case BUY_DIAMONDS_2000_V2:
                skuToBuy = "diceduel.diamonds2000";
                topImage.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(R.string.house_ads_text_buy_diamonds_2000_v2);
                mainImage.setImageResource(R.drawable.house_ads_buy_2000_diamond_v2_picture);
                topImage.setImageResource(R.drawable.house_ads_buy_2000_diamond_label);
                if (TextUtils.isEmpty(sku.getSkuPrice(skuToBuy))) {
                    progressCircle.setVisibility(View.VISIBLE);
                    acceptButton.setVisibility(View.GONE);
                } else {
                    progressCircle.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.VISIBLE);
                    acceptButton.setText(sku.getSkuPrice(skuToBuy));
                }
                break;
            // The 6000 pack has two variants, each with its own label.
            case BUY_DIAMONDS_6000_V1:
                skuToBuy = "diceduel.diamonds6000";
                topImage.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(R.string.house_ads_text_buy_diamonds_6000_v1);
                mainImage.setImageResource(R.drawable.house_ads_buy_6000_diamond_v1_picture);
                topImage.setImageResource(R.drawable.house_ads_buy_6000_diamond_v1_label);
                if (TextUtils.isEmpty(sku.getSkuPrice(skuToBuy))) {
                    progressCircle.setVisibility(View.VISIBLE);
                    acceptButton.setVisibility(View.GONE);
                } else {
                    progressCircle.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.VISIBLE);
                    acceptButton.setText(sku.getSkuPrice(skuToBuy));
                }
                break;
            case BUY_DIAMONDS_6000_V2:
                skuToBuy = "diceduel.diamonds6000";
                topImage.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(R.string.house_ads_text_buy_diamonds_6000_v2);
                mainImage.setImageResource(R.drawable.house_ads_buy_6000_diamond_v2_picture);
                topImage.setImageResource(R.drawable.house_ads_buy_6000_diamond_v2_label);
                if (TextUtils.isEmpty(sku.getSkuPrice(skuToBuy))) {
                    progressCircle.setVisibility(View.VISIBLE);
                    acceptButton.setVisibility(View.GONE);
                } else {
                    progressCircle.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.VISIBLE);
                    acceptButton.setText(sku.getSkuPrice(skuToBuy));
                }
                break;
            case BUY_DIAMONDS_20000_V1:
                // The dot inside this id is part of the literal, and updateUI uses the identical
                // string, so both must change together.
                skuToBuy = "diceduel.diamonds20.000";
                topImage.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(R.string.house_ads_text_buy_diamonds_20000_v1);
                mainImage.setImageResource(R.drawable.house_ads_buy_20000_diamond_v1_picture);
                topImage.setImageResource(R.drawable.house_ads_buy_20000_diamond_v1_label);
                if (TextUtils.isEmpty(sku.getSkuPrice(skuToBuy))) {
                    progressCircle.setVisibility(View.VISIBLE);
                    acceptButton.setVisibility(View.GONE);
                } else {
                    progressCircle.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.VISIBLE);
                    acceptButton.setText(sku.getSkuPrice(skuToBuy));
                }
                break;
            case BUY_DIAMONDS_20000_V2:
                skuToBuy = "diceduel.diamonds20.000";
                topImage.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(R.string.house_ads_text_buy_diamonds_20000_v2);
                mainImage.setImageResource(R.drawable.house_ads_buy_20000_diamond_v2_picture);
                topImage.setImageResource(R.drawable.house_ads_buy_20000_diamond_v2_label);
                if (TextUtils.isEmpty(sku.getSkuPrice(skuToBuy))) {
                    progressCircle.setVisibility(View.VISIBLE);
                    acceptButton.setVisibility(View.GONE);
                } else {
                    progressCircle.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.VISIBLE);
                    acceptButton.setText(sku.getSkuPrice(skuToBuy));
                }
                break;
            case BUY_PREMIUM_V1:
                // Subscription ad. It hides the regular layout entirely and shows the subscription
                // layout with the FAQ button. The price comes from getSubscriptionPrice rather
                // than getSkuPrice.
                skuToBuy = "diceclubs.vip.monthly";
                regularAd.setVisibility(View.GONE);
                subscriptionLayout.setVisibility(View.VISIBLE);
                infoFaqButton.setVisibility(View.VISIBLE);
                subscribeTopImageView.setImageResource(R.drawable.house_ads_premium_v1_picture);
                // Until a subscription price exists, only the subscription spinner is visible.
                // updateUI2 fills in the button and text once onSubscriptionLoaded fires.
                if (TextUtils.isEmpty(sku.getSubscriptionPrice(skuToBuy))) {
                    subscribeTextView.setVisibility(View.GONE);
                    subscribeButton.setVisibility(View.GONE);
                    subscriptionProgressCircle.setVisibility(View.VISIBLE);
                } else {
                    subscribeTextView.setVisibility(View.VISIBLE);
                    subscribeButton.setVisibility(View.VISIBLE);
                    subscriptionProgressCircle.setVisibility(View.GONE);
                    // With a trial available the button offers the free trial. Otherwise it offers
                    // VIP, with the text built by inserting the monthly price into
                    // subscribe_for_xxx.
                    if (isTrialAvailable) {
                        subscribeButton.setText(R.string.try_for_free);
                        subscribeTextView.setText(R.string.sybscription_trial_end_charge_text);
                    } else {
                        subscribeButton.setText(R.string.become_vip);
                        subscribeTextView.setText(String.format(getString(R.string.subscribe_for_xxx), sku.getSubscriptionPrice(skuToBuy)));
                    }
                }
                break;
            case BUY_PREMIUM_V2:
                // Same as V1 except for the top picture.
                skuToBuy = "diceclubs.vip.monthly";
                regularAd.setVisibility(View.GONE);
                subscriptionLayout.setVisibility(View.VISIBLE);
                infoFaqButton.setVisibility(View.VISIBLE);
                subscribeTopImageView.setImageResource(R.drawable.house_ads_premium_v2_picture);
                if (TextUtils.isEmpty(sku.getSubscriptionPrice(skuToBuy))) {
                    subscribeTextView.setVisibility(View.GONE);
                    subscribeButton.setVisibility(View.GONE);
                    subscriptionProgressCircle.setVisibility(View.VISIBLE);
                } else {
                    subscribeTextView.setVisibility(View.VISIBLE);
                    subscribeButton.setVisibility(View.VISIBLE);
                    subscriptionProgressCircle.setVisibility(View.GONE);
                    if (isTrialAvailable) {
                        subscribeButton.setText(R.string.try_for_free);
                        subscribeTextView.setText(R.string.sybscription_trial_end_charge_text);
                    } else {
                        subscribeButton.setText(R.string.become_vip);
                        subscribeTextView.setText(String.format(getString(R.string.subscribe_for_xxx), sku.getSubscriptionPrice(skuToBuy)));
                    }
                }
                break;
            // Ad-removal purchase. onPurchaseResult recognises these three ids and sets
            // disableAds, so the caller learns through HOUSE_ADS_DISABLE_ADS to stop showing ads.
            case BUY_NO_ADS_30_V1:
                skuToBuy = "yahtzy_remove_ads_30_days";
                topImage.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(R.string.house_ads_text_buy_no_ads_30_v1);
                mainImage.setImageResource(R.drawable.house_ads_no_ads_30_v1_picture);
                topImage.setImageResource(R.drawable.house_ads_no_ads_30_label);
                if (TextUtils.isEmpty(sku.getSkuPrice(skuToBuy))) {
                    progressCircle.setVisibility(View.VISIBLE);
                    acceptButton.setVisibility(View.GONE);
                } else {
                    progressCircle.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.VISIBLE);
                    acceptButton.setText(sku.getSkuPrice(skuToBuy));
                }
                break;
            case BUY_NO_ADS_30_V3:
                skuToBuy = "yahtzy_remove_ads_30_days";
                topImage.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(R.string.house_ads_text_buy_no_ads_30_v3);
                mainImage.setImageResource(R.drawable.house_ads_no_ads_30_v3_picture);
                topImage.setImageResource(R.drawable.house_ads_no_ads_30_label);
                if (TextUtils.isEmpty(sku.getSkuPrice(skuToBuy))) {
                    progressCircle.setVisibility(View.VISIBLE);
                    acceptButton.setVisibility(View.GONE);
                } else {
                    progressCircle.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.VISIBLE);
                    acceptButton.setText(sku.getSkuPrice(skuToBuy));
                }
                break;
            // 180-day variant, with the same flow and its own labels per variant.
            case BUY_NO_ADS_180_V1:
                skuToBuy = "yahtzy_remove_ads_180_days";
                topImage.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(R.string.house_ads_text_buy_no_ads_180_v1);
                mainImage.setImageResource(R.drawable.house_ads_no_ads_180_v1_picture);
                topImage.setImageResource(R.drawable.house_ads_no_ads_180_v1_label);
                if (TextUtils.isEmpty(sku.getSkuPrice(skuToBuy))) {
                    progressCircle.setVisibility(View.VISIBLE);
                    acceptButton.setVisibility(View.GONE);
                } else {
                    progressCircle.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.VISIBLE);
                    acceptButton.setText(sku.getSkuPrice(skuToBuy));
                }
                break;
            case BUY_NO_ADS_180_V2:
                skuToBuy = "yahtzy_remove_ads_180_days";
                topImage.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(R.string.house_ads_text_buy_no_ads_180_v2);
                mainImage.setImageResource(R.drawable.house_ads_no_ads_180_v2_picture);
                topImage.setImageResource(R.drawable.house_ads_no_ads_180_v2_label);
                if (TextUtils.isEmpty(sku.getSkuPrice(skuToBuy))) {
                    progressCircle.setVisibility(View.VISIBLE);
                    acceptButton.setVisibility(View.GONE);
                } else {
                    progressCircle.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.VISIBLE);
                    acceptButton.setText(sku.getSkuPrice(skuToBuy));
                }
                break;
            // 360-day variant. Both variants share one label.
            case BUY_NO_ADS_360_V1:
                skuToBuy = "yahtzy_remove_ads_360_days";
                topImage.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(R.string.house_ads_text_buy_no_ads_360_v1);
                mainImage.setImageResource(R.drawable.house_ads_no_ads_360_v1_picture);
                topImage.setImageResource(R.drawable.house_ads_no_ads_360_label);
                if (TextUtils.isEmpty(sku.getSkuPrice(skuToBuy))) {
                    progressCircle.setVisibility(View.VISIBLE);
                    acceptButton.setVisibility(View.GONE);
                } else {
                    progressCircle.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.VISIBLE);
                    acceptButton.setText(sku.getSkuPrice(skuToBuy));
                }
                break;
            case BUY_NO_ADS_360_V2:
                skuToBuy = "yahtzy_remove_ads_360_days";
                topImage.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(R.string.house_ads_text_buy_no_ads_360_v2);
                mainImage.setImageResource(R.drawable.house_ads_no_ads_360_v2_picture);
                topImage.setImageResource(R.drawable.house_ads_no_ads_360_label);
                if (TextUtils.isEmpty(sku.getSkuPrice(skuToBuy))) {
                    progressCircle.setVisibility(View.VISIBLE);
                    acceptButton.setVisibility(View.GONE);
                } else {
                    progressCircle.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.VISIBLE);
                    acceptButton.setText(sku.getSkuPrice(skuToBuy));
                }
                break;
            case ENABLE_NOTIFICATION_V1:
                // Same placement rule as the account prompts, kept in its own local.
                boolean small = false;
                if (adsDetails.adPlacement == HouseAdsManager.AD_PLACEMENT.FINAL || adsDetails.adPlacement == HouseAdsManager.AD_PLACEMENT.FINAL_QUICK) {
                    small = true;
                }
                if (small) {
                    noButtonText.setVisibility(View.VISIBLE);
                    noButtonText.setText(R.string.house_ads_button_enable_notification_no_button_v1);
                }
                topImage.setVisibility(View.GONE);
                progressCircle.setVisibility(View.GONE);
                acceptButton.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                mainImage.setImageResource(R.drawable.house_ads_enable_notification_v1_picture);
                titleTextView.setText(R.string.house_ads_text_enable_notification_v1);
                acceptButton.setText(R.string.house_ads_button_enable_notification_v1);
                break;
            case ENABLE_NOTIFICATION_V2:
                // The placement test is inlined here. V2 and V3 differ in caption, picture and
                // title.
                if (adsDetails.adPlacement == HouseAdsManager.AD_PLACEMENT.FINAL || adsDetails.adPlacement == HouseAdsManager.AD_PLACEMENT.FINAL_QUICK) {
                    noButtonText.setVisibility(View.VISIBLE);
                    noButtonText.setText(R.string.house_ads_button_enable_notification_no_button_v2);
                }
                topImage.setVisibility(View.GONE);
                progressCircle.setVisibility(View.GONE);
                acceptButton.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                mainImage.setImageResource(R.drawable.house_ads_enable_notification_v2_picture);
                titleTextView.setText(R.string.house_ads_text_enable_notification_v2);
                acceptButton.setText(R.string.house_ads_button_enable_notification_v2);
                break;
            case ENABLE_NOTIFICATION_V3:
                if (adsDetails.adPlacement == HouseAdsManager.AD_PLACEMENT.FINAL || adsDetails.adPlacement == HouseAdsManager.AD_PLACEMENT.FINAL_QUICK) {
                    noButtonText.setVisibility(View.VISIBLE);
                    noButtonText.setText(R.string.house_ads_button_enable_notification_no_button_v3);
                }
                topImage.setVisibility(View.GONE);
                progressCircle.setVisibility(View.GONE);
                acceptButton.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.VISIBLE);
                mainImage.setImageResource(R.drawable.house_ads_enable_notification_v3_picture);
                titleTextView.setText(R.string.house_ads_text_enable_notification_v3);
                acceptButton.setText(R.string.house_ads_button_enable_notification_v2);
                break;
            case CHANGE_DICE_V1:
                // Dice prompts have no product and no label. Only V3 adds a decline caption on the
                // FINAL placements.
                topImage.setVisibility(View.GONE);
                progressCircle.setVisibility(View.GONE);
                titleTextView.setVisibility(View.VISIBLE);
                mainImage.setImageResource(R.drawable.house_ads_change_dice_v1_picture);
                titleTextView.setText(R.string.house_ads_text_change_dice_v1);
                acceptButton.setVisibility(View.VISIBLE);
                acceptButton.setText(R.string.house_ads_button_your_dice);
                break;
            case CHANGE_DICE_V2:
                topImage.setVisibility(View.GONE);
                progressCircle.setVisibility(View.GONE);
                titleTextView.setVisibility(View.VISIBLE);
                mainImage.setImageResource(R.drawable.house_ads_change_dice_v2_picture);
                titleTextView.setText(R.string.house_ads_text_change_dice_v2);
                acceptButton.setVisibility(View.VISIBLE);
                acceptButton.setText(R.string.house_ads_button_your_dice);
                break;
            case CHANGE_DICE_V3:
                if (adsDetails.adPlacement == HouseAdsManager.AD_PLACEMENT.FINAL || adsDetails.adPlacement == HouseAdsManager.AD_PLACEMENT.FINAL_QUICK) {
                    noButtonText.setVisibility(View.VISIBLE);
                    noButtonText.setText(R.string.house_ads_text_change_dice_v3_no_button);
                }
                topImage.setVisibility(View.GONE);
                progressCircle.setVisibility(View.GONE);
                titleTextView.setVisibility(View.VISIBLE);
                mainImage.setImageResource(R.drawable.house_ads_change_dice_v3_picture);
                titleTextView.setText(R.string.house_ads_text_change_dice_v3);
                acceptButton.setVisibility(View.VISIBLE);
                acceptButton.setText(R.string.house_ads_button_your_dice);
                break;
            case CHANGE_CUP_V1:
                // Cup prompts follow the same pattern. Only V2 adds a decline caption.
                topImage.setVisibility(View.GONE);
                progressCircle.setVisibility(View.GONE);
                titleTextView.setVisibility(View.VISIBLE);
                mainImage.setImageResource(R.drawable.house_ads_change_cup_v1_picture);
                titleTextView.setText(R.string.house_ads_text_change_cup_v1);
                acceptButton.setVisibility(View.VISIBLE);
                acceptButton.setText(R.string.house_ads_button_your_cups);
                break;
            case CHANGE_CUP_V2:
                if (adsDetails.adPlacement == HouseAdsManager.AD_PLACEMENT.FINAL || adsDetails.adPlacement == HouseAdsManager.AD_PLACEMENT.FINAL_QUICK) {
                    noButtonText.setVisibility(View.VISIBLE);
                    noButtonText.setText(R.string.house_ads_text_change_cup_v2_no_button);
                }
                topImage.setVisibility(View.GONE);
                progressCircle.setVisibility(View.GONE);
                titleTextView.setVisibility(View.VISIBLE);
                mainImage.setImageResource(R.drawable.house_ads_change_cup_v2_picture);
                titleTextView.setText(R.string.house_ads_text_change_cup_v2);
                acceptButton.setVisibility(View.VISIBLE);
                acceptButton.setText(R.string.house_ads_button_your_cups);
                break;
            case SPECIAL_OFFER:
                // The product id comes from the stored offer rather than a literal, so the button
                // price and the later purchase both follow whatever offer is saved in preferences.
                skuToBuy = specialOffer.offer.productId;
                topImage.setVisibility(View.GONE);
                // The generic picture is swapped for the offer image, which ImageLoader fetches
                // from the offer's URL.
                mainImage.setVisibility(View.GONE);
                specialOfferImage.setVisibility(View.VISIBLE);
                progressCircle.setVisibility(View.GONE);
                titleTextView2.setVisibility(View.VISIBLE);
                ImageLoader.setUrlDrawable(specialOfferImage, specialOffer.offer.imageMain);
                // The remaining time until validTill, rounded down by TimeCop, goes into
                // special_offer_ends_in_xxx. Any doubled period in the formatted text is then
                // collapsed to one.
                titleTextView2.setText(String.format(getString(R.string.special_offer_ends_in_xxx),
                        TimeCop.getRemainingTimeFloor(specialOffer.validTill, this)).replace("..", "."));
                if (TextUtils.isEmpty(sku.getSkuPrice(specialOffer.offer.productId))) {
                    progressCircle.setVisibility(View.VISIBLE);
                    acceptButton.setVisibility(View.GONE);
                } else {
                    progressCircle.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.VISIBLE);
                    acceptButton.setText(sku.getSkuPrice(specialOffer.offer.productId));
                }
                break;
            case STARTER_PACK:
                // Starter pack purchase. It has no label and uses the same price-or-spinner rule
                // as the other products.
                skuToBuy = "diceclubs.starterpack";
                topImage.setVisibility(View.GONE);
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(R.string.starter_pack_description);
                mainImage.setImageResource(R.drawable.house_ads_starter_pack_interstitial);
                if (TextUtils.isEmpty(sku.getSkuPrice(skuToBuy))) {
                    progressCircle.setVisibility(View.VISIBLE);
                    acceptButton.setVisibility(View.GONE);
                } else {
                    progressCircle.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.VISIBLE);
                    acceptButton.setText(sku.getSkuPrice(skuToBuy));
                }
                break;
            default:
                // Fallback for any ad name not listed above: a logo, a fixed title and a CLOSE
                // button. acceptButtonClose makes that button simply finish.
                topImage.setVisibility(View.GONE);
                progressCircle.setVisibility(View.GONE);
                titleTextView.setVisibility(View.VISIBLE);
                mainImage.setImageResource(R.drawable.logo_dice);
                titleTextView.setText("DICE CLUBS");
                acceptButton.setVisibility(View.VISIBLE);
                acceptButton.setText("CLOSE");
                acceptButtonClose = true;
                break;
        }
        //at the end we have to determine whether we want to use the countdown and the close button,
        //or just the arrows back!
        if (adsDetails.adPlacement == HouseAdsManager.AD_PLACEMENT.ON_DEMAND_SHOW) {
            // On-demand shows get only the back arrow: no countdown and no random close button.
            backButton.setVisibility(View.VISIBLE);
            close1.setVisibility(View.GONE);
            close2.setVisibility(View.GONE);
            circleDownCounter.setVisibility(View.GONE);
            countdownTextView.setVisibility(View.GONE);
        } else {
            // Purchase ads outside SUMMARY use the countdown. For example, BUY_DIAMONDS_250_V1 at
            // MENU sets skuToBuy, so it returns here with the accept button in whatever state the
            // price check left.
            if (!TextUtils.isEmpty(skuToBuy) && adsDetails.adPlacement != HouseAdsManager.AD_PLACEMENT.SUMMARY) {
                showCountdown();
                return;
            }
            // Ads without a product, and every ad at SUMMARY, get a random close button instead of
            // the countdown.
            showCloseButton();
            if (adsDetails.adPlacement == HouseAdsManager.AD_PLACEMENT.SUMMARY) {
                // At SUMMARY the accept button is always hidden, even when a price was shown
                // above.
                acceptButton.setVisibility(View.GONE);
                return;
            }
            // Otherwise the button stays only for MENU or when buttonAlwaysVisible is set. For
            // example, CREATE_NAME_V1 at FINAL ends with the button hidden and the decline caption
            // shown.
            if (adsDetails.adPlacement == HouseAdsManager.AD_PLACEMENT.MENU ||
                    adsDetails.buttonAlwaysVisible) {
                acceptButton.setVisibility(View.VISIBLE);
            } else {
                acceptButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Switches to close-button mode by hiding the countdown bar. Since onResume checks that bar,
     * hiding it also keeps any timer from being restarted.
     */
    private void showCloseButton() {
        bottomBarRL.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        // nextInt(100) gives 0 to 99, which is 50 even and 50 odd values, so each button is picked
        // with equal chance.
        if (new Random().nextInt(100) % 2 == 0) {
            close1.setVisibility(View.VISIBLE);
            close2.setVisibility(View.GONE);
        } else {
            close1.setVisibility(View.GONE);
            close2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the countdown bar and starts the timer from millisUntilFinished, which is 5000 ms on
     * the first show. Both close buttons stay hidden, and the back arrow appears only in onFinish.
     */
    private void showCountdown() {
        bottomBarRL.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        startCountDown(millisUntilFinished);
        close1.setVisibility(View.GONE);
        close2.setVisibility(View.GONE);
    }

    @UiThread
    void updateUI() {
        // The spinner is hidden unconditionally. Ad names not listed in the switch keep their
        // existing button text.
        progressCircle.setVisibility(View.GONE);
        acceptButton.setVisibility(View.VISIBLE);
        switch (adsDetails.adName) {
            case SILVER_WHEEL_V1:
            case SILVER_WHEEL_V2:
            case SILVER_WHEEL_V3:
                acceptButton.setText(sku.getSkuPrice("diceduel.wheel.silver"));
                break;
            case GOLD_WHEEL_V1:
            case GOLD_WHEEL_V2:
            case GOLD_WHEEL_V3:
                acceptButton.setText(sku.getSkuPrice("diceduel.wheel.gold"));
                break;
            case BUY_DIAMONDS_250_V1:
            case BUY_DIAMONDS_250_V2:
            case BUY_DIAMONDS_250_V3:
                acceptButton.setText(sku.getSkuPrice("diceduel.diamonds250"));
                break;
            case BUY_DIAMONDS_600_V1:
            case BUY_DIAMONDS_600_V2:
            case BUY_DIAMONDS_600_V3:
                acceptButton.setText(sku.getSkuPrice("diceduel.diamonds600"));
                break;
            case BUY_DIAMONDS_2000_V1:
            case BUY_DIAMONDS_2000_V2:
                acceptButton.setText(sku.getSkuPrice("diceduel.diamonds2000"));
                break;
            case BUY_DIAMONDS_6000_V1:
            case BUY_DIAMONDS_6000_V2:
                acceptButton.setText(sku.getSkuPrice("diceduel.diamonds6000"));
                break;
            case BUY_DIAMONDS_20000_V1:
            case BUY_DIAMONDS_20000_V2:
                acceptButton.setText(sku.getSkuPrice("diceduel.diamonds20.000"));
                break;
            case BUY_NO_ADS_30_V1:
            case BUY_NO_ADS_30_V3:
                acceptButton.setText(sku.getSkuPrice("yahtzy_remove_ads_30_days"));
                break;
            case BUY_NO_ADS_180_V1:
            case BUY_NO_ADS_180_V2:
                acceptButton.setText(sku.getSkuPrice("yahtzy_remove_ads_180_days"));
                break;
            case BUY_NO_ADS_360_V1:
            case BUY_NO_ADS_360_V2:
                acceptButton.setText(sku.getSkuPrice("yahtzy_remove_ads_360_days"));
                break;
            case SPECIAL_OFFER:
                // The special offer price is looked up by the stored offer's product id, as in
                // afterView.
                acceptButton.setText(sku.getSkuPrice(specialOffer.offer.productId));
                break;
            case STARTER_PACK:
                acceptButton.setText(sku.getSkuPrice("diceclubs.starterpack"));
                break;
        }
        // The final visibility follows only the placement and the buttonAlwaysVisible flag,
        // whatever the switch above did. MENU or the flag keeps the button shown; any other
        // placement hides it.
        if (adsDetails.adPlacement == HouseAdsManager.AD_PLACEMENT.MENU ||
                adsDetails.buttonAlwaysVisible) {
            acceptButton.setVisibility(View.VISIBLE);
        } else {
            acceptButton.setVisibility(View.GONE);
        }
    }

    @UiThread
    void updateUI2() {
        switch (adsDetails.adName) {
            case BUY_PREMIUM_V1:
            case BUY_PREMIUM_V2:
                subscriptionProgressCircle.setVisibility(View.GONE);
                // If the price is still empty, only the spinner disappears and the button stays
                // hidden.
                if (!TextUtils.isEmpty(sku.getSubscriptionPrice("diceclubs.vip.monthly"))) {
                    subscribeButton.setVisibility(View.VISIBLE);
                    if (isTrialAvailable) {
                        subscribeButton.setText(R.string.try_for_free);
                        subscribeTextView.setVisibility(View.VISIBLE);
                        // Unlike afterView, the trial text here gets the monthly price inserted
                        // through String.format.
                        subscribeTextView.setText(String.format(getString(R.string.sybscription_trial_end_charge_text), sku.getSubscriptionPrice("diceclubs.vip.monthly")));
                    } else {
                        subscribeButton.setText(R.string.become_vip);
                        subscribeTextView.setVisibility(View.VISIBLE);
                        subscribeTextView.setText(String.format(getString(R.string.subscribe_for_xxx), sku.getSubscriptionPrice("diceclubs.vip.monthly")));
                    }
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        // Cancelling stops the ticks. millisUntilFinished keeps the value of the last tick, so
        // onResume can continue from there.
        super.onPause();
        if (countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    protected void onResume() {
        // isShown is true only while the countdown bar and all its ancestors are visible. For
        // example, a pause at 3200 ms left restarts a 3200 ms timer here, while close-button mode,
        // which hides the bar, never restarts it.
        super.onResume();
        if (bottomBarRL.isShown()) {
            startCountDown(millisUntilFinished);
        }
    }

    /**
     * Starts a new timer of initTime milliseconds that ticks every 30 ms, storing it in
     * countDownTimer so that onPause can cancel it.
     */
    private void startCountDown(final long initTime) {
        countDownTimer = new CountDownTimer(initTime, 30) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The qualified name is needed because the parameter shadows the field. The field
                // keeps the remaining time for a later resume.
                HouseAdsActivity.this.millisUntilFinished = millisUntilFinished;
                // The percentage is measured against the full 5000 ms even after a resume. For
                // example, 3200 ms left gives 3200 * 100 / 5000 = 64.
                float percent = (millisUntilFinished * 100.0f / (1000 * COUNTDOWN_TIME));
                circleDownCounter.updatePercent(percent);
                // Shows the whole seconds left, rounded up. 64 % gives (int)(64 * 5 / 100) + 1 =
                // (int)3.2 + 1 = 4, and 4999 ms gives (int)4.999 + 1 = 5.
                countdownTextView.setText(Integer.toString((int) (percent * COUNTDOWN_TIME / 100) + 1));
            }

            @Override
            public void onFinish() {
                // When time runs out, the back arrow becomes the way out and the counter views are
                // hidden. The bar itself stays visible.
                backButton.setVisibility(View.VISIBLE);
                countdownTextView.setVisibility(View.GONE);
                circleDownCounter.setVisibility(View.GONE);
            }
        };
        countDownTimer.start();
    }

    /**
     * Sent as HOUSE_ADS_DISABLE_ADS, but only when a purchase is present. It is set by an
     * ad-removal purchase or by disableAds().
     */
    private boolean disableAds;

    /**
     * Marks that the caller should stop ads. It takes effect only through the next closeAds that
     * has a purchase.
     */
    public void disableAds() {
        this.disableAds = true;
    }

    /**
     * Stores a purchase so that a later closeAds reports it as an action result with its JSON.
     */
    public void passPurchaseForward(Purchase purchase) {
        this.purchase = purchase;
    }

    @Click
    void subscribeButton() {
        startKeypressPlayer();
        sku.buySubscription("diceclubs.vip.monthly", isTrialAvailable);
    }

    @Click
    void acceptButton() {
        startKeypressPlayer();
        // The fallback ad finishes without setResult, so the caller receives RESULT_CANCELED with
        // no data.
        if (acceptButtonClose) {
            finish();
        } else {
            switch (adsDetails.adName) {
                case SILVER_WHEEL_V1:
                case SILVER_WHEEL_V2:
                case SILVER_WHEEL_V3:
                case GOLD_WHEEL_V1:
                case GOLD_WHEEL_V2:
                case GOLD_WHEEL_V3:
                case BUY_DIAMONDS_250_V1:
                case BUY_DIAMONDS_250_V2:
                case BUY_DIAMONDS_250_V3:
                case BUY_DIAMONDS_600_V1:
                case BUY_DIAMONDS_600_V2:
                case BUY_DIAMONDS_600_V3:
                case BUY_DIAMONDS_2000_V1:
                case BUY_DIAMONDS_2000_V2:
                case BUY_DIAMONDS_6000_V1:
                case BUY_DIAMONDS_6000_V2:
                case BUY_DIAMONDS_20000_V1:
                case BUY_DIAMONDS_20000_V2:
                case BUY_NO_ADS_30_V1:
                case BUY_NO_ADS_30_V3:
                case BUY_NO_ADS_180_V1:
                case BUY_NO_ADS_180_V2:
                case BUY_NO_ADS_360_V1:
                case BUY_NO_ADS_360_V2:
                case STARTER_PACK:
                    // Starts the purchase of the product chosen in afterView. The screen stays
                    // open until onPurchaseResult or a close click.
                    sku.buySkuItem(skuToBuy, this);
                    break;
                case SPECIAL_OFFER:
                    // The offer is checked with the server by its id before buying, so a purchase
                    // starts only for an offer that is still valid.
                    gameCommunication.specialOfferValidation(specialOffer.offer.id, new GameCommunication.SpecialOfferListener() {
                        @Override
                        public void onGetSpecialOffer(SpecialOffer specialOffer) {

                        }

                        @Override
                        public void onValidation(SpecialOffer.Validation validation) {
                            // The offer counts as unavailable when the response is null, not
                            // marked valid, or names a different product than skuToBuy. In that
                            // case an information dialog replaces the purchase.
                            if (validation == null || !validation.valid || !TextUtils.equals(skuToBuy, validation.productId)) {
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                if (fragmentManager != null) {
                                    HipekInformationSimpleDialog hipekInformationSimpleDialog = new HipekInformationSimpleDialog_();
                                    Bundle b = new Bundle();
                                    b.putString("inf_text", getString(R.string.special_offer_no_longer_available));
                                    b.putInt("hipek_state", 25);
                                    hipekInformationSimpleDialog.setArguments(b);
                                    hipekInformationSimpleDialog.show(fragmentManager, "hipekInformationDialog");
                                }
                            } else {
                                // Purchase starts only after a positive validation whose product
                                // matches the displayed one.
                                sku.buySkuItem(skuToBuy, HouseAdsActivity.this);
                            }
                        }

                        @Override
                        public void onError(int errorCode) {
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            if (fragmentManager != null) {
                                HipekInformationSimpleDialog hipekInformationSimpleDialog = new HipekInformationSimpleDialog_();
                                Bundle b = new Bundle();
                                b.putString("inf_text", getString(R.string.special_offer_no_longer_available));
                                b.putInt("hipek_state", 25);
                                hipekInformationSimpleDialog.setArguments(b);
                                hipekInformationSimpleDialog.show(fragmentManager, "hipekInformationDialog");
                            }
                        }
                    });
                    break;
                default:
                    // further purchasable ad types without an own layout, identified by their enum position
                    switch (adsDetails.adName.ordinal()) {
                        case 38:
                        case 41:
                        case 44:
                        case 45:
                        case 46:
                        case 47:
                        case 49:
                        case 53:
                        case 56:
                            // Returning here skips the result intent below, so these ads stay open
                            // while the purchase runs.
                            sku.buySkuItem(skuToBuy, this);
                            return;
                    }
                    // Non-purchase ads report the action, with name and placement, and close. The
                    // caller is left to perform the promoted action.
                    Intent data = new Intent();
                    data.putExtra(HOUSE_ADS_CLOSE_REASON, HOUSE_ADS_ACTION_BUTTON);
                    data.putExtra(HOUSE_ADS_AD_NAME, adsDetails.adName.name());
                    data.putExtra(HOUSE_ADS_PLACEMENT, adsDetails.adPlacement.getAdPlacementName());
                    setResult(RESULT_OK, data);
                    finish();
            }
        }
    }

    @Override
    public void onPurchaseCanceled() {
    }

    @Override
    public void onPurchaseResult(Purchase purchase) {
        // With zero remaining, any later startCountDown would finish at once instead of restarting
        // from the old time.
        millisUntilFinished = 0;
        this.purchase = purchase;
        // Only the three ad-removal ids set disableAds. Every other product closes without it.
        switch (skuToBuy) {
            case "yahtzy_remove_ads_30_days":
            case "yahtzy_remove_ads_180_days":
            case "yahtzy_remove_ads_360_days":
                disableAds = true;
                break;
        }
        // closeAds now sees a non-null purchase and writes the action result with the purchase
        // JSON.
        closeAds();
    }

    @Override
    public void onBackPressed() {
        // back press is ignored
    }

    @Click
    void closeAds() {
        startKeypressPlayer();
        Intent data = new Intent();
        if (purchase != null) {
            // The purchase is serialized with Gson so it fits in a string extra. The caller is
            // expected to parse it back into a Purchase.
            Gson gson = new GsonBuilder().create();
            String serializedPurchase = gson.toJson(purchase);
            data.putExtra(HOUSE_ADS_SERIALIZED_PURCHASE_OBJECT, serializedPurchase);
            data.putExtra(HOUSE_ADS_CLOSE_REASON, HOUSE_ADS_ACTION_BUTTON);
            data.putExtra(HOUSE_ADS_DISABLE_ADS, disableAds);
        } else {
            // Without a purchase, only the cancel reason is added. Neither the purchase JSON nor
            // the disable-ads flag is sent.
            data.putExtra(HOUSE_ADS_CLOSE_REASON, HOUSE_ADS_CANCEL_BUTTON);
        }
        data.putExtra(HOUSE_ADS_PLACEMENT, adsDetails.adPlacement.getAdPlacementName());
        data.putExtra(HOUSE_ADS_AD_NAME, adsDetails.adName.name());
        // RESULT_OK is used for every close through this method. Only the acceptButtonClose path
        // finishes without a result.
        setResult(RESULT_OK, data);
        finish();
    }

    @Click
    void infoFaqButton() {
        startKeypressPlayer();
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            Bundle b = new Bundle();
            b.putString("WEB_VIEW_URL", getString(R.string.vip_faq_anchor_point));
            FaqDialog f = new FaqDialog_();
            f.setArguments(b);
            f.show(fm, "faqDialog");
        }
    }

    @Click
    void moreInfo() {
        startKeypressPlayer();
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            Bundle b = new Bundle();
            b.putString("WEB_VIEW_URL", getString(R.string.vip_terms_condition_anchor_point));
            FaqDialog f = new FaqDialog_();
            f.setArguments(b);
            f.show(fm, "faqDialog");
        }
    }

    /**
     * Plays the click sound for every button handler. It recreates the player each time and
     * swallows any failure, so a sound problem never blocks the click action.
     */
    public void startKeypressPlayer() {
        try {
            if (keypressPlayer != null) {
                // The previous player is reset and released before a new one replaces the field,
                // so at most one player is held at a time.
                keypressPlayer.reset();
                keypressPlayer.release();
            }
            // MediaPlayer.create returns null when the sound cannot be prepared, hence the null
            // check before start.
            keypressPlayer = MediaPlayer.create(this, R.raw.keypress);
            if (keypressPlayer != null) keypressPlayer.start();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the billing helper free its resources when the screen goes away.
        sku.onDestroy();
    }

    /**
     * Refreshes the accept button once product prices are available. updateUI moves the work onto
     * the UI thread.
     */
    public void onSkuItemsLoaded() {
        updateUI();
    }

    /**
     * Refreshes the subscription layout once the subscription price is available. updateUI2 moves
     * the work onto the UI thread.
     */
    public void onSubscriptionLoaded() {
        updateUI2();
    }
}
