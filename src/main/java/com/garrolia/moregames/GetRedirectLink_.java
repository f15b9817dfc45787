/*
 * Runs GetRedirectLink's lookup on a background executor and injects a new
 * GetMarketUrlRestInterface_ built from the context. BannerLayout's click therefore returns at
 * once. Its listener, which starts the activity, is called from the background thread.
 */
package com.garrolia.moregames;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

public final class GetRedirectLink_
    extends GetRedirectLink
{

    private Context context_;
    private Object rootFragment_;

    private GetRedirectLink_(Context context) {
        context_ = context;
        init_();
    }

    private GetRedirectLink_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static GetRedirectLink_ getInstance_(Context context) {
        return new GetRedirectLink_(context);
    }

    public static GetRedirectLink_ getInstance_(Context context, Object rootFragment) {
        return new GetRedirectLink_(context, rootFragment);
    }

    private void init_() {
        getMarketLinkInterface = new GetMarketUrlRestInterface_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        // Each rebind creates a fresh REST interface for the new context.
        init_();
    }

    @Override
    public void getLink(final String url, final GetRedirectLinkListener onReciveLinkListener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GetRedirectLink_.super.getLink(url, onReciveLinkListener);
                } catch (Throwable e) {
                    // Throwables escaping the lookup go to the default uncaught handler instead of
                    // being lost.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }
}
