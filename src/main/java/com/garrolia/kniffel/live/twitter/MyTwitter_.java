/*
 * Builds MyTwitter for a context and moves its work onto other threads. sendTwitter and shareVideo
 * run their base versions on BackgroundExecutor, because those do network and file I/O. sendTwit
 * and sendTweet post theirs to the UI thread with no delay, so the composer is started on the UI
 * thread once the background copy is done. mainActivity is only filled when the context is a
 * MainActivity; otherwise a warning is logged.
 */
package com.garrolia.kniffel.live.twitter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.garrolia.kniffel.live.MainActivity;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class MyTwitter_ extends MyTwitter {

    private Context context_;
    private Object rootFragment_;

    private MyTwitter_(Context context) {
        context_ = context;
        init_();
    }

    private MyTwitter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static MyTwitter_ getInstance_(Context context) {
        return new MyTwitter_(context);
    }

    public static MyTwitter_ getInstance_(Context context, Object rootFragment) {
        return new MyTwitter_(context, rootFragment);
    }

    private void init_() {
        if (context_ instanceof MainActivity) {
            mainActivity = ((MainActivity) context_);
        } else {
            Log.w("MyTwitter_", ("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext MainActivity won't be populated");
        }
    }

    /**
     * Reassigns mainActivity from the new context. A context that is not a MainActivity logs a
     * warning and keeps the previous mainActivity.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    void sendTwit(final Activity activity, final Uri uri, final String text) {
        // An empty id and a delay of 0 post the base call to the UI thread right away.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MyTwitter_.super.sendTwit(activity, uri, text);
            }
        }, 0L);
    }

    @Override
    public void sendTweet(final Activity activity, final Uri uri, final String text, final String[] hashtags) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                MyTwitter_.super.sendTweet(activity, uri, text, hashtags);
            }
        }, 0L);
    }

    @Override
    public void sendTwitter(final String urlImage, final String text, final String[] hashtags, final TwitterShareListener twitterShareListener) {
        // Any Throwable from the background task is passed to the default uncaught exception
        // handler, so it is not lost on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    MyTwitter_.super.sendTwitter(urlImage, text, hashtags, twitterShareListener);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }

    @Override
    public void shareVideo(final String text, final TwitterShareListener twitterShareListener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    MyTwitter_.super.shareVideo(text, twitterShareListener);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }
}
