/*
 * Chooses which in-house promotion to show at each interstitial placement and returns it as a JSON
 * string, and manages one server-provided special offer. After injection, a fixed rotation list is
 * built (only for three UI languages) and any offer saved in preferences is restored.
 * getAdsDetails walks the rotation from a position stored in preferences, skips entries whose
 * flags do not fit the player's state or the placement, and stores the next start position.
 * fetchSpecialOffer either reuses the cached offer or asks the server again; the listener
 * callbacks persist the offer and download its two images, and the offer takes over a placement
 * only once both images are loaded and its conditions hold.
 */
package com.garrolia.kniffel.live.houseads;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.app.NotificationManagerCompat;

import com.garrolia.kniffel.live.Kniffel;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.SpecialOffer;
import com.garrolia.utils.ImageLoader;
import com.garrolia.utils.Log;
import com.garrolia.utils.MyPrefs_;
import com.garrolia.utils.TimeCop;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.ArrayList;
import java.util.List;

/**
 * Created by AndroidAnnotations with the activity as root context. It is also the listener passed
 * to getSpecialOffer, so offer responses and errors come back to this object.
 */
@EBean
public class HouseAdsManager implements GameCommunication.SpecialOfferListener{
    /**
     * Host activity, which supplies the language string, player data, SKU prices and the network
     * client. Both getAdsDetails overloads return null when it is absent.
     */
    @RootContext
    MainActivity mainActivity;

    /**
     * Generated preferences that hold the rotation position, the special offer JSON and the
     * counter between offer showings.
     */
    @Pref
    MyPrefs_ myPrefs;

    /**
     * Taken from the activity in afterInject. fetchSpecialOffer uses it, so that method needs
     * injection to have finished.
     */
    GameCommunication gameCommunication;

    /**
     * Set by the image callbacks in downloadSpecialOfferImages. isSpecialOfferAvailable requires
     * both flags.
     */
    private boolean isImageMainLoaded;
    private boolean isImageShopLoaded;

    /**
     * Rotation of ads, built once in afterInject. A position may hold null as a reserved slot,
     * which the selection loop skips.
     */
    private List<AdsDetails> adsDetailsList = new ArrayList<AdsDetails>();
    /**
     * Current offer, mirrored as JSON in preferences so it survives restarts. Each server response
     * replaces it.
     */
    private SpecialOffer specialOffer;

