/*
 * Makes GetFile's download run on a background executor, so downloadFile returns at once and the
 * listener fires from the background thread. It keeps a context and root fragment but injects
 * nothing.
 */
package com.garrolia.moregames;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

public final class GetFile_
    extends GetFile
{

    private Context context_;
    private Object rootFragment_;

    private GetFile_(Context context) {
        context_ = context;
        init_();
    }

    private GetFile_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static GetFile_ getInstance_(Context context) {
        return new GetFile_(context);
    }

    public static GetFile_ getInstance_(Context context, Object rootFragment) {
        return new GetFile_(context, rootFragment);
    }

    /**
     * Nothing to inject; rebind only replaces the stored context.
     */
    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void downloadFile(final Context context, final String link, final String localName, final GetFileListener getFileLoaded) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // The context passed in, not the stored one, is used for file storage.
                    GetFile_.super.downloadFile(context, link, localName, getFileLoaded);
                } catch (Throwable e) {
                    // Throwables from the download, such as one from a null listener, go to the
                    // default uncaught handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }
}
