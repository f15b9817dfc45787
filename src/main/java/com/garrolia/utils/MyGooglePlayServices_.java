/*
 * Supplies MyGooglePlayServices with its activity. Each getInstance_ call builds a new instance,
 * and init_ casts the stored context into mainActivity when it is a MainActivity; otherwise it
 * logs a warning and leaves the field as it was. rebind repeats this for a new context, so after
 * rebinding to a context that is not a MainActivity, the earlier activity stays in mainActivity.
 */
package com.garrolia.utils;

import android.content.Context;

import com.garrolia.kniffel.live.MainActivity;

public final class MyGooglePlayServices_
    extends MyGooglePlayServices
{

    private Context context_;
    private Object rootFragment_;

    private MyGooglePlayServices_(Context context) {
        context_ = context;
        init_();
    }

    private MyGooglePlayServices_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static MyGooglePlayServices_ getInstance_(Context context) {
        return new MyGooglePlayServices_(context);
    }

    public static MyGooglePlayServices_ getInstance_(Context context, Object rootFragment) {
        return new MyGooglePlayServices_(context, rootFragment);
    }

    private void init_() {
        if (context_ instanceof MainActivity) {
            mainActivity = ((MainActivity) context_);
        } else {
            android.util.Log.w("MyGooglePlayServices_", ("Due to Context class "+ context_ .getClass().getSimpleName())
                 +", the @RootContext MainActivity won't be populated");
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
