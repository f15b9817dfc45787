/*
 * Subclass that runs getNearby on a background thread: the override queues a BackgroundExecutor
 * task that calls the blocking parent method. The getInstance_ factories build a new instance on
 * each call and keep the given Context.
 */
package com.garrolia.net;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

public final class GetNearby_
    extends GetNearby
{
    private Context context_;
    private Object rootFragment_;

    private GetNearby_(Context context) {
        context_ = context;
        init_();
    }

    private GetNearby_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static GetNearby_ getInstance_(Context context) {
        return new GetNearby_(context);
    }

    public static GetNearby_ getInstance_(Context context, Object rootFragment) {
        return new GetNearby_(context, rootFragment);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void getNearby(final String url, final GetNearby.GetNearbyListener listener) {
        // Returns at once; every listener callback runs on the executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GetNearby_.super.getNearby(url, listener);
                } catch (Throwable e) {
                    // Throwables escaping the parent call go to the default uncaught-exception
                    // handler instead of propagating.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    private void init_() {
    }

}
