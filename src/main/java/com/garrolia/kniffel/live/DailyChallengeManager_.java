/*
 * Factory-created subclass that fills mainActivity from the given Context. init_ runs from both
 * constructors and again in rebind, so mainActivity follows the newest context only when that
 * context is a MainActivity.
 */
package com.garrolia.kniffel.live;

import android.content.Context;
import android.util.Log;

public final class DailyChallengeManager_
    extends DailyChallengeManager
{

    private Context context;

    private Object rootFragment;

    private DailyChallengeManager_(Context context) {
        this.context = context;
        init_();
    }

    private DailyChallengeManager_(Context context, Object rootFragment) {
        this.context = context;
        this.rootFragment = rootFragment;
        init_();
    }

    public static DailyChallengeManager_ getInstance_(Context context) {
        return new DailyChallengeManager_(context);
    }

    public static DailyChallengeManager_ getInstance_(Context context, Object rootFragment) {
        return new DailyChallengeManager_(context, rootFragment);
    }

    private void init_() {
        if (context instanceof MainActivity) {
            mainActivity = ((MainActivity) context);
        } else {
            // Any other context only logs a warning, and mainActivity keeps its previous value,
            // which is null on first creation.
            Log.w("DailyChallengeManager_", (("Due to Context class "+ context.getClass().getSimpleName())+", the @RootContext MainActivity won't be populated"));
        }
    }

    public void rebind(Context context) {
        this.context = context;
        init_();
    }

}
