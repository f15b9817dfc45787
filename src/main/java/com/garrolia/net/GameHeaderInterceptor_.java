/*
 * Adds an Android Context, and optionally a root fragment object, to the header interceptor. Both
 * constructors are private, so instances come only from the static getInstance_ methods, and each
 * call returns a new instance. rebind swaps the context and runs init_ again, whose body is empty.
 */
package com.garrolia.net;

import android.content.Context;

public final class GameHeaderInterceptor_
    extends GameHeaderInterceptor
{

    private Context context_;
    private Object rootFragment_;

    /**
     * rootFragment_ stays null on this path.
     */
    private GameHeaderInterceptor_(Context context) {
        context_ = context;
        init_();
    }

    private GameHeaderInterceptor_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static GameHeaderInterceptor_ getInstance_(Context context) {
        return new GameHeaderInterceptor_(context);
    }

    public static GameHeaderInterceptor_ getInstance_(Context context, Object rootFragment) {
        return new GameHeaderInterceptor_(context, rootFragment);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
