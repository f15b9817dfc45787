/*
 * Supplies ArenaManager's dependencies from a Context. Each getInstance_ call builds a new
 * manager, and init_ creates the preferences and takes the context as mainActivity when it is a
 * MainActivity. With any other context it only logs a warning and leaves mainActivity unset.
 */
package com.garrolia.kniffel.live.arena.management;

import android.content.Context;
import android.util.Log;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.utils.MyPrefs_;

public final class ArenaManager_
    extends ArenaManager
{

    private Context context_;
    private Object rootFragment_;

    private ArenaManager_(Context context) {
        context_ = context;
        init_();
    }

    private ArenaManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ArenaManager_ getInstance_(Context context) {
        return new ArenaManager_(context);
    }

    public static ArenaManager_ getInstance_(Context context, Object rootFragment) {
        return new ArenaManager_(context, rootFragment);
    }

    private void init_() {
        myPrefs = new MyPrefs_(context_);
        if (context_ instanceof MainActivity) {
            mainActivity = ((MainActivity) context_);
        } else {
            Log.w("ArenaManager_", ((("Due to Context class "+ context_.getClass().getSimpleName())+", the @RootContext MainActivity won't be populated"))); //$NON-NLS-1$
        }
    }

    /**
     * Swaps in a new context and reruns init_, which builds a new preferences object. If the new
     * context is not a MainActivity, the previous mainActivity stays in place.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
