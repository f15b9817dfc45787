/*
 * Subclass of SuggestedHandler that keeps the Context, and an optional root fragment, it was
 * created with; each getInstance_ call builds a new instance, rebind swaps the context, and init_,
 * run after each of these, does nothing.
 */
package com.garrolia.kniffel.live.game;

import android.content.Context;

public final class SuggestedHandler_
    extends SuggestedHandler
{

    private Context context_;
    private Object rootFragment_;

    private SuggestedHandler_(Context context) {
        context_ = context;
        init_();
    }

    private SuggestedHandler_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static SuggestedHandler_ getInstance_(Context context) {
        return new SuggestedHandler_(context);
    }

    public static SuggestedHandler_ getInstance_(Context context, Object rootFragment) {
        return new SuggestedHandler_(context, rootFragment);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
