/*
 * Wraps LeaguesManager so that each getInstance_ call builds a new instance keeping a context and,
 * optionally, a root fragment. rebind swaps the context, and init_ runs after each of these but
 * does nothing.
 */
package com.garrolia.kniffel.live.leagues;

import android.content.Context;

public final class LeaguesManager_ extends LeaguesManager
{
    private Context context_;
    private Object rootFragment_;

    private LeaguesManager_(Context context) {
        context_ = context;
        init_();
    }

    private LeaguesManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static LeaguesManager_ getInstance_(Context context) {
        return new LeaguesManager_(context);
    }

    public static LeaguesManager_ getInstance_(Context context, Object rootFragment) {
        return new LeaguesManager_(context, rootFragment);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
