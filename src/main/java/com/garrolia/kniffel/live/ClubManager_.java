/*
 * Builds a fresh ClubManager for each getInstance_ call, bound to a Context. mainActivity is
 * filled only when that context is a MainActivity; otherwise a warning is logged and the field
 * keeps its value.
 */
package com.garrolia.kniffel.live;

import android.content.Context;
import android.util.Log;

public final class ClubManager_
    extends ClubManager
{

    private Context context_;
    private Object rootFragment_;

    private ClubManager_(Context context) {
        context_ = context;
        init_();
    }

    private ClubManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ClubManager_ getInstance_(Context context) {
        return new ClubManager_(context);
    }

    public static ClubManager_ getInstance_(Context context, Object rootFragment) {
        return new ClubManager_(context, rootFragment);
    }

    private void init_() {
        if (context_ instanceof MainActivity) {
            mainActivity = ((MainActivity) context_);
        } else {
            Log.w("ClubManager_", ("Due to Context class " + context_.getClass().getSimpleName())+", the @RootContext MainActivity won't be populated");
        }
    }

    /**
     * Swaps the context and runs the binding again, so a non-MainActivity context leaves the
     * earlier activity in place.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
