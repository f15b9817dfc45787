/*
 * Connects the game's main screen to a billing helper held in the sku field and to the game
 * server. Once views are ready it asks the server for the current time, then initialises billing
 * and, when billing reports its ad-removal state, loads interstitial ads unless ads are off. Price
 * and purchase calls are forwarded to the billing helper, and a bought item is sent to the server
 * with its receipt. The server's transaction reply then updates the player's coins, diamonds,
 * customisations, mini games and premium state, and ad and premium checks combine billing state,
 * local flags and fields of the player's server record.
 */
package com.garrolia.kniffel.live;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.garrolia.dialogs.HipekInformationDialog;
import com.garrolia.dialogs.HipekInformationDialog_;
import com.garrolia.kniffel.live.billing.Purchase;
import com.garrolia.kniffel.live.billing.SKU;
import com.garrolia.net.AzurePlayer;
import com.garrolia.net.BonusPack;
import com.garrolia.net.GameCommunication;
import com.garrolia.net.Transaction;
import com.garrolia.utils.TimeCop;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends KniffelActivity {

    private static final String LOG_ID = "MainActivityGoogle";
    private static final boolean SHOW_LOG = true;
    /**
     * Milliseconds in one day: 1000*60*60*24 = 86,400,000, computed in int arithmetic (well inside
     * int range) and widened to long.
     */
    private static final long ONE_DAY_MILISECONDS = 1000*60*60*24;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * myAfterViews runs at once, before either callback fires, while billing init waits for the
     * server's time reply; the time value itself is not used, so the call only orders billing init
     * after that round trip.
     */
    public void afterViews() {
        gameCommunication.getCurrentTime(new GameCommunication.GetTimeListener() {
            @Override
            public void onResult(long value) {
                sku.init(new SKU.SkuAdsDisabledListener() {
                    @Override
                    public void onDone() {
                        // Interstitials load only when neither the combined ad check nor the
                        // code-based check disables ads, and this check runs only after billing
                        // init reports done, so the billing part of isAdsDisabled is consulted
                        // after init.
                        if (!isAdsDisabled() && !isAdsDisabledByCode())
                            initInterstitial();
                    }
                });
            }
        });
        super.myAfterViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        // A failure while setting the layout is logged and recorded with its message, and the app
        // is restarted through rebootApp instead of the exception reaching the caller.
        try {
            super.setContentView(layoutResID);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log("setContentView1 : " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(new Throwable("setContentView1 : " + e.getMessage()));
            rebootApp(getApplicationContext());
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Same handling as the resource-id overload, with a distinct tag in the log text so
        // reports show which overload failed.
        try {
            super.setContentView(view, params);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log("setContentView2 : " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(new Throwable("setContentView2 : " + e.getMessage()));
            rebootApp(getApplicationContext());
        }
    }

    /**
     * Billing helper; the fixed-id price getters and several checks test it for null, but
     * purchase, consume, destroy, init and price-by-id calls use it directly, so it must be set
     * before those run.
     */
    SKU sku;

    @Override
    public void semaphoreOnDone() {
        super.semaphoreOnDone();
        // After the base class's semaphore completes, old purchases are consumed through billing,
        // and only when the billing helper exists.
        if (sku != null)
            sku.consumeOldPurchases();
    }

    @Override
    public void initInterstitial() {
        super.initInterstitial();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Billing is torn down after the base class's onDestroy has run.
        sku.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean isAdsDisabled() {
        // The first part is true only with a billing helper and either the local disableAds flag
        // or billing's ad removal; without billing it stays false even when the flag is set.
        boolean adsDisabled = (sku != null && (disableAds || sku.isAdsRemoved()));

        if (player != null && player.getAzureOwner() != null) {
            // With a server record, ad level 2, an active premium or a newbie player also turn ads
            // off.
            adsDisabled = (adsDisabled || player.getAzureOwner().getAdsLevel() == 2 || isPremiumActive() || isNewbiePlayer());
        }

        // A derived true is stored through disableAds unless the flag is already set, so this
        // check has a side effect the first time it returns true.
        if (adsDisabled && !disableAds)
            disableAds();
        return adsDisabled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getSkuItemPriceSpecialOffer1() {
        // Each fixed-id price getter returns null when billing is absent, otherwise the price
        // billing reports for that product id.
        return (sku != null) ? sku.getSkuPrice("diceduel.specialpack1") : null;
    }

    @Override
    public String getSkuItemPriceSpecialOffer2() {
        return (sku != null) ? sku.getSkuPrice("diceduel.specialpack2") : null;
    }

    @Override
    public String getSkuItemPrice30Days() {
        return (sku != null) ? sku.getSkuPrice("yahtzy_remove_ads_30_days") : null;
    }

    @Override
    public String getSkuItemPrice180Days() {
        return (sku != null) ? sku.getSkuPrice("yahtzy_remove_ads_180_days") : null;
    }

    @Override
    public String getSkuItemPrice360Days() {
        return (sku != null) ? sku.getSkuPrice("yahtzy_remove_ads_360_days") : null;
    }

    @Override
    public String getCustomAvatarPrice() {
        return (sku != null) ? sku.getSkuPrice("custom_avatar") : null;
    }

    @Override
    public String getSkuItemMissionSmallPrice() {
        return (sku != null) ? sku.getSkuPrice("diceclubs.mission.small") : null;
    }

    @Override
    public String getSkuItemMissionMediumPrice() {
        return (sku != null) ? sku.getSkuPrice("diceclubs.mission.medium") : null;
    }

    @Override
    public String getSkuItemMissionLargePrice() {
        return (sku != null) ? sku.getSkuPrice("diceclubs.mission.large") : null;
    }

    @Override
    public boolean isCustomAvatarAllowed() {
        // Without a player and its server record the result is false. With billing, it is allowed
        // by the saved preference, by billing, by an existing custom avatar on the record or by
        // premium; without billing the same checks apply except billing's own flag.
        boolean allowed = false;
        if (player != null && player.getAzureOwner() != null ) {
            if (sku != null) {
                allowed = myPrefs.allowCustomAvatar().get() || sku.isCustomAvatarAllowed();
                if (!allowed && getPlayer().getAzureOwner().getCustomAvatar() != null)
                    allowed = true;
                allowed = (allowed || isPremiumActive());
            } else
                allowed = myPrefs.allowCustomAvatar().get() || getPlayer().getAzureOwner().getCustomAvatar() != null || isPremiumActive();
        }
        return allowed;
    }

    @Override
    public void consumeSkuItem(Purchase purchase) {
        sku.consumeSKU(purchase);
    }

    @Override
    public void buySkuItem(String SkuId, SKU.SkuBuyListener listener) {
        sku.buySkuItem(SkuId, listener);
    }

    @Override
    public void buySubscription(String subscriptionSku) {
        // The trial flag passed to billing comes from isFreeTrialAvailable, which also needs an
        // empty VIP-till field on the player's record.
        sku.buySubscription(subscriptionSku, isFreeTrialAvailable());
    }

    @Override
    public void acknowledgeSubscription(Purchase purchase) {
        sku.acknowledgeSubscription(purchase);
    }


    @Override
    public void registerItemOnServer(final Purchase purchase) {
        // Passing null makes the two-argument form build its default listener, which applies the
        // server's reply to the player.
        registerItemOnServer(purchase, null);
    }

    void delayedRegisterItemOnSever(Purchase purchase, GameCommunication.RegisterItemListener listener) {
        registerItemOnServer(purchase, listener);
    }

    @Override
    public void registerItemOnServer(final Purchase purchase, GameCommunication.RegisterItemListener listener) {
        // Registration needs the player and its server record; the purchase is first reported to
        // the event manager, then the receipt JSON and signature become the request parameters.
        if (getPlayer() != null && getPlayer().getAzureOwner() != null) {
            appFlyerEventManager.inAppPurchase(purchase);
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("receiptData", purchase.getOriginalJson());
            parameters.put("receiptSignature", purchase.getSignature());

            // A caller-supplied listener replaces all reply handling below, including consuming
            // the purchase, so such a caller has to consume it and apply the rewards itself.
            if (listener == null) {
                listener = new GameCommunication.RegisterItemListener() {
                @Override
                public void onRegisterItemResult(Transaction transaction, Purchase purchase) {
                    try {
                    // With a null transaction nothing is consumed and no player state changes.
                    if (transaction != null) {
                        // The purchase is consumed before any reward is applied, then each
                        // non-null product id on it is handled in turn, so a purchase with several
                        // ids applies each one's reward.
                        consumeSkuItem(purchase);
                        ArrayList<String> skus = purchase.getSkus();
                        if (skus != null) {
                            for (String sku : skus) {
                                if (sku != null) {
                                    switch (sku) {
                                        case "diceduel.reward.upgrade1":
                                            // Values from the transaction replace the local ones
                                            // rather than being added to them.
                                            player.getAzureOwner().setDailyRewardDiceNumber(transaction.getDailyRewardDices());
                                            break;
                                        case "diceduel.specialpack1":
                                        case "diceduel.specialpack2": {
                                            getPlayer().getAzureOwner().setCoins(transaction.getCoins());
                                            fetchMiniGames();
                                            mainMenuFragment.setAzureOwner();

                                            // update the bonus pack number that had been purchased
                                            GameCommunication.UpdatePlayerListener bonusPackListener = new GameCommunication.UpdatePlayerListener() {
                                                @Override
                                                public void onResult(AzurePlayer azurePlayer) {
                                                    getPlayer().getAzureOwner().setData(azurePlayer.getData());
                                                }

                                                @Override
                                                public void onError(String errorMessage) {

                                                }
                                            };
                                            // -1 marks a bonus pack that could not be read.
                                            // Example: "B3_x" split at "_" gives "B3", dropping
                                            // the first character gives "3", so 3, and the server
                                            // is sent "B3_" plus the current date from TimeCop; a
                                            // null value or a non-number is caught, leaves -1 and
                                            // skips the update.
                                            int bonusPackNumber = -1;
                                            try {
                                                bonusPackNumber = Integer.valueOf(getPlayer().getAzureOwner().getBonusPack().split("_")[0].substring(1));
                                            } catch (Exception e) {

                                            }
                                            if (bonusPackNumber != -1)
                                                gameCommunication.updatePlayerBonusPack(new BonusPack("B" + bonusPackNumber + "_" + TimeCop.getCurrentDate()), bonusPackListener);
                                            break;
                                        }
                                        case "diceduel.diamonds20.000":
                                        case "diceduel.diamonds6000":
                                        case "diceduel.diamonds2000":
                                        case "diceduel.diamonds600":
                                        case "diceduel.diamonds250":
                                            // Diamond packs replace the diamond count with the
                                            // transaction's value and refresh the main menu.
                                            player.getAzureOwner().setDiamonds(transaction.getDiamonds());
                                            mainMenuFragment.setAzureOwner();
                                            break;
                                        case "diceduel.wheel.silver":
                                        case "diceduel.wheel.gold":
                                        case "diceduel.secondchance.silver":
                                        case "diceduel.secondchance.gold":
                                            // Wheel and second-chance products only reload the
                                            // mini games.
                                            fetchMiniGames();
                                            break;
                                        case "diceclubs.starterpack":
                                            player.getAzureOwner().setDiamonds(transaction.getDiamonds());
                                            player.getAzureOwner().setCoins(transaction.getCoins());
                                            // The starter pack sets diamonds and coins from the
                                            // transaction and then turns premium on, which also
                                            // refreshes the menu and disables ads.
                                            setPremium();
                                            break;
                                        case "diceclubs.offer.special1":
                                        case "diceclubs.offer.special2":
                                        case "diceclubs.offer.special3":
                                        case "diceclubs.offer.special4":
                                        case "diceclubs.offer.special5":
                                        case "diceclubs.offer.special6":
                                        case "diceclubs.offer.special7":
                                        case "diceclubs.offer.special8":
                                        case "diceclubs.offer.special9":
                                        case "diceclubs.offer.special10":
                                        case "diceclubs.offer.special11":
                                        case "diceclubs.offer.special12": {
                                            // Special offers overwrite diamonds and coins only
                                            // when the transaction's value is positive, so a zero
                                            // keeps the local count.
                                            if (transaction.getDiamonds() > 0)
                                                player.getAzureOwner().setDiamonds(transaction.getDiamonds());

                                            if (transaction.getCoins() > 0)
                                                player.getAzureOwner().setCoins(transaction.getCoins());

                                            boolean updateCustoms = false;
                                            if (transaction.getItems() != null) {
                                                // Server item ids map to local indexes: cup id 505
                                                // becomes cups 6; dice ids strictly between 1000 and
                                                // 2000 are kept and others drop by 99, so 150
                                                // becomes 51 and 1500 stays 1500. Emoji items copy
                                                // the whole emote lists from the transaction, not
                                                // from the item, and other kinds are ignored.
                                                for (Transaction.Item item : transaction.getItems()) {
                                                    switch (item.kind) {
                                                        case "cup":
                                                            updateCustoms = true;
                                                            // server item id to local cups index
                                                            CupsManager.setCurrentCups(item.id - 499, MainActivity.this);
                                                            break;
                                                        case "dice":
                                                            updateCustoms = true;
                                                            // server item id to local dice index
                                                            DiceManager.setCurrentDice((item.id > 1000 && item.id < 2000)?item.id:(item.id-99), MainActivity.this);
                                                            break;
                                                        case "emoji":
                                                            player.getAzureOwner().setUserEmotes(transaction.getUserEmojis());
                                                            player.getAzureOwner().setActiveEmotes(transaction.getActiveEmojis());
                                                            break;
                                                    }
                                                }
                                            }
                                            // Mini games are reloaded only for a non-null,
                                            // non-empty mini game array.
                                            if (transaction.getMiniGame() != null) {
                                                if (transaction.getMiniGame().length > 0)
                                                    fetchMiniGames();
                                            }
                                            // The customs string sent to the server is rebuilt
                                            // from the now-current dice and cups, reversing the
                                            // mappings above: dice pattern 51 gives 150 and cups
                                            // pattern 6 gives 505, so "150;505". Cups below 500
                                            // are left out, the separator is added only when the
                                            // dice value is at least 100, and the server's reply
                                            // is ignored.
                                            if (updateCustoms) {
                                                player.getAzureOwner().setCustoms(transaction.getCustoms());
                                                DiceManager.DICE dice = DiceManager.getCurrentDice();
                                                int cups = CupsManager.getCurrentCups().getCupsPattern() + 499;
                                                StringBuilder customs = new StringBuilder();
                                                int dicePattern = dice.getDicePattern();
                                                if (dicePattern < 1000)
                                                    dicePattern += 99;
                                                customs.append(dicePattern);
                                                if (cups >= 500) {
                                                    if (dicePattern >= 100)
                                                        customs.append(";");
                                                    customs.append(cups);
                                                }
                                                GameCommunication.UpdatePlayerListener listener = new GameCommunication.UpdatePlayerListener() {
                                                    @Override
                                                    public void onResult(AzurePlayer azurePlayer) {

                                                    }

                                                    @Override
                                                    public void onError(String errorMessage) {

                                                    }
                                                };
                                                gameCommunication.updatePlayerCustoms(customs.toString(), listener);
                                            }

                                            // Premium is set when the transaction's VIP time still
                                            // has seconds left and premium is not yet active;
                                            // setPremium refreshes the menu itself, so otherwise
                                            // the menu is refreshed here.
                                            if (TimeCop.getTimeLeftInSeconds(transaction.getVipTill()) > 0 && !isPremiumActive())
                                                setPremium();
                                            else
                                                mainMenuFragment.setAzureOwner();

                                            // Silent purchases skip the confirmation; otherwise an
                                            // information dialog is shown with two texts, a ribbon
                                            // graphic and state 24.
                                            if (!purchase.isSilentPurchase()) {
                                                FragmentManager fm = getSupportFragmentManager();
                                                if (fm != null) {
                                                    HipekInformationDialog informationDialog = new HipekInformationDialog_();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("inf_text", getString(R.string.special_offer_dialog_great));
                                                    bundle.putString("inf_text2", getString(R.string.special_offer_dialog_purchase_complete));
                                                    bundle.putInt("text_graphics", R.drawable.ribbon);
                                                    bundle.putInt("hipek_state", 24);
                                                    informationDialog.setArguments(bundle);
                                                    informationDialog.show(fm, "hipekInformationDialog");
                                                }
                                            }

                                            break;
                                        }
                                        default:
                                            break;
                                    }

                                    // Runs for every product id whatever its case: ad level 2 from
                                    // the server is stored on the record and ads are disabled.
                                    if (transaction.getAdsLevel() == 2) {
                                        player.getAzureOwner().setAdsLevel(transaction.getAdsLevel());
                                        disableAds();
                                    }
                                }
                            }
                        }
                    }
                    } catch (Exception e) {
                        // errors while applying the purchase are ignored
                    }
                }
            };
            }

                // Before sending, the monthly VIP subscription is checked: when the purchase
                // carries a non-empty account id that differs from the player's id as decimal
                // text, or the player still has VIP time left, registration is skipped. With an
                // empty account id no check is made.
                ArrayList<String> skus = purchase.getSkus();

                boolean abortRegister = false;
                if (skus != null) {
                    for (String sku : skus) {
                        if (sku != null) {
                            switch (sku) {
                                case "diceclubs.vip.monthly": {
                                    if (!TextUtils.isEmpty(purchase.getObfuscatedAccountId())) {
                                        if (!(TextUtils.equals(Long.toString(getPlayer().getAzureOwner().getId()), purchase.getObfuscatedAccountId()))
                                                || getPlayer().getAzureOwner().getVipTimeRemaining() > 0)
                                            abortRegister = true;
                                    }
                                }
                            }
                        }
                    }
                }
                // When skipped, no request is made and the listener is never called, so the
                // purchase is not consumed here.
                if (!abortRegister)
                    gameCommunication.registerItemOnServer(parameters, purchase, listener);

        }
        else
            delayedRegisterItemOnSever(purchase, listener);
    }

    @Override
    public String getSkuPrice(String sku) {
        // Unlike the fixed-id getters, these call billing without a null check.
        return this.sku.getSkuPrice(sku);
    }

    @Override
    public String getSubscriptionPrice(String sku) {
        return this.sku.getSubscriptionPrice(sku);
    }

    @Override
    public void buyCustomAvatar(SKU.SkuBuyListener listener) {
        sku.buySkuItem("custom_avatar", listener);
    }

    @Override
    public boolean showDaysOffCongratulationDialog() {
        // Fixed to true in this activity, as are isCustomAvatarAvailable and
        // isShopFreeItemAvailable.
        return true;
    }

    @Override
    public boolean isCustomAvatarAvailable() {
        return true;
    }

    @Override
    public void setPremium() {
        // The menu is refreshed only when its fragment exists; the premium flag is set and ads are
        // disabled in any case.
        if (mainMenuFragment != null)
            mainMenuFragment.setAzureOwner();

        isPremiumActive = true;
        disableAds();
    }

    @Override
    public boolean isPremiumActive() {
        // Premium holds when it was set locally by setPremium or when billing reports it.
        return (isPremiumActive || isPremiumSkuActive());
    }

    @Override
    public boolean isPremiumSkuActive() {
        return (sku != null) && sku.isPremium();
    }

    @Override
    public boolean isFreeTrialAvailable() {
        // Needs billing, billing's own trial flag and an empty VIP-till field; once the first two
        // hold, player and its server record must be set.
        return (sku != null) && sku.isFreeTrailAvailable() && player.getAzureOwner().isVipTillEmpty();
    }

    @Override
    public void clearPremium() {
        // Premium reported by billing keeps the local flag on; the flag is cleared only otherwise.
        if (!isPremiumSkuActive())
            isPremiumActive = false;
    }

    @Override
    public boolean isShopFreeItemAvailable() {
        return true;
    }

    @Override
    public void skuDestroy() {
        sku.onDestroy();
    }

    @Override
    public void skuInit() {
        // Reinitialises billing with no listener, so unlike afterViews no interstitial load
        // follows.
        sku.init(null);
    }

}
