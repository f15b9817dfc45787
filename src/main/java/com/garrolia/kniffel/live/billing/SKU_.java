/*
 * Builds an SKU bound to an Android context and fills its context-dependent fields. init_ creates
 * myPrefs for the context and stores the context as mainActivity or houseAdsActivity when it is of
 * that type. rebind repeats this for a new context. consumeSKU passes the parent's consume logic
 * to the UI thread.
 */
package com.garrolia.kniffel.live.billing;

import android.content.Context;
import android.util.Log;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.houseads.HouseAdsActivity;
import com.garrolia.utils.MyPrefs_;

import org.androidannotations.api.UiThreadExecutor;

public final class SKU_ extends SKU {
    private Context context_;
    private Object rootFragment_;

    private SKU_(Context context) {
        context_ = context;
        init_();
    }

    private SKU_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static SKU_ getInstance_(Context context) {
        return new SKU_(context);
    }

    public static SKU_ getInstance_(Context context, Object rootFragment) {
        return new SKU_(context, rootFragment);
    }

    /**
     * Each activity field is only ever assigned here, never cleared. A context that is neither
     * activity type logs two warnings and leaves both fields as they were.
     */
    private void init_() {
        myPrefs = new MyPrefs_(context_);
        if (context_ instanceof MainActivity) {
            mainActivity = ((MainActivity)context_);
        } else {
            Log.w("SKU_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext MainActivity won't be populated"
            );
        }
        if (context_ instanceof HouseAdsActivity) {
            houseAdsActivity = ((HouseAdsActivity)context_);
        } else {
            Log.w("SKU_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext HouseAdsActivity won't be populated"
            );
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns at once. The parent consumeSKU runs later as a task on the UI thread, not on the
     * calling thread.
     */
    public void consumeSKU(final Purchase purchase) {
        UiThreadExecutor.runTask("", new Runnable() {
          @Override
          public void run() {
            SKU_.super.consumeSKU(purchase);
          }
        }, 0L);
    }

}
