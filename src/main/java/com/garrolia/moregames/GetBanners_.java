/*
 * Runs GetBanners' fetch on a background executor and supplies its dependencies: the Activity used
 * to read the display size and a new REST interface. Because the listener is called from inside
 * the background task, its callback runs off the main thread.
 */
package com.garrolia.moregames;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.androidannotations.api.BackgroundExecutor;

public final class GetBanners_
    extends GetBanners
{

    private Context context_;
    private Object rootFragment_;

    private GetBanners_(Context context) {
        context_ = context;
        init_();
    }

    private GetBanners_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static GetBanners_ getInstance_(Context context) {
        return new GetBanners_(context);
    }

    public static GetBanners_ getInstance_(Context context, Object rootFragment) {
        return new GetBanners_(context, rootFragment);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            // If the context is not an Activity, activity stays null. getResolution then throws
            // inside GetBanners.getBanners, whose catch stops the listener from being called.
            activity = ((Activity) context_);
        } else {
            Log.w("GetBanners_", "Due to Context class " +context_.getClass().getSimpleName()+", the @RootContext Activity won't be populated");
        }
        communicationInterface = new GetBannersRestInterface_(context_);
    }

    /**
     * Swaps the context and rebuilds both dependencies from it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void getBanners(final String applicationName, final GetBannersListener getBannersListener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GetBanners_.super.getBanners(applicationName, getBannersListener);
                } catch (Throwable e) {
                    // Anything that escapes the task is forwarded to the thread's default uncaught
                    // handler instead of being dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }
}
