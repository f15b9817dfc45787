/*
 * Subclass whose static factories each create a new instance holding a context and, optionally, a
 * root fragment object. Its init_ does nothing, so instances measure frames exactly like the base
 * class, and rebind only replaces the stored context.
 */
package com.garrolia.utils;

import android.content.Context;

public final class PerformanceBenchmark_
    extends PerformanceBenchmark
{

    private Context context_;
    private Object rootFragment_;

    private PerformanceBenchmark_(Context context) {
        context_ = context;
        init_();
    }

    private PerformanceBenchmark_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static PerformanceBenchmark_ getInstance_(Context context) {
        return new PerformanceBenchmark_(context);
    }

    public static PerformanceBenchmark_ getInstance_(Context context, Object rootFragment) {
        return new PerformanceBenchmark_(context, rootFragment);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
