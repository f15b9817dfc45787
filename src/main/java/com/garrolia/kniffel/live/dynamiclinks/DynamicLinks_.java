/*
 * Supplies DynamicLinks with its preferences: each getInstance_ call constructs a new instance,
 * and its init_ builds MyPrefs_ from the given context.
 */
package com.garrolia.kniffel.live.dynamiclinks;

import android.content.Context;

import com.garrolia.utils.MyPrefs_;

public final class DynamicLinks_
        extends DynamicLinks
{

    private Context context_;
    private Object rootFragment_;

    private DynamicLinks_(Context context) {
        context_ = context;
        init_();
    }

    private DynamicLinks_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static DynamicLinks_ getInstance_(Context context) {
        return new DynamicLinks_(context);
    }

    public static DynamicLinks_ getInstance_(Context context, Object rootFragment) {
        return new DynamicLinks_(context, rootFragment);
    }

    private void init_() {
        myPrefs = new MyPrefs_(context_);
    }

    /**
     * Replaces the context and rebuilds myPrefs from it, so later preference reads and writes use
     * the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
