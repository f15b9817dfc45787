// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which the registry does not serve in a usable version.
// Plain: no ad is ever available here; loads fail with code 3 (no fill) through the callbacks the app already handles.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.MediaContent;

/** A real FrameLayout, so layouts inflate it; it only remembers what it is given. */
public final class MediaView extends FrameLayout {

    private ImageView.ScaleType imageScaleType;
    private MediaContent mediaContent;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        imageScaleType = scaleType;
    }

    public void setMediaContent(MediaContent content) {
        mediaContent = content;
    }
}
