/*
 * A FrameLayout that inflates a big or small native ad layout chosen by a custom XML attribute,
 * fills it from a loaded NativeAd, and keeps its background mapped through SkinManager. When built
 * from XML, it reads the custom attributes first, then inflates the child layout, which depends on
 * the type just read, and then applies android:background. The one-argument constructor skips all
 * three steps, so no type is set and no child is inflated. The background is applied again on
 * window focus, and before a draw when SkinManager maps the source resource to a different id than
 * the one last applied.
 */
package com.garrolia.kniffel.live.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class NativeAdLayout extends FrameLayout {

    public static final String BIG_AD = "big";
    public static final String SMALL_AD = "small";

    private LayoutInflater mInflater;

    private String nativeAdType;
    private NativeAd nativeAd;

    /**
     * -1 means no height override; only a positive resource id resizes the big layout's media
     * view.
     */
    private int mediaViewHeightRes = -1;

    public NativeAdLayout(@NonNull Context context) {
        super(context);
    }

    public NativeAdLayout(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        setCustomAttributes(context, attrs);
        inflateLayout(context);
        init(attrs);
    }

    @SuppressLint("CustomViewStyleable")
    private void setCustomAttributes(@NonNull Context context, @NonNull AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.NativeAdLayoutType);
        // Only attributes actually set in XML are iterated, so a missing one leaves nativeAdType
        // null or mediaViewHeightRes at -1.
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            // index 1: ad layout type, index 0: media view height
            switch (attr) {
                case 1:
                    nativeAdType = a.getString(attr);
                    break;
                case 0:
                    mediaViewHeightRes = a.getResourceId(attr, R.dimen.native_ads_big_image_height3);
                    break;
            }
        }
        a.recycle();
    }

    /**
     * Inflates without attaching, then swaps in the result. A null type leaves the layout empty,
     * and an unknown type returns before touching existing children.
     */
    public void inflateLayout(@NonNull Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (nativeAdType != null) {
            View view;
            switch (nativeAdType) {
                case BIG_AD:
                    view = mInflater.inflate(R.layout.native_ad_big, this, false);
                    break;
                case SMALL_AD:
                    view = mInflater.inflate(R.layout.native_ad_small, this, false);
                    break;
                default:
                    return;
            }
            if (view != null) {
                if (nativeAdType.equals(NativeAdLayout.BIG_AD) && mediaViewHeightRes > 0) {
                    final View mediaView = view.findViewById(R.id.contentad_media_view);
                    if (mediaView != null) {
                        // The cast requires the media view's parent in the big layout to be a
                        // RelativeLayout.
                        RelativeLayout.LayoutParams layoutParams =
                                (RelativeLayout.LayoutParams) mediaView.getLayoutParams();
                        layoutParams.height = (int) getResources().getDimension(mediaViewHeightRes);
                        mediaView.setLayoutParams(layoutParams);
                    }
                }
                // Clearing first means a repeated call replaces the child instead of stacking a
                // second one.
                removeAllViews();
                addView(view);
            }
        }
    }

    /**
     * The ad is stored on this view, so this view's destroyNativeAd releases it, while asset views
     * are looked up under nativeAdLayout. If no nativeContentAdView is found, the ad is still
     * stored and the layout still made visible.
     */
    public void populateContentAdView(NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        if (nativeAd != null && nativeAdLayout != null) {
            this.nativeAd = nativeAd;
            nativeAdLayout.setVisibility(View.VISIBLE);
            NativeAdView adView = nativeAdLayout.findViewById(R.id.nativeContentAdView);
            if (adView != null) {
                adView.setVisibility(View.VISIBLE);
                // Asset views are registered before setNativeAd below; the casts that follow need
                // TextView views for headline, call to action and advertiser, and an ImageView for
                // the icon.
                adView.setIconView(adView.findViewById(R.id.contentad_icon));
                adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
                adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
                adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                ((TextView) adView.getCallToActionView()).setVisibility(View.VISIBLE);
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                if (nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null) {
                    ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                }
                switch (nativeAdLayout.getNativeAdType()) {
                    // Only the big layout shows media, centred without cropping; the small layout
                    // registers no media view.
                    case NativeAdLayout.BIG_AD:
                        adView.setMediaView((MediaView) adView.findViewById(R.id.contentad_media_view));
                        adView.getMediaView().setImageScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
                        break;
                    case NativeAdLayout.SMALL_AD:
                        break;
                }
                adView.setNativeAd(nativeAd);
                adView.findViewById(R.id.commercialText).setVisibility(View.VISIBLE);
            }
        }
    }

    public String getNativeAdType() {
        return nativeAdType;
    }

    /**
     * The reference is cleared after destroy, so isNativeAdLoaded returns false.
     */
    public void destroyNativeAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    public boolean isNativeAdLoaded() {
        return nativeAd != null;
    }

    /**
     * src is the raw android:background id from XML, -1 when absent; currentRes is the
     * SkinManager-mapped id last applied.
     */
    private int src;
    private int currentRes;

    /**
     * Every background resource set on this view, from XML or by callers, goes through
     * SkinManager's mapping; -1 is ignored so an absent XML background changes nothing.
     */
    @Override
    public void setBackgroundResource(int resid) {
        if (resid == -1)
            return;

        currentRes = SkinManager.getResource(resid);
        super.setBackgroundResource(currentRes);
    }

    /**
     * Reads the raw resource id rather than a resolved drawable, so the skin mapping can be
     * applied to it; a missing attribute or a value that is not a resource reference gives -1.
     */
    private void init(@NonNull AttributeSet attrs) {
        String namespace = "http://schemas.android.com/apk/res/android";
        src = attrs.getAttributeResourceValue(namespace, "background", -1);
        if (src > -1) {
            setBackgroundResource(src);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus)
            setBackgroundResource(src);
    }

    /**
     * Re-applies only when the mapping changed, so an unchanged skin costs one lookup per draw
     * rather than a background reset.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (SkinManager.getResource(src) != currentRes)
            setBackgroundResource(src);

        super.onDraw(canvas);
    }
}
