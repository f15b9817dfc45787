/*
 * Keeps at most one interstitial ad per string tag, loading it through the Google Mobile Ads SDK
 * and reporting whether it is loaded, still loading or failed. Callers register a tag and ad id
 * with initInterstitial, poll the status methods, and call showInterstitialAd once an ad is held;
 * destroyInterstitial drops the ad and forgets the tag. After a shown ad is dismissed, its wrapper
 * requests a replacement with the same id, so a tag refills itself until it is destroyed.
 */
package com.garrolia.kniffel.live.ads;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAdsManager {

    public static final String INTERSTITIAL_TAG_MENU = "InterstitialMenu";
    public static final String INTERSTITIAL_TAG_SUMMARY = "InterstitialSummary";
    public static final String INTERSTITIAL_TAG_FINAL = "InterstitialFinal";
    public static final String INTERSTITIAL_TAG_FINAL_QUICK = "InterstitialFinalQuick";

    /**
     * One wrapper per tag, created on the first initInterstitial for that tag and removed again by
     * destroyInterstitial.
     */
    private Map<String, InterstitialAdWrapper> interstitialAdsMap = new HashMap<>();

    /**
     * An existing wrapper is reused, so calling this again for a tag that already holds an ad
     * starts no new request.
     */
    public void initInterstitial(Activity activity, String tag, String id) {
        if (!interstitialAdsMap.containsKey(tag))
            interstitialAdsMap.put(tag, new InterstitialAdWrapper());
        InterstitialAdWrapper interstitialAdWrapper = interstitialAdsMap.get(tag);
        if (interstitialAdWrapper != null) {
            interstitialAdWrapper.initInterstitial(activity, id);
        }
    }

    /**
     * A tag that was never initialised or was already destroyed reports false here and in the
     * other two status methods.
     */
    public boolean isInterstitialLoaded(String tag) {
        InterstitialAdWrapper interstitialAdWrapper = interstitialAdsMap.get(tag);
        if (interstitialAdWrapper != null) {
            return interstitialAdWrapper.isInterstitialLoaded();
        }
        return false;
    }

    public boolean isInterstitialFailedToLoad(String tag) {
        InterstitialAdWrapper interstitialAdWrapper = interstitialAdsMap.get(tag);
        if (interstitialAdWrapper != null) {
            return interstitialAdWrapper.isInterstitialFailedToLoad();
        }
        return false;
    }

    public boolean isInterstitialLoading(String tag) {
        InterstitialAdWrapper interstitialAdWrapper = interstitialAdsMap.get(tag);
        if (interstitialAdWrapper != null) {
            return interstitialAdWrapper.isInterstitialLoading();
        }
        return false;
    }

    /**
     * Does nothing for an unknown tag or when no ad is held yet.
     */
    public void showInterstitialAd(Activity activity, String tag) {
        InterstitialAdWrapper interstitialAdWrapper = interstitialAdsMap.get(tag);
        if (interstitialAdWrapper != null) {
            interstitialAdWrapper.showInterstitialAd(activity);
        }
    }

    /**
     * Removing the tag means a later initInterstitial builds a new wrapper with reset flags; a
     * load still pending in the old wrapper finishes there and is no longer visible through this
     * manager.
     */
    public void destroyInterstitial(String tag) {
        InterstitialAdWrapper interstitialAdWrapper = interstitialAdsMap.get(tag);
        if (interstitialAdWrapper != null) {
            interstitialAdWrapper.destroyInterstitial();
        }
        interstitialAdsMap.remove(tag);
    }

    public class InterstitialAdWrapper {

        /**
         * Null before the first load finishes, after a failed load, after dismissal and after
         * destroyInterstitial; isInterstitialLoaded is just a null check on it.
         */
        private InterstitialAd interstitialAd;
        /**
         * Set only when a load fails; cleared when initInterstitial starts a request and when a
         * load succeeds. The reload after dismissal leaves it as it was.
         */
        private boolean failedToload;
        private boolean isLoading;

        public void initInterstitial(@NonNull Activity activity, @NonNull String id) {

            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                }
                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // Dropping the reference first makes isInterstitialLoaded false while the
                    // replacement loads; passing this callback on gives the next ad the same
                    // reload-on-dismiss behaviour.
                    interstitialAd = null;
                    isLoading = true;
                    // Reload Interstitial Ads, once it has been dismissed
                    requestNewInterstitial(activity, id, this);
                }
                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            };

            // An id of "none" disables the slot. The null check keeps a ready ad from being
            // replaced by a repeated init call.
            if (!id.equals("none") && interstitialAd == null) {
                failedToload = false;
                isLoading = true;
                requestNewInterstitial(activity, id, fullScreenContentCallback);
            }
        }

        /**
         * The full-screen callback can only be attached in onAdLoaded, because the ad object
         * exists only once loading succeeds.
         */
        private void requestNewInterstitial(@NonNull Activity activity, @NonNull String id, FullScreenContentCallback fullScreenContentCallback) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(activity,id, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd i) {
                            interstitialAd = i;
                            isLoading = false;
                            failedToload = false;
                            interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                        }
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            interstitialAd = null;
                            isLoading = false;
                            failedToload = true;
                        }
                    });
        }

        /**
         * The reference is kept while the ad is on screen and is cleared only by the dismissal
         * callback, so isInterstitialLoaded stays true until the user closes the ad.
         */
        public void showInterstitialAd(Activity activity) {
            if (interstitialAd != null) {
                interstitialAd.show(activity);
            }
        }

        public boolean isInterstitialLoaded() {
            return interstitialAd != null;
        }

        public boolean isInterstitialFailedToLoad() {
            return failedToload;
        }

        public boolean isInterstitialLoading() {
            return isLoading;
        }

        public void destroyInterstitial() {
            interstitialAd = null;
        }
    }

}
