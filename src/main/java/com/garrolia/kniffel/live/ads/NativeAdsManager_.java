/*
 * Subclass of NativeAdsManager with static factories that build a new instance on each call and
 * store the given context and optional root fragment; rebind replaces the context, and init_ has
 * an empty body.
 */
package com.garrolia.kniffel.live.ads;

import android.content.Context;

public final class NativeAdsManager_ extends NativeAdsManager {

    private Context context_;
    private Object rootFragment_;

    private NativeAdsManager_(Context context) {
        this.context_ = context;
        init_();
    }

    private NativeAdsManager_(Context context, Object rootFragment) {
        this.context_ = context;
        this.rootFragment_ = rootFragment;
        init_();
    }

    public static NativeAdsManager_ getInstance_(Context context) {
        return new NativeAdsManager_(context);
    }

    public static NativeAdsManager_ getInstance_(Context context, Object rootFragment) {
        return new NativeAdsManager_(context, rootFragment);
    }

    public void rebind(Context context) {
        this.context_ = context;
        init_();
    }

    private void init_() {
    }
}
