/*
 * Shows a web page in a dialog without a title, adding a green theme parameter to the URL when
 * skin 1 is active. onCreate reads the URL argument and records which of two host activity types
 * it runs in. afterViews must run only after webView, circleProgressBar and fade_in are set, and
 * it starts the load. The page stays invisible behind the progress bar until onPageFinished fades
 * it in, unless a main-frame error was flagged first. The back button plays a sound through
 * whichever host is present and cancels the dialog.
 */
package com.garrolia;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;
import com.garrolia.kniffel.live.houseads.HouseAdsActivity;
import com.garrolia.kniffel.live.layout.CircleProgressBar;

public class FaqDialog extends DialogFragment {

    /**
     * Argument key under which the caller passes the page URL; read once in onCreate.
     */
    public static final String URL = "WEB_VIEW_URL";

    WebView webView;

    String url;

    CircleProgressBar circleProgressBar;

    Animation fade_in;

    /**
     * Set by the WebViewClient error callbacks and read in onPageFinished to decide whether the
     * page is revealed.
     */
    boolean isError;

    /**
     * At most one of the two host references is set; when neither is, the progress bar helpers do
     * nothing and the back button only cancels.
     */
    MainActivity mainActivity;

    HouseAdsActivity houseAdsActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            // A host of another type makes this cast throw ClassCastException, which falls through
            // to the HouseAdsActivity attempt; a null activity casts without error and leaves the
            // field null.
            mainActivity = (MainActivity) getActivity();

        } catch (Exception e) {

            try {

                houseAdsActivity = (HouseAdsActivity) getActivity();

            } catch (Exception e2) {


            }

        }

        setStyle(STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);


        if (getArguments() != null) {

            url = getArguments().getString(URL);

            // The parameter goes after the page name and before any anchor; for "a/b" the result
            // is "a/b?theme=green", for "a/b#c" it is "a/b?theme=green#c".
            if (url != null && SkinManager.getCurrentSkin() == 1) {

                // append the green theme parameter after the page name following the last slash
                int lastSlash = url.lastIndexOf('/');
                // Starting the search at lastSlash + 1 ignores '#' in earlier path segments; with
                // no slash, lastSlash is -1 and the search starts at index 0.
                int anchor = url.indexOf('#', lastSlash + 1);
                // Without an anchor the split point is the end, so the whole URL goes first and
                // the trailing part is empty.
                if (anchor < 0) anchor = url.length();

                url = new StringBuffer().append(url.substring(0, anchor)).append("?theme=green").append(url.substring(anchor)).toString();
            }

        }
    }


    public void afterViews() {

        // Reset so an error flagged during an earlier load cannot block this load's fade-in.
        isError = false;

        showCircleProgressBar();

        // Kept hidden so the page appears only through the fade_in start callback.
        webView.setVisibility(View.INVISIBLE);

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setBackgroundColor(getResources().getColor(SkinManager.getResource(R.color.background_color_blue)));

        if (url != null) {

            fade_in.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                    webView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {


                }

                @Override
                public void onAnimationRepeat(Animation animation) {


                }
            });

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // webView is null once the view is destroyed, so a late callback does nothing;
                    // after a main-frame error the bar keeps spinning and the page stays
                    // invisible.
                    if (webView != null && !isError) {

                        hideCircleProgressBar();

                        webView.startAnimation(fade_in);
                    }


                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);

                    // WebView reports errors for any resource of the page, not just the main
                    // document, so only main document errors block the fade-in.
                    if (request.isForMainFrame()) {
                        isError = true;
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);

                    if (request.isForMainFrame()) {
                        isError = true;
                    }
                }
            });

            webView.loadUrl(url);

        }


    }

    void backButton() {

        if (mainActivity != null) {

            mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);

        } else {

            if (houseAdsActivity != null) {

                houseAdsActivity.startKeypressPlayer();

            }

        }

        // cancel, unlike dismiss, also triggers any cancel listener set on the dialog before
        // closing it.
        getDialog().cancel();
    }

    public void showCircleProgressBar() {

        // Skips the work when the fragment is detached or neither host type was found.
        if (isAdded() && (mainActivity != null || houseAdsActivity != null)) {

            if (circleProgressBar != null) {

                // Only INVISIBLE turns VISIBLE, so once hideCircleProgressBar has set GONE, a
                // later show call leaves the bar hidden.
                if (circleProgressBar.getVisibility() == View.INVISIBLE) {

                    circleProgressBar.setVisibility(View.VISIBLE);

                }

            }
        }
    }


    public void hideCircleProgressBar() {

        if (isAdded() && (mainActivity != null || houseAdsActivity != null)) {

            if (circleProgressBar != null) {

                circleProgressBar.setVisibility(View.GONE);

            }
        }

    }




}
