/*
 * Subclass that runs getGame on a background thread: the override queues a BackgroundExecutor task
 * around the blocking parent call. Instances come from the getInstance_ factories, each call
 * building a new object that stores the given Context.
 */
package com.garrolia.net;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

public final class GetMiniGame_
    extends GetMiniGame
{
    private Context context_;
    private Object rootFragment_;

    private GetMiniGame_(Context context) {
        context_ = context;
        init_();
    }

    private GetMiniGame_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static GetMiniGame_ getInstance_(Context context) {
        return new GetMiniGame_(context);
    }

    public static GetMiniGame_ getInstance_(Context context, Object rootFragment) {
        return new GetMiniGame_(context, rootFragment);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void getGame(final String url, final GetMiniGame.GetMiniGameListener listener) {
        // Returns immediately; onResult and onError then run on the executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GetMiniGame_.super.getGame(url, listener);
                } catch (Throwable e) {
                    // Anything thrown out of the parent call goes to the default
                    // uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    private void init_() {
    }

}
