/*
 * Subclass of Player that binds it to a Context: init_ creates a fresh MyPrefs_ for that context
 * and sets mainActivity when the context is a MainActivity, logging a warning otherwise. rebind
 * reruns init_, so it also replaces myPrefs. cacheOfferDrawable is moved onto the UI thread.
 */
package com.garrolia.kniffel.live;

import android.content.Context;
import android.util.Log;

import com.garrolia.utils.MyPrefs_;

import org.androidannotations.api.UiThreadExecutor;

public final class Player_
    extends Player
{

    private Context context_;
    private Object rootFragment_;

    private Player_(Context context) {
        context_ = context;
        init_();
    }

    private Player_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static Player_ getInstance_(Context context) {
        return new Player_(context);
    }

    public static Player_ getInstance_(Context context, Object rootFragment) {
        return new Player_(context, rootFragment);
    }

    private void init_() {
        myPrefs = new MyPrefs_(context_);
        if (context_ instanceof MainActivity) {
            mainActivity = ((MainActivity) context_);
        } else {
            Log.w("Player_", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext MainActivity won't be populated");
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void cacheOfferDrawable() {
        // Posted with zero delay through UiThreadExecutor, so the inherited method runs on the
        // main thread even when it is called from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                Player_.super.cacheOfferDrawable();
            }

        }, 0L);
    }

}
