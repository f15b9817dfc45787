/*
 * A view that draws a rain of rotating diamond bitmaps, which fall down its area and fade in near
 * the top. Each measure pass calls prepareView, which builds AMOUNT particles sized by their
 * index. Setting VISIBLE starts a Handler loop that moves every particle and invalidates about
 * every 32 ms, and any other visibility stops that loop. onDraw draws each particle with its own
 * matrix and paint, and cleanup stops the loop and recycles the bitmap.
 */
package com.garrolia.kniffel.live.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.garrolia.kniffel.live.R;
import com.garrolia.utils.visualeffects.Particle;

public class DiamondsRainAnimationView extends View {

	Handler invalidateHandler;
	Bitmap diamondBitmap;
	Particle.RandomGenerator generator;
	Diamond[] diamonds;
	private static int AMOUNT = 50;
	private boolean run;
	private long lastProcessingTime = System.currentTimeMillis();

	public DiamondsRainAnimationView(Context context) {
		super(context);
	}
	
	public DiamondsRainAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		prepareView();
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		
		if (visibility == View.VISIBLE)
		{
			startLoop();
		}
		else
		{
			stopLoop();
		}
	}

	private void prepareView() {
	
		generator = new Particle.RandomGenerator();
		diamonds = new Diamond[AMOUNT];
		diamondBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.diamond_rain_particle);
		
		for (int i = 0; i < diamonds.length; i++)
		{
			// The index sets the particle's size: with 50 particles, diamond 0 gets scale 0.25 and
			// diamond 49 gets 49/50 + 0.25 = 1.23.
			diamonds[i] = new Diamond(diamondBitmap, i, diamonds.length);
		}
	}
	
	private void startLoop() {
		// Without this guard, repeated VISIBLE calls would post a second loop, and the particles
		// would move twice as fast.
		if (run)
		{
			return;
		}
		run = true;
		invalidateHandler = new Handler();
		invalidateHandler.post(new Runnable() {

			@Override
			public void run() {
				if (run)
				{
					lastProcessingTime = System.currentTimeMillis();
					for (int i = 0; i < diamonds.length; i++) 
					{
						diamonds[i].process();
					}
					invalidate();
					// Time this tick took, at least 1. The next tick is delayed by
					// 32 minus this, so about 30 ticks per second. A negative delay runs it as
					// soon as possible.
					long elapsed = System.currentTimeMillis() - lastProcessingTime > 0 ? System.currentTimeMillis() - lastProcessingTime : 1;
					invalidateHandler.postDelayed(this, 32L - elapsed);
				}
			}
		});
	}
	
	private void stopLoop() {
		run = false;
		if (invalidateHandler != null)
		{
			// Passing null removes every pending tick, so no further process or invalidate calls
			// run.
			invalidateHandler.removeCallbacksAndMessages(null);
		}
	}
	
	
	/*
	 * Cleanup on destroy
	 */
	public void cleanup() {
		stopLoop();
		if (diamondBitmap != null) {
			diamondBitmap.recycle();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Diamond diamond : diamonds) 
		{
			// Each particle draws with its own paint, so its alpha from process applies.
			diamond.draw(canvas, diamond.paint);
		}	
	}
	
	class Diamond {
		float position[] = new float[2];
		Bitmap diamondBitmap;
		Matrix matrix;
		float rotation, rotationFactor, speed;
		float scaleFactor = 1;
		Paint paint;
		
		public Diamond(Bitmap diamondBitmap, int position, int max) {
			
			this.diamondBitmap = diamondBitmap;
			rotation = generator.nextFloat() * 360F;
			rotationFactor = generator.nextFloat() - 0.5F;
			// For example, position 25 of 50 gives 0.5 + 0.25 = 0.75; speed takes this same value,
			// so larger diamonds fall faster.
			scaleFactor = (position/(float)max) * 1F + 0.25F;
			// Coordinates are divided by scaleFactor because the matrix scales the position last,
			// so the screen positions span the measured size; this needs the measured size, which
			// prepareView has after super.onMeasure.
			this.position = new float[] {
					generator.nextFloat() * getMeasuredWidth() / scaleFactor, 
					generator.nextFloat() * getMeasuredHeight() / scaleFactor
					}; 
			speed = scaleFactor;
			matrix = new Matrix();
			paint = new Paint();
		}
		
		public void process() {
			
			// The bottom test is made in the same unscaled space; the particle then restarts one
			// bitmap height above the top.
			position[1] = position[1] + speed >= getMeasuredHeight() / scaleFactor ? -diamondBitmap.getHeight() : position[1] + speed; 
			rotation += rotationFactor;
			matrix.reset();
			// The order matters: the bitmap is centred on the origin, rotated about that centre,
			// moved to its position, and then everything, position included, is scaled.
			matrix.setTranslate(-diamondBitmap.getWidth() /2f,-diamondBitmap.getHeight() /2f);
			matrix.postRotate(rotation);
			matrix.postTranslate(position[0], position[1]);
			matrix.postScale(scaleFactor, scaleFactor);
			// Screen y is position times scale, so alpha reaches 255 after a quarter of the
			// height; for example, with height 800 and screen y 100, 100/800*4*255 = 127.
			// Positions above the top clamp to 0.
			paint.setAlpha(clamp((int)(position[1] / getMeasuredHeight() * scaleFactor * 4f * 255f), 0, 255));
		}
		
		public void draw(Canvas c, Paint p) {
			if (c != null)
				c.drawBitmap(diamondBitmap, matrix, p);
		}
		
		public int clamp(int a, int min, int max) {
			return  Math.max(min,Math.min(max, a));
		}
	}
}
