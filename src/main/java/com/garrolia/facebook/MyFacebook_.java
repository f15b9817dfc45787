/*
 * Builds MyFacebook instances bound to an Android Context. init_ runs on construction and again on
 * each rebind. mainActivity is filled only when the context is a MainActivity, so share calls work
 * only then.
 */
package com.garrolia.facebook;

import android.content.Context;
import android.util.Log;

import com.garrolia.kniffel.live.MainActivity;

public final class MyFacebook_
    extends MyFacebook
{

    private Context context_;
    private Object rootFragment_;

    private MyFacebook_(Context context) {
        context_ = context;
        init_();
    }

    private MyFacebook_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static MyFacebook_ getInstance_(Context context) {
        return new MyFacebook_(context);
    }

    public static MyFacebook_ getInstance_(Context context, Object rootFragment) {
        return new MyFacebook_(context, rootFragment);
    }

    private void init_() {
        // For any other context the warning is logged and mainActivity keeps its earlier value:
        // null on a new instance, or the previous activity after a rebind.
        if (context_ instanceof MainActivity) {
            mainActivity = ((MainActivity) context_);
        } else {
            Log.w("MyFacebook_", "Due to Context class " +context_.getClass().getSimpleName()+", the @RootContext MainActivity won't be populated");
        }
    }

    /**
     * Lets a kept instance follow a new context, for example a newly created activity.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