    /**
     * Runs after injection. It rebuilds the rotation only for "en", "pl" or "de" resources, so any
     * other language leaves the list empty. It then takes the network client and restores the
     * saved offer. A stored string that fails to parse is ignored and leaves the offer null. The
     * image flags stay false here, so a restored offer cannot be shown until its images load
     * again.
     */
    @AfterInject
    void afterInject(){
        // Clearing first keeps the list from doubling if this hook runs again on the same
        // instance.
        adsDetailsList.clear();
        if (TextUtils.equals(mainActivity.getString(R.string.language), "en")
                || TextUtils.equals(mainActivity.getString(R.string.language), "pl")
                || TextUtils.equals(mainActivity.getString(R.string.language), "de")
                ) {
            prepareAds();
        }

        gameCommunication = mainActivity.getGameCommunication();

        String specialOfferString = myPrefs.specialOffer().get();
        // An empty or missing string means no offer was saved, and the field stays null.
        if (!TextUtils.isEmpty(specialOfferString)){
            Gson gson = new Gson();
            try {
                specialOffer = gson.fromJson(specialOfferString, SpecialOffer.class);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Alternative set built with the one-argument constructor. Every entry gets index -1, so the
     * filter in getAdsDetails accepts it without checking any flag, and the rotation simply cycles
     * through all of them in this order.
     */
    private void prepareAdsForTest(){
        adsDetailsList.add(new AdsDetails(AD_NAME.CREATE_NAME_V1    ));
        adsDetailsList.add(new AdsDetails(AD_NAME.CREATE_NAME_V2));
        adsDetailsList.add(new AdsDetails(AD_NAME.CREATE_PASSWORD_V1));
        adsDetailsList.add(new AdsDetails(AD_NAME.CREATE_PASSWORD_V2));
        adsDetailsList.add(new AdsDetails(AD_NAME.CREATE_PASSWORD_V3));
        adsDetailsList.add(new AdsDetails(AD_NAME.JOIN_CLUB_V1));
        adsDetailsList.add(new AdsDetails(AD_NAME.JOIN_CLUB_V2));
        adsDetailsList.add(new AdsDetails(AD_NAME.ADD_PROFILE_PICTURE_V1));
        adsDetailsList.add(new AdsDetails(AD_NAME.ADD_PROFILE_PICTURE_V2));
        adsDetailsList.add(new AdsDetails(AD_NAME.ADD_PROFILE_PICTURE_V3));
        adsDetailsList.add(new AdsDetails(AD_NAME.ADD_PROFILE_PICTURE_V4));
        adsDetailsList.add(new AdsDetails(AD_NAME.CREATE_GALLERY_V1));
        adsDetailsList.add(new AdsDetails(AD_NAME.CREATE_GALLERY_V2));
        adsDetailsList.add(new AdsDetails(AD_NAME.CREATE_GALLERY_V3));
        adsDetailsList.add(new AdsDetails(AD_NAME.INVITE_FRIENDS_V1));
        adsDetailsList.add(new AdsDetails(AD_NAME.INVITE_FRIENDS_V2));
        adsDetailsList.add(new AdsDetails(AD_NAME.INVITE_FRIENDS_V3));
        adsDetailsList.add(new AdsDetails(AD_NAME.INVITE_FRIENDS_V4));
        adsDetailsList.add(new AdsDetails(AD_NAME.INVITE_FRIENDS_V5));
        adsDetailsList.add(new AdsDetails(AD_NAME.SILVER_WHEEL_V1));
        adsDetailsList.add(new AdsDetails(AD_NAME.GOLD_WHEEL_V1));
        adsDetailsList.add(new AdsDetails(AD_NAME.GOLD_WHEEL_V2));
        adsDetailsList.add(new AdsDetails(AD_NAME.EXTRA_MISSION_V1));
        adsDetailsList.add(new AdsDetails(AD_NAME.EXTRA_MISSION_V2));
        adsDetailsList.add(new AdsDetails(AD_NAME.EXTRA_MISSION_V3));

        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_DIAMONDS_250_V1));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_DIAMONDS_250_V2));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_DIAMONDS_600_V1));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_DIAMONDS_600_V2));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_DIAMONDS_2000_V1));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_DIAMONDS_2000_V2));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_DIAMONDS_6000_V1));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_DIAMONDS_6000_V2));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_DIAMONDS_20000_V1));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_DIAMONDS_20000_V2));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_PREMIUM_V1));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_PREMIUM_V2));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_NO_ADS_30_V1));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_NO_ADS_180_V1));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_NO_ADS_180_V2));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_NO_ADS_360_V1));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_NO_ADS_360_V2));
        adsDetailsList.add(new AdsDetails(AD_NAME.ENABLE_NOTIFICATION_V1));
        adsDetailsList.add(new AdsDetails(AD_NAME.ENABLE_NOTIFICATION_V2));
        adsDetailsList.add(new AdsDetails(AD_NAME.ENABLE_NOTIFICATION_V3));
        adsDetailsList.add(new AdsDetails(AD_NAME.CHANGE_DICE_V1));
        adsDetailsList.add(new AdsDetails(AD_NAME.CHANGE_DICE_V2));
        adsDetailsList.add(new AdsDetails(AD_NAME.CHANGE_DICE_V3));
        adsDetailsList.add(new AdsDetails(AD_NAME.CHANGE_CUP_V1));
        adsDetailsList.add(new AdsDetails(AD_NAME.CHANGE_CUP_V2));
    }

    /**
     * Builds the production rotation. The positional flags follow the constructor order: noName,
     * noPassword, noPicture, noClub, noNotification, isLevel5, isLevel10, the three diamond limits
     * (1000, 10000, 50000), buttonAlwaysVisible, then menu, summary and final availability. The
     * counter is also bumped for each null slot, so every entry's index equals its list position
     * plus one. For example, CREATE_NAME_V1 is index 1 at position 0, and the last entry is index
     * 66 at position 65, giving a list of 66.
     */
    private void prepareAds(){
        int i = 0;
        adsDetailsList.add(new AdsDetails(AD_NAME.CREATE_NAME_V1, ++i,              true, false,false,false,false,  false,false,  false,false,false,  false,    true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.JOIN_CLUB_V1, ++i,                false,false,    false,true,false,      true,false,     false,false,false,     false,     true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.INVITE_FRIENDS_V1, ++i,           false,false,    false,false,false,      false,false,    false,false,false,     false,     true,true,true));
        // Wheel entries set only menu availability, so the SUMMARY, FINAL and FINAL_QUICK
        // placements skip them.
        adsDetailsList.add(new AdsDetails(AD_NAME.SILVER_WHEEL_V1, ++i,             false,false,    false,false,false,     false,false,     false,false,false,    false,    true,false,false));
        // Diamond-pack entries set one diamond limit. This one is picked only while the player
        // holds fewer than 1000 diamonds.
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_DIAMONDS_250_V1, ++i,         false,false,    false,false,false,     false,false,     true,false,false,     true,    true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_PREMIUM_V1, ++i,              false,false,    false,false,false,     false,true,     false,false,false,     true,                   true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.ENABLE_NOTIFICATION_V1, ++i,      false,false,    false,false,true,       false,false,    false,false,false,     false,                  true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_NO_ADS_30_V1, ++i,            false,false,    false,false,false,      false,false,    false,false,false,     true,                   true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.CHANGE_DICE_V1, ++i,              false,false,    false,false,false,      false,false,    false,false,false,     false,                  true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.CREATE_PASSWORD_V1, ++i,          false,true,    false,false,false,     false,false,      false,false,false,    false,                    true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.GOLD_WHEEL_V1, ++i,               false,false,    false,false,false,     false,false,     false,false,false,    false,    true,false,false));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_DIAMONDS_2000_V1, ++i,        false,false,    false,false,false,     false,false,     false,false,true,     true,    true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.CHANGE_CUP_V1, ++i,               false,false,    false,false,false,      false,false,    false,false,false,     false,              true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_NO_ADS_180_V1, ++i,           false,false,    false,false,false,     false,false,     false,false,false,    true,           true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_DIAMONDS_20000_V1, ++i,       false,false,    false,false,false,     false,false,     false,false,false,    true,           true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.ADD_PROFILE_PICTURE_V1, ++i,      false,false,    true,false,false,      false,true,      false,false,false,     false,          true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_DIAMONDS_6000_V1, ++i,        false,false,    false,false,false,     false,false,     false,false,false,    true,             true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_NO_ADS_360_V1, ++i,           false,false,    false,false,false,     false,false,     false,false,false,    true,              true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.ENABLE_NOTIFICATION_V3, ++i,      false,false,    false,false,true,       false,false,    false,false,false,     false,                  true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.CREATE_GALLERY_V1, ++i,           false,false,    false,false,false,      false,true,    false,false,false,     false,               true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_DIAMONDS_600_V1, ++i,         false,false,    false,false,false,     false,false,     false,true,false,    true,             true,true,true));
        // Each null slot keeps its index number reserved and is stepped over by the selection
        // loop.
        i++; adsDetailsList.add(null);
        i++; adsDetailsList.add(null);
        adsDetailsList.add(new AdsDetails(AD_NAME.EXTRA_MISSION_V1, ++i,            false,false,    false,false,false,     false,true,     false,false,false,     false,                true,true,true));
        i++; adsDetailsList.add(null);
        adsDetailsList.add(new AdsDetails(AD_NAME.INVITE_FRIENDS_V2, ++i,           false,false,    false,false,false,      false,false,    false,false,false,     false,              true,true,true));
        i++; adsDetailsList.add(null);
        adsDetailsList.add(new AdsDetails(AD_NAME.CHANGE_DICE_V2, ++i,              false,false,    false,false,false,      false,false,     false,false,false,    false,             true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.SILVER_WHEEL_V2, ++i,             false,false,    false,false,false,     false,false,     false,false,false,     false,                   true,false,false));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_DIAMONDS_250_V2, ++i,  false,false,    false,false,false,     false,false,     true,false,false,        true,    true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_PREMIUM_V2, ++i,              false,false,    false,false,false,     false,true,     false,false,false,     true,                    true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.INVITE_FRIENDS_V3, ++i,           false,false,    false,false,false,      false,false,    false,false,false,     false,              true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_DIAMONDS_6000_V2, ++i,        false,false,    false,false,false,     false,false,     false,false,false,    true,             true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.CREATE_NAME_V2, ++i,              true, false,false,false,false,  false,false,  false,false,false,  false,    true,true,true));
        i++; adsDetailsList.add(null);
        adsDetailsList.add(new AdsDetails(AD_NAME.JOIN_CLUB_V3, ++i,     false,false,    false,true,false,      true,false,     false,false,false,     false,     true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.GOLD_WHEEL_V2, ++i,               false,false,    false,false,false,     false,false,     false,false,false,     false,                   true,false,false));
        adsDetailsList.add(new AdsDetails(AD_NAME.CREATE_PASSWORD_V2, ++i,  false,true,    false,false,false,     false,false,      false,false,false,        false,                    true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_DIAMONDS_600_V2, ++i,  false,false,    false,false,false,     false,false,     false,true,false,        true,    true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.ENABLE_NOTIFICATION_V2, ++i,  false,false,    false,false,true,     false,false,     false,false,false,        false,            true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.CREATE_GALLERY_V2, ++i,           false,false,    false,false,false,      false,true,    false,false,false,     false,               true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.SILVER_WHEEL_V3, ++i,             false,false,    false,false,false,     false,false,     false,false,false,    false,             true,false,false));
        i++; adsDetailsList.add(null);
        i++; adsDetailsList.add(null);
        adsDetailsList.add(new AdsDetails(AD_NAME.CHANGE_DICE_V3, ++i,              false,false,    false,false,false,      false,false,     false,false,false,    false,             true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.EXTRA_MISSION_V2, ++i,            false,false,    false,false,false,      false, true,    false,false,false,    false,                true,true,true));
        i++; adsDetailsList.add(null);
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_DIAMONDS_20000_V2, ++i,       false,false,    false,false,false,     false,false,     false,false,false,    true,       true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.ADD_PROFILE_PICTURE_V2, ++i,      false,false,    true,false,false,      false,true,    false,false,false,false,                       true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_DIAMONDS_2000_V2, ++i,        false,false,    false,false,false,     false,false,     false,false,true,  true,  true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_NO_ADS_30_V3, ++i,            false,false,    false,false,false,     false,false,     false,false,false,   true,   true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.CHANGE_CUP_V2, ++i,               false,false,    false,false,false,      false,false,    false,false,false,     false,              true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.INVITE_FRIENDS_V4, ++i,           false,false,    false,false,false,      false,false,    false,false,false,     false,              true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.GOLD_WHEEL_V3, ++i,               false,false,    false,false,false,     false,false,     false,false,false,    false,             true,false,false));
        adsDetailsList.add(new AdsDetails(AD_NAME.JOIN_CLUB_V2, ++i,                false,false,    false,true,false,      true,false,     false,false,false,     false,               true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_DIAMONDS_250_V3, ++i,  false,false,    false,false,false,     false,false,     true,false,false,    true,       true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.CREATE_PASSWORD_V3, ++i, false,true,    false,false,false,      false,false,     false,false,false,     false,  true,true,true));
        i++; adsDetailsList.add(null);
        adsDetailsList.add(new AdsDetails(AD_NAME.CREATE_GALLERY_V3, ++i, false,false,    false,false,false,      false,true,    false,false,false,     false,  true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_NO_ADS_180_V2, ++i, false,false,    false,false,false,      false,false,    false,false,false,     true,  true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.ADD_PROFILE_PICTURE_V3, ++i,      false,false,    true,false,false,      false,true,    false,false,false,     false,              true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.EXTRA_MISSION_V3, ++i,            false,false,    false,false,false,      false,true,   false,false,false,      false,                true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_NO_ADS_360_V2, ++i,           false,false,    false,false,false,      false,false,    false,false,false,     true,                 true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.INVITE_FRIENDS_V5, ++i,           false,false,    false,false,false,      false,false,    false,false,false,     false,                 true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.BUY_DIAMONDS_600_V3, ++i,         false,false,    false,false,false,     false,false,     false,true,false,     true,                  true,true,true));
        adsDetailsList.add(new AdsDetails(AD_NAME.ADD_PROFILE_PICTURE_V4, ++i,      false,false,    true,false,false,      false,true,    false,false,false,     false,              true,true,true));
    }

    /**
     * Builds a one-off entry for a named ad outside the rotation and returns its JSON. The entry
     * has index 1000, no player filters, the button flag set and placement ON_DEMAND_SHOW. The
     * rotation list and stored position are untouched.
     */
    public String getAdsDetails(AD_NAME adName){
        if (mainActivity == null){
            return null;
        }
        AdsDetails adsDetails =  new AdsDetails(adName, 1000,               false,false,false,false,false,  false,false,  false,false,false,  true,    true,true,true);
        adsDetails.adPlacement = AD_PLACEMENT.ON_DEMAND_SHOW;
        return adsDetails.getJsonString();
    }

    /**
     * Picks the next ad for a placement and returns its JSON. While a ready special offer stays
     * available, it takes every fifth call after a reset. Otherwise the scan starts at the stored
     * position and accepts the first entry whose flags fit the player and the placement. It then
     * stores the following position, so the next call continues from there.
     */
    public String getAdsDetails(AD_PLACEMENT adPlacement){
        if (mainActivity == null){
            return null;
        }
        // The random start is used only when no position has been stored yet.
        int currentIndex = myPrefs.nextHouseAds().getOr(Kniffel.random.nextInt(adsDetailsList.size()));

        // Player-state inputs for the filter below. Each one gates the entry flag of the same
        // name, as the filter comment describes.
        boolean noName = TextUtils.isEmpty(mainActivity.getPlayer().getAzureOwner().getName());
        boolean noPassword = mainActivity.getPlayer().getAzureOwner().hasPassword();
        boolean noPicture = mainActivity.getPlayer().getAzureOwner().isCustomAvatarPicture();
        boolean noClub = TextUtils.isEmpty(mainActivity.getPlayer().getAzureOwner().getClubId());
        // These are true below level 5 and below level 10 respectively, and entries carrying these
        // flags are skipped while the value is true. For example, a level 7 player passes isLevel5
        // entries but not isLevel10 ones.
        boolean isLevel5 = mainActivity.getPlayer().getOwnerLevel() < 5;
        boolean isLevel10 = mainActivity.getPlayer().getOwnerLevel() < 10;
        boolean isNoNotification = !NotificationManagerCompat.from(mainActivity).areNotificationsEnabled();

        // Compared with each entry's 1000, 10000 and 50000 limits.
        int diamonds = mainActivity.getPlayer().getAzureOwner().getDiamonds();

        // The offer path runs before the rotation. When it returns, the stored rotation position
        // is left unchanged.
        if (isSpecialOfferAvailable()){
            int specialOfferCounter = myPrefs.specialOfferCounter().get();
            // The counter rises by one on each call while the offer is available. After a reset to
            // 0, the values 0, 1, 2 and 3 fall through to the rotation, and the fifth call, at 4,
            // shows the offer and resets the counter.
            if (specialOfferCounter > 3){
                // This entry bypasses the filter, so its placement flags only travel in the JSON.
                AdsDetails adsDetails =  new AdsDetails(AD_NAME.SPECIAL_OFFER, 1000,               false,false,false,false,false,  false,false,  false,false,false,  true,    true,false,true);
                adsDetails.adPlacement = adPlacement;
                myPrefs.specialOfferCounter().put(0);
                return adsDetails.getJsonString();
            } else {
                myPrefs.specialOfferCounter().put(specialOfferCounter + 1);
            }
        }

        // search from the stored position, wrapping around to the start of the list
        int i = currentIndex;
        // index keeps the last position examined; that position is returned and advanced after the
        // loop.
        int index = i;
        // Allowing i to equal the size lets the scan wrap: i == size maps to position 0, and the
        // scan continues from 1. For example, with 66 entries and a stored start of 64, positions
        // 64 and 65 are tried, then 0, 1 and onward.
        while (i <= adsDetailsList.size()){
            index = i == adsDetailsList.size() ? 0 : i;
            // Reserved null slots are stepped over.
            if (adsDetailsList.get(index) == null){
                i = index + 1;
                continue;
            }

            // An entry with a negative index is taken at once. Otherwise every clause must hold.
            // The entry's placement flag must be set for MENU, for SUMMARY, or for FINAL and
            // FINAL_QUICK. noName and noClub entries need the matching local to be true, and
            // noNotification entries need isNoNotification to be true. noPassword, noPicture,
            // isLevel5 and isLevel10 entries need the matching local to be false. A
            // diamondsLowerThanN entry needs fewer than N diamonds; for example, 5000 diamonds
            // passes the 10000 limit but not the 1000 one.
            if (       (adsDetailsList.get(index) != null && adsDetailsList.get(index).index < 0)
                    || ((adPlacement != AD_PLACEMENT.MENU || adsDetailsList.get(index).menuAvailable)
                    && (adPlacement != AD_PLACEMENT.SUMMARY || adsDetailsList.get(index).sumaryAvailable)
                    && ((adPlacement != AD_PLACEMENT.FINAL && adPlacement != AD_PLACEMENT.FINAL_QUICK) || adsDetailsList.get(index).finalAvailable)
                    && (noName || !adsDetailsList.get(index).noName)
                    && (!noPassword || !adsDetailsList.get(index).noPassword)
                    && (!noPicture || !adsDetailsList.get(index).noPicture)
                    && (noClub || !adsDetailsList.get(index).noClub)
                    && (!isLevel5 || !adsDetailsList.get(index).isLevel5)
                    && (!isLevel10 || !adsDetailsList.get(index).isLevel10)
                    && (diamonds < 50000 || !adsDetailsList.get(index).diamondsLowerThan50000)
                    && (diamonds < 10000 || !adsDetailsList.get(index).diamondsLowerThan10000)
                    && (diamonds < 1000 || !adsDetailsList.get(index).diamondsLowerThan1000)
                    && (isNoNotification || !adsDetailsList.get(index).noNotification)
                    )
                ){
                break;
            }
            i = index + 1;
        }

        // The next call starts right after the chosen entry, wrapping with modulo. For example,
        // picking position 65 of 66 stores 0.
        myPrefs.nextHouseAds().put((index + 1) % adsDetailsList.size());
        // The shared list entry is stamped with this placement before serialization, so its JSON
        // carries the placement of the latest call.
        adsDetailsList.get(index).adPlacement = adPlacement;
        return adsDetailsList.get(index).getJsonString();
    }

    /**
     * Makes sure an offer is current. For "en", "pl" or "de" it either reuses the cached offer and
     * starts its image downloads, or asks the server, whose answer arrives in onGetSpecialOffer or
     * onError. Other languages do nothing.
     */
    public void fetchSpecialOffer() {
        Log.d("HouseAdsManager", "fetchSpecialOffer", true);
        if (!TextUtils.equals(mainActivity.getString(R.string.language), "en")
                && !TextUtils.equals(mainActivity.getString(R.string.language), "pl")
                && !TextUtils.equals(mainActivity.getString(R.string.language), "de")) {
            return;
        }
        Log.d("HouseAdsManager", "fetchSpecialOffer2", true);
        if (specialOffer != null) {
            Log.d("HouseAdsManager", "fetchSpecialOffer3", true);
            // Seconds left until the offer ends; a positive value means it is still running.
            long validTill = TimeCop.getTimeLeftInSeconds(specialOffer.validTill);
            // Milliseconds since the offer was received on this device, using the time stamped in
            // onGetSpecialOffer.
            long localTimeStamp = System.currentTimeMillis() - specialOffer.getLocalTimeStamp();
            long playerId = specialOffer.getPlayerId();

            // Only an offer part that is present can mismatch. A null offer part counts as the
            // right language, and the outcome then depends on the other checks.
            boolean isWrongLanguage = specialOffer.offer != null && !TextUtils.equals(mainActivity.getString(R.string.language), specialOffer.offer.lang);
            mainActivity.getString(R.string.language);
            Log.d("HouseAdsManager", "valiTill : " + validTill, true);
            // The cache is reused only when the language matches, time remains, the offer was
            // fetched at most 7200 * 1000 ms (two hours) ago and it belongs to the current player.
            // Failing any of these triggers a new request.
            if (!isWrongLanguage && validTill > 0 && localTimeStamp <= 7200 * 1000 && playerId == mainActivity.getPlayer().getAzureOwner().getId()) {
                downloadSpecialOfferImages(specialOffer.offer);
            } else {
                Log.d("HouseAdsManager", "getSpecialOffer", true);
                gameCommunication.getSpecialOffer(this);
            }
        } else {
            Log.d("HouseAdsManager", "fetchSpecialOffer4", true);
            Log.d("HouseAdsManager", "getSpecialOffer", true);
            gameCommunication.getSpecialOffer(this);
        }
    }

    /**
     * Returns the raw offer, which may be set even while isSpecialOfferAvailable is false.
     */
    public SpecialOffer getSpecialOffer() {
        return specialOffer;
    }

    /**
     * Server callback. It stamps the response with the receive time and the current player id,
     * then stores it in memory and as JSON in preferences. If the response carries an offer whose
     * id differs from the previous one, the load flags are reset, so the new images must load
     * before the offer is shown. A response without an offer part is still stored, and
     * isSpecialOfferConditionFulfilled then returns false.
     */
    @Override
    public void onGetSpecialOffer(SpecialOffer specialOffer) {
        Log.d("HouseAdsManager", "onGetSpecialOffer1", true);
        specialOffer.setLocalTimeStamp(System.currentTimeMillis());
        specialOffer.setPlayerId(mainActivity.getPlayer().getAzureOwner().getId());
        if (specialOffer != null && specialOffer.offer != null) {
            // A first offer, or one with a new id, counts as new. The same id keeps the counter
            // and flags, so an already loaded offer stays available while its images are requested
            // again.
            if (this.specialOffer == null || this.specialOffer.offer == null || !TextUtils.equals(this.specialOffer.offer.id, specialOffer.offer.id)){
                myPrefs.specialOfferCounter().put(5); // a new offer is shown with the next house ad
                isImageMainLoaded = false;
                isImageShopLoaded = false;
            }
            Log.d("HouseAdsManager", "onGetSpecialOffer3", true);
            this.specialOffer = specialOffer;
            Gson gson = new GsonBuilder().create();
            myPrefs.specialOffer().put(gson.toJson(specialOffer));
            downloadSpecialOfferImages(specialOffer.offer);
        } else{
            Log.d("HouseAdsManager", "onGetSpecialOffer2", true);
            this.specialOffer = specialOffer;
            Gson gson = new GsonBuilder().create();
            myPrefs.specialOffer().put(gson.toJson(specialOffer));
        }
    }

    /**
     * A failed request drops the saved offer from preferences. The in-memory offer and the load
     * flags are left as they are.
     */
    @Override
    public void onError(int error) {
        Log.d("HouseAdsManager", "onError : " + error, true);
        myPrefs.specialOffer().remove();
    }

    @Override
    public void onValidation(SpecialOffer.Validation validation) {

    }

    /**
     * Starts asynchronous loads of both offer images through ImageLoader, but only when the offer
     * and both URLs are present. Each callback flips only its own flag, so the offer becomes
     * available once both loads have reported.
     */
    void downloadSpecialOfferImages(final SpecialOffer.Offer offer){
        if(offer != null) {
            Log.d("HouseAdsManager", "dowloadSpecialOfferImages", true);
            if (offer == null || offer.imageMain == null || offer.imageShop == null) {
                return;
            } else {
                Log.d("HouseAdsManager", "dowloadSpecialOfferImages2", true);
                ImageLoader.loadUrlDrawable(mainActivity, offer.imageMain, new UrlImageViewCallback() {
                    @Override
                    public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                        // These flags are only ever set to true here and reset in
                        // clearSpecialOffers or when an offer with a new id arrives. An image that never loads keeps
                        // isSpecialOfferAvailable false.
                        isImageMainLoaded = true;
                    }
                });

                // Loaded independently of the main image, so the order in which the two complete
                // does not matter.
                ImageLoader.loadUrlDrawable(mainActivity, offer.imageShop, new UrlImageViewCallback() {
                    @Override
                    public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                        isImageShopLoaded = true;
                    }
                });
            }
        }
    }

    /**
     * True only after both images have reported loaded and the offer's conditions hold.
     * getAdsDetails checks this before the rotation.
     */
    public boolean isSpecialOfferAvailable(){
        return isImageMainLoaded && isImageShopLoaded && isSpecialOfferConditionFulfilled();
    }

    /**
     * Rejects the offer if it is missing, in another language, for another player, has no SKU
     * price known to the activity, or has expired. After those checks, each limit may veto it.
     */
    private boolean isSpecialOfferConditionFulfilled(){
        if (specialOffer == null || specialOffer.offer == null){
            return false;
        }

        if (!TextUtils.equals(mainActivity.getString(R.string.language), specialOffer.offer.lang)){
            return false;
        }

        if (specialOffer.getPlayerId() != mainActivity.getPlayer().getAzureOwner().getId()){
            return false;
        }

        if (TextUtils.isEmpty(mainActivity.getSkuPrice(specialOffer.offer.productId))){
            return false;
        }

        // Negative time left means the end has passed.
        if (TimeCop.getTimeLeftInSeconds(specialOffer.validTill) < 0){
            return false;
        }

        mainActivity.getPlayer().getAzureOwner().getPlayerCustoms();
        // Limits are checked in order, and the first match returns false. Kinds not listed in the
        // switch are ignored.
        for (SpecialOffer.Limit limit : specialOffer.offer.limits) {
            switch (limit.kind) {
                // Players with premium active are excluded.
                case "vip":
                    if (mainActivity.isPremiumActive()) {
                        return false;
                    }
                    break;
                // Excluded when the player already owns the emote whose id equals the limit value.
                // A null or empty emote array passes.
                case "emoji":
                    if (mainActivity.getPlayer().getPlayerEmotes() != null && mainActivity.getPlayer().getPlayerEmotes().length > 0) {
                        for (int emoji : mainActivity.getPlayer().getPlayerEmotes()) {
                            if (emoji == limit.value) {
                                return false;
                            }
                        }
                    }
                    break;
                // Dice and cup limits share one check against the player's owned customizations.
                case "dice":
                case "cup":
                    if (mainActivity.getPlayer().getPlayerCustoms() != null && mainActivity.getPlayer().getPlayerCustoms().length > 0) {
                        for (int custom : mainActivity.getPlayer().getPlayerCustoms()) {
                            if (custom == limit.value) {
                                return false;
                            }
                        }
                    }
                    break;
            }
        }
        // No limit vetoed the offer.
        return true;
    }

    /**
     * Forgets the offer in both preferences and memory and resets both flags, so a later offer
     * must load its images again before it can be shown.
     */
    public void clearSpecialOffers(){
        Log.d("HouseAdsManager", "clearSpecialOffers", true);
        myPrefs.specialOffer().remove();
        Log.d("HouseAdsManager", "clearSpecialOffers = " + myPrefs.specialOffer().get(), true);
        specialOffer = null;
        isImageMainLoaded = false;
        isImageShopLoaded = false;
    }

    /**
     * Placement kinds passed to getAdsDetails. Each carries a name string returned by
     * getAdPlacementName, and ON_DEMAND_SHOW has none.
     */
    public enum AD_PLACEMENT{
        MENU("InterstitialMenu"),
        FINAL("InterstitialFinal"),
        FINAL_QUICK("InterstitialFinalQuick"),
        SUMMARY("InterstitialSummary"),
        /**
         * Used for ads requested by name. The filter in the second overload applies no placement
         * check for it, since its clauses only test MENU, SUMMARY, FINAL and FINAL_QUICK.
         */
        ON_DEMAND_SHOW(null);

        private String name;

        AD_PLACEMENT(String name){
            this.name = name;
        }

        public String getAdPlacementName(){
            return name;
        }
    }

    /**
     * Identifiers of every ad. Not all constants are added by prepareAds; CREATE_NAME_V3 and
     * STARTER_PACK are two that are not.
     */
    public enum AD_NAME{
        CREATE_NAME_V1, CREATE_NAME_V2, CREATE_NAME_V3,
        CREATE_PASSWORD_V1, CREATE_PASSWORD_V2, CREATE_PASSWORD_V3,
        JOIN_CLUB_V1, JOIN_CLUB_V2, JOIN_CLUB_V3,
        ADD_PROFILE_PICTURE_V1, ADD_PROFILE_PICTURE_V2, ADD_PROFILE_PICTURE_V3, ADD_PROFILE_PICTURE_V4,
        CREATE_GALLERY_V1, CREATE_GALLERY_V2, CREATE_GALLERY_V3,
        INVITE_FRIENDS_V1, INVITE_FRIENDS_V2, INVITE_FRIENDS_V3, INVITE_FRIENDS_V4, INVITE_FRIENDS_V5,
        SILVER_WHEEL_V1, SILVER_WHEEL_V2, SILVER_WHEEL_V3,
        GOLD_WHEEL_V1, GOLD_WHEEL_V2, GOLD_WHEEL_V3,
        EXTRA_MISSION_V1, EXTRA_MISSION_V2, EXTRA_MISSION_V3,
        BUY_DIAMONDS_250_V1, BUY_DIAMONDS_250_V2, BUY_DIAMONDS_250_V3,
        BUY_DIAMONDS_600_V1, BUY_DIAMONDS_600_V2, BUY_DIAMONDS_600_V3,
        BUY_DIAMONDS_2000_V1, BUY_DIAMONDS_2000_V2, BUY_DIAMONDS_2000_V3,
        BUY_DIAMONDS_6000_V1, BUY_DIAMONDS_6000_V2, BUY_DIAMONDS_6000_V3,
        BUY_DIAMONDS_20000_V1, BUY_DIAMONDS_20000_V2, BUY_DIAMONDS_20000_V3,
        BUY_PREMIUM_V1, BUY_PREMIUM_V2, BUY_PREMIUM_V3,
        BUY_NO_ADS_30_V1, BUY_NO_ADS_30_V2, BUY_NO_ADS_30_V3,
        BUY_NO_ADS_180_V1, BUY_NO_ADS_180_V2, BUY_NO_ADS_180_V3,
        BUY_NO_ADS_360_V1, BUY_NO_ADS_360_V2, BUY_NO_ADS_360_V3,
        ENABLE_NOTIFICATION_V1, ENABLE_NOTIFICATION_V2, ENABLE_NOTIFICATION_V3,
        CHANGE_DICE_V1, CHANGE_DICE_V2, CHANGE_DICE_V3,
        CHANGE_CUP_V1, CHANGE_CUP_V2, CHANGE_CUP_V3,
        SPECIAL_OFFER, STARTER_PACK
    }

    /**
     * One ad with its eligibility flags, serialized whole by getJsonString. Rotation instances are
     * shared across calls, and their adPlacement is overwritten each time they are chosen.
     */
    public class AdsDetails{
        public AD_NAME adName;
        public int index; // negative for test entries, which skip all filters
        public boolean noName;
        public boolean noPassword;
        public boolean noPicture;
        public boolean noClub;
        public boolean noNotification;
        public boolean isLevel5;
        public boolean isLevel10;
        /**
         * Each diamond flag limits the entry to players holding fewer diamonds than the number in
         * its name.
         */
        public boolean diamondsLowerThan1000;
        public boolean diamondsLowerThan10000;
        public boolean diamondsLowerThan50000;
        /**
         * Carried in the JSON; the selection filter does not test it.
         */
        public boolean buttonAlwaysVisible;
        /**
         * Placement availability. An unset flag excludes the entry from MENU, from SUMMARY, or
         * from the two FINAL placements respectively.
         */
        public boolean menuAvailable;
        public boolean sumaryAvailable;
        public boolean finalAvailable;
        /**
         * Set just before serialization by whichever method hands the entry out.
         */
        public AD_PLACEMENT adPlacement;

        /**
         * Full constructor whose arguments are positional booleans, so a swapped pair changes
         * which players see an ad without any error. adPlacement stays null until the entry is
         * handed out.
         */
        public AdsDetails(AD_NAME adName, int index, boolean noName, boolean noPassword, boolean noPicture, boolean noClub, boolean noNotification, boolean isLevel5, boolean isLevel10, boolean diamondsLowerThan1000, boolean diamondsLowerThan10000, boolean diamondsLowerThan50000, boolean buttonAlwaysVisible, boolean menuAvailable, boolean sumaryAvailable, boolean finalAvailable) {
            this.index = index;
            this.adName = adName;
            this.noName = noName;
            this.noPassword = noPassword;
            this.noPicture = noPicture;
            this.noClub = noClub;
            this.noNotification = noNotification;
            this.isLevel5 = isLevel5;
            this.isLevel10 = isLevel10;
            this.diamondsLowerThan1000 = diamondsLowerThan1000;
            this.diamondsLowerThan10000 = diamondsLowerThan10000;
            this.diamondsLowerThan50000 = diamondsLowerThan50000;
            this.buttonAlwaysVisible = buttonAlwaysVisible;
            this.menuAvailable = menuAvailable;
            this.sumaryAvailable = sumaryAvailable;
            this.finalAvailable = finalAvailable;
        }

        /**
         * Test constructor. Index -1 makes the entry pass the filter unconditionally, and all
         * flags stay false.
         */
        public AdsDetails(AD_NAME adName) {
            this.adName = adName;
            this.index = -1;
        }

        /**
         * Serializes the entry's fields with Gson. An entry without a name yields null.
         */
        private String getJsonString(){
            if (adName != null){
                return new Gson().toJson(this);
            }
            return null;
        }

    }
}
