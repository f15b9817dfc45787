/*
 * Builds SkinManager instances bound to an Android Context. The constructors store the context,
 * and optionally a root fragment, then call init_. init_ assigns mainActivity when the context is
 * a MainActivity and then runs afterInject to reload the shared skin.
 */
package com.garrolia.kniffel.live;

import android.content.Context;
import android.util.Log;

/**
 * Creates {@link SkinManager} instances. Use {@link #getInstance_(Context)} or
 * {@link #getInstance_(Context, Object)}; each call returns a new instance.
 * 
 */
public final class SkinManager_
    extends SkinManager
{

    private Context context_;
    private Object rootFragment_;

    private SkinManager_(Context context) {
        context_ = context;
        init_();
    }

    private SkinManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static SkinManager_ getInstance_(Context context) {
        return new SkinManager_(context);
    }

    public static SkinManager_ getInstance_(Context context, Object rootFragment) {
        return new SkinManager_(context, rootFragment);
    }

    /**
     * When the context is any other class, this logs a warning instead of assigning mainActivity;
     * afterInject runs in both branches.
     */
    private void init_() {
        if (context_ instanceof MainActivity) {
            mainActivity = ((MainActivity) context_);
        } else {
            Log.w("SkinManager_", ("Due to Context class "+ context_ .getClass().getSimpleName()+", the @RootContext MainActivity won't be populated"));
        }
        afterInject();
    }

    /**
     * Replaces the context and repeats init_, so the static skin is reloaded from preferences
     * again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
