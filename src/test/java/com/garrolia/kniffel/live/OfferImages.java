package com.garrolia.kniffel.live;

import android.content.Context;
import android.graphics.Bitmap;

import com.koushikdutta.urlimageviewhelper.UrlDownloader;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** The web's side of the offer images that the app loads through UrlImageViewHelper: a plain PNG for each URL holding the given part. */
public final class OfferImages implements UrlDownloader {
    private final String urlPart;

    private OfferImages(String urlPart) {
        this.urlPart = urlPart;
    }

    /** Puts this downloader before the library's own, for the URLs that hold urlPart. */
    public static void serve(String urlPart) {
        UrlImageViewHelper.getDownloaders().add(0, new OfferImages(urlPart));
    }

    @Override
    public void download(Context context, String url, String filename, UrlDownloaderCallback callback, Runnable completion) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        try {
            callback.onDownloadComplete(this, new ByteArrayInputStream(png.toByteArray()), null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        completion.run();
    }

    @Override
    public boolean allowCache() {
        return false;
    }

    @Override
    public boolean canDownloadUrl(String url) {
        return url.contains(urlPart);
    }
}
