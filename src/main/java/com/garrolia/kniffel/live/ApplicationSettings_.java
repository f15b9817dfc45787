/*
 * Creates ApplicationSettings instances and fills their dependencies. init_ runs on construction
 * and on each rebind, and it builds a fresh MyPrefs_ for the current context each time.
 * mainActivity is set only when the context is a MainActivity; otherwise a warning is logged and
 * the field keeps its earlier value. ApplicationSettings.init must be called afterwards.
 */
package com.garrolia.kniffel.live;

import android.content.Context;
import android.util.Log;

import com.garrolia.utils.MyPrefs_;

public final class ApplicationSettings_
    extends ApplicationSettings
{

    private Context context_;
    private Object rootFragment_;

    private ApplicationSettings_(Context context) {
        context_ = context;
        init_();
    }

    private ApplicationSettings_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ApplicationSettings_ getInstance_(Context context) {
        return new ApplicationSettings_(context);
    }

    public static ApplicationSettings_ getInstance_(Context context, Object rootFragment) {
        return new ApplicationSettings_(context, rootFragment);
    }

    private void init_() {
        // Created before the activity check, so preferences work even for a context other than
        // MainActivity.
        myPrefs = new MyPrefs_(context_);
        if (context_ instanceof MainActivity) {
            mainActivity = ((MainActivity) context_);
        } else {
            Log.w("ApplicationSettings_", "Due to Context class " +context_.getClass().getSimpleName()+", the @RootContext MainActivity won't be populated");
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
