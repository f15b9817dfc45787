/*
 * Subclass that runs getCount on a background thread through a BackgroundExecutor task wrapping
 * the blocking parent call. Instances come from the getInstance_ factories, each call creating a
 * new object that holds the given Context.
 */
package com.garrolia.net;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

public final class GetCount_
    extends GetCount
{
    private Context context_;
    private Object rootFragment_;

    private GetCount_(Context context) {
        context_ = context;
        init_();
    }

    private GetCount_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static GetCount_ getInstance_(Context context) {
        return new GetCount_(context);
    }

    public static GetCount_ getInstance_(Context context, Object rootFragment) {
        return new GetCount_(context, rootFragment);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void getCount(final String url, final GetCount.GetCountListener listener) {
        // Returns immediately; onResult and onError are later called on the executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GetCount_.super.getCount(url, listener);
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
