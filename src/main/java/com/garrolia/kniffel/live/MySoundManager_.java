/*
 * Subclass of MySoundManager that ties it to a Context and moves both startBlinkPlayer overloads
 * onto a background executor. init_ sets mainActivity only when the context is a MainActivity;
 * otherwise it logs a warning and leaves the field unset. rebind repeats this for a new context,
 * and each getInstance_ call builds a new instance.
 */
package com.garrolia.kniffel.live;

import android.content.Context;
import android.util.Log;

import org.androidannotations.api.BackgroundExecutor;

public final class MySoundManager_
    extends MySoundManager
{

    private Context context_;
    private Object rootFragment_;

    private MySoundManager_(Context context) {
        context_ = context;
        init_();
    }

    private MySoundManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static MySoundManager_ getInstance_(Context context) {
        return new MySoundManager_(context);
    }

    public static MySoundManager_ getInstance_(Context context, Object rootFragment) {
        return new MySoundManager_(context, rootFragment);
    }

    private void init_() {
        if (context_ instanceof MainActivity) {
            mainActivity = ((MainActivity) context_);
        } else {
            Log.w("MySoundManager_", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext MainActivity won't be populated");
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void startBlinkPlayer() {
        // The task is queued with zero delay, so the inherited method runs as soon as the executor
        // allows, off the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    MySoundManager_.super.startBlinkPlayer();
                } catch (Throwable e) {
                    // Any throwable from the sound call is handed to the default uncaught
                    // exception handler rather than being lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public void startBlinkPlayer(final int timestep) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    // The final parameter is captured so the task can pass the interval on to the
                    // throttled overload.
                    MySoundManager_.super.startBlinkPlayer(timestep);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
