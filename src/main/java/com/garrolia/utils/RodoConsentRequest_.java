/*
 * Each factory call returns a new instance. init_ builds MyPrefs_ from the context and sets
 * mainActivity only when the context is a MainActivity; otherwise it logs a warning and leaves the
 * field unset. rebind repeats the same setup with a new context.
 */
package com.garrolia.utils;

import android.content.Context;

import com.garrolia.kniffel.live.MainActivity;

public final class RodoConsentRequest_
    extends RodoConsentRequest
{

    private Context context_;
    private Object rootFragment_;

    private RodoConsentRequest_(Context context) {
        context_ = context;
        init_();
    }

    private RodoConsentRequest_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static RodoConsentRequest_ getInstance_(Context context) {
        return new RodoConsentRequest_(context);
    }

    public static RodoConsentRequest_ getInstance_(Context context, Object rootFragment) {
        return new RodoConsentRequest_(context, rootFragment);
    }

    private void init_() {
        myPrefs = new MyPrefs_(context_);
        if (context_ instanceof MainActivity) {
            mainActivity = ((MainActivity) context_);
        } else {
            // Without mainActivity, showForm does nothing because of its null check.
            android.util.Log.w("RodoConsentRequest_", ("Due to Context class "+ context_ .getClass().getSimpleName())+ ", the @RootContext MainActivity won't be populated");
        }
    }

    /**
     * If the new context isn't a MainActivity, the earlier mainActivity stays in place rather than
     * being cleared.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
