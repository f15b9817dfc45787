/*
 * Concrete adapter that fills the mainActivity field from the context passed to getInstance_ or
 * rebind. When that context is not a MainActivity it only logs a warning and leaves the field
 * unchanged, so binding later has no activity for colors and strings.
 */
package com.garrolia.kniffel.live.clubs;

import android.content.Context;
import android.util.Log;

import com.garrolia.kniffel.live.MainActivity;

public final class ClubListAdapter_
    extends ClubListAdapter
{

    private Context context_;
    private Object rootFragment_;

    private ClubListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private ClubListAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ClubListAdapter_ getInstance_(Context context) {
        return new ClubListAdapter_(context);
    }

    public static ClubListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ClubListAdapter_(context, rootFragment);
    }

    /**
     * A new instance with a non-MainActivity context keeps mainActivity null; after rebind the
     * field keeps the previous activity.
     */
    private void init_() {
        if (context_ instanceof MainActivity) {
            mainActivity = ((MainActivity) context_);
        } else {
            Log.w("ClubListAdapter_", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext MainActivity won't be populated");
        }
    }

    public void rebind(Context context) {
        // Points the adapter at a new context, for example a recreated activity, by running the
        // same check again.
        context_ = context;
        init_();
    }

}
