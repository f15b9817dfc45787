/*
 * Subclass whose static factories each build a new instance holding the given context and,
 * optionally, a root fragment object. Its init_ hook is empty, so instances behave exactly like
 * the base class. rebind only swaps the stored context.
 */
package com.garrolia.utils;

import android.content.Context;

public final class OccasionalEventsManager_
    extends OccasionalEventsManager
{

    private Context context_;
    private Object rootFragment_;

    private OccasionalEventsManager_(Context context) {
        context_ = context;
        init_();
    }

    private OccasionalEventsManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static OccasionalEventsManager_ getInstance_(Context context) {
        return new OccasionalEventsManager_(context);
    }

    public static OccasionalEventsManager_ getInstance_(Context context, Object rootFragment) {
        return new OccasionalEventsManager_(context, rootFragment);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
