/*
 * Subclass whose static factories each create a new instance storing a context and, optionally, a
 * root fragment object. Its init_ is empty, so the gate works exactly like the base class, and
 * rebind only changes the stored context.
 */
package com.garrolia.utils;

import android.content.Context;

public final class Semaphore_
    extends Semaphore
{

    private Context context_;
    private Object rootFragment_;

    private Semaphore_(Context context) {
        context_ = context;
        init_();
    }

    private Semaphore_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static Semaphore_ getInstance_(Context context) {
        return new Semaphore_(context);
    }

    public static Semaphore_ getInstance_(Context context, Object rootFragment) {
        return new Semaphore_(context, rootFragment);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
