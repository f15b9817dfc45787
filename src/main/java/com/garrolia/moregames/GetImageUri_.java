/*
 * Supplies GetImageUri with its context and with a GetFile_ built from the same context and root
 * fragment, so a missing image is downloaded on a background thread.
 */
package com.garrolia.moregames;

import android.content.Context;

public final class GetImageUri_
    extends GetImageUri
{

    private Context context_;
    private Object rootFragment_;

    private GetImageUri_(Context context) {
        context_ = context;
        init_();
    }

    private GetImageUri_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static GetImageUri_ getInstance_(Context context) {
        return new GetImageUri_(context);
    }

    public static GetImageUri_ getInstance_(Context context, Object rootFragment) {
        return new GetImageUri_(context, rootFragment);
    }

    private void init_() {
        getFile = GetFile_.getInstance_(context_, rootFragment_);
        // Both fields are set again on rebind, so the downloader and the files directory follow
        // the new context.
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
