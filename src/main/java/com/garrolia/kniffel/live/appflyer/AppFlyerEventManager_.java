/*
 * Builds AppFlyerEventManager objects bound to an Android Context and fills the inherited
 * mainActivity field when that context is a MainActivity. Both getInstance_ overloads return a new
 * object on every call, so callers that need shared state must keep their own reference. rebind
 * swaps the context and repeats the same check.
 */
package com.garrolia.kniffel.live.appflyer;

import android.content.Context;
import android.util.Log;

import com.garrolia.kniffel.live.MainActivity;

public final class AppFlyerEventManager_
        extends AppFlyerEventManager {

    /**
     * Context that init_ checks; it is replaced on every rebind.
     */
    private Context context_;
    /**
     * Stored by the two-argument constructor only; nothing shown here reads it.
     */
    private Object rootFragment_;

    private AppFlyerEventManager_(Context context) {
        context_ = context;
        init_();
    }

    private AppFlyerEventManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static AppFlyerEventManager_ getInstance_(Context context) {
        return new AppFlyerEventManager_(context);
    }

    public static AppFlyerEventManager_ getInstance_(Context context, Object rootFragment) {
        return new AppFlyerEventManager_(context, rootFragment);
    }

    /**
     * When the context is not a MainActivity it only logs a warning and leaves mainActivity
     * unchanged, so any value from an earlier binding stays in place.
     */
    private void init_() {
        if (context_ instanceof MainActivity) {
            this.mainActivity = ((MainActivity) context_);
        } else {
            Log.w("AppFlyerEventManager_", ("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext MainActivity won't be populated");
        }
    }

    /**
     * Rebinding to a non-MainActivity context keeps the previous mainActivity, because init_ never
     * clears the field.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
