/*
 * Creates CrestAdapter instances through static factories that store the given context and,
 * optionally, a root fragment object. rebind swaps in a new context.
 */
package com.garrolia.kniffel.live.clubs;

import android.content.Context;

public final class CrestAdapter_
    extends CrestAdapter
{

    private Context context_;
    private Object rootFragment_;

    private CrestAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private CrestAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static CrestAdapter_ getInstance_(Context context) {
        return new CrestAdapter_(context);
    }

    public static CrestAdapter_ getInstance_(Context context, Object rootFragment) {
        return new CrestAdapter_(context, rootFragment);
    }

    private void init_() {
    }

    /**
     * Replaces only the context; the root fragment, item list, choice and listener are kept.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
