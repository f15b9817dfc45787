/*
 * Requests one native ad for a NativeAdLayout through the SDK's AdLoader and hands the result to
 * the layout to display. Nothing is requested when the activity reports ads disabled, the layout
 * is null, or the id is empty or "none".
 */
package com.garrolia.kniffel.live.ads;

import android.text.TextUtils;

import com.garrolia.kniffel.live.MainActivity;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

public class NativeAdsManager {

    public void loadNativeAds(MainActivity mainActivity, NativeAdLayout nativeAdLayout, String id) {
        if (!mainActivity.isAdsDisabled() && nativeAdLayout != null && (!TextUtils.isEmpty(id) && !TextUtils.equals(id, "none"))) {
            AdLoader.Builder builder = new AdLoader.Builder(mainActivity, id);
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                //Displaying the ads
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    // An ad arriving after the activity is destroyed is released immediately
                    // rather than shown.
                    if (mainActivity.isDestroyed()) {
                        nativeAd.destroy();
                        return;
                    }
                    nativeAdLayout.populateContentAdView(nativeAd, nativeAdLayout);
                }
            });
            //Create ad.
            AdLoader adLoader = builder.build();
            //Load the ad.
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }
}
