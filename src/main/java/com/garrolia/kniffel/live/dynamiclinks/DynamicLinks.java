/*
 * Builds Firebase Dynamic Links that carry an inviter id. getDynamicLinkBuilder assembles the
 * shared configuration. getDynamicLinkUrl turns that configuration into a long link synchronously,
 * while getShortDynamicLink requests a short link asynchronously and reports through
 * DynamicLinkListener. The last short link obtained is kept in myPrefs and is returned as a
 * fallback when creation fails or yields nothing. myPrefs must be assigned, as DynamicLinks_ does,
 * before getShortDynamicLink is called.
 */
package com.garrolia.kniffel.live.dynamiclinks;

import android.net.Uri;
import android.text.TextUtils;

import com.garrolia.utils.MyPrefs_;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

public class DynamicLinks {

    MyPrefs_ myPrefs;

    /**
     * onSuccess receives a link, either a new one or the stored fallback; onError means neither is
     * available.
     */
    public interface DynamicLinkListener {
        void onSuccess(String shortLink);
        void onError();
    }

    private DynamicLink getDynamicLink(long inviterId, String shareTitle, String shareDescription, String imageUrl) {

        DynamicLink.Builder dynamicLinkBuilder = getDynamicLinkBuilder(inviterId, shareTitle, shareDescription, imageUrl);
        return dynamicLinkBuilder.buildDynamicLink();
    }

    private DynamicLink.Builder getDynamicLinkBuilder(long inviterId, String shareTitle, String shareDescription, String imageUrl) {
        // A null or empty title, description or image URL is left unset, so the preview omits it.
        DynamicLink.SocialMetaTagParameters.Builder builder = new DynamicLink.SocialMetaTagParameters.Builder();
        if (!TextUtils.isEmpty(shareTitle)) {
            builder.setTitle(shareTitle);
        }
        if (!TextUtils.isEmpty(shareDescription)) {
            builder.setDescription(shareDescription);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            builder.setImageUrl(Uri.parse(imageUrl));
        }
        // The deep link carries the inviter as a query parameter; for example, inviterId 42 gives
        // inviter=42.
        DynamicLink.Builder dynamicLinkBuilder = FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(Uri.parse("https://game.example" + "/?inviter=" + Long.toString(inviterId)))
                .setDomainUriPrefix("https://links.game.example/")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.garrolia.kniffel.live").build())
                .setIosParameters(new DynamicLink.IosParameters.Builder("YOUR_IOS_BUNDLE_ID").setAppStoreId("YOUR_APP_STORE_ID").build())
                .setNavigationInfoParameters(new DynamicLink.NavigationInfoParameters.Builder().setForcedRedirectEnabled(true).build())
                .setSocialMetaTagParameters(builder.build());
        return dynamicLinkBuilder;
    }

    public String getDynamicLinkUrl(long inviterId, String shareTitle, String shareDescription, String imageUrl) {
        DynamicLink dynamicLink = getDynamicLink(inviterId, shareTitle, shareDescription, imageUrl);
        // Returns null when no URI is produced.
        Uri uri = dynamicLink != null ? dynamicLink.getUri() : null;
        if (uri != null) {
            return uri.toString();
        }
        return null;
    }

    public void getShortDynamicLink(long inviterId, final DynamicLinkListener dynamicLinkListener) {

        // last stored short link, used as fallback when a new one cannot be created
        final String dynLink = myPrefs.dynamicLink().get();

        // Nulls are passed for the title, description and image, so short links carry no social
        // preview tags.
        DynamicLink.Builder dynamicLinkBuilder = getDynamicLinkBuilder(inviterId, null, null, null);
        dynamicLinkBuilder.buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        // A fresh non-empty short link is delivered and stored; otherwise the link
                        // stored at call time is delivered if present, and onError is called if
                        // not.
                        if (task.isSuccessful()) {
                            // Short link created
                            Uri shortLink = task.getResult().getShortLink();
                            if (dynamicLinkListener != null) {
                                if(shortLink != null && !TextUtils.isEmpty(shortLink.toString())) {
                                    dynamicLinkListener.onSuccess(shortLink.toString());
                                    // The new link is saved only inside the listener check, so a
                                    // null listener leaves the stored link unchanged.
                                    myPrefs.dynamicLink().put(shortLink.toString());
                                } else if(TextUtils.isEmpty(dynLink)){
                                  dynamicLinkListener.onError();
                                } else {
                                    dynamicLinkListener.onSuccess(dynLink);
                                }
                            }
                        } else {
                            if(dynamicLinkListener != null) {
                                if(TextUtils.isEmpty(dynLink)) {
                                    dynamicLinkListener.onError();
                                } else {
                                    dynamicLinkListener.onSuccess(dynLink);
                                }
                            }
                        }
                    }
                });
    }

}
