/*
 * Subclass that runs both club requests on a background thread: each override queues a
 * BackgroundExecutor task that calls the blocking parent method. Objects come from the
 * getInstance_ factories, which make a fresh instance each time and store the Context, and rebind
 * swaps that Context later.
 */
package com.garrolia.net;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

public final class GetClubMessage_
    extends GetClubMessage
{
    private Context context_;
    private Object rootFragment_;

    private GetClubMessage_(Context context) {
        context_ = context;
        init_();
    }

    private GetClubMessage_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static GetClubMessage_ getInstance_(Context context) {
        return new GetClubMessage_(context);
    }

    public static GetClubMessage_ getInstance_(Context context, Object rootFragment) {
        return new GetClubMessage_(context, rootFragment);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void getClubMessage(final String url, final GetClubMessage.GetClubMessageListener listener) {
        // Returns before the request starts; the listener's callbacks run on the executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GetClubMessage_.super.getClubMessage(url, listener);
                } catch (Throwable e) {
                    // Throwables from the parent call, such as one thrown inside onError, are
                    // passed to the default uncaught-exception handler with the current thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void getClub(final String url, final GetClubMessage.GetClubMessageListener listener) {
        // Same scheduling as getClubMessage, here for the raw club array.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GetClubMessage_.super.getClub(url, listener);
                } catch (Throwable e) {
                    // Errors are routed the same way as in getClubMessage, so nothing propagates
                    // out of the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    private void init_() {
    }

}
