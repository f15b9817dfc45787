/*
 * Binds WaterfallEffect to a Context. It fills mainActivity when the Context is a MainActivity and
 * then runs afterInject, both at construction and on rebind. incrementTextViewValue and the
 * nine-argument particles are overridden to run the superclass code through UiThreadExecutor. The
 * shorter particles overloads call the nine-argument one, so every particles entry point goes
 * through the UI thread. Instances come only from getInstance_.
 */
package com.garrolia.utils.visualeffects;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.layout.CustomTextView;

import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;

public final class WaterfallEffect_
    extends WaterfallEffect
{

    private Context context_;
    private Object rootFragment_;

    private WaterfallEffect_(Context context) {
        context_ = context;
        init_();
    }

    private WaterfallEffect_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static WaterfallEffect_ getInstance_(Context context) {
        return new WaterfallEffect_(context);
    }

    public static WaterfallEffect_ getInstance_(Context context, Object rootFragment) {
        return new WaterfallEffect_(context, rootFragment);
    }

    private void init_() {
        // For any other Context only a warning is logged, and mainActivity keeps its previous
        // value, which is null on the first call.
        if (context_ instanceof MainActivity) {
            mainActivity = ((MainActivity) context_);
        } else {
            Log.w("WaterfallEffect_", ("Due to Context class "+ context_.getClass().getSimpleName() +", the @RootContext MainActivity won't be populated"));
        }
        afterInject();
    }

    /**
     * Reassigns mainActivity and reloads the animation; rootFragment_ is kept.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    void incrementTextViewValue(final int singleValue, final int amountModulo, final int particleDrawableRes, final CustomTextView targetTextView, final ViewGroup targetLayout, final boolean firstParticle) {
        // Particle callbacks may arrive off the UI thread, so the text, animation and haptic
        // changes are run as a UI-thread task with no delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WaterfallEffect_.super.incrementTextViewValue(singleValue,amountModulo,particleDrawableRes,targetTextView,targetLayout,firstParticle);
            }

        }
        , 0L);
    }

    @Override
    public void particles(final int drawableRes, final int amount, final long delay, final View sourceView, final ViewGroup particlesLayout, final CustomTextView targetTextView, final ImageView targetImageView, final ViewGroup targetLayout, final Map<String, Object> paramsMap) {
        // Moving the call to the UI thread means the Handler post inside the superclass always
        // targets the same thread as the views it changes.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WaterfallEffect_.super.particles(drawableRes,amount,delay,sourceView,particlesLayout,targetTextView,targetImageView,targetLayout,paramsMap);
            }

        }
        , 0L);
    }

}
