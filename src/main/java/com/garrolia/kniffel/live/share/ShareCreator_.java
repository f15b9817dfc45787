/*
 * Wraps ShareCreator with a stored context and an optional root fragment. Each getInstance_ call
 * builds a new object and no instance is kept. init_ is an empty hook that runs after every
 * constructor and after rebind.
 */
package com.garrolia.kniffel.live.share;

import android.content.Context;

public final class ShareCreator_ extends ShareCreator {
    private Context context;
    private Object rootFragment;

    private ShareCreator_(Context context) {
        super(context);
        this.context = context;
        init_();
    }

    private ShareCreator_(Context context, Object rootFragment) {
        super(context);
        this.context = context;
        this.rootFragment = rootFragment;
        init_();
    }

    public static ShareCreator_ getInstance_(Context context) {
        return new ShareCreator_(context);
    }

    public static ShareCreator_ getInstance_(Context context, Object rootFragment) {
        return new ShareCreator_(context, rootFragment);
    }

    private void init_() {
    }

    /**
     * Only the context is swapped; rootFragment and the state in ShareCreator stay as they are.
     */
    public void rebind(Context context) {
        this.context = context;
        init_();
    }
}
