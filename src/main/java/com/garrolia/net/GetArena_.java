/*
 * Subclass that moves getArena onto a background thread: the override queues a BackgroundExecutor
 * task, and that task calls the blocking parent implementation. Objects come from the getInstance_
 * factories, which build a new instance on each call and keep the given Context; rebind replaces
 * it later.
 */
package com.garrolia.net;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

public final class GetArena_
    extends GetArena
{
    private Context context_;
    private Object rootFragment_;

    private GetArena_(Context context) {
        context_ = context;
        init_();
    }

    private GetArena_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static GetArena_ getInstance_(Context context) {
        return new GetArena_(context);
    }

    public static GetArena_ getInstance_(Context context, Object rootFragment) {
        return new GetArena_(context, rootFragment);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void getArena(final String url, final GetArena.GetArenaListener listener) {
        // Returns at once; the listener's callbacks then run on the executor thread, not the
        // caller's.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GetArena_.super.getArena(url, listener);
                } catch (Throwable e) {
                    // Anything escaping the parent call, such as an error thrown from the
                    // listener's onError, goes to the default uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    private void init_() {
    }

}
