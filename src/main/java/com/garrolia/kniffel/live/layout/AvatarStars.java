/*
 * Draws a handful of star bitmaps that blink in turn around an ellipse whose size is given to
 * init. init decodes one star bitmap per slot, marks the view active and registers it with
 * AvatarStarsManager. Each doLogic call moves at most one idle star to a new random spot, advances
 * every star's grow-then-shrink scale and requests a redraw. onDraw only reads the star array,
 * positions and scales. While active, visibility changes register the view with the manager or
 * remove it, and cleanup recycles the bitmaps and ends all further logic and drawing.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.garrolia.kniffel.live.AvatarStarsManager;
import com.garrolia.kniffel.live.R;

import java.util.Random;

public class AvatarStars extends View {

    Paint paint = new Paint();
    Rect bounds = new Rect();
    Matrix matrix = new Matrix();

    /**
     * Null before init and after cleanup; every reader checks for that first.
     */
    Star[] stars;
    long lastBlinkTime;
    Random random = new Random();
    int starsCount = 5;

    static final int BLINK_DURATION = 1200;
    static final int BLINK_INTERVAL = 100;
    static final int FRAME_DELAY = 128;

    /**
     * Size passed to init; stars are placed on an ellipse whose radii are half of these values.
     */
    float aw = 0;
    float ah = 0;

	private boolean isActive;

	/**
	 * Round-robin slot of the next star to relocate, kept within 0..starsCount-1.
	 */
	int index = 0;
	
    public AvatarStars(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AvatarStars(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvatarStars(Context context) {
        super(context);
    }

    /**
     * Each star gets its own decoded bitmap so cleanup can recycle each one separately; calling
     * init again decodes a new set and replaces the array.
     */
    public void init(float w, float h) {
        aw = w;
        ah = h;

        stars = new Star[starsCount];
        for (int i = 0; i < starsCount; i++) {
            // Scale 0 keeps the star invisible until its first blink.
            stars[i] = new Star(BitmapFactory.decodeResource(getResources(), R.drawable.star), 0, 0, 0);
        }

        isActive = true;
        initStarsAnimation();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Stored for calculatePosition, which uses these bounds to offset positions; until the
        // first draw it is an empty Rect.
        bounds = canvas.getClipBounds();

        if (stars != null) {
			for (int i = 0; i < starsCount; i++) {

				if (stars != null && stars[i] != null && stars[i].bitmap != null && !stars[i].bitmap.isRecycled()) {
					matrix.reset();
					// Translate to the star's top-left, then scale about the bitmap centre so a
					// blink grows from the middle; at scale 0 nothing shows.
					matrix.setTranslate(stars[i].position[0], stars[i].position[1]);
					matrix.postScale(stars[i].scale, stars[i].scale, stars[i].position[0] + stars[i].bitmap.getWidth() / 2, stars[i].position[1] + stars[i].bitmap.getHeight() / 2);
					canvas.drawBitmap(stars[i].bitmap, matrix, paint);

				}
			}
        }
    }

    private void initStarsAnimation() {
        AvatarStarsManager.getInstance().registerNewStars(this);
    }

    public void doLogic() {
        if (isActive) {
            try {

                // Only an idle star is moved; if the star at index is still blinking, index does
                // not advance and the same slot is tried on the next call.
                if (stars != null && stars[index] != null && stars[index].isBlinking == false) {

                    // Random angle in the range 0 to 2π.
                    float angle = (float) (random.nextFloat() * Math.PI * 2);
                    if (stars != null && stars[index] != null)
                        stars[index].calculatePosition(angle);

                    if (index + 1 < starsCount) {
                        index += 1;
                    } else {
                        index = 0;
                    }
                }

                // Every star's scale steps on every call, so the blink pace depends on how often
                // doLogic is called as well as on the clock.
                if (stars != null)
                    for (Star s : stars) {

                        if (s != null)
                            s.calculateScale();
                    }

                // postInvalidate rather than invalidate, so doLogic may be called from a thread
                // other than the UI thread.
                postInvalidate();
            } catch (Exception e) {
            }
        }
    }

    /**
     * After this, doLogic does nothing, onDraw draws nothing and visibility changes no longer
     * re-register; init is needed to show stars again.
     */
    public void cleanup() {

        isActive = false;

        if (stars != null) {
            for (Star s : stars) {

                if (s != null && !s.bitmap.isRecycled()) {
                    s.bitmap.recycle();
                }
            }
        }

        stars = null;
    }

    class Star {

        public Bitmap bitmap;
        public float scale;
        public float position[];
        public boolean isBlinking = false;
        long startingTime = System.currentTimeMillis();

        public Star(Bitmap starBitmap, int s, float x, float y) {
            bitmap = starBitmap;
            scale = s;
            position = new float[2];
            position[0] = x;
            position[1] = y;
        }

        /**
         * Places the star on the ellipse at the given angle, e.g. angle 0 with aw 100 gives x 50
         * before the offset, then starts a new blink timed from now.
         */
        public void calculatePosition(float angle) {
            position[0] = (float) Math.cos(angle) * aw / 2;
            position[1] = (float) Math.sin(angle) * ah / 2;

            //go to center
            position[0] += aw - bounds.width() / 2;
            position[1] += ah - bounds.height() / 2;

            isBlinking = true;
            startingTime = System.currentTimeMillis();
        }

        // grows during the first half of the blink, shrinks during the second half
        public void calculateScale() {
            // Each call moves scale by about 0.222: from 0 it climbs 0.222, 0.444, 0.667, 0.889
            // and stays there because another step would reach 1; after 600 ms it falls by the
            // same step as long as the result stays above 0; after 1200 ms the blink ends and
            // scale resets to 0.
            if (isBlinking) {

                if (System.currentTimeMillis() - startingTime > BLINK_DURATION) {
                    isBlinking = false;
                    scale = 0;
                } else if (System.currentTimeMillis() - startingTime < BLINK_DURATION / 2) {
                    if (scale + 0.22222222f < 1) scale += 0.22222222f;
                } else {
                    if (scale - 0.22222222f > 0) scale -= 0.22222222f;
                }
            }
        }

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Only between init and cleanup: the view is removed from the manager while hidden and
        // registered again once visible.
        if (isActive) {
            if (visibility == View.VISIBLE) {
                AvatarStarsManager.getInstance().registerNewStars(this);
            } else {
                //View is not visible
                AvatarStarsManager.getInstance().removeStars(this);
            }
        }
    }
}
