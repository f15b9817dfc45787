/*
 * Keeps at most one rewarded ad per string tag, loads it through the Google Mobile Ads SDK, and
 * forwards load and full-screen events to callbacks the caller supplies. A caller initialises a
 * tag with an ad id and optional callbacks, waits for the load callback or for isRewardedAdLoaded,
 * then calls showRewardedAd with a reward listener. Showing drops the held ad and nothing reloads
 * on its own, so the caller initialises the tag again for the next ad. The wrapper reads its
 * callback fields when each event arrives, so replacing or removing them also redirects or
 * silences events for a load already in progress.
 */
package com.garrolia.kniffel.live.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.HashMap;
import java.util.Map;

public class RewardedAdsManager {

    private Map<String, RewardedAdWrapper> rewardedAdsMap = new HashMap<>();

    /**
     * Each shorter overload passes null for the callbacks it omits, which clears any callback an
     * earlier call registered for the same tag.
     */
    public void initRewardedVideo(Activity activity, String tag, String adId) {
        initRewardedVideo(activity, tag, adId, (RewardedAdLoadCallback) null, (FullScreenContentCallback) null);
    }

    public void initRewardedVideo(Activity activity, String tag, String adId, FullScreenContentCallback fullScreenContentCallback) {
        initRewardedVideo(activity, tag, adId, (RewardedAdLoadCallback) null, fullScreenContentCallback);
    }

    public void initRewardedVideo(Activity activity, String tag, String adId, RewardedAdLoadCallback rewardedAdLoadCallback) {
        initRewardedVideo(activity, tag, adId, rewardedAdLoadCallback, (FullScreenContentCallback) null);
    }

    /**
     * Callbacks are replaced before the wrapper decides whether to load, so a call made while a
     * load is pending starts no new request but hands that pending result to the new callbacks.
     */
    public void initRewardedVideo(Activity activity, String tag, String adId, RewardedAdLoadCallback rewardedAdLoadCallback, FullScreenContentCallback fullScreenContentCallback) {
        if (!rewardedAdsMap.containsKey(tag))
            rewardedAdsMap.put(tag, new RewardedAdWrapper());
        RewardedAdWrapper rewardedAdWrapper = rewardedAdsMap.get(tag);
        if (rewardedAdWrapper != null) {
            rewardedAdWrapper.setCallbacks(rewardedAdLoadCallback, fullScreenContentCallback);
            rewardedAdWrapper.initRewardedVideo(activity, adId);
        }
    }

    /**
     * Returns null for a tag that was never initialised.
     */
    public RewardedAdWrapper getRewardedAdWrapper(String tag) {
        return rewardedAdsMap.get(tag);
    }

    /**
     * For an unknown tag or a tag with no held ad, nothing is shown and the reward listener is
     * never called.
     */
    public void showRewardedAd(Activity activity, String tag, OnUserEarnedRewardListener userEarnedRewardListener) {
        RewardedAdWrapper rewardedAdWrapper = rewardedAdsMap.get(tag);
        if (rewardedAdWrapper != null) {
            rewardedAdWrapper.showRewardedVideo(activity, userEarnedRewardListener);
        }
    }

    public boolean isRewardedAdLoaded(String tag) {
        RewardedAdWrapper rewardedAdWrapper = rewardedAdsMap.get(tag);
        if (rewardedAdWrapper != null) {
            return rewardedAdWrapper.isRewardedAdLoaded();
        }
        return false;
    }

    /**
     * Detaches the listeners only; the held ad and the tag entry stay.
     */
    public void removeCallbacks(String tag) {
        RewardedAdWrapper rewardedAdWrapper = rewardedAdsMap.get(tag);
        if (rewardedAdWrapper != null) {
            rewardedAdWrapper.removeCallbacks();
        }
    }

    //Holds one rewarded ad and forwards its events to the registered callbacks
    public class RewardedAdWrapper {

        private RewardedAdLoadCallback rewardedAdLoadCallback;
        private FullScreenContentCallback fullScreenContentCallback;
        /**
         * Guards against overlapping requests: set before RewardedAd.load and cleared in both load
         * callbacks.
         */
        private boolean adLoading = false;
        private RewardedAd rewardedAd = null;

        public void setCallbacks(RewardedAdLoadCallback rewardedAdLoadCallback, FullScreenContentCallback fullScreenContentCallback) {
            this.rewardedAdLoadCallback = rewardedAdLoadCallback;
            this.fullScreenContentCallback = fullScreenContentCallback;
        }

        public void removeCallbacks() {
            this.rewardedAdLoadCallback = null;
            this.fullScreenContentCallback = null;
        }

        public void initRewardedVideo(Activity activity, String adId) {
            // Only a pending load blocks a new request; a held ad does not, and a later successful
            // load overwrites it.
            if (!adLoading){
                adLoading = true;
                // Forwards each full-screen event to whatever fullScreenContentCallback holds when
                // the event fires, not to the one present at load time.
                FullScreenContentCallback loadCallback = new FullScreenContentCallback(){
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        if (fullScreenContentCallback != null) {
                            fullScreenContentCallback.onAdFailedToShowFullScreenContent(adError);
                        }
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        if (fullScreenContentCallback != null) {
                            fullScreenContentCallback.onAdShowedFullScreenContent();
                        }
                    }
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        if (fullScreenContentCallback != null) {
                            fullScreenContentCallback.onAdDismissedFullScreenContent();
                        }
                    }
                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        if (fullScreenContentCallback != null) {
                            fullScreenContentCallback.onAdImpression();
                        }
                    }
                };
                RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedVideoAd) {
                        // State is updated before the caller's callback runs, so that callback
                        // already sees isRewardedAdLoaded as true and can call showRewardedAd.
                        adLoading = false;
                        rewardedAd = rewardedVideoAd;
                        rewardedAd.setFullScreenContentCallback(loadCallback);
                        if (rewardedAdLoadCallback != null) {
                            rewardedAdLoadCallback.onAdLoaded(rewardedVideoAd);
                        }
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        // A failure leaves rewardedAd untouched, so an ad held from an earlier
                        // load stays available.
                        adLoading = false;
                        if (rewardedAdLoadCallback != null) {
                            rewardedAdLoadCallback.onAdFailedToLoad(adError);
                        }
                    }
                };
                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedAd.load(activity, adId, adRequest, adLoadCallback);
            }
        }

        /**
         * Does nothing without an ad. rewardedAd is cleared after show, so isRewardedAdLoaded
         * returns false until a new ad is loaded.
         */
        public void showRewardedVideo(Activity activity, OnUserEarnedRewardListener userEarnedRewardListener){
            if (rewardedAd != null){
                rewardedAd.show(activity, userEarnedRewardListener);
                rewardedAd = null;
            }
        }

        /**
         * True from a successful load until the ad is shown; a later failed load does not clear
         * it.
         */
        public boolean isRewardedAdLoaded() {
            return rewardedAd != null;
        }

    }
}
