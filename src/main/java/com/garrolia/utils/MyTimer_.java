/*
 * Subclass whose tick and oneSecondTick hand the inherited work to UiThreadExecutor with zero
 * delay, so listener callbacks started on the Timer thread run on the Android main thread; the
 * constructors are private, so instances come from getInstance_.
 */
package com.garrolia.utils;

import android.content.Context;

import org.androidannotations.api.UiThreadExecutor;

public final class MyTimer_ extends MyTimer {
    private Context context_;
    private Object rootFragment_;

    private MyTimer_(Context context) {
        context_ = context;
        init_();
    }

    private MyTimer_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static MyTimer_ getInstance_(Context context) {
        return new MyTimer_(context);
    }

    public static MyTimer_ getInstance_(Context context, Object rootFragment_) {
        return new MyTimer_(context, rootFragment_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void tick() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyTimer_.super.tick();
            }
        }, 0L);
    }

    @Override
    public void oneSecondTick() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // super.oneSecondTick calls tick(), which dispatches back to the override above,
                // so every sixth-call tick also goes through UiThreadExecutor.
                MyTimer_.super.oneSecondTick();
            }
        }, 0L);
    }

    private void init_() {
    }

}
