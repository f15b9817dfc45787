/*
 * Wires LocalSaveService to a Context. Each getInstance_ call builds a new instance, and init_
 * copies context_ into the inherited context field so the file methods can run; rebind swaps in
 * another context later. deleteFiles is overridden to run on BackgroundExecutor, so it returns at
 * once and the deletions finish later.
 */
package com.garrolia.utils;

import android.content.Context;

import com.garrolia.net.MatchResult;

import org.androidannotations.api.BackgroundExecutor;

public final class LocalSaveService_
    extends LocalSaveService
{

    private Context context_;
    private Object rootFragment_;

    private LocalSaveService_(Context context) {
        context_ = context;
        init_();
    }

    private LocalSaveService_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static LocalSaveService_ getInstance_(Context context) {
        return new LocalSaveService_(context);
    }

    public static LocalSaveService_ getInstance_(Context context, Object rootFragment) {
        return new LocalSaveService_(context, rootFragment);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void deleteFiles(final MatchResult[] matchResultsArray) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    LocalSaveService_.super.deleteFiles(matchResultsArray);
                } catch (Throwable e) {
                    // Failures in the background task go to the default uncaught-exception
                    // handler, because no caller is waiting for them.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        }
        );
    }

}
