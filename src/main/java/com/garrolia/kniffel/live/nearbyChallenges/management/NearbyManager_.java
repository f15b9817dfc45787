/*
 * Factory subclass that fills NearbyManager's injected fields. Each getInstance_ call creates a
 * new object. init_ builds a MyPrefs_ from the context and sets mainActivity only when that
 * context is a MainActivity. rebind repeats the same setup with a new context.
 */
package com.garrolia.kniffel.live.nearbyChallenges.management;

import android.content.Context;
import android.util.Log;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.utils.MyPrefs_;

public final class NearbyManager_
    extends NearbyManager
{

    private Context context_;

    private Object rootFragment_;

    private NearbyManager_(Context context) {
        context_ = context;
        init_();
    }

    private NearbyManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static NearbyManager_ getInstance_(Context context) {
        return new NearbyManager_(context);
    }

    public static NearbyManager_ getInstance_(Context context, Object rootFragment) {
        return new NearbyManager_(context, rootFragment);
    }

    private void init_() {
        super.myPrefs = new MyPrefs_(context_);
        // Any other context leaves mainActivity null; onNotFound then returns early, and the other
        // methods need a MainActivity context.
        if (context_ instanceof MainActivity) {
            super.mainActivity = ((MainActivity) context_);
        } else {
            Log.w("NearbyManager_", ((("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext MainActivity won't be populated"))); 
        }
    }

    public void rebind(Context context) {
        // Replaces the context and everything derived from it, including a new MyPrefs_ instance.
        context_ = context;
        init_();
    }

}
