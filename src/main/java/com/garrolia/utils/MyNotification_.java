/*
 * Concrete subclass of the notifier built through the AndroidAnnotations `getInstance_` factories.
 * Construction stores the context and optional root fragment, and then `init_` creates each
 * network helper from them. `mainActivity` is assigned only when the context is a `MainActivity`;
 * otherwise it stays null and a warning is logged. `refreshVariables` is overridden to run the
 * base request on a `BackgroundExecutor` thread instead of the caller's thread.
 */
package com.garrolia.utils;

import android.content.Context;
import android.util.Log;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.net.GetArena_;
import com.garrolia.net.GetClubMessage_;
import com.garrolia.net.GetCount_;
import com.garrolia.net.GetDailyChallenge_;
import com.garrolia.net.GetMiniGame_;
import com.garrolia.net.GetNearby_;

import org.androidannotations.api.BackgroundExecutor;

public final class MyNotification_
    extends MyNotification
{

    private Context context_;
    private Object rootFragment_;

    private MyNotification_(Context context) {
        context_ = context;
        init_();
    }

    private MyNotification_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static MyNotification_ getInstance_(Context context) {
        return new MyNotification_(context);
    }

    public static MyNotification_ getInstance_(Context context, Object rootFragment) {
        return new MyNotification_(context, rootFragment);
    }

    private void init_() {
        getCount = GetCount_.getInstance_(context_, rootFragment_);
        dailyChallenge = GetDailyChallenge_.getInstance_(context_, rootFragment_);
        miniGame = GetMiniGame_.getInstance_(context_, rootFragment_);
        getClubMessage = GetClubMessage_.getInstance_(context_, rootFragment_);
        getArena = GetArena_.getInstance_(context_, rootFragment_);
        getNearby = GetNearby_.getInstance_(context_, rootFragment_);
        if (context_ instanceof MainActivity) {
            mainActivity = ((MainActivity) context_);
        } else {
            Log.w("MyNotification_", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext MainActivity won't be populated");
        }
    }

    /**
     * Keeps the earlier root fragment and rebuilds every helper for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void refreshVariables() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MyNotification_.super.refreshVariables();
                } catch (Throwable e) {
                    // Passes the failure to the default uncaught-exception handler so it is not
                    // silently lost on the background thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
