/*
 * Subclass that runs getDaily on a background thread: the override queues a BackgroundExecutor
 * task that calls the blocking parent method. Instances come only from the getInstance_ factories,
 * which create a new object on each call and keep the given Context.
 */
package com.garrolia.net;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

public final class GetDailyChallenge_
    extends GetDailyChallenge
{
    private Context context_;
    private Object rootFragment_;

    private GetDailyChallenge_(Context context) {
        context_ = context;
        init_();
    }

    private GetDailyChallenge_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static GetDailyChallenge_ getInstance_(Context context) {
        return new GetDailyChallenge_(context);
    }

    public static GetDailyChallenge_ getInstance_(Context context, Object rootFragment) {
        return new GetDailyChallenge_(context, rootFragment);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void getDaily(final String url, final GetDailyChallenge.GetDailyListener listener) {
        // Returns right away; the listener's callbacks run on the executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GetDailyChallenge_.super.getDaily(url, listener);
                } catch (Throwable e) {
                    // Throwables from the parent call, for example one raised inside onError, are
                    // handed to the default uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    private void init_() {
    }

}
