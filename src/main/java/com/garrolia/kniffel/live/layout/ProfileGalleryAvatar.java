/*
 * Gallery tile that shows either a user picture loaded from a URL or a diamond price for buying a
 * slot. setAvatar stores the gallery entry, turns its URL into a larger-image URL and loads it
 * into userImage. The load callback then calls showAvatar, which also swaps the frame and shows
 * the processing layout or the dots according to the entry's verified flag. afterViews must run
 * once the child views are set: it hides the tile until one of these paths reveals it, and
 * attaches the press-feedback touch listener.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.dialogs.LargeImageDialog;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;
import com.garrolia.net.GalleryDetails;
import com.garrolia.utils.ImageLoader;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;

public class ProfileGalleryAvatar extends RelativeLayout {

    ImageView userImage;

    ImageView frame;

    RelativeLayout mainLayout;

    CircleProgressBar circleProgressBar;

    RelativeLayout diamondsLayout;

    RelativeLayout avatarLayout;

    RelativeLayout processingLayout;

    CustomTextView diamondsTextView;

    ImageView dots;

    Animation fade_in;

    private GalleryDetails.Gallery gallery;

    public ProfileGalleryAvatar(Context context) {
        super(context);
    }

    public ProfileGalleryAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void afterViews() {
        // Starts invisible, so nothing shows until showAvatar runs from setAsBuyItem or a finished
        // image load.
        avatarLayout.setVisibility(INVISIBLE);
        avatarLayout.setOnTouchListener(avatarTouchListener);
    }

    public void setAsBuyItem(int diamonds) {
        // Passes false so showAvatar never reads gallery, which may still be null in the buy-item
        // case.
        diamondsTextView.setText(String.valueOf(diamonds));
        showAvatar(false);
    }

    public void setAvatar(GalleryDetails.Gallery gallery) {
        // A null entry or URL is ignored, which keeps getLargeBitmapUrl from receiving null and
        // leaves any earlier picture in place.
        if (gallery == null || gallery.getUrl() == null)
            return;

        this.gallery = gallery;
        String largeBitmapUrl = getLargeBitmapUrl(gallery.getUrl());

        if (largeBitmapUrl != null)
            ImageLoader.setUrlDrawable(userImage, largeBitmapUrl, new UrlImageViewCallback() {
                @Override
                public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {
                    // The tile is shown only when a bitmap arrives. A failed load leaves the tile
                    // as it was.
                    if (loadedBitmap != null)
                        showAvatar(true);
                }
            });
    }

    View.OnTouchListener avatarTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Returning false here and at the end lets the touch go on to other handling, so this
            // listener adds only the shrink effect.
            if (!isClickable()) return false;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    avatarLayout.setScaleX(0.9f);
                    avatarLayout.setScaleY(0.9f);
                    avatarLayout.invalidate();
                    break;
                // There is no break: after the click fires, control falls into default, which
                // restores full scale. ACTION_CANCEL and any other action also restore it.
                case MotionEvent.ACTION_UP:
                    callOnClick();
                default:
                    avatarLayout.setScaleX(1.0f);
                    avatarLayout.setScaleY(1.0f);
                    avatarLayout.invalidate();
                    break;
            }

            return false;
        }
    };

    void showAvatar(boolean showAvatar) {
        frame.setImageResource(showAvatar ? R.drawable.frame_gallery : SkinManager.getResource(R.drawable.empty_picture_icon));
        avatarLayout.setVisibility(VISIBLE);
        circleProgressBar.setVisibility(GONE);
        userImage.setVisibility(showAvatar ? VISIBLE : INVISIBLE);
        diamondsLayout.setVisibility(showAvatar ? INVISIBLE : VISIBLE);
        // gallery is read only when showAvatar is true. That happens only from the setAvatar
        // callback, after a non-null gallery has been stored.
        processingLayout.setVisibility(showAvatar && !gallery.isVerified() ? VISIBLE : INVISIBLE);
        dots.setVisibility(showAvatar && gallery.isVerified() ? VISIBLE : INVISIBLE);
        avatarLayout.startAnimation(fade_in);
    }

    public boolean isUserImage() {
        // True only after a picture has been shown, because the buy-item state sets userImage to
        // INVISIBLE.
        return userImage.getVisibility() == VISIBLE;
    }

    public String getImageUrl() {
        return gallery != null ? gallery.getUrl() : null;
    }

    public String getImageId() {
        return gallery != null ? gallery.getId() : null;
    }

    public boolean isVerified() {
        return gallery != null && gallery.isVerified();
    }

    public String getLargeBitmapUrl(String url) {
        String urlTmp = url;
        // The query is stripped first for the three host checks. Example: a facebook URL ending in
        // ?type=small becomes the same path with ?width=1200.
        int idx = urlTmp.indexOf("?");
        if (idx > -1)
            urlTmp = urlTmp.substring(0, idx);

        // A google URL keeps only its stripped form, and the third host check is delegated to
        // LargeImageDialog. Any other URL keeps its original query and, if it ends in jpe, has
        // each jpe replaced with jpg, so "a/b.jpe" becomes "a/b.jpg".
        if (urlTmp.contains("facebook"))
            urlTmp += "?width=1200";
        else if (urlTmp.contains("google")) {
            // the url without its query is used as is
        } else if (urlTmp.contains("images.cdnhost.example"))
            urlTmp = LargeImageDialog.getUserBigPictureUrl(urlTmp);
        else
            urlTmp = url.endsWith("jpe") ? url.replace("jpe", "jpg") : url;

        return urlTmp;
    }
}
