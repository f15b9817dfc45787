/*
 * Subclass that only keeps a Context: each getInstance_ call builds a new instance, and rebind
 * swaps the context. The root fragment is stored but not read here, and init_ does nothing, so the
 * inherited game list stays null until setMiniGames is called.
 */
package com.garrolia.kniffel.live;

import android.content.Context;

public final class MiniGamesManager_
    extends MiniGamesManager
{

    private Context context_;
    private Object rootFragment_;

    private MiniGamesManager_(Context context) {
        context_ = context;
        init_();
    }

    private MiniGamesManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static MiniGamesManager_ getInstance_(Context context) {
        return new MiniGamesManager_(context);
    }

    public static MiniGamesManager_ getInstance_(Context context, Object rootFragment) {
        return new MiniGamesManager_(context, rootFragment);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
