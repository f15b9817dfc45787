/*
 * Subclass that wires Matches to an Android context. Each factory call builds a new instance,
 * which gets its save service and, when the context is a MainActivity, its root activity. It also
 * moves fetchListSummary onto BackgroundExecutor, so callers return at once.
 */
package com.garrolia.kniffel.live;

import android.content.Context;
import android.util.Log;

import com.garrolia.utils.LocalSaveService_;

import org.androidannotations.api.BackgroundExecutor;

public final class Matches_
    extends Matches {

    private Context context_;
    private Object rootFragment_;

    private Matches_(Context context) {
        context_ = context;
        init_();
    }

    private Matches_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static Matches_ getInstance_(Context context) {
        return new Matches_(context);
    }

    public static Matches_ getInstance_(Context context, Object rootFragment) {
        return new Matches_(context, rootFragment);
    }

    /**
     * mainActivity is set only for a MainActivity context; any other context logs a warning and
     * leaves the previous value, which is null on first construction.
     */
    private void init_() {
        localSaveService = LocalSaveService_.getInstance_(context_, rootFragment_);
        if (context_ instanceof MainActivity) {
            mainActivity = ((MainActivity) context_);
        } else {
            Log.w("Matches_", "Due to Context class " + context_.getClass().getSimpleName()+", the @RootContext MainActivity won't be populated");
        }
    }

    /**
     * Swaps only the context; rootFragment_ stays as it was when the local save service is
     * rebuilt.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void fetchListSummary() {
        // The task has an empty id, no delay and an empty serial. A Throwable from the parent
        // method goes to the thread's default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    Matches_.super.fetchListSummary();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
