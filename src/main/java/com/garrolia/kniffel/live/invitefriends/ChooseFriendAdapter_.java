/*
 * Subclass that fills the @RootContext field for ChooseFriendAdapter. Each factory method creates
 * an instance, and init_ copies the context into mainActivity only when it is a MainActivity.
 * Otherwise it logs a warning and leaves the field unset. rebind swaps the context and runs the
 * same step again, while the root fragment is only stored.
 */
package com.garrolia.kniffel.live.invitefriends;

import android.content.Context;
import android.util.Log;

import com.garrolia.kniffel.live.MainActivity;

public final class ChooseFriendAdapter_
    extends ChooseFriendAdapter
{

    private Context context_;
    private Object rootFragment_;

    private ChooseFriendAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private ChooseFriendAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ChooseFriendAdapter_ getInstance_(Context context) {
        return new ChooseFriendAdapter_(context);
    }

    public static ChooseFriendAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ChooseFriendAdapter_(context, rootFragment);
    }

    private void init_() {
        // After rebind with a context that is not a MainActivity, mainActivity keeps its previous
        // value rather than being cleared.
        if (context_ instanceof MainActivity) {
            mainActivity = ((MainActivity) context_);
        } else {
            Log.w("ChooseFriendAdapter_", ("Due to Context class "+ context_.getClass().getSimpleName())+", the @RootContext MainActivity won't be populated");
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
