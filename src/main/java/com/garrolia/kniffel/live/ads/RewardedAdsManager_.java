/*
 * Subclass of RewardedAdsManager whose static factories return a fresh instance per call, so each
 * caller gets its own tag map. rebind swaps the stored context, and init_ has an empty body.
 */
package com.garrolia.kniffel.live.ads;

import android.content.Context;

public final class RewardedAdsManager_ extends RewardedAdsManager {

    private Context context_;
    private Object rootFragment_;

    private RewardedAdsManager_(Context context) {
        this.context_ = context;
        init_();
    }

    private RewardedAdsManager_(Context context, Object rootFragment) {
        this.context_ = context;
        this.rootFragment_ = rootFragment;
        init_();
    }

    public static RewardedAdsManager_ getInstance_(Context context) {
        return new RewardedAdsManager_(context);
    }

    public static RewardedAdsManager_ getInstance_(Context context, Object rootFragment) {
        return new RewardedAdsManager_(context, rootFragment);
    }

    public void rebind(Context context) {
        this.context_ = context;
        init_();
    }

    private void init_() {
    }

}
