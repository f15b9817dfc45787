/*
 * Builds DynamicShares objects from an Android Context; each getInstance_ call makes a new object.
 * init_ fills the inherited localSaveService and, only when the context is a MainActivity, the
 * inherited mainActivity that the parent's share methods read.
 */
package com.garrolia.net;

import android.content.Context;
import android.util.Log;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.utils.LocalSaveService_;

public final class DynamicShares_
        extends DynamicShares {

    private Context context_;
    private Object rootFragment_;

    private DynamicShares_(Context context) {
        context_ = context;
        init_();
    }

    private DynamicShares_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static DynamicShares_ getInstance_(Context context) {
        return new DynamicShares_(context);
    }

    public static DynamicShares_ getInstance_(Context context, Object rootFragment) {
        return new DynamicShares_(context, rootFragment);
    }

    /**
     * With a context that is not a MainActivity, mainActivity keeps its old value (null on a new
     * object) and only a warning is logged.
     */
    private void init_() {
        localSaveService = LocalSaveService_.getInstance_(context_, rootFragment_);
        if (context_ instanceof MainActivity) {
            mainActivity = ((MainActivity) context_);
        } else {
            Log.w("DynamicShares_", (("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext MainActivity won't be populated"));
        }
    }

    /**
     * Rerunning init_ replaces localSaveService for the new context but keeps rootFragment_, and
     * keeps the previous mainActivity if the new context is not a MainActivity.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
