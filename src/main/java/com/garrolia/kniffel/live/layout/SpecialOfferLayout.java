/*
 * Builds a special-offer banner image. A background bitmap is either fetched from a URL through
 * ImageLoader or decoded from a drawable resource. It is copied onto a new bitmap, and a caption
 * is drawn over its lower right area in white bold type before the result goes into the banner
 * ImageView. Both setters share the same sizing and placement steps, and an exception while
 * drawing is reported to Crashlytics and leaves the banner as it was. The banner and description
 * fields are bound by SpecialOfferLayout_ after inflation, so the setters need an inflated layout.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.avatarimagecreator.AvatarImageCreatorView;
import com.garrolia.utils.ImageLoader;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;

public class SpecialOfferLayout extends RelativeLayout {

    /**
     * Filled in by SpecialOfferLayout_.onViewChanged from R.id.banner, and null until the layout
     * is inflated.
     */
    ImageView banner;
    /**
     * Filled in by SpecialOfferLayout_.onViewChanged from R.id.description, and null until the
     * layout is inflated.
     */
    CustomTextView description;

    public SpecialOfferLayout(Context context) {
        super(context);
    }

    public SpecialOfferLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public SpecialOfferLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SpecialOfferLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns at once and draws only when ImageLoader calls onLoaded. A null bitmap leaves the
     * banner untouched, and the callback's imageView argument is ignored because the result goes
     * to this layout's banner.
     */
    public void setBannerFromUrl(final MainActivity activity, String uri, final String text) {
        ImageLoader.loadUrlDrawable(activity, uri, new UrlImageViewCallback() {
            @Override
            public void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache) {

                if (loadedBitmap != null) {
                    try {

                        Bitmap background = loadedBitmap;

                        // A Canvas needs a mutable bitmap, so the image is copied onto a new one
                        // of the same size and config rather than drawn on directly.
                        Bitmap bmOverlay = Bitmap.createBitmap(background.getWidth(), background.getHeight(), background.getConfig());

                        Paint paint = new Paint();
                        // paint1 keeps its defaults and serves only to copy the background pixels.
                        Paint paint1 = new Paint();
                        paint.setColor(Color.WHITE);
                        Typeface type = getResources().getFont(R.font.pusia_bold);
                        // Centre alignment makes the x passed to drawText the middle of the
                        // caption.
                        paint.setTextAlign(Paint.Align.CENTER);
                        paint.setAntiAlias(true);
                        paint.setTypeface(type);

                        Canvas canvas = new Canvas(bmOverlay);
                        canvas.drawBitmap(background, 0, 0, paint1);

                        // The caption may span at most a quarter of the width, and its size is
                        // capped at a seventh of the height. Both are integer divisions, so a
                        // 900x580 bitmap gives 225 and 82.
                        setTextSizeForWidth(paint, (canvas.getWidth() / 4), (canvas.getHeight() / 7), text);

                        // x is width minus width/4.5, so the caption centre sits at 700 on a 900
                        // px banner. y starts at height minus height/5.8 (480 on 580 px).
                        // Subtracting half of descent plus the negative ascent moves the baseline
                        // down, so the text is vertically centred on that line.
                        canvas.drawText(text, (canvas.getWidth() - (canvas.getWidth() / 4.5f)), (canvas.getHeight() - (canvas.getHeight() / 5.8f)) - ((paint.descent() + paint.ascent()) / 2), paint);

                        showOfferBanner(bmOverlay);

                    } catch (Exception e) {
                        // Only the exception message is kept in the recorded Throwable, and the
                        // banner keeps its previous image.
                        FirebaseCrashlytics.getInstance().recordException(new Throwable("SpecialOffer.loadSpecialOfferBitmap() ->" + e.getMessage()));
                    }
                }
            }
        });

    }

    /**
     * Runs on the calling thread and decodes the resource on every call.
     */
    public void setBannerFromResource(MainActivity activity, int imgId, String text) {
        try {

            // If the id does not decode to a bitmap, decodeResource returns null, and the next
            // line throws into the catch below.
            Bitmap background = BitmapFactory.decodeResource(getResources(), imgId);

            Bitmap bmOverlay = Bitmap.createBitmap(background.getWidth(), background.getHeight(), background.getConfig());

            Paint paint = new Paint();
            Paint paint1 = new Paint();
            paint.setColor(Color.WHITE);
            Typeface type = getResources().getFont(R.font.pusia_bold);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setAntiAlias(true);
            paint.setTypeface(type);

            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawBitmap(background, 0, 0, paint1);

            setTextSizeForWidth(paint, (canvas.getWidth() / 4), (canvas.getHeight() / 7), text);

            // Same placement as the URL variant except the vertical factor is 5.6, which puts the
            // caption slightly higher: a 560 px height gives a centre line at 460.
            canvas.drawText(text, (canvas.getWidth() - (canvas.getWidth() / 4.5f)), (canvas.getHeight() - (canvas.getHeight() / 5.6f)) - ((paint.descent() + paint.ascent()) / 2), paint);

            showOfferBanner(bmOverlay);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new Throwable("SpecialOffer.loadSpecialOfferBitmap() ->" + e.getMessage()));
        }
    }

    /**
     * Needs banner to be bound; otherwise the NullPointerException is caught and reported by the
     * setters.
     */
    void showOfferBanner(Bitmap bitmap) {
        banner.setImageBitmap(bitmap);
    }

    /**
     * Scales the paint so the text spans desiredWidth, caps the size at desiredHeight and never
     * raises it above the 48 test size. For example, text 400 px wide at size 48 with desiredWidth
     * 200 gives 48*200/400 = 24, which is applied. Text 100 px wide gives 96, which is not
     * applied, so the size stays 48.
     */
    private void setTextSizeForWidth(Paint paint, float desiredWidth,
                                     float desiredHeight, String text) {

        // Pick a reasonably large value for the test.
        final float testTextSize = 48f;
        paint.setTextSize(testTextSize);
        Rect bounds = new Rect();
        // Empty text measures zero wide, so the division below yields infinity before the clamp.
        paint.getTextBounds(text, 0, text.length(), bounds);

        // Calculate the desired size as a proportion of our testTextSize.
        float desiredTextSize = testTextSize * desiredWidth / bounds.width();
        desiredTextSize = AvatarImageCreatorView.clamp(desiredTextSize, 0f, desiredHeight);

        // Set the paint for that size.
        if (desiredTextSize < testTextSize ) {
            paint.setTextSize(desiredTextSize);
        }
    }

    /**
     * Needs the description view bound by onViewChanged.
     */
    public void setDescription(String description) {
        this.description.setText(description);
    }
}
