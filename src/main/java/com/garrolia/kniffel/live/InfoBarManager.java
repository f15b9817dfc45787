package com.garrolia.kniffel.live;

import com.garrolia.utils.MyPrefs_;
import com.garrolia.utils.TimeCop;

/**
 * Picks the bar shown at the bottom of the main menu. Offers that are available right now (daily
 * reward, special offer, bonus pack, extra mission) come first; the others come up after their
 * counter, kept in MyPrefs, has reached its threshold. MainMenuFragment calls resetCounter for the
 * bar it has shown or hidden.
 */
public class InfoBarManager {

    /**
     * Menu interstitials before the DISABLE_ADS bar.
     */
    private static final int DISABLE_ADS_THRESHOLD = 3;
    /**
     * Finished games before one of the CHANGE_DICE / CHANGE_CUPS / CHANGE_EMOTES bars.
     */
    private static final int CHANGE_DICE_THRESHOLD = 3;
    /**
     * Returns to the menu before the MORE_GAMES bar.
     */
    private static final int MORE_GAMES_THRESHOLD = 10;
    /**
     * Bars picked before the EXTRA_DIAMONDS (or EARN_DIAMONDS) bar.
     */
    private static final int EXTRA_DIAMONDS_THRESHOLD = 5;

    /**
     * Same tag FreeDiamondsDialog loads its rewarded ad under.
     */
    private static final String REWARDED_ADS_TAG = "FreeDiamondsRewardedAd";

    private MyPrefs_ myPrefs;
    private MainActivity mainActivity;
    /**
     * Set after a menu interstitial; the DISABLE_ADS bar waits for it and clears it when shown.
     */
    private boolean allowToShowDisableAds;

    public InfoBarManager(MyPrefs_ myPrefs, MainActivity mainActivity) {
        this.myPrefs = myPrefs;
        this.mainActivity = mainActivity;
    }

    public void increaseDisableAdsCounter() {
        myPrefs.infoDisableAdsCount().put(myPrefs.infoDisableAdsCount().get() + 1);
    }

    public void setAllowToShowDisableAds() {
        allowToShowDisableAds = true;
    }

    public void increaseChangeDiceCounter() {
        myPrefs.infoChangeDiceCount().put(myPrefs.infoChangeDiceCount().get() + 1);
    }

    public void increaseMoreGamesCounter() {
        myPrefs.infoMoreGamesCount().put(myPrefs.infoMoreGamesCount().get() + 1);
    }

    /**
     * NONE when no bar is due, or when the manager has been destroyed.
     */
    public INFO_BAR getInfoBarToShowUp() {
        if (mainActivity == null || myPrefs == null)
            return INFO_BAR.NONE;

        myPrefs.infoExtraDiamondsCount().put(myPrefs.infoExtraDiamondsCount().get() + 1);

        boolean ownerLoaded = mainActivity.getPlayer() != null && mainActivity.getPlayer().getAzureOwner() != null;

        // A negative time left means the daily reward is ready, as in MainMenuFragment.
        if (ownerLoaded) {
            try {
                if (TimeCop.getTimeLeftInSeconds(mainActivity.getPlayer().getAzureOwner().getDailyRewardDate()) < 0)
                    return INFO_BAR.FREE_DIAMONDS;
            } catch (Exception ignored) {}
        }

        try {
            if (mainActivity.getHouseAdsManager() != null && mainActivity.getHouseAdsManager().isSpecialOfferAvailable())
                return INFO_BAR.SPECIAL_OFFER;
        } catch (Exception ignored) {}

        if (ownerLoaded && !mainActivity.isPremiumActive() && isBonusPackActive())
            return INFO_BAR.ANNIVERSARY_OFFER;

        try {
            DailyChallengeManager dailyChallengeManager = mainActivity.getDailyChallengeManager();
            if (dailyChallengeManager != null && (dailyChallengeManager.isStartAvailable() || dailyChallengeManager.isAnyExtraTaskToClaim()))
                return INFO_BAR.EXTRA_CHALLENGE;
        } catch (Exception ignored) {}

        if (allowToShowDisableAds && myPrefs.infoDisableAdsCount().get() >= DISABLE_ADS_THRESHOLD
                && !mainActivity.isAdsDisabled() && !mainActivity.isPremiumActive())
            return INFO_BAR.DISABLE_ADS;

        if (ownerLoaded && myPrefs.infoExtraDiamondsCount().get() >= EXTRA_DIAMONDS_THRESHOLD)
            return mainActivity.getShareBonus() != null ? INFO_BAR.EXTRA_DIAMONDS : INFO_BAR.EARN_DIAMONDS;

        if (myPrefs.infoChangeDiceCount().get() >= CHANGE_DICE_THRESHOLD) {
            // The three shop bars take turns, after the one shown last.
            int last = myPrefs.infoBarType().get();
            if (last == INFO_BAR.CHANGE_DICE.ordinal())
                return INFO_BAR.CHANGE_CUPS;
            else if (last == INFO_BAR.CHANGE_CUPS.ordinal())
                return INFO_BAR.CHANGE_EMOTES;
            else
                return INFO_BAR.CHANGE_DICE;
        }

        if (myPrefs.infoMoreGamesCount().get() >= MORE_GAMES_THRESHOLD)
            return INFO_BAR.MORE_GAMES;

        try {
            if (mainActivity.getRewardedAdsManager() != null && mainActivity.getRewardedAdsManager().isRewardedAdLoaded(REWARDED_ADS_TAG))
                return INFO_BAR.WATCH_VIDEO;
        } catch (Exception ignored) {}

        // Otherwise the countdown to the next daily reward.
        return ownerLoaded ? INFO_BAR.FREE_DIAMONDS_IN : INFO_BAR.NONE;
    }

