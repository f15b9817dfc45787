// Stand-in for the Leonids particle library (com.plattysoft.leonids:LeonidsLib), not served.
// Real work, own small implementation: oneShot bursts bitmap particles (the drawable) out of the emitter view's
// centre on an overlay view added to the parent ViewGroup; they fly straight out at random angles, fade out,
// and the overlay removes itself when their time to live is over.
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import java.util.Random;

public class ParticleSystem {

    private final Activity activity;
    private final int maxParticles;
    private final int drawableResId;
    private final long timeToLive;
    private final int parentViewId;
    private final Random random = new Random();

    private float minScale = 1f;
    private float maxScale = 1f;
    /** Speeds are in dp per millisecond. */
    private float minSpeed;
    private float maxSpeed;
    /** Each particle fades to transparent over its last fadeOutMillis. */
    private long fadeOutMillis;
    /** The burst starts as if it had already been running this long. */
    private long startTimeMillis;

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive, int parentViewId) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawableResId = drawableResId;
        this.timeToLive = timeToLive;
        this.parentViewId = parentViewId;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        return this;
    }

    public ParticleSystem setSpeedRange(float minSpeed, float maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        return this;
    }

    public ParticleSystem setFadeOut(long millis) {
        this.fadeOutMillis = millis;
        return this;
    }

    public ParticleSystem setStartTime(long millis) {
        this.startTimeMillis = millis;
        return this;
    }

    /** Emits numParticles (at most maxParticles) at once from the emitter's centre. */
    public void oneShot(View emitter, int numParticles) {
        View found = activity.findViewById(parentViewId);
        if (!(found instanceof ViewGroup) || emitter == null || timeToLive <= startTimeMillis) {
            Log.w("ParticleSystem", "no parent view group or emitter, nothing emitted");
            return;
        }
        final ViewGroup parent = (ViewGroup) found;
        Bitmap bitmap = toBitmap(activity.getResources().getDrawable(drawableResId, activity.getTheme()));

        int[] parentLocation = new int[2];
        int[] emitterLocation = new int[2];
        parent.getLocationInWindow(parentLocation);
        emitter.getLocationInWindow(emitterLocation);
        float originX = emitterLocation[0] - parentLocation[0] + emitter.getWidth() / 2f;
        float originY = emitterLocation[1] - parentLocation[1] + emitter.getHeight() / 2f;

        int count = Math.max(0, Math.min(numParticles, maxParticles));
        float density = activity.getResources().getDisplayMetrics().density;
        float[] velocityX = new float[count];
        float[] velocityY = new float[count];
        float[] scale = new float[count];
        for (int i = 0; i < count; i++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            float speed = (minSpeed + random.nextFloat() * (maxSpeed - minSpeed)) * density;
            velocityX[i] = (float) (Math.cos(angle) * speed);
            velocityY[i] = (float) (Math.sin(angle) * speed);
            scale[i] = minScale + random.nextFloat() * (maxScale - minScale);
        }

        final ParticlesView view = new ParticlesView(activity, bitmap, originX, originY, velocityX, velocityY, scale);
        view.setTime(startTimeMillis);
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ValueAnimator animator = ValueAnimator.ofFloat(startTimeMillis, timeToLive);
        animator.setDuration(timeToLive - startTimeMillis);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> view.setTime((Float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.post(() -> parent.removeView(view));
            }
        });
        animator.start();
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Draws every particle at its place for the current time. */
    private final class ParticlesView extends View {

        private final Bitmap bitmap;
        private final float originX;
        private final float originY;
        private final float[] velocityX;
        private final float[] velocityY;
        private final float[] scale;
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Matrix matrix = new Matrix();
        private float time;

        ParticlesView(Context context, Bitmap bitmap, float originX, float originY,
                      float[] velocityX, float[] velocityY, float[] scale) {
            super(context);
            this.bitmap = bitmap;
            this.originX = originX;
            this.originY = originY;
            this.velocityX = velocityX;
            this.velocityY = velocityY;
            this.scale = scale;
        }

        void setTime(float time) {
            this.time = time;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float alpha = 1f;
            if (fadeOutMillis > 0 && time > timeToLive - fadeOutMillis) {
                alpha = Math.max(0f, (timeToLive - time) / (float) fadeOutMillis);
            }
            paint.setAlpha((int) (alpha * 255));
            float halfWidth = bitmap.getWidth() / 2f;
            float halfHeight = bitmap.getHeight() / 2f;
            for (int i = 0; i < scale.length; i++) {
                matrix.reset();
                matrix.postTranslate(-halfWidth, -halfHeight);
                matrix.postScale(scale[i], scale[i]);
                matrix.postTranslate(originX + velocityX[i] * time, originY + velocityY[i] * time);
                canvas.drawBitmap(bitmap, matrix, paint);
            }
        }
    }
}
