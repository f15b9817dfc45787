/*
 * Subclass of ClubBattlesManager that fills in its mainActivity from a Context. Each getInstance_
 * call creates a new instance, and rebind lets an existing instance take a new context.
 */
package com.garrolia.kniffel.live.clubs.battles;

import android.content.Context;
import android.util.Log;

import com.garrolia.kniffel.live.MainActivity;

@SuppressWarnings("all")
public final class ClubBattlesManager_
    extends ClubBattlesManager
{

    /**
     * Context given at creation or by rebind; init_ derives mainActivity from it.
     */
    private Context context_;
    private Object rootFragment_;

    private ClubBattlesManager_(Context context) {
        context_ = context;
        init_();
    }

    private ClubBattlesManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ClubBattlesManager_ getInstance_(Context context) {
        return new ClubBattlesManager_(context);
    }

    public static ClubBattlesManager_ getInstance_(Context context, Object rootFragment) {
        return new ClubBattlesManager_(context, rootFragment);
    }

    private void init_() {
        // Only a MainActivity context fills mainActivity. Any other context logs a warning and
        // leaves the field unchanged, which means null on a new instance.
        if (context_ instanceof MainActivity) {
            mainActivity = ((MainActivity) context_);
        } else {
            Log.w("ClubBattlesManager_", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext MainActivity won't be populated");
        }
    }

    /**
     * Replaces the context and reruns init_; if the new context is not a MainActivity, the earlier
     * mainActivity stays.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
