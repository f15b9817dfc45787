// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which the registry does not serve in a usable version.
// Plain: no ad is ever available here; loads fail with code 3 (no fill) through the callbacks the app already handles.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

/** Native ad loader: no native ad is ever delivered, so onNativeAdLoaded is never called. */
public class AdLoader {

    private AdLoader() {
    }

    /** The app sets no AdListener on the loader, so a failed load has nobody to tell. */
    public void loadAd(AdRequest adRequest) {
    }

    public static class Builder {

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
