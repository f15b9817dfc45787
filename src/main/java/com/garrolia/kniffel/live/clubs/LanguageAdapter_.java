/*
 * Creates LanguageAdapter instances through static factories that keep the given context and,
 * optionally, a root fragment object. rebind replaces the context.
 */
package com.garrolia.kniffel.live.clubs;

import android.content.Context;

public final class LanguageAdapter_
    extends LanguageAdapter
{

    private Context context_;
    private Object rootFragment_;

    private LanguageAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private LanguageAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static LanguageAdapter_ getInstance_(Context context) {
        return new LanguageAdapter_(context);
    }

    public static LanguageAdapter_ getInstance_(Context context, Object rootFragment) {
        return new LanguageAdapter_(context, rootFragment);
    }

    private void init_() {
    }

    /**
     * Only the context changes here; the language array and listener stay as they were.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
