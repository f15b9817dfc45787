/*
 * Fills HouseAdsManager's fields from a context. Each getInstance_ call builds a new manager;
 * init_ creates its preferences, takes mainActivity from the context when that context is a
 * MainActivity, and then calls afterInject. rebind swaps in a new context and reruns the same
 * steps, and downloadSpecialOfferImages is moved onto the UI thread.
 */
package com.garrolia.kniffel.live.houseads;

import android.content.Context;
import android.util.Log;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.net.SpecialOffer;
import com.garrolia.utils.MyPrefs_;

import org.androidannotations.api.UiThreadExecutor;

public final class HouseAdsManager_
    extends HouseAdsManager
{

    private Context context_;
    private Object rootFragment_;

    private HouseAdsManager_(Context context) {
        context_ = context;
        init_();
    }

    private HouseAdsManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static HouseAdsManager_ getInstance_(Context context) {
        return new HouseAdsManager_(context);
    }

    public static HouseAdsManager_ getInstance_(Context context, Object rootFragment) {
        return new HouseAdsManager_(context, rootFragment);
    }

    private void init_() {
        myPrefs = new MyPrefs_(context_);
        // With any other context only a warning is logged; mainActivity is not cleared, so after
        // rebind it keeps any earlier value.
        if (context_ instanceof MainActivity) {
            mainActivity = ((MainActivity) context_);
        } else {
            Log.w("HouseAdsManager_", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext MainActivity won't be populated");
        }
        afterInject();
    }

    public void rebind(Context context) {
        context_ = context;
        // Reruns all of init_, so myPrefs is rebuilt and afterInject runs again.
        init_();
    }

    @Override
    void downloadSpecialOfferImages(final SpecialOffer.Offer offer) {
        // The base download is handed to the UI thread with no delay, whatever thread makes the
        // call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HouseAdsManager_ .super.downloadSpecialOfferImages(offer);
            }

        }
        , 0L);
    }

}
