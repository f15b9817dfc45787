/*
 * Draws a flash of light sweeping across a CustomButton's face, clipped to a rounded rectangle
 * read from XML. The first measure with a non-zero size creates a Flash. The Flash waits three
 * seconds, then runs a frame loop on a Handler that advances the flash position and alpha, calls
 * invalidate, and reschedules itself about every 16 ms. When a sweep finishes, process resets the
 * flash and schedules the next one, so sweeps repeat while the view is attached; detaching stops
 * the loop, and attaching again restarts the wait.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.PathInterpolator;

import com.garrolia.kniffel.live.R;

public class FlashButton extends CustomButton {

    /**
     * Target frame interval in milliseconds, about 62 frames per second.
     */
    private int TARGET_FRAME_TIME = 16;
    Flash flash;
    /**
     * Insets of the clip rectangle from each edge, and its corner radii, in pixels. Any attribute
     * not set in XML stays 0.
     */
    float bottom;
    float top;
    float right;
    float left;
    float rx, ry;
    Paint debugPaint = new Paint();

    public FlashButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setCustomAttributes(final Context context, final AttributeSet attrs){
        super.setCustomAttributes(context, attrs);
        // Only attributes present in XML are visited; the TypedArray must be recycled once read,
        // as done below.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedRectAttrs);
        final int count = a.getIndexCount();

        for (int i = 0; i < count; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.RoundedRectAttrs_roundrect_rx:
                    rx = a.getDimension(attr, 0);
                    break;
                case R.styleable.RoundedRectAttrs_roundrect_ry:
                    ry = a.getDimension(attr, 0);
                    break;
                case R.styleable.RoundedRectAttrs_roundrect_bottom:
                    bottom = a.getDimension(attr, 0);
                    break;
                case R.styleable.RoundedRectAttrs_roundrect_top:
                    top = a.getDimension(attr, 0);
                    break;
                case R.styleable.RoundedRectAttrs_roundrect_left:
                    left = a.getDimension(attr, 0);
                    break;
                case R.styleable.RoundedRectAttrs_roundrect_right:
                    right = a.getDimension(attr, 0);
                    break;
            }
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int h = getMeasuredHeight();
        final int w = getMeasuredWidth();
        // Creates the flash once, at the first measure with a real size. It uses a copy of the
        // flash bitmap scaled to a square as tall as the button and a 1500 ms sweep; later size
        // changes do not rebuild it.
        if (flash == null && w > 0 && h > 0) {
            flash = new Flash(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.button_flash), h, h, false), BitmapFactory.decodeResource(getContext().getResources(), R.drawable.button_flash), w, h, 1500);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (flash != null) flash.draw(canvas);
        debugPaint.setColor(Color.RED);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (flash != null) {
            // Clears any pending start or frame before scheduling a fresh three-second wait, so
            // reattaching never runs two loops.
            flash.flashHandler.removeCallbacksAndMessages(null);
            flash.runFlashThread();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (flash != null) {
            // Clearing run stops a frame runnable that is already executing, which removing the
            // callbacks alone would not.
            flash.run = false;
            flash.flashHandler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    class Flash {
        private boolean run;
        private Bitmap flashBitmap;
        private Paint paint;
        private Matrix matrix;
        private Handler flashHandler;
        private int viewWidth;
        private int viewHeight;
        private long duration;
        /**
         * Where the bitmap's top-left corner is drawn. x starts one bitmap width left of the view,
         * so nothing is visible between sweeps.
         */
        private float[] position = new float[]{0, 0};
        Path circularPath = new Path();
        private Runnable flashRunnable;
        long lastFrameTime, startingTime;
        private PathInterpolator pathInterpolator;

        public Flash(Bitmap btm, Bitmap source, int parentWidth, int parentHeight, long duration) {

            this.flashBitmap = btm;
            this.paint = new Paint();
            this.matrix = new Matrix();
            this.flashHandler = new Handler();
            this.viewWidth = parentWidth;
            this.viewHeight = parentHeight;
            this.duration = duration;
            this.position = new float[]{-flashBitmap.getWidth(), 0};
            pathInterpolator = new PathInterpolator(1f, 0.22f, 0.34f, 1f);
            // Schedules the first sweep as soon as the flash is built; a later attach clears this
            // and schedules again.
            runFlashThread();


        }

        // starts a new sweep of the flash after a pause of three seconds
        private void runFlashThread() {
            flashHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    run = true;
                    startingTime = System.currentTimeMillis();
                    // Backdates the previous frame by one interval, so the first computed delay
                    // comes out at about 16 ms.
                    lastFrameTime = startingTime - TARGET_FRAME_TIME;
                    flashRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (run) {
                                // Elapsed fraction of the sweep: 750 ms into a 1500 ms sweep gives
                                // 0.5.
                                final float progressTime = (float) (System.currentTimeMillis() - startingTime) / (float) duration;
                                process(
                                        progressTime

                                );
                                invalidate();
                                final long now = System.currentTimeMillis();
                                // Shortens the next delay by however late this frame was. If 20 ms
                                // passed since the last frame, the delay is 16 - (20 - 16) = 12
                                // ms; after 40 ms it would be negative and is clamped to 0.
                                flashHandler.postDelayed(this, Math.max(0, TARGET_FRAME_TIME - (now - lastFrameTime - TARGET_FRAME_TIME)));
                                lastFrameTime = now;
                            }
                        }
                    };
                    flashHandler.post(flashRunnable);
                }
            }, 3000);
        }

        private void process(float phase) {
            if (phase < 1) {
                // x moves from minus half the bitmap width toward half of w. For a view 300 px
                // wide and 100 px tall, w = 500 and x runs from -50 to 200 as the interpolation
                // goes from 0 to 1.
                final float w = (viewWidth + flashBitmap.getWidth() * 2f);
                position[0] = (w / 2) * pathInterpolator.getInterpolation(phase) - (flashBitmap.getWidth() / 2f);
                // Alpha rises linearly to full at the midpoint and falls back: phase 0.25 gives
                // 127, 0.5 gives 255 and 0.75 gives 127.
                paint.setAlpha(phase < 0.5f ? (int) (phase * 2 * 255) : (int) ((2f - (phase * 2)) * 255));
            } else {
                if (run) {
                    // Clearing run and all callbacks ends this sweep and parks the bitmap off the
                    // left edge. The frame runnable still posts itself once more after process
                    // returns, and that run sees run false and stops.
                    run = false;
                    position[0] = -flashBitmap.getWidth();
                    flashHandler.removeCallbacksAndMessages(null);
                    Log.d("RealDuration", "" + (System.currentTimeMillis() - startingTime));
                    runFlashThread();
                }
            }
        }

        public void draw(final Canvas canvas) {
            circularPath.reset();
            // The clip is inset by left and top from the origin and by right and bottom from the
            // far edges, with corners rounded by rx and ry.
            circularPath.addRoundRect(left, top, viewWidth - right, viewHeight - bottom, rx, ry, Path.Direction.CCW);
            // Restoring to the saved count removes the clip, so it does not affect later drawing
            // on this canvas.
            final int saveCount = canvas.save();
            canvas.clipPath(circularPath, Region.Op.INTERSECT);
            canvas.drawBitmap(flashBitmap, position[0], position[1], paint);
            canvas.restoreToCount(saveCount);

        }

        public float clamp(float val, float min, float max) {
            return Math.max(min, Math.min(max, val));
        }
    }


}