    /**
     * Restarts the counter of the given bar; null and bars without a counter are ignored.
     */
    public void resetCounter(INFO_BAR infoBar) {
        if (infoBar == null || myPrefs == null)
            return;
        switch (infoBar) {
            case DISABLE_ADS:
                myPrefs.infoDisableAdsCount().put(0);
                allowToShowDisableAds = false;
                break;
            case MORE_GAMES:
                myPrefs.infoMoreGamesCount().put(0);
                break;
            case CHANGE_DICE:
            case CHANGE_CUPS:
            case CHANGE_EMOTES:
                myPrefs.infoChangeDiceCount().put(0);
                myPrefs.infoBarType().put(infoBar.ordinal());
                break;
            case EXTRA_DIAMONDS:
            case EARN_DIAMONDS:
                myPrefs.infoExtraDiamondsCount().put(0);
                break;
            default:
                break;
        }
    }

    public void onDestroy() {
        mainActivity = null;
    }

    /**
     * The bonus pack "L<level>_<end date>" is active while its end date lies ahead, the same test
     * MainMenuFragment makes before it offers the pack.
     */
    private boolean isBonusPackActive() {
        try {
            String bonusPack = mainActivity.getPlayer().getAzureOwner().getBonusPack();
            Integer.valueOf(bonusPack.split("_")[0].substring(1));
            return TimeCop.getTimeLeftInSeconds(bonusPack.split("_")[1]) >= 0;
        } catch (Exception ex) {
            return false;
        }
    }

    public enum INFO_BAR {
        NONE(0, 0, 0),
        FREE_DIAMONDS(R.string.get_free_diamonds, R.drawable.free_diamonds_plus, R.drawable.info_bar_manager_background_green),
        /**
         * The text takes the time left as its %1$s.
         */
        FREE_DIAMONDS_IN(R.string.free_diamonds_in, R.drawable.free_diamonds_plus, R.drawable.info_bar_manager_background_green),
        WATCH_VIDEO(R.string.info_bar_watch_video, R.drawable.icon_movie_stamp_circle, R.drawable.info_bar_manager_background_green),
        MORE_GAMES(R.string.info_bar_more_games, R.drawable.logo_dice, R.drawable.info_bar_manager_background_blue),
        DISABLE_ADS(R.string.info_bar_disable_ads, R.drawable.buy_item_30_days, R.drawable.info_bar_manager_background_blue),
        CHANGE_DICE(R.string.info_bar_change_dice, R.drawable.house_ads_change_dice_v1_picture, R.drawable.info_bar_manager_background_purple),
        CHANGE_CUPS(R.string.info_bar_change_cups, R.drawable.house_ads_change_cup_v1_picture, R.drawable.info_bar_manager_background_purple),
        CHANGE_EMOTES(R.string.info_bar_change_emotes, R.drawable.icon_customize_emoji, R.drawable.info_bar_manager_background_purple),
        /**
         * The text takes the share bonus diamonds as its %1$s.
         */
        EXTRA_DIAMONDS(R.string.diamonds_XX, R.drawable.shop_share_fb_tw, R.drawable.info_bar_manager_background_green),
        EARN_DIAMONDS(R.string.earn_diamonds, R.drawable.icon_earn_diamonds_circle, R.drawable.info_bar_manager_background_green),
        ANNIVERSARY_OFFER(R.string.info_bar_anniversary_offer, R.drawable.badge_gift, R.drawable.info_bar_manager_background_gold),
        SPECIAL_OFFER(R.string.info_bar_special_offer, R.drawable.diamond_shop, R.drawable.info_bar_manager_background_gold),
        EXTRA_CHALLENGE(R.string.info_bar_extra_challenge, R.drawable.icon_mission_extra_200x200, R.drawable.info_bar_manager_background_blue);

        private final int text;
        private final int icon;
        private final int background;

        INFO_BAR(int text, int icon, int background) {
            this.text = text;
            this.icon = icon;
            this.background = background;
        }

        public int getText() {
            return text;
        }

        public int getIcon() {
            return icon;
        }

        public int getBackground() {
            return background;
        }
    }
}
