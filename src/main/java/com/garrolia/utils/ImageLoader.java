/*
 * Wraps the UrlImageViewHelper loading overloads, passing every URL through correctUrl first.
 * correctUrl first redirects any host's "/bonus-packsA/" path to the local root URL when
 * GameCommunication.getLocalRootUrl() is non-null. It then swaps the first listed legacy prefix
 * found in the URL for its counterpart.
 */
package com.garrolia.utils;

import android.content.Context;
import android.widget.ImageView;

import com.garrolia.net.GameCommunication;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class ImageLoader {

    /**
     * The value is in milliseconds: 1000*60*60*24 = 86,400,000, which fits in an int.
     */
    public static int CACHE_DURATION_ONE_DAY = 1000 * 60 * 60 * 24;
    
    // List of URL patterns to be replaced
    private static final String[] REPLACEMENT_PATTERNS = {
            "http://images.legacy-host.example/",
            "http://graph.facebook.com/"
    };

    // List of URL patterns that should be used instead
    private static final String[] DESIRED_PATTERNS = {
            "https://images.cdn-host.example/",
            "https://graph.facebook.com/"
    };
	
	/**
	 * Each overload only forwards its URL after correction. A null URL reaches the helper
	 * unchanged.
	 */
	public static void loadUrlDrawable(final Context context, final String url) {
        UrlImageViewHelper.loadUrlDrawable(context, correctUrl(url));
	}

	public static void loadUrlDrawable(final Context context, final String url, UrlImageViewCallback callback) {
        UrlImageViewHelper.loadUrlDrawable(context, correctUrl(url), callback);
	}

	public static void setUrlDrawable(ImageView view, final String s){
        UrlImageViewHelper.setUrlDrawable(view, correctUrl(s));
	}

    public static void setUrlDrawable(final ImageView imageView, final String URL, final int defaultResource) {
        UrlImageViewHelper.setUrlDrawable(imageView, correctUrl(URL), defaultResource);
    }

    public static void setUrlDrawable(final ImageView imageView, final String URL, final UrlImageViewCallback callback) {
        UrlImageViewHelper.setUrlDrawable(imageView, correctUrl(URL), callback);
    }

    public static void setUrlDrawable(final ImageView imageView, final String URL, final int defaultResource, final UrlImageViewCallback callback) {
        UrlImageViewHelper.setUrlDrawable(imageView, correctUrl(URL), defaultResource, callback);
    }

    public static void setUrlDrawable(final ImageView imageView, final String url, final int defaultResource, final long duration, final UrlImageViewCallback callback) {
        UrlImageViewHelper.setUrlDrawable(imageView, correctUrl(url), defaultResource, duration, callback);
    }

    // Replaces the first matching pattern only
    private static String correctUrl(String url) {
        // With a local game server root (GameCommunication.getLocalRootUrl()), the offer images come from it too.
        if (url != null && GameCommunication.getLocalRootUrl() != null)
            url = url.replaceFirst("^https?://[^/]+/bonus-packsA/", GameCommunication.getLocalRootUrl() + "/bonus-packsA/");
        if (url != null) {
            for (int i = 0; i < REPLACEMENT_PATTERNS.length; i++) {
                if (url.contains(REPLACEMENT_PATTERNS[i])) {
                    url = url.replace(REPLACEMENT_PATTERNS[i], DESIRED_PATTERNS[i]);
                    break;
                }
            }
        }
        return url;
    }
	
	
}
