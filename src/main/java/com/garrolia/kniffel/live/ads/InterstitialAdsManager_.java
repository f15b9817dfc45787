/*
 * Subclass of InterstitialAdsManager whose static factories create a new instance on every call,
 * storing the given context and optional root fragment. rebind swaps the stored context, and init_
 * has an empty body, so construction adds no behaviour to the parent.
 */
package com.garrolia.kniffel.live.ads;

import android.content.Context;

public final class InterstitialAdsManager_ extends InterstitialAdsManager {

    private Context context_;
    private Object rootFragment_;

    private InterstitialAdsManager_(Context context) {
        this.context_ = context;
        init_();
    }

    private InterstitialAdsManager_(Context context, Object rootFragment) {
        this.context_ = context;
        this.rootFragment_ = rootFragment;
        init_();
    }

    public static InterstitialAdsManager_ getInstance_(Context context) {
        return new InterstitialAdsManager_(context);
    }

    public static InterstitialAdsManager_ getInstance_(Context context, Object rootFragment) {
        return new InterstitialAdsManager_(context, rootFragment);
    }

    public void rebind(Context context) {
        this.context_ = context;
        init_();
    }

    private void init_() {
    }
}
